/*
 * Binds saved common addresses, name and address text, into list rows, and lets the screen drop a
 * row by its position.
 */
package com.garvoza.sdk.address.usual

import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.UsualSite

class UsualAdapter(layoutResId: Int) : EasyAdapter<UsualSite.Address>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: UsualSite.Address) {
        val name = holder.findView<TextView>(R.id.collectionName)
        name.text = data.name
        val address = holder.findView<TextView>(R.id.siteAddress)
        address.text = data.address
    }

    fun remove(position: Int) {
        val size = mDatas.size
        // Out-of-range positions, including negatives, are ignored. A valid one is removed and the
        // whole list is redrawn.
        if (position < 0 || size <= position) {
            return
        }
        mDatas.removeAt(position)
        notifyDataSetChanged()
    }
}
