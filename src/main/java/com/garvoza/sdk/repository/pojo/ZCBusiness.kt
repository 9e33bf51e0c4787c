/*
 * Response listing types; each Item carries an id, a name, a sort value, a minimum booking time,
 * an is_book value and its nested ZCModel list.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 专车业务数据
 *
 * 专车车型数据
 */
class ZCBusiness : BaseRes() {
    @SerializedName(value = "types")
    var items: List<Item>? = null

    class Item {
        @SerializedName(value = "id")
        var typeId: Long = 0
        @SerializedName(value = "name")
        var typeName: String? = null
        @SerializedName(value = "sort")
        var sort: Int = 0
        @SerializedName(value = "min_book_time")
        var minBookTime: Int = 0
        /**
         * Kept as Int, not Boolean, so callers compare the number; it is 0 when the key is absent.
         */
        @SerializedName(value = "is_book")
        var isBook: Int = 0

        @SerializedName(value = "models")
        var models: List<ZCModel>? = null
    }
}
