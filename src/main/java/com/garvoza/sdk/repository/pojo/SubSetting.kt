/*
 * Pairs a business type with its settings kept as an unparsed JSON string.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class SubSetting {
    @SerializedName(value = "business_type")
    var businessType: String? = null
    @SerializedName(value = "setting")
    var subJson: String? = null
}
