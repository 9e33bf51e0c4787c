/*
 * Gson holder for a single payment URL read from ali_app_url, which is null when the key is
 * missing.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

/**
 * 描述: 阿里微信 支付信息实体类
 */
class AliPayInfo {
    @SerializedName("ali_app_url")
    var payUrl : String? = null;
}
