/*
 * Holds the fee breakdown of one order as Gson reads it from JSON, with each field bound to the
 * key in its annotation. It has no logic of its own. Numeric fields default to zero and strings to
 * null when a key is absent, so a missing charge reads as 0.0 rather than failing.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class OrderFee {


    @SerializedName("id")
    var id: Long = 0

    @SerializedName("order_no")
    var orderNo: String? = null

    @SerializedName("coupon_fee")
    var couponFee: Double = 0.toDouble()

    @SerializedName("cross_fee")
    var crossFee: Double = 0.toDouble()

    @SerializedName("distance")
    var distance: Double = 0.toDouble()

    @SerializedName("distance_fee")
    var distanceFee: Double = 0.toDouble()

    /**
     * Bound to enterprise_member_deduction, the same key that Passenger.Info reads into
     * enterpriseMemberDeduction.
     */
    @SerializedName("enterprise_member_deduction")
    var qiyeDikouMoney: Double = 0.toDouble()

    @SerializedName("low_speed_cost")
    var lowSpeedCost: Double = 0.toDouble()

    @SerializedName("low_speed_time")
    var lowSpeedTime: Int = 0

    @SerializedName("min_cost")
    var minCost: Double = 0.toDouble()

    @SerializedName("night_mile")
    var nightMile: Double = 0.toDouble()

    @SerializedName("night_price")
    var nightPrice: Double = 0.toDouble()

    @SerializedName("night_time")
    var nightTime: Int = 0

    @SerializedName("night_time_price")
    var nightTimePrice: Double = 0.toDouble()
    @SerializedName("other_fee")
    var otherFee: Double = 0.toDouble()

    @SerializedName("pay_type")
    var payType: String? = null

    @SerializedName("peak_cost")
    var peakCost: Double = 0.toDouble()

    @SerializedName("peak_mile")
    var peakMile: Double = 0.toDouble()

    @SerializedName("pre_pay")
    var prePay: Double = 0.toDouble()

    var rule: String? = null

    @SerializedName("start_price")
    var startPrice: Double = 0.toDouble()

    @SerializedName("time")
    var time: Int = 0

    @SerializedName("time_fee")
    var timeFee: Double = 0.toDouble()

    @SerializedName("total_fee")
    var totalFee: Double = 0.toDouble()

    @SerializedName("wait_fee")
    var waitFee: Double = 0.toDouble()

    @SerializedName("wait_time")
    var waitTime: Int = 0

}
