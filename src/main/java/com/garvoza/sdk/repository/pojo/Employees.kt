/*
 * Gson fills employees from the "emploies" array of a response.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Employees : BaseRes() {

    @SerializedName("emploies")
    var employees: MutableList<Employee>? = null

}
