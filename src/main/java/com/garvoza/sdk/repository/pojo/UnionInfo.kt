/*
 * Holds one string from un_app_tn, null when the key is absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class UnionInfo {
    @SerializedName(value = "un_app_tn")
    var tn: String? = null
}
