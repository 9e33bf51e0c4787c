/*
 * One employee record as Gson reads it: coordinates, id, company id, name, phone, status and
 * distance. Because the class has a no-arg constructor, absent keys keep their zero or null
 * defaults.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Employee {

    @SerializedName("lng")
    var lng: Double = 0.0

    @SerializedName("lat")
    var lat: Double = 0.0

    @SerializedName("employ_id")
    var employId: Long = 0

    @SerializedName("employ_company_id")
    var employCompanyId: Long = 0

    @SerializedName("employ_name")
    var employName: String? = null

    @SerializedName("employ_phone")
    var employPhone: String? = null

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("distance")
    var distance: Double = 0.0

}
