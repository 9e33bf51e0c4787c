/*
 * Response holding a nullable list of Tag parsed from tags.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Tags : BaseRes() {
    @SerializedName(value = "tags")
    var tags: List<Tag>? = null
}
