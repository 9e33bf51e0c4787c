/*
 * Builds the update-check URL by joining fixed query values, the installed version code and the
 * app key onto a base address from resources.
 */
package com.garvoza.service.main.util

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.service.main.R
import com.garvoza.sdk.devkit.util.SysUtil

import java.util.HashMap

object EMUpdateUtil {

    /** 更新检查URL */
    fun checkUpdateUrl(): String {
        val params = HashMap<String, String>()
        params["channel"] = "OFFICIAL"
        params["platform"] = "ANDROID"
        params["type"] = "0"
        params["shortVersion"] = SysUtil.getVersionCode(XAPP.instance().ctx()).toString()
        params["appkey"] = XAPP.instance().appKey
        val sb = StringBuilder()
        params.entries.forEach {
            sb.append(it.key).append("=").append(it.value).append("&")
        }
        // substring drops the trailing "&"; HashMap iteration order decides the parameter order.
        return XAPP.instance().ctx().getString(R.string.update_check_url) + "?" + sb.substring(0, sb.length - 1)
    }
}
