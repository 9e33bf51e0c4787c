/*
 * Gson reads a single notice from the "noticeRecord" object into Msg, carrying its id, title and
 * content.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class OneMsg: BaseRes() {

    @SerializedName("noticeRecord")
    var noticeRecord: Msg? = null


    class Msg {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null
    }
}
