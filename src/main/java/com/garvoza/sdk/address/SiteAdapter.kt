/*
 * Binds each XLocation to one list row, with adrName in siteName and adrDetail in siteAddress;
 * SiteFragment sets the click handling.
 */
package com.garvoza.sdk.address

import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.lbs.XLocation

class SiteAdapter(layoutResId: Int) : EasyAdapter<XLocation>(layoutResId) {
    override fun convert(holder: HelperHolder, position: Int, data: XLocation) {
        holder.findView<TextView>(R.id.siteName).text = data.adrName
        holder.findView<TextView>(R.id.siteAddress).text = data.adrDetail
    }
}
