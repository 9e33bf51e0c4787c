/*
 * Models a response that carries three nested JSON objects beyond the fields of BaseRes: passenger
 * details, grade limits and a token. Gson fills each nested class from its own object. Any section
 * missing from the response stays null, so callers must null-check info, grade and token before
 * use.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Passenger : BaseRes() {

    @SerializedName("passenger")
    var info:Info? = null

    @SerializedName("grade")
    var grade:Grade? = null

    @SerializedName("token")
    var token:Token? = null

    /**
     * Passenger details. Ids default to 0 and strings to null when their keys are absent.
     */
    class Info{

        @SerializedName("id")
        var memberId:Long = 0L

        @SerializedName("country")
        var country:String? = null

        @SerializedName("name")
        var name:String?=null

        @SerializedName("passenger_type")
        var passengerType:Int = 0

        @SerializedName("gender")
        var gender:Int = 0

        @SerializedName("phone")
        var phone:String? = null

        @SerializedName("version")
        var version:Int = 0

        @SerializedName("urgent_phone")
        var urgentPhone:String? = null

        @SerializedName("urgent_name")
        var urgentName:String? = null

        @SerializedName("avatar")
        var avatar:String? = null

        @SerializedName("company_name")
        var companyName:String? =null

        @SerializedName("company_id")
        var companyId:Long = 0

        @SerializedName("enterprise_name")
        var enterpriseName:String? = null

        @SerializedName("enterprise_id")
        var enterpriseId:Long = 0

        @SerializedName("grade_name")
        var gradeName:String? = null

        @SerializedName("grade_id")
        var gradId:Int = 0

        @SerializedName("is_deduction")
        var isDeduction:Int = 0

        /**
         * is_sign arrives as an Int flag and is stored in canSign without conversion to Boolean.
         */
        @SerializedName("is_sign")
        var canSign:Int = 0

        @SerializedName("enterprise_member_deduction")
        var enterpriseMemberDeduction:Double = 0.00

    }

    class Grade{
        @SerializedName("single_order")
        var singelOrder:Int = 0

        @SerializedName("parallel_order")
        var parallelOrder:Int = 0
    }

    /**
     * Reads the key Qiniu with its capital letter, because Gson matches keys case-sensitively.
     */
    class Token{
        @SerializedName("Qiniu")
        var qiniuToken:String? = null
    }

}
