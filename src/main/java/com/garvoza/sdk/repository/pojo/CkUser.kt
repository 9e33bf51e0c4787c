package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * Phone check: code 1 for a known phone, 30044 for a new one.
 */
class CkUser : BaseRes() {
    /**
     * Whether the login needs a second step (the SMS code) after the password.
     */
    @SerializedName("is_factor")
    var isFactor: Boolean = false
}
