/*
 * Binds each Likes.Like to a TextView row, styled as selected when isChoose is 1 and unselected
 * for any other value. getTags builds a comma-separated id string from the adapter's current data,
 * which the fragment toggles on click and sends when committing.
 */
package com.garvoza.service.personal.favor

import android.graphics.Color
import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.garvoza.sdk.repository.pojo.Likes
import com.garvoza.service.personal.R

class FavorAdapter(layoutResId: Int) : EasyAdapter<Likes.Like>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: Likes.Like) {
        if (data.isChoose == 1) {
            (holder.itemView as TextView).apply {
                setBackgroundResource(R.drawable.p_item_favor_bg1)
                setTextColor(Color.rgb(0xff, 0xcc, 0x00))
                text = data.text
            }
        } else {
            (holder.itemView as TextView).apply {
                setBackgroundResource(R.drawable.p_item_favor_bg2)
                setTextColor(Color.rgb(0x66, 0x66, 0x66))
                text = data.text
            }
        }
    }

    //标签id列表(以","分割)
    fun getTags(): String {
        val builder = StringBuilder()
        mDatas.forEach {
            if (it.isChoose == 1) {
                builder.append(it.id).append(",")
            }
        }
        // Drops the trailing comma, so chosen ids 3 and 7 give "3,7". With nothing chosen the
        // builder stays empty and an empty string is returned.
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

}
