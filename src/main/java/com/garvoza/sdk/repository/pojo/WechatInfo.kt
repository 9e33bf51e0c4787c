/*
 * WeChat payment parameters from wx_-prefixed keys, all kept as nullable strings with no parsing
 * or checks, so every value, including appTs, passes through unchanged from the JSON.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

/**
 * 微信支付信息
 */
class WechatInfo {
    @SerializedName(value = "wx_app_id")
    var appId: String? = null
    @SerializedName(value = "wx_app_pkg")
    var appPkg: String? = null
    @SerializedName(value = "wx_app_sign")
    var appSign: String? = null
    @SerializedName(value = "wx_app_ts")
    var appTs: String? = null
    @SerializedName(value = "wx_mch_id")
    var mchId: String? = null
    @SerializedName(value = "wx_app_nonce")
    var nonce: String? = null
    @SerializedName(value = "wx_pre_id")
    var preId: String? = null
}
