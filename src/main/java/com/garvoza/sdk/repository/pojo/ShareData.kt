/*
 * Response whose only added field is a nullable url string.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class ShareData: BaseRes() {
    @SerializedName(value = "url")
    var url: String? = null
}
