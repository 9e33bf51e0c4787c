/*
 * Holds a page of notice records and their total as parsed by Gson. Record is Parcelable: it
 * writes id, title, content, state and the created time in that order, and reads them back in the
 * same order.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class MsgRecords : BaseRes() {

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("noticeRecords")
    var records: MutableList<Record>? = null


    class Record() : Parcelable {
        @SerializedName("id")
        var id: Int = 0

        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("state")
        var state: Int = 0

        @SerializedName("created")
        var time: Long = 0

        /**
         * Must stay in step with writeToParcel; if a field is added to one side only, every read
         * after it takes the wrong bytes.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            title = parcel.readString()
            content = parcel.readString()
            state = parcel.readInt()
            time = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeInt(state)
            parcel.writeLong(time)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Android finds it as a static field of Record when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<Record> {
            override fun createFromParcel(parcel: Parcel): Record {
                return Record(parcel)
            }

            override fun newArray(size: Int): Array<Record?> {
                return arrayOfNulls(size)
            }
        }


    }
}
