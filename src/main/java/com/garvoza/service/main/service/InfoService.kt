/*
 * Refreshes cached app data in a background service: on creation it reads the stored user id, then
 * runs four server requests one after another, fetching payment channels, the user's info,
 * reporting the device and fetching app settings, each writing results to local storage. The
 * requests are chained so each starts only after the previous completes. The first failure, or
 * completion of the last, stops the service. The single subscription is kept so destruction can
 * dispose of it.
 */
package com.garvoza.service.main.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.gson.Gson
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventUser
import com.garvoza.sdk.repository.pojo.Setting
import com.garvoza.sdk.repository.pojo.SubSetting
import com.garvoza.service.main.util.EMUtil

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 维护数据
 */
class InfoService : Service() {

    /**
     * Android calls onCreate only when the service is not already running, so calling startTask
     * again while it runs does not repeat the refresh.
     */
    companion object {

        /**
         * 启动
         */
        fun startTask(context: Context) {
            // 启动服务
            context.startService(Intent(context, InfoService::class.java))
        }

        /**
         * 关闭
         */
        fun stopTask(context: Context) {
            // 关闭服务
            context.stopService(Intent(context, InfoService::class.java))
        }
    }

    /**
     * Holds the chain's subscription so onDestroy can cancel any request still in flight.
     */
    val rxManager = RxManager()

    var errorCount = 0

    /**
     * Read once in onCreate, so a user id stored later is not seen until the service is created
     * again.
     */
    private var userId: Long = 0

    val mHandel = Handler()

    override fun onCreate() {
        super.onCreate()

        // The user id must be loaded before beginTask, because the user and device requests read
        // it when they are built.
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()

        beginTask()
    }

    override fun onDestroy() {
        rxManager.clear()
        super.onDestroy()
    }

    /**
     * concat subscribes to each source only after the previous one completes, so the order here is
     * the order of requests, and an error in one means the later ones never run.
     */
    internal fun beginTask() {
        val info = updateSysInfo()
        val user = updateUser()
        val device = putDevice()
        val setting = updateAppSetting()

        handle(Observable.concat(info, user, device, setting))
    }

    /**
     * 上报设备
     */
    private fun putDevice(): Observable<BaseRes> {
        // Built when beginTask runs rather than at subscription, like the push device id below.
        val brand =
            String.format(Locale.CHINESE, "%s %s(系统：%s)", SysUtil.getPhoneBrand(), SysUtil.getPhoneModel(), SysUtil.getBuildVersion())
        val version =
            String.format(Locale.CHINESE, "%s(版本号：%s)", SysUtil.getVersionName(this), SysUtil.getVersionCode(this))

        val cloudPushService = PushServiceFactory.getCloudPushService()
        val deviceId = cloudPushService.deviceId

        return Api.instance()
                .service
                .putDevice(brand, version, userId, deviceId, XAPP.instance().appKey)
    }

    /**
     * 更新用户信息
     */
    private fun updateUser(): Observable<BaseRes> {
        return Api.instance()
                .service
                .queryUserInfo(userId, XAPP.instance().appKey)
                .map {
                    // A missing info field counts as a failure too, so nothing is saved and the
                    // chain ends here.
                    if (it == null || it.code != 1 || it.info == null) {
                        throw NetException(it)
                    }

                    EMUtil.saveUser(it)

                    // Posted only after the user is saved, so subscribers to EventUser read the
                    // new data.
                    broadUserChange()

                    it
                }
    }

    private fun broadUserChange() {
        val event = EventUser()
        EventBus.getDefault().post(event)
    }

    /**
     * 更新系统配置
     */
    private fun updateAppSetting(): Observable<BaseRes> {
        // The company id is read when the request is built, not when the response arrives.
        val loader = DataLoader.instance().begin()
        val companyId = loader.getCompanyId()
        loader.apply()

        return Api.instance()
                .service
                .getAppSetting(XAPP.instance().appKey, companyId)
                .map {
                    if (it == null || it.code != 1) {
                        throw NetException(it)
                    }

                    // Defaults kept when no "daijia" entry exists, e.g. an empty settings array
                    // stores 100, 300, 500 and 1000.
                    var money1 = 100f
                    var money2 = 300f
                    var money3 = 500f
                    var money4 = 1000f

                    val subSettings = Gson().fromJson(it.appSetting, Array<SubSetting>::class.java)
                    // If several entries have the "daijia" business type, the last one's amounts
                    // are the ones stored.
                    subSettings.asList()
                            .forEach { subSetting ->
                                if ("daijia" == subSetting.businessType) {
                                    val setting = Gson().fromJson(subSetting.subJson, Setting::class.java)
                                    money1 = setting.payMoney1
                                    money2 = setting.payMoney2
                                    money3 = setting.payMoney3
                                    money4 = setting.payMoney4
                                }
                            }

                    DataLoader.instance().begin()
                            .putMoney1(money1)
                            .putMoney2(money2)
                            .putMoney3(money3)
                            .putMoney4(money4)
                            .apply()

                    it
                }
    }

    /**
     * 更新支付渠道
     */
    private fun updateSysInfo(): Observable<BaseRes> {
        return Api.instance()
                .service
                .getSysInfo(XAPP.instance().appKey)
                .map {
                    if (it == null || it.code != 1) {
                        throw NetException(it)
                    }

                    val payChanel = it.payChannel

                    var appAli = false
                    var appWx = false
                    var appUn = false
                    // A null payChannel stores false for all three flags, turning every payment
                    // channel off.
                    if (payChanel != null) {
                        appAli = payChanel.contains("CHANNEL_APP_ALI")
                        appWx = payChanel.contains("CHANNEL_APP_WECHAT")
                        appUn = payChanel.contains("CHANNEL_APP_UNION")
                    }

                    DataLoader.instance().begin()
                            .putAliPay(appAli)
                            .putWxPay(appWx)
                            .putUnion(appUn)
                            .apply()

                    it
                }
    }

    private fun handle(source: Observable<BaseRes>) {
        // Items are ignored because each map step has already stored its results; both onError and
        // onComplete stop the service, so it runs once per start.
        val disposable = source.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(Consumer<BaseRes> { }, Consumer<Throwable> { this.stopSelf() }, Action { this.stopSelf() })
        rxManager.add(disposable)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
