/*
 * Gson fills this response from its addresses array, one Address per entry, along with the fields
 * inherited from BaseRes.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * The passenger's saved addresses.
 */
class UsualSite : BaseRes() {

    @SerializedName("addresses")
    var addresses: List<Address>? = null

    class Address {
        @SerializedName("id")
        var id: Long = 0

        /**
         * 0 home, 1 company, 2 common.
         */
        @SerializedName("address_type")
        var type: Int = 0

        /**
         * The JSON key address fills name, while detail fills the address field below.
         */
        @SerializedName("address")
        var name: String? = null

        @SerializedName("detail")
        var address: String? = null

        @SerializedName("lat")
        var lat: Double = 0.0

        @SerializedName("lng")
        var lng: Double = 0.0
    }
}
