/*
 * Tag parsed from the type, rate and tag keys; checked has no annotation, so Gson maps it by field
 * name and it defaults to false.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Tag {
    @SerializedName(value = "type")
    var type: String? = null
    @SerializedName(value = "rate")
    var rate: String? = null
    @SerializedName(value = "tag")
    var tag: String? = null

    var checked: Boolean = false
}
