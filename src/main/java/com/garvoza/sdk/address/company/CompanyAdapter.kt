/*
 * Binds each CompanyAddress.Address row by writing its cityName into the companyName TextView of
 * the given item layout; no other field is shown.
 */
package com.garvoza.sdk.address.company

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.CompanyAddress

class CompanyAdapter(layoutResId: Int) : EasyAdapter<CompanyAddress.Address>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: CompanyAddress.Address) {
        val companyName = holder.findView<TextView>(R.id.companyName)
        companyName.text = data.cityName
    }
}
