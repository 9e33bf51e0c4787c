/*
 * Holds a page of coupons parsed by Gson, with a total count kept beside the list. Each Coupon is
 * also Parcelable, so it can be passed between Android components. The Parcel constructor and
 * writeToParcel move the same nine fields in the same order, starting with serviceType and ending
 * with endTime.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Coupons: BaseRes() {

    @SerializedName("coupon")
    var couponList: List<Coupon>? = null

    @SerializedName("total")
    var total: Int = 0


    class Coupon() : Parcelable {
        @SerializedName("id")
        var couponId: Long = 0

        @SerializedName("code")
        var couponCode: String? = null

        @SerializedName("begin_time")
        var beginTime: Long = 0

        @SerializedName("end_time")
        var endTime: Long = 0

        @SerializedName("discount")
        var discount: Float = 0f

        @SerializedName("deductible")
        var deductible: Float = 0f

        @SerializedName("state")
        var state: Int = 0

        @SerializedName("coupon_type")
        var type: Int = 0

        @SerializedName("main_service_type")
        var serviceType: String? = null


        /**
         * Reads fields in exactly the order writeToParcel wrote them. A Parcel stores no field
         * names, so swapping the readInt calls for state and type would silently give each the
         * other's value.
         */
        constructor(parcel: Parcel) : this() {
            serviceType = parcel.readString()
            couponId = parcel.readLong()
            couponCode = parcel.readString()
            state = parcel.readInt()
            type = parcel.readInt()
            discount = parcel.readFloat()
            deductible = parcel.readFloat()
            beginTime = parcel.readLong()
            endTime = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(serviceType)
            parcel.writeLong(couponId)
            parcel.writeString(couponCode)
            parcel.writeInt(state)
            parcel.writeInt(type)
            parcel.writeFloat(discount)
            parcel.writeFloat(deductible)
            parcel.writeLong(beginTime)
            parcel.writeLong(endTime)
        }

        /**
         * Returns zero because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Kotlin emits a static CREATOR field, which Android looks up to
         * rebuild Coupon objects.
         */
        companion object CREATOR : Parcelable.Creator<Coupon> {
            override fun createFromParcel(parcel: Parcel): Coupon {
                return Coupon(parcel)
            }

            override fun newArray(size: Int): Array<Coupon?> {
                return arrayOfNulls(size)
            }
        }


    }


}
