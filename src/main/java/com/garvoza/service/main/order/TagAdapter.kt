/*
 * Binds each Tag to a CheckBox row, and getTags joins the tags of checked items with commas.
 */
package com.garvoza.service.main.order

import android.widget.CheckBox
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.repository.pojo.Tag

/**
 * When onlyShow is true, every checkbox is disabled and shows its state without accepting input.
 */
class TagAdapter(layoutResId: Int, private val onlyShow: Boolean = false) : EasyAdapter<Tag>(layoutResId) {
    override fun convert(holder: HelperHolder, position: Int, data: Tag) {
        (holder.itemView as CheckBox).run {
            isEnabled = !onlyShow
            isChecked = data.checked
            text = data.tag
        }
    }

    fun getTags(): String {
        val sb = StringBuilder()
        mDatas.forEach {
            if (!it.checked) return@forEach
            sb.append(it.tag).append(",")
        }
        // Drops the trailing comma. For example "a,b," becomes "a,b" and no checked tags gives "".
        if (sb.length >= 2) {
            sb.delete(sb.length - 1, sb.length)
        }
        return sb.toString()
    }
}
