/*
 * Carries the login state between the login screens as a Parcelable argument. The fragments and
 * the view model also change its fields as the flow goes on.
 */
package com.garvoza.service.main.login

import android.os.Parcel
import android.os.Parcelable

class LoginData() : Parcelable {

    lateinit var phone: String
    lateinit var country: String

    var isFactor = false
    var code = 0
    var fromInputPS = 0
    var password: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. isFactor travels as a byte, 1 or 0.
     */
    constructor(parcel: Parcel) : this() {
        phone = parcel.readString()
        country = parcel.readString()
        isFactor = parcel.readByte() != 0.toByte()
        code = parcel.readInt()
        fromInputPS = parcel.readInt()
        password = parcel.readString()
    }

    /**
     * phone and country must be set before this, or the lateinit access throws.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(country)
        parcel.writeByte(if (isFactor) 1 else 0)
        parcel.writeInt(code)
        parcel.writeInt(fromInputPS)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginData> {
        override fun createFromParcel(parcel: Parcel): LoginData {
            return LoginData(parcel)
        }

        override fun newArray(size: Int): Array<LoginData?> {
            return arrayOfNulls(size)
        }
    }


}
