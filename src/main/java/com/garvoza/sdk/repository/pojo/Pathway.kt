/*
 * Gson-parsed response carrying a list of GPS points; each Point pairs coordinates with an order
 * id, a status code and a position time, all zero when a key is absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Pathway: BaseRes() {
    @SerializedName("gps_points")
    var gspPoints: List<Point>? = null

    class Point {
        @SerializedName("lat")
        var lat: Double = 0.toDouble()
        @SerializedName("lng")
        var lng: Double = 0.toDouble()
        @SerializedName("order_id")
        var orderId: Long = 0
        @SerializedName("status")
        var status: Int = 0
        @SerializedName("position_time")
        var time: Long = 0
    }
}
