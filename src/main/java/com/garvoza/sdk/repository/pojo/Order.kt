/*
 * Holds one order as Gson reads it from JSON. It derives a status label and a group tag from the
 * status code, and can be passed between Android components through a Parcel. getGroupTag lets a
 * Sticky list decoration split orders into two groups. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order, because a Parcel carries no field names.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import cn.langwazi.rvhelper.decoration.Sticky
import com.google.gson.annotations.SerializedName

class Order() :Sticky,Parcelable{

    @SerializedName("id")
    var id:Long = 0L

    @SerializedName("order_no")
    var orderNo:String? = null

    @SerializedName("status")
    var status:Int = 0

    @SerializedName("book_time")
    var bookTime:Long = 0L

    @SerializedName("business")
    var business:String? = null

    @SerializedName("book_address")
    var bookAddress:String?=null

    @SerializedName("destination")
    var destination:String? = null

    @SerializedName("isBookOrder")
    var isBookOrder:Int = 0

    @SerializedName("orderTypeName")
    var orderTypeName:String? = null

    @SerializedName("book_address_lat")
    var bookLat:Double = 0.00

    @SerializedName("book_address_lng")
    var bookLng:Double = 0.00

    @SerializedName("destination_lat")
    var destinationLat:Double = 0.00

    @SerializedName("destination_lng")
    var destinationLng:Double = 0.00

    @SerializedName("total_fee")
    var totalFee:Double = 0.00

    /**
     * The JSON key real_pay is stored as realFee, kept separate from total_fee in totalFee.
     */
    @SerializedName("real_pay")
    var realFee:Double = 0.00

    @SerializedName("employ_head_path")
    var avatart:String? = null

    @SerializedName("employ_name")
    var employName:String? =null

    /**
     * Maps each known status code to a display label. Codes 1 and 5 share one label, as do 25 and
     * 28. Any other value, including the default 0, gives an empty string. The label is computed
     * on every read, so it follows later changes to status.
     */
    val statusStr:String
    get() {
        return when(status){
            1,5 -> "派单中"
            10-> "服务人员已接单"
            15-> "前往预约地"
            20-> "等待出发"
            25,28 -> "前往目的地"
            30 -> "待支付"
            35 -> "待评价"
            40 -> "已完成"
            45 -> "已关闭"
            else -> ""
        }
    }

    @SerializedName("score")
    var score = 0f;

    @SerializedName("employ_total_orders")
    var totalOrders = 0

    @SerializedName("rate_content")
    var rateContent:String? = null

    @SerializedName("rate_score")
    var orderScore = 0f

    @SerializedName("rate_sign")
    var rateSign:String? = null

    @SerializedName("employ_phone")
    var phone:String? =null

    @SerializedName("company_phone")
    var companyPhone:String? =null

    @SerializedName("vehicle_no")
    var carNo:String? =null

    @SerializedName("vehicle_color")
    var carColor:String? =null

    @SerializedName("vehicle_brand")
    var carBrand:String? = null

    @SerializedName("vehicle_type")
    var carType:String? = null

    /**
     * Group tag for the Sticky decoration, derived from status by getStickyContent.
     */
    override fun getGroupTag(): String? = getStickyContent()

    var isRun :Boolean = false

    /**
     * Splits statuses into two groups. The listed codes from 1 through 30 form one group, and 35,
     * 40 and 45 form the other, so status 30 and status 35 land in different groups. Any unlisted
     * code, such as 0, gives null. Every code that has a label in statusStr is covered here.
     */
    private fun getStickyContent():String?{
        return when(status){
            1,5,10,15,20,25,28,30 -> "未完成订单"
            35,40,45 -> "已完成订单"
            else -> null
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        orderNo = parcel.readString()
        status = parcel.readInt()
        bookTime = parcel.readLong()
        business = parcel.readString()
        bookAddress = parcel.readString()
        destination = parcel.readString()
        isBookOrder = parcel.readInt()
        orderTypeName = parcel.readString()
        bookLat = parcel.readDouble()
        bookLng = parcel.readDouble()
        destinationLat = parcel.readDouble()
        destinationLng = parcel.readDouble()
        totalFee = parcel.readDouble()
        realFee = parcel.readDouble()
        avatart = parcel.readString()
        employName = parcel.readString()
        score = parcel.readFloat()
        totalOrders = parcel.readInt()
        rateContent = parcel.readString()
        orderScore = parcel.readFloat()
        rateSign = parcel.readString()
        phone = parcel.readString()
        companyPhone = parcel.readString()
        carNo = parcel.readString()
        carColor = parcel.readString()
        carBrand = parcel.readString()
        carType = parcel.readString()
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isRun = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(orderNo)
        parcel.writeInt(status)
        parcel.writeLong(bookTime)
        parcel.writeString(business)
        parcel.writeString(bookAddress)
        parcel.writeString(destination)
        parcel.writeInt(isBookOrder)
        parcel.writeString(orderTypeName)
        parcel.writeDouble(bookLat)
        parcel.writeDouble(bookLng)
        parcel.writeDouble(destinationLat)
        parcel.writeDouble(destinationLng)
        parcel.writeDouble(totalFee)
        parcel.writeDouble(realFee)
        parcel.writeString(avatart)
        parcel.writeString(employName)
        parcel.writeFloat(score)
        parcel.writeInt(totalOrders)
        parcel.writeString(rateContent)
        parcel.writeFloat(orderScore)
        parcel.writeString(rateSign)
        parcel.writeString(phone)
        parcel.writeString(companyPhone)
        parcel.writeString(carNo)
        parcel.writeString(carColor)
        parcel.writeString(carBrand)
        parcel.writeString(carType)
        parcel.writeByte(if (isRun) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion is exposed as the static CREATOR field that Android looks up
     * to rebuild an Order from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }

}
