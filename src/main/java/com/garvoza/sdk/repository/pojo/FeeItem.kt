/*
 * Holds one labelled fee line: a title and a value, each with its own colour and size. It is
 * Parcelable so it can travel in a Bundle or Intent, and unlike the response classes it carries no
 * Gson annotations.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

class FeeItem() : Parcelable {

    var title: String? = null
    var value: String? = null

    var titleColor = 0
    var valueColor = 0

    var titleSize = 0f
    var valueSize = 0f

    /**
     * Reads the two strings, then the two colour ints, then the two size floats, matching the
     * order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        value = parcel.readString()
        titleColor = parcel.readInt()
        valueColor = parcel.readInt()
        titleSize = parcel.readFloat()
        valueSize = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
        parcel.writeInt(titleColor)
        parcel.writeInt(valueColor)
        parcel.writeFloat(titleSize)
        parcel.writeFloat(valueSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeeItem> {
        override fun createFromParcel(parcel: Parcel): FeeItem {
            return FeeItem(parcel)
        }

        override fun newArray(size: Int): Array<FeeItem?> {
            return arrayOfNulls(size)
        }
    }
}
