package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * ids stays null and payOrderTotal stays 0 when the response leaves them out.
 */
class CreateOrderRes : BaseRes() {
    /**
     * The ids of the orders created, one per driver asked for.
     */
    @SerializedName("ids")
    var ids: LongArray? = null

    /**
     * With code 2000, the number of orders still to pay.
     */
    @SerializedName("payOrderTotal")
    var payOrderTotal: Int = 0
}
