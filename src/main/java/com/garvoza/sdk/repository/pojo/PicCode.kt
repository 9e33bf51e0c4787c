/*
 * Response whose only added field is the raw data string, null when absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class PicCode : BaseRes() {
    @SerializedName(value = "data")
    var data: String? = null
}
