/*
 * Holds a company's address list parsed by Gson from a response; each Address carries a company
 * id, codes, and city and area names.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class CompanyAddress : BaseRes() {

    @SerializedName("addresss")
    var address: List<Address>? = null


    class Address {
        @SerializedName("company_id")
        var companyId: Long = 0

        @SerializedName("ad_code")
        var adCode: String? = null

        @SerializedName("city")
        var cityName: String? = null

        @SerializedName("area")
        var areaName: String? = null

        @SerializedName("city_code")
        var cityCode: String? = null

        var pinYin: String? = null
    }
}
