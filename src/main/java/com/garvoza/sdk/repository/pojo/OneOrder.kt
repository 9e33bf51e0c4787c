/*
 * Gson parses the "orderFee" and "order" objects of a response into these two nullable fields.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class OneOrder : BaseRes() {

    @SerializedName("orderFee")
    var orderFee: OrderFee? = null

    @SerializedName("order")
    var order: Order? = null
}
