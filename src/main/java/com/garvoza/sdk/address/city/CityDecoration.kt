/*
 * Specializes AdrDecoration for City rows, passing the caller's sticky height and divider height
 * through unchanged.
 */
package com.garvoza.sdk.address.city

import android.content.Context

import com.garvoza.sdk.address.decoration.AdrDecoration
import com.garvoza.sdk.repository.pojo.City

/**
 *功能描述       	城市分割装饰
 */
class CityDecoration(
    context: Context,
    mStickyHeight: Int,
    mDividerHeight: Int
) :
    AdrDecoration<City>(context, mStickyHeight, mDividerHeight) {

    /**
     * The title is set in CityModel: either a pinyin initial or the label shared by the hot
     * cities.
     */
    override fun getTitle(data: City): String? {
        return data.title
    }

}
