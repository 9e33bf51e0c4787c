/*
 * Gson response extending BaseRes that carries a list of activities and a separate total. Each
 * Active holds image paths, sort order, id, service type, a link, validity times and a display
 * location. Fields missing from the JSON keep their initial values, so numbers stay 0 and strings
 * stay null.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Actives : BaseRes(){
    /**
     * This is null, not an empty list, when the active key is absent.
     */
    @SerializedName("active")
    var activeList : List<Active>? = null;

    /**
     * total is read from the server as its own value and is not computed from activeList.
     */
    @SerializedName("total")
    var total : Int = 0;

    /**
     * The url property is filled from the JSON key address, not from a key named url.
     */
    class Active{

        /**
         * 中间图
         */
        @SerializedName("center_image")
        var centerImg:String? = null

        /**
         * 业务图
         */
        @SerializedName("business_image")
        var businessImg:String? = null

        /**
         * 排序
         */
        @SerializedName("sort")
        var sort:Int  = 0;

        /**
         * 活动ID
         */
        @SerializedName("id")
        var id:Long = 0;

        /**
         * 服务类型
         */
        @SerializedName("service_type")
        var type:Int = 0;

        /**
         * 地址
         */
        @SerializedName("address")
        var url:String? = null;

        /**
         * 有效期
         */
        @SerializedName("begin_time")
        var beginTime:Long = 0L;

        /**
         * Together with beginTime it gives the validity window, and each value is 0 when the key
         * is missing.
         */
        @SerializedName("end_time")
        var endTime:Long = 0L;

        @SerializedName("show_location")
        var showLocation:Int = 0;
    }
}
