/*
 * Gson-mapped running snapshot of an order: position, drive and wait times, mileage, fee parts and
 * a total amount, read from capitalized JSON keys and zero when absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class RunningInfo {
    @SerializedName(value = "DriverTime")
    var drivertime = 0
    @SerializedName(value = "DriveTimeCost")
    var drivetimecost = 0.0
    @SerializedName(value = "Lat")
    var lat = 0.0
    @SerializedName(value = "MileageCost")
    var mileageCost = 0.0
    @SerializedName(value = "Mileges")
    var mileges = 0.0
    @SerializedName(value = "Lng")
    var lng = 0.0
    @SerializedName(value = "OrderId")
    var orderid: Long = 0
    @SerializedName(value = "OrderType")
    var ordertype: String? = null
    @SerializedName(value = "StartPrice")
    var startprice = 0.0
    /**
     * Read as sent; this class never computes it from the start price or fee fields.
     */
    @SerializedName(value = "TotalAmount")
    var totalamount = 0.0
    @SerializedName(value = "WaitTime")
    var waittime = 0
    @SerializedName(value = "WaitTimeFee")
    var waittimefee = 0.0
}
