package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * downTime stays 0 when the response leaves it out.
 */
class SmsRes : BaseRes() {
    /**
     * Seconds before another code may be asked for.
     */
    @SerializedName("downTime")
    var downTime: Int = 0
}
