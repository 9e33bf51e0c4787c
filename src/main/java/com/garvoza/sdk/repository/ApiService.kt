package com.garvoza.sdk.repository

import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.repository.pojo.Actives
import com.garvoza.sdk.repository.pojo.AppSetting
import com.garvoza.sdk.repository.pojo.Articles
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.CkUser
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.CompanyAddress
import com.garvoza.sdk.repository.pojo.ContactsRes
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.CreateOrderRes
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employees
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.sdk.repository.pojo.Likes
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.sdk.repository.pojo.MyAward
import com.garvoza.sdk.repository.pojo.OneMsg
import com.garvoza.sdk.repository.pojo.OneOrder
import com.garvoza.sdk.repository.pojo.Passenger
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.sdk.repository.pojo.PayInfo
import com.garvoza.sdk.repository.pojo.Pic
import com.garvoza.sdk.repository.pojo.PicCode
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.sdk.repository.pojo.RunOrders
import com.garvoza.sdk.repository.pojo.ShareData
import com.garvoza.sdk.repository.pojo.SmsRes
import com.garvoza.sdk.repository.pojo.SysInfo
import com.garvoza.sdk.repository.pojo.Tags
import com.garvoza.sdk.repository.pojo.TravelList
import com.garvoza.sdk.repository.pojo.UsualSite
import com.garvoza.sdk.repository.pojo.Wallet
import com.garvoza.sdk.repository.pojo.ZCBusiness

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    /**
     * 登录
     * - phone String 手机号
     * - password String 密码
     * - app_key String 授权key
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/login")
    fun login(@Field("phone") phone: String?, @Field("app_key") appKey: String, @Field("password") password: String?)
        : Observable<Passenger>

    /**
    * 注册
    * - phone String 手机号
    * - password String 密码
    * - app_key String 授权key
    * - channel String 渠道标识
    */
    @FormUrlEncoded
    @POST("passenger/api/v1/register")
    fun register(@Field("password") password: String?, @Field("phone") phone: String?, @Field("app_key") app_key: String,
                 @Field("country") country: String , @Field("company_id") company_id: Long, @Field("company_name") company_name: String?,
                 @Field("channel") channel: String)
        : Observable<Passenger>

    /**
     * 校验用户是否存在
     * - phone String 手机号
     * - app_key String 授权key
     */
    @GET("passenger/api/v1/check")
    fun checkUser(@Query("phone") phone: String?, @Query("app_key") app_key: String)
            : Observable<CkUser>


    /**
     * 获取图片验证码信息
     * - phone String 手机号
     * - app_key String 授权key
     */
    @GET("passenger/api/v1/picCode")
    fun getPicCode(@Query("phone") phone: String?, @Query("app_key") appKey: String)
            : Observable<PicCode>

    /**
     * 获取短信验证码信息
     * - phone String 手机号
     * - app_key String 授权key
     */
    @GET("passenger/api/v1/smsCode")
    fun getSmsCode(@Query("country") country:String , @Query("phone") phone: String?,
                   @Query("company_id") companyId:Long , @Query("app_key") app_key: String)
            : Observable<SmsRes>

    /**
     * 校验短信验证码
     * - phone String 手机号
     * - code String 验证码
     * - code_type String 验证码类型 sms/sms_sub
     * - app_key String 授权key
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/checkCode")
    fun checkCode(@Field("country") country:String, @Field("phone") phone: String?, @Field("code") code: String?, @Field("code_type") code_type: String,
                  @Field("app_key") app_key: String)
            : Observable<BaseRes>

    /**
     * 检验用户login授权
     * - phone String 手机号
     * - password String 密码
     * - app_key String 授权key
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/checkPassword")
    fun checkPs(@Field("phone") phone: String?, @Field("password") password: String?, @Field("app_key") appKey: String): Observable<BaseRes>


    /**
     * 账户余额
     * - id Long userId
     * - app_key String 授权key
     */
    @GET("passenger/api/v1/customerPreSave")
    fun wallet(@Query("id") id: Long, @Query("app_key") app_key: String)
            : Observable<Wallet>

    /**
     * 收支记录
     * - cid Long userId
     * - page int 当前页
     * - limit int 每页数量
     * - app_key String 授权key
     */
    @GET("passenger/api/v1/customerPreSaveSerials")
    fun accountRecord(@Query("cid") passengerId: Long, @Query("page") page: Int, @Query("limit") limit: Int, @Query("app_key") appKey: String)
            : Observable<Flow>

    /**
     * 顺风车、代驾、专车订单
     * - passenger_id Long userId
     * - company_id Long 当前公司
     * - appKey String 授权key
     * - distance Float 距离 单位：公里【必填】
     * - time int 时间 单位：分钟
     * - order_time Long 预计下单时间
     * - channel String 行程类型 challnel = airport:机场专车，rail:火车站专车
     */
    @GET("passenger/api/v1/getBudgetPrice")
    fun getDJPrice(@Query("passenger_id") passengerId: Long, @Query("company_id") companyId: Long,
                 @Query("distance") distance: Float, @Query("time") time: Int,
                 @Query("order_time") orderTime: Long, @Query("channel") channel: String,
                 @Query("typeId") typeId: Long, @Query("app_key") appKey: String)
            : Observable<Budget>

    /**
     * 专车
     * - passenger_id Long userId
     * - company_id Long 当前公司
     * - appKey String 授权key
     * - distance Float 距离 单位：公里【必填】
     * - time int 时间 单位：分钟
     * - order_time Long 预计下单时间
     * - channel String 行程类型 challnel = airport:机场专车，rail:火车站专车
     */
    @GET("api/v1/getSpecialBudgetPrice")
    fun getZCPrice(@Query("passenger_id") passengerId: Long, @Query("company_id") companyId: Long,
                 @Query("distance") distance: Float, @Query("time") time: Int,
                 @Query("order_time") orderTime: Long, @Query("channel") channel: String,
                 @Query("typeId") typeId: Long, @Query("model_id") modelId: Long,
                 @Query("app_key") appKey: String)
            : Observable<Budget>

    /**
     * 查询附近司机 顺风车、代驾
     * - lat Double 纬度
     * - lng Double 经度
     * - business 业务名称
     * - driver_id 司机id
     * - company_id 公司id
     */
    @GET("passenger/api/v1/getNearDrivers")
    fun getNearEmployee(@Query("lat") lat: Double, @Query("lng") lng: Double,
                         @Query("distance") distance: Float, @Query("business") business: String,
                         @Query("cid") driverId: Long?, @Query("app_key") appKey: String,
                         @Query("company_id") companyId: Long)
            : Observable<Employees>

    /**
     * 创建订单 顺风车、代驾、专车
     * - passenger_id Long userId
     * - passenger_name String 乘客名称
     * - passenger_phone String 乘客电话
     * - book_time Long 预计下单时间
     * - book_address String 上车地址
     * - destination String 目地地址【必填】
     * - company_id Long 公司id
     * - company_name String 公司名称
     * - budget_fee 预估费用
     * - appKey String 授权key
     * - cid Long 车型id
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/createOrder")
    fun createDJOrder(@Field("passenger_id") passengerId: Long, @Field("passenger_name") passengerName: String,
                      @Field("passenger_phone") passengerPhone: String, @Field("book_time") bookTime: Long,
                      @Field("book_address") bookAddress: String?, @Field("book_address_lat") bookLat: Double,
                      @Field("book_address_lng") bookLng: Double, @Field("destination") destination: String?,
                      @Field("destination_lat") destinationLat: Double?, @Field("destination_lng") destinationLng: Double?,
                      @Field("company_id") companyId: Long, @Field("company_name") companyName: String,
                      @Field("budget_fee") budgetFee: Float,
                      @Field("app_key") appKey: String, @Field("cid") cid: Long, @Field("order_person") oderPerson: String,
                      @Field("order_person_id") orderPersonId: Long, @Field("coupon_id") couponId: Long?,
                      @Field("number") number: Int, @Field("user_phone") userPhone: String?,
                      @Field("enterprise_id") enterpriseId: Long?,@Field("enterprise_member_deduction") diKouMoney: Double?,
                      @Field("order_type") orderType: Int?)
            : Observable<CreateOrderRes>

    /**
     * 创建专车订单 专车
     * - passenger_id Long userId
     * - passenger_name String 乘客名称
     * - passenger_phone String 乘客电话
     * - book_time Long 预计下单时间
     * - book_address String 上车地址
     * - book_address_lat Double 上车纬度
     * - book_address_lng Double 上车经度
     * - destination String 目地地址【必填】
     * - destination_lat Double 目地纬度
     * - destination_lng Double 目地经度
     * - company_id Long 公司id
     * - company_name String 公司名称
     * - budget_fee 预估费用
     * - cid Long 车型id
     * - channel String 行程类型 challnel = airport:机场专车，rail:火车站专车
     * - car_type Long 车型id
     * - appKey String 授权key
     * - order_person String 下单人
     * - order_person_id Long 下单人id
     * - pri_user_phone int 开启列表小号策略
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/createSpecialOrder")
    fun createZCOrder(@Field("passenger_id") passengerId: Long, @Field("passenger_name") passengerName: String,
                      @Field("passenger_phone") passengerPhone: String, @Field("book_time") bookTime: Long,
                      @Field("book_address") bookAddress: String, @Field("book_address_lat") bookLat: Double,
                      @Field("book_address_lng") bookLng: Double, @Field("destination") desAddress: String,
                      @Field("destination_lat") desLat: Double, @Field("destination_lng") desLng: Double,
                      @Field("company_id") companyId: Long, @Field("company_name") companyName: String,
                      @Field("budget_fee") budgetFee: Float,
                      @Field("app_key") appKey: String, @Field("cid") businessId: Long,
                      @Field("order_person") orderPersonName: String,
                      @Field("order_person_id") orderPersonId: Long, @Field("coupon_id") couponId: Long?,
                      @Field("channelName") channelName: String, @Field("number") number: Int,
                      @Field("car_type") carType: Long, @Field("user_phone") userPhone: String?,
                      @Field("user_name") userName: String?, @Field("pri_user_phone") priUser: Int)
            : Observable<CreateOrderRes>

    /**
     * 取消订单 顺风车、代驾
     * - order_id Long 订单id
     * - passenger_id Long userId
     * - remark String 备注
     * - app_key String 授权key
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/cancelOrder")
    fun cancelOrder(@Field("order_id") orderId: Long, @Field("passenger_id") passengerId: Long,
                    @Field("remark") remark: String, @Field("app_key") appKey: String): Observable<BaseRes>


    /**
     * 订单支付 顺风车、代驾
     * - id Long 订单id
     * - app_key String 授权key
     * - pay_type String 支付类型 wechat,ali,balance
     */
    @FormUrlEncoded
    @PUT("api/v1/finishOrder")
    fun payOrder(@Field("id") id: Long, @Field("app_key") appKey: String,
                 @Field("pay_type") payType: String): Observable<PayInfo>

    /**
     * 专车订单支付
     * - id Long 订单id
     * - app_key String 授权key
     * - pay_type String 支付类型 wechat,ali,balance
     */
    @FormUrlEncoded
    @PUT("api/v1/finishSpecialOrder")
    fun payZCOrder(@Field("id") id: Long, @Field("app_key") appKey: String,
                    @Field("pay_type") payType: String): Observable<PayInfo>

    /**
     * 订单详情
     * - order_id Long 订单id
     * - app_key String 授权key
     */
    @GET("passenger/api/v1/orderFindOne")
    fun findOrder(@Query("order_id") orderId: Long, @Query("app_key") appKey: String): Observable<OneOrder>


    /**
     * 查询专车订单详情
     * - order_id Long 订单id
     * - app_key String 授权key
     */
    @GET("api/v1/querySpecialOrderById")
    fun findZCOrder(@Query("order_id") orderId: Long, @Query("app_key") appKey: String): Observable<OneOrder>

    /**
     * 评价
     * - order_id Long 订单id
     * - passenger_id Long userId
     * - remark String 备注
     * - rate_sign String 评价标签
     * - score int 评价分数 【必填】
     * - app_key String 授权key
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/rateOrder")
    fun rate(@Field("order_id") orderId: Long, @Field("passenger_id") passengerId: Long,
             @Field("remark") remark: String?, @Field("rate_sign") rateSign: String?,
             @Field("score") score: Int, @Field("app_key") appKey: String): Observable<BaseRes>

    /**
     * 行程查询
     * - passenger_id String 用户id
     * - app_key String 授权key
     * - page int 页码
     * - limit int 每页条数
     * - status String 查询类型，0: finished(全部) 1: canceled(取消) 2:ended(行程结束)
     */
    @GET("passenger/api/v1/orders")
    fun orders(@Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String,
               @Query("page") page: Int, @Query("limit") limit: Int, @Query("status") status: String): Observable<TravelList>

    /**
     * 查询生效中的订单
     * - passenger_id String 用户id
     * - app_key String 授权key
     * - page int 页码
     * - limit int 每页条数
     */
    @GET("passenger/api/v1/runingOrders")
    fun queryRunOrders(@Query("passenger_id") passengerId: Long, @Query("limit") limit: Int,
                       @Query("page") page: Int, @Query("app_key") appKey: String)
            : Observable<RunOrders>

    /**
     * 获取活动信息
     * - page int 页码
     * - limit int 每页条数
     * - app_key String 授权key
     * - company_id  Long 公司id
     * - show_location  int 1==》[首页弹窗]  2==》[活动列表]
     * - channel  String 渠道标识
     */
    @GET("passenger/api/v1/activesInfo")
    fun queryActiviesInfo(@Query("page") page: Int, @Query("limit") limit: Int,
                          @Query("app_key") app_key: String, @Query("company_id") companyId: Long,
                          @Query("show_location") showLocation: Int, @Query("channel") channel: String)
            : Observable<Actives>

    /**
     * 查询通知中心
     * - passenger_id int 用户id
     * - page int 页数
     * - limit int 每页条数
     * - app_key  String 授权key
     */

    @GET("passenger/api/v1/notice")
    fun notices(@Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String,
                @Query("page") page: Int, @Query("limit") limit: Int)
            : Observable<MsgRecords>

    /**
     * 读通知
     * - id int 消息id
     * - app_key   String 授权key
     */
    @GET("passenger/api/v1/readNotice")
    fun readNotice(@Query("id") id: Int, @Query("app_key") appKey: String)
            : Observable<OneMsg>

    /**
     * 充值
     * - type int 1支付宝 2微信
     * - pay_type  String wechat / ali / TWCode
     * - money float 充值金额
     * - user_id   Long
     * - app_key   String 授权key
     */
    @FormUrlEncoded
    @PUT("api/v1/recharge")
    fun recharge(@Field("user_id") userId: Long, @Field("app_key") appKey: String,
                 @Field("pay_type") payType: String,
                 @Field("money") money: Float, @Field("type") type: Int): Observable<PayInfo>


    /**
     * 获取商业公司名称
     * - business   String 业务名称：代驾（sub）、顺风车（share）
     * - company_id   Long 公司id
     * - app_key   String 授权key
     */
    @GET("passenger/api/v1/getBusiness")
    fun queryDJBusiness(@Query("business") business: String, @Query("company_id") companyId: Long,
                         @Query("app_key") appKey: String): Observable<DJBusiness>

    /**
     * 获取商业专车业务名称
     * - app_key   String 授权key
     * - company_id   Long 公司id
     */
    @GET("api/v1/specialcar/bustree")
    fun queryZCBusiness(@Query("app_key") appKey: String, @Query("company_id") companyId: Long): Observable<ZCBusiness>

    /**
     * 获取用户信息
     * - id   Long 用户id
     * - app_key   String 授权key
     */
    @GET("passenger/api/v1/passenger")
    fun queryUserInfo(@Query("id") passengerId: Long, @Query("app_key") appKey: String): Observable<Passenger>


    /**
     * 更改用户信息
     * - id   Long 用户id
     * - app_key   String 授权key
     * - version 0 : 保留原版 1: 新版本
     * - avatar   String 头像
     * - name   String 姓名
     * - gender   int 性别
     * - urgent_name   String 紧急联系人姓名
     * - urgent_phone   String 紧急联系人掌机号
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/passenger")
    fun putInfo(@Field("id") passengerId: Long, @Field("app_key") appKey: String, @Field("version") version: Int,
                @Field("avatar") avatar: String?, @Field("name") name: String?,
                @Field("gender") gender: Int, @Field("urgent_name") urgentName: String?,
                @Field("urgent_phone") urgentPhone: String?)
            : Observable<BaseRes>

    /**
     * 获取常用地址
     * - passenger_id   Long 用户id
     * - app_key   String 授权key
     */
    @GET("passenger/api/v1/address")
    fun queryAddress(@Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String): Observable<UsualSite>

    @POST
    @Multipart
    fun uploadPic(@Url url: String, @Part("token") token: RequestBody, @Part photo: MultipartBody.Part): Observable<Pic>


    /**
     * Removes one saved address by its own record id, not by passenger id, so the caller must
     * first read the id from the list returned by queryAddress. This DELETE shares its path with
     * the GET that lists addresses and the POST that creates or updates them; only the HTTP method
     * tells the three apart. Retrofit sends a DELETE without a body, so the id has to travel as a
     * query parameter and cannot be a field.
     */
    @DELETE("passenger/api/v1/address")
    fun deleteAddress(@Query("id") id: Long, @Query("app_key") appKey: String): Observable<BaseRes>

    /**
     * 设置 | 修改常用地址
     * - passenger_id   Long 用户id
     * - address_type   int 1 == 公司地址 2 == 家庭地址 3 == 其它地址
     * - lat Double 纬度
     * - lng Double 经度
     * - address String 地址
     * - detail String 详细地址
     * - app_key   String 授权key
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/address")
    fun updateAddress(@Field("passenger_id") passengerId: Long, @Field("address_type") type: Int,
                      @Field("lat") lat: Double, @Field("lng") lng: Double,
                      @Field("address") address: String?, @Field("detail") detail: String?,
                      @Field("app_key") appKey: String): Observable<BaseRes>

    /**
     * 上传设备信息
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/device")
    fun putDevice(@Field("device_type") deviceType: String, @Field("app_version") appVersion: String,
                  @Field("id") id: Long, @Field("information") deviceId: String, @Field("app_key") appKey: String)
            : Observable<BaseRes>


    /**
     * 修改密码
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/changePassword")
    fun modifyPs(@Field("phone") phone: String?, @Field("password") password: String?,
                 @Field("app_key") appKey: String): Observable<BaseRes>

    /**
     * 获取文章列表
     */
    @GET("passenger/api/v1/articles")
    fun queryArticleList(
        @Query("app_key") appKey: String, @Query("page") page: Int, @Query("limit") limit: Int, @Query(
            "category_id"
        ) categoryId: Long
    ): Observable<Articles>

    /**
     * 获取富文本详情
     */
    @GET("passenger/api/v1/article")
    fun getRichTxtById(@Query("app_key") appKey: String, @Query("id") id: Long)
            : Observable<RichTxt>

    /**
     * 根据 alias 取 文章详情
     */
    @GET("passenger/api/v1/articlebyalias")
    fun getRichTxtByAlias(@Query("app_key") appKey: String, @Query("alias") alias: String, @Query("companyId") companyId: Long?)
            : Observable<RichTxt>

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("api/v5/feedback")
    fun feedback(@Field("phone") phone: String, @Field("user_id") passengerId: Long,
                 @Field("user_name") passengerName: String, @Field("company_id") companyId: Long,
                 @Field("app_key") appKey: String, @Field("content") content: String,
                 @Field("user_type") type: Int): Observable<BaseRes>

    /**
     * 常用联系电话
     */
    @GET("passenger/api/v1/busrecord")
    fun getContacts(@Query("page") page: Int, @Query("rows") rows: Int,
                    @Query("passenger_id") passenger_id: Long, @Query("app_key") appKey: String)
            : Observable<ContactsRes>

    /**
     * Removes one record from the list returned by getContacts, using that record's id. The path
     * is the same as the GET, and only the HTTP verb sets the two apart. Like deleteAddress, this
     * DELETE carries no body, so every argument goes in the query string.
     */
    @DELETE("passenger/api/v1/busrecord")
    fun deleteContacts(@Query("id") id: Long, @Query("app_key") appKey: String): Observable<BaseRes>


    /**
     * 邀请有礼
     */
    @GET("passenger/api/v1/queryMyRelation")
    fun queryMyRelation(@Query("referee_id") userId: Long,@Query("referee_type") type: Int,
                        @Query("limit") limit: Int, @Query("page") page: Int,
                        @Query("app_key") appKey: String): Observable<MyAward>

    /**
     * 获取应用设置
     */
    @GET("api/v1/appSetting")
    fun getAppSetting(@Query("app_key") appKey: String, @Query("company_id") companyId: Long?): Observable<AppSetting>

    /**
     * 优惠券
     */
    @GET("passenger/api/v1/coupons")
    fun queryCoupons(@Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String,
                     @Query("page") page: Int, @Query("limit") limit: Int,  @Query("channel") channel: String): Observable<Coupons>


    /**
     * 可用优惠券
     */
    @GET("passenger/api/v1/coupons")
    fun queryValidCoupons(@Query("passenger_id") passengerId: Long, @Query("app_key") appKey: String,
                     @Query("page") page: Int, @Query("limit") limit: Int, @Query("channel") channel: String,
                          @Query("service_type") serviceType: Int): Observable<Coupons>

    /**
     * 取得行驶路线
     */
    @GET("passenger/api/v1/gpsPoint")
    fun queryPathway(@Query("order_id") orderId: Long,
                          @Query("app_key") appKey: String): Observable<Pathway>

    /**
     * 兑换优惠券
     */
    @FormUrlEncoded
    @PUT("passenger/api/v1/couponCodeKey")
    fun bindCoupon(@Field("passenger_id") passengerId: Long,
                   @Field("code") code: String,
                   @Field("code_key") codeKey: String,
                   @Field("app_key") appKey: String): Observable<BaseRes>

    /**
     * 查询常用标签
     */
    @GET("passenger/api/v1/tag")
    fun queryFavorTags(@Query("id") passengerId: Long,
                       @Query("app_key") appKey: String,
                       @Query("page") page:Int,
                       @Query("limit") limit: Int): Observable<Likes>
    /**
     * 获取运营城市
     */
    @GET("passenger/api/v1/companyAddress")
    fun queryCity(@Query("app_key") appKey: String): Observable<CompanyAddress>


    /**
     * 获取城市对应公司
     */
    @GET("passenger/api/v1/company")
    fun queryCompany(@Query("city_code") cityCode: String,
                     @Query("ad_code") adCode: String?,
                     @Query("app_key") appKey: String): Observable<Company>

    /**
     * 查询标签
     */
    @GET("passenger/api/v1/tags")
    fun queryTags(@Query("company_id") companyId: Long,
                       @Query("app_key") appKey: String,
                       @Query("page") page:Int,
                       @Query("limit") limit: Int,
                       @Query("type") type: String): Observable<Tags>

    /**
     * 上传标签集合
     */
    @FormUrlEncoded
    @POST("passenger/api/v1/tag")
    fun commitTags(@Field("id") passengerId: Long,
                  @Field("ids") ids: String,
                  @Field("app_key") appKey: String): Observable<BaseRes>

    /**
     * 分享
     */
    @GET("api/v1/shareLink")
    fun shareLink(@Query("id") passengerId: Long,
                  @Query("company_id") companyId: Long,
                  @Query("type") type: Int,
                  @Query("app_key") appKey: String): Observable<ShareData>


    /**
     * 获得 系统配置信息
     */
    @GET("passenger/api/v1/systemConfig")
    fun getSysInfo(@Query("app_key") appKey: String): Observable<SysInfo>
}
