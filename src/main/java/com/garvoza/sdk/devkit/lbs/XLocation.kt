/*
 * Holds a coordinate plus optional address, area-code and city text, and implements Parcelable so
 * it can be written to and restored from an Android Parcel; the parcel constructor reads the
 * fields back in the exact order writeToParcel writes them.
 */
package com.garvoza.sdk.devkit.lbs

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述:位置信息
 */
class XLocation(
        /**
         * 纬度，正数North，负数south。
         */
        var latitude: Double,
        /**
         * 经度，正数East，负数West。
         */
        var longitude: Double,
        /**
         * 位置描述
         */
        var adrName: String? = null,
        /**
         * 具体地址描述
         */
        var adrDetail: String? = null,
        /**
         * ad地址码
         */
        var adCode: String? = null,
        /**
         * city地址码
         */
        var cityCode: String? = null,
        /**
         * 当前城市
         */
        var city: String? = null
) : Parcelable {

    /**
     * Reads two doubles, then five strings; this order must stay in step with writeToParcel, or
     * values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(adrName)
        parcel.writeString(adrDetail)
        parcel.writeString(adCode)
        parcel.writeString(cityCode)
        parcel.writeString(city)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it; createFromParcel delegates to
     * the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<XLocation> {
        override fun createFromParcel(parcel: Parcel): XLocation {
            return XLocation(parcel)
        }

        override fun newArray(size: Int): Array<XLocation?> {
            return arrayOfNulls(size)
        }
    }


}
