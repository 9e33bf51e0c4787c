/*
 * Binds State rows by showing their name, and hands each row to the sticky decoration as its
 * Sticky.
 */
package com.garvoza.sdk.address.state

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.decoration.Sticky
import cn.langwazi.rvhelper.decoration.StickyAdapter

import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.State

class StateAdapter(layoutResId: Int) : EasyAdapter<State>(layoutResId), StickyAdapter {

    override fun convert(holder: HelperHolder, position: Int, data: State) {
        holder.findView<TextView>(R.id.stateName).text = data.name
    }

    /**
     * Returns null for positions outside the data instead of throwing; otherwise it returns the
     * row itself, because State serves as the Sticky.
     */
    override fun getSticky(position: Int): Sticky? {
        if (position < 0 || mDatas.size <= position) {
            return null
        }
        return mDatas[position]
    }
}
