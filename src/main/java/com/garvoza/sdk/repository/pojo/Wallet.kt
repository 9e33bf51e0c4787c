/*
 * Wallet response with a nullable Money block from customerPreSave, holding two Double balances, a
 * passenger id and name, and a company id.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 钱包数据
 */
class Wallet : BaseRes() {
    @SerializedName("customerPreSave")
    var money: Money? = null

    class Money {
        @SerializedName("non_present_balance")
        var notPresentBalance: Double = 0.toDouble()

        @SerializedName("present_balance")
        var presentBalance: Double = 0.toDouble()

        @SerializedName("customer_id")
        var passengerId: Long = 0

        @SerializedName("customer_name")
        var passengerName: String? = null

        @SerializedName("company_id")
        var companyId: Long = 0

        /**
         * Adds both balances, so present 12.5 plus non-present 7.5 gives 20.0; as Double addition
         * it can carry rounding error.
         */
        fun balance() = presentBalance + notPresentBalance
    }
}
