/*
 * Gson-mapped car model record whose JSON keys, such as id, picture and charging, bind to
 * differently named Kotlin fields.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class ZCModel {
    @SerializedName("id")
    var carId: Long = 0

    @SerializedName("name")
    var carName: String? = null

    @SerializedName("picture")
    var pic: String? = null

    @SerializedName("sort")
    var sort: Int = 0

    @SerializedName("charging")
    var fee: ZCFee? = null
}
