/*
 * Gson response extending BaseRes that describes a company and the vehicle business types it
 * offers. businessList comes from the business key and info from companyinfo. fromSwitch and
 * Business.clazzPath have no SerializedName, so Gson matches them by their property names. When
 * the JSON lacks those names they keep false or null until local code sets them.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 描述: 企业、汽车
 */
class Company : BaseRes(){
    /**
     * This is null when the business key is missing, and an empty JSON array gives an empty list.
     */
    @SerializedName("business")
    public var businessList:List<Business>? = null;



    @SerializedName("companyinfo")
    public var info:CompanyInfo? = null;

    /**
     * 标记位置出发点
     */
    public var fromSwitch: Boolean = false;


    /**
     * tagName is read from the business key and textName from business_name, so the two names
     * differ from their JSON keys. sort is 0 when the key is absent.
     */
    class Business{
        /**
         * Company 与Business MAP的ID
         */
        @SerializedName("company_id")
        public var companyId:Long = 0;

        /**
         * 业务类型ID
         */
        @SerializedName("business_id")
        public var businessId:Long = 0;

        /**
         * 汽车业务类型
         */
        @SerializedName("business")
        public var tagName:String? = null;

        /**
         * 汽车业务类型 显示的Name
         */
        @SerializedName("business_name")
        public var textName:String? = null;

        /**
         * 显示的图标
         */
        public var clazzPath : String? = null;

        /**
         * 排序
         */
        @SerializedName("sort")
        public var sort:Int = 0;
    }

    /**
     * latitude and longitude default to 0.0, which is a valid point, so a missing coordinate
     * cannot be told apart from a real zero. adCode and cityCode are kept as strings.
     */
    class CompanyInfo{
        /**
         * 企业的ID
         */
        @SerializedName("id")
        public var companyId:Long = 0;

        /**
         * 企业的name
         */
        @SerializedName("company_name")
        public var companyName:String? = null;

        /**
         * 企业的缩写
         */
        @SerializedName("company_short_name")
        public var companyShortName:String? = null;

        /**
         * 定位经纬度维度
         */
        @SerializedName("latitude")
        public var latitude:Double = 0.0;

        /**
         * 定位经纬度经度
         */
        @SerializedName("longitude")
        public var longitude:Double = 0.0;

        /**
         * 区域编码
         */
        @SerializedName("adcode")
        public var adCode:String? = null;

        /**
         * 货到城市名
         */
        @SerializedName("city")
        public var city:String? = null;

        /**
         * 城市编码
         */
        @SerializedName("citycode")
        public var cityCode:String? = null;

        /**
         * 电话
         */
        @SerializedName("telephone")
        var telephone: String? = null;
    }


}
