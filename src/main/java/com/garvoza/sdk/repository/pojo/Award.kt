/*
 * Reward entry that Gson parses from JSON and that can be passed through a Parcel. The Parcel
 * constructor reads time, phone and money in the same order writeToParcel writes them: long, then
 * string, then float.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 描述:奖励详情
 */
class Award() : Parcelable {
    /**
     * 时间
     */
    @SerializedName("created")
    var time: Long = 0L;

    /**
     * 推荐的手机号
     */
    @SerializedName("phone")
    var phone: String? = null;

    /**
     * 获取奖励的金额
     */
    @SerializedName("money")
    var money: Float = 0.0F;

    /**
     * If a field is added or reordered here but not in writeToParcel, every later read shifts and
     * returns wrong values.
     */
    constructor(parcel: Parcel) : this() {
        time = parcel.readLong()
        phone = parcel.readString()
        money = parcel.readFloat()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(time)
        parcel.writeString(phone)
        parcel.writeFloat(money)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the CREATOR name. newArray returns nulls that the
     * framework fills.
     */
    companion object CREATOR : Parcelable.Creator<Award> {
        override fun createFromParcel(parcel: Parcel): Award {
            return Award(parcel)
        }

        override fun newArray(size: Int): Array<Award?> {
            return arrayOfNulls(size)
        }
    }
}
