/*
 * Gson-mapped holder for one hash string, null when absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Pic {
    @SerializedName(value = "hash")
    var hashCode: String? = null
}
