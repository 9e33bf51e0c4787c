/*
 * Holds a list of categories that Gson parses into Item objects, each with an id, name, company
 * id, sequence number and business string. Item is Parcelable, and its Parcel constructor and
 * writeToParcel move the five fields in one shared order.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class DJBusiness : BaseRes() {

    @SerializedName("categories")
    var items: List<Item>? = null

    class Item() : Parcelable {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("name")
        var textName: String? = null

        @SerializedName("company_id")
        var companyId: Long = 0

        @SerializedName("seq")
        var seq: Int = 0

        @SerializedName("business")
        var business: String? = null

        /**
         * Mirrors writeToParcel as long, string, long, int, string; changing either side alone
         * misaligns every later read.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readLong()
            textName = parcel.readString()
            companyId = parcel.readLong()
            seq = parcel.readInt()
            business = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(textName)
            parcel.writeLong(companyId)
            parcel.writeInt(seq)
            parcel.writeString(business)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls, as the Creator contract
             * expects.
             */
            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }


    }
}
