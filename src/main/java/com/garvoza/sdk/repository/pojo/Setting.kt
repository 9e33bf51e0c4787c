/*
 * Four passenger money amounts parsed as Float from passenger_money_1 to passenger_money_4, each 0
 * when absent; SysInfo.Sys maps the same keys.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Setting {
    @SerializedName("passenger_money_1")
    var payMoney1: Float = 0F
    @SerializedName("passenger_money_2")
    var payMoney2: Float = 0F
    @SerializedName("passenger_money_3")
    var payMoney3: Float = 0F
    @SerializedName("passenger_money_4")
    var payMoney4: Float = 0F
}
