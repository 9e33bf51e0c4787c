/*
 * Gson parses a "likes" array into Like entries, each with an id, content text, an image path and
 * an integer is_choose value.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Likes : BaseRes() {

    @SerializedName("likes")
    var likes: MutableList<Like>? = null


    class Like {

        @SerializedName("id")
        var id: Long = 0

        @SerializedName("content")
        var text: String? = null

        @SerializedName("path")
        var img: String? = null

        @SerializedName("is_choose")
        var isChoose: Int = 0

    }
}
