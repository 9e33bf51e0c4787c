/*
 * System info response: the passenger pay channel as a raw string, plus a nullable Sys block
 * parsed from the system key.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class SysInfo : BaseRes() {
    /**
     * 乘客支付方式
     */
    @SerializedName("passenger_pay_channel")
    var payChannel: String? = null

    @SerializedName("system")
    var sys: Sys? = null

    /**
     * Four Float passenger amounts from passenger_money_1 to passenger_money_4, 0 when absent;
     * Setting maps the same keys.
     */
    class Sys {
        @SerializedName("passenger_money_1")
        var money1: Float = 0F
        @SerializedName("passenger_money_2")
        var money2: Float = 0F
        @SerializedName("passenger_money_3")
        var money3: Float = 0F
        @SerializedName("passenger_money_4")
        var money4: Float = 0F
    }
}
