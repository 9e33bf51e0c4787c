/*
 * Room entity for the users table, with one row per userId holding profile, company,
 * emergency-contact, discount and flag columns. Numbers start at 0 and text at null until they are
 * set. Because UserDao inserts with REPLACE, saving again with the same userId overwrites the
 * whole row, and any field left unset is stored as its default.
 */
package com.garvoza.sdk.repository.dao

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "users")
class User {
    /**
     * 用户的id
     */
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    var userId:Long = 0;

    /**
     * 用户的电话号码
     */
    @ColumnInfo(name = "user_phone")
    var userPhone:String? = null;

    /**
     * 用户的name
     */
    @ColumnInfo(name = "user_name")
    var userName:String? = null;

    /**
     * 用户的头像路径地址
     */
    @ColumnInfo(name = "user_avatar")
    var userAvatar:String? = null;

    /**
     * 认证企业ID
     */
    @ColumnInfo(name = "company_id")
    var companyId:Long = 0;

    /**
     * 认证企业name
     */
    @ColumnInfo(name = "company_name")
    var companyName:String? = null;


    /**
     * 紧急联系人
     */
    @ColumnInfo(name = "urgent_name")
    var urgentName:String? = null;


    /**
     * 紧急联系人电话
     */
    @ColumnInfo(name = "urgent_phone")
    var urgentPhone:String? = null;

    /**
     * 七牛的TOKEN
     */
    @ColumnInfo(name = "qiniu_token")
    var qiniuToken:String? = null;

    /**
     * 赠送的金额 元为单位
     */
    @ColumnInfo(name = "qiye_youhui_money")
    var qiyeYouhuiMoney:Double = 0.0;

    /**
     * 版本
     */
    @ColumnInfo(name = "version")
    var version:Int = 0;

    /**
     * 是否黄金会员
     */
    @ColumnInfo(name = "single_order")
    var singleOrder:Int = 0;

    /**
     * 是否企业优惠
     */
    @ColumnInfo(name = "can_qiye_youhui")
    var canQiyeYouhui:Int = 0;

    /**
     * 是否是企业优惠
     */
    @ColumnInfo(name = "is_ec")
    var wasEc:Int = 0;

    /**
     * 企业ID
     */
    @ColumnInfo(name = "qiye_id")
    var qiyeId:Long = 0;

    /**
     * 性别
     */
    @ColumnInfo(name = "gender")
    var gender:Int = 0;

    /**
     * 企业名称
     */
    @ColumnInfo(name = "qiye_name")
    var qiyeName:String? = null;

    /**
     * 国家
     */
    @ColumnInfo(name = "country")
    var country:String? = null;

    /**
     * 等级名
     */
    @ColumnInfo(name = "gradeName")
    var gradeName:String? = null;

    /**
     * 是否可以签约
     */
    @ColumnInfo(name = "canSign")
    var canSign:Int = 0;
}
