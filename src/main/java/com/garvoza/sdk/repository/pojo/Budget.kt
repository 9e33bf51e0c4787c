/*
 * Gson response extending BaseRes that carries a fee estimate. The nested Fee holds the start
 * price, the rule text and the total, and it is Parcelable so it can be passed between Android
 * components. Reading from a Parcel must follow the write order: startPrice, rule, total.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 描述: 费用预估实体类
 */
class Budget : BaseRes(){
    /**
     * Filled from the budgetFee key. It stays null when the response leaves that key out.
     */
    @SerializedName("budgetFee")
    var fee : Fee? = null;

    class Fee() : Parcelable {
        @SerializedName("startPrice")
        var startPrice : Float = 0F;

        /**
         * The JSON key memo fills the rule property.
         */
        @SerializedName("memo")
        var rule : String? = null;

        @SerializedName("total")
        var total : Float = 0F;

        /**
         * The order must match writeToParcel, because one mismatch corrupts every field read after
         * it.
         */
        constructor(parcel: Parcel) : this() {
            startPrice = parcel.readFloat()
            rule = parcel.readString()
            total = parcel.readFloat()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(startPrice)
            parcel.writeString(rule)
            parcel.writeFloat(total)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds Fee's creator through the CREATOR name.
         */
        companion object CREATOR : Parcelable.Creator<Fee> {
            override fun createFromParcel(parcel: Parcel): Fee {
                return Fee(parcel)
            }

            override fun newArray(size: Int): Array<Fee?> {
                return arrayOfNulls(size)
            }
        }
    }
}
