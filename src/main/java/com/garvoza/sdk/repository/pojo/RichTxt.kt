/*
 * Response wrapping one nullable article; its contents, company logo, phone, title and web address
 * are all strings that Gson leaves null when their keys are missing.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 富文本
 */
class RichTxt: BaseRes() {
    @SerializedName(value = "article")
    var web: Web? = null

    class Web {
        @SerializedName(value = "contents")
        var html: String? = null
        @SerializedName(value = "company_logo")
        var companyLogo: String? = null
        @SerializedName(value = "company_phone")
        var companyPhone: String? = null
        @SerializedName(value = "title")
        var title: String? = null
        @SerializedName(value = "company_web_address")
        var webAddress: String? = null
    }
}
