/*
 * Gson fills the total count, a float totalMoney and awardList, which comes from the "relation"
 * key.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class MyAward : BaseRes() {

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("totalMoney")
    var totalMoney: Float = 0f

    @SerializedName("relation")
    var awardList: MutableList<Award>? = null
}
