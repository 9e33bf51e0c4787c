/*
 * Shows each City as one TextView row with its name, and returns the City itself as the Sticky for
 * a position, so City must implement Sticky.
 */
package com.garvoza.sdk.address.city

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.decoration.Sticky
import cn.langwazi.rvhelper.decoration.StickyAdapter

import com.garvoza.sdk.repository.pojo.City

class CityAdapter(layoutResId: Int) : EasyAdapter<City>(layoutResId), StickyAdapter {

    override fun getSticky(position: Int): Sticky? {
        // Positions outside the current list give null instead of an index error.
        return if (position < 0 || position >= mDatas.size) null else mDatas[position]
    }

    override fun convert(holder: HelperHolder, position: Int, data: City) {
        val textView = holder.itemView as TextView
        textView.text = data.cityName
    }

}
