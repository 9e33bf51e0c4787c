/*
 * Gson-parsed payment response with three nullable payloads read from the weixinResult,
 * aliPayResult and unionResult keys; any key missing from the JSON leaves its field null.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 支付信息
 */
class PayInfo : BaseRes() {
    /**
     * 微信支付信息
     */
    @SerializedName(value = "weixinResult")
    var wechatInfo: WechatInfo? = null
    /**
     * 支付宝支付信息
     */
    @SerializedName(value = "aliPayResult")
    var aliPayInfo: AliPayInfo? = null

    @SerializedName(value = "unionResult")
    var unionInfo: UnionInfo? = null
}
