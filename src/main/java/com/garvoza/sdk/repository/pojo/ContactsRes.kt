/*
 * Gson turns the "records" array of a response into users, each with an id and a passenger phone
 * number and name.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class ContactsRes : BaseRes() {
    @SerializedName("records")
    var users: List<User>? = null

    class User {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("bus_passenger_phone")
        var phoneNo: String? = null

        @SerializedName("bus_passenger_name")
        var name: String? = null
    }
}
