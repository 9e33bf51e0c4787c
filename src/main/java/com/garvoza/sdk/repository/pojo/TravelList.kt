/*
 * Trip list response that groups orders into running, unpaid, cancelled and finished lists, each
 * paired with an Int total parsed from its own key.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class TravelList : BaseRes() {
    @SerializedName(value = "runOrders")
    var runOrders: List<Order>? = null
    /**
     * This class never derives totals from list sizes; each total is read from its own key and
     * stays 0 when absent.
     */
    @SerializedName(value = "runTotal")
    var runTotal: Int = 0
    //未支付订单列表数量
    @SerializedName(value = "unpaidOrders")
    var unpaidOrders: List<Order>? = null
    @SerializedName(value = "unpaidTotal")
    var unpaidTotal: Int = 0
    //取消订单列表数量
    @SerializedName(value = "cancelOrders")
    var cancelOrders: List<Order>? = null
    @SerializedName(value = "cancelTotal")
    var cancelTotal: Int = 0
    //完成订单列表数量
    @SerializedName(value = "finishOrders")
    var finishOrders: List<Order>? = null
    @SerializedName(value = "finnishTotal")
    var finnishTotal: Int = 0
}
