/*
 * Response carrying a mutable, nullable ArrayList of Order parsed from orders.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class RunOrders: BaseRes() {
    //行程分页列表
    @SerializedName(value = "orders")
    var orders : ArrayList<Order>? = null
}
