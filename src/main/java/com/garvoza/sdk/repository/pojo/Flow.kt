/*
 * Gson maps a response into total and a list of records taken from "customerPreSaveSerials"; each
 * record gives a style string, a cost and a time value.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Flow : BaseRes() {

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("customerPreSaveSerials")
    var records: MutableList<Record>? = null


    class Record {

        @SerializedName("style")
        var type: String? = null

        @SerializedName("cost")
        var cost: Double = 0.0

        @SerializedName("time")
        var time: Long = 0L
    }
}
