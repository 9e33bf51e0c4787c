/*
 * Parses a push payload string into a PushMessage and routes it by its msg field. Most handlers
 * turn data into an event posted on the default EventBus, while a membership change logs the user
 * out instead. Both AlibabaReceiver and MQTTer call dispatch, and it runs synchronously on the
 * caller's thread, so each handler runs on whichever thread delivered the message.
 */
package com.garvoza.service.main.push

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonElement
import com.garvoza.sdk.devkit.app.ActManager
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.network.JsonUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventCancelOrder
import com.garvoza.sdk.repository.event.EventEmployee
import com.garvoza.sdk.repository.event.EventNotice
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RunningInfo
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

object Dispatcher {

    fun dispatch(json: String) {
        Logger.d(json, "dispatch")
        JsonUtil.fromJson(json, PushMessage::class.java)?.let {
            it.msg?.apply {
                // Any msg value not listed falls to order, which parses data as an Order, and a
                // null msg only logs an error.
                when (this) {
                    "costInfo" -> employee(it.data)
                    "cancelOrder" -> cancelOrder(it.data)
                    "notice" -> notice(it)
                    "memberInfoChange" -> exit()
                    else -> order(it.data)
                }
            } ?: Logger.e("dispatch message is null")
        }
    }

    private fun cancelOrder(jsonElement: JsonElement?) {
        // A null parse result is skipped, as order does.
        val event: EventCancelOrder? = JsonUtil.fromElement(jsonElement, EventCancelOrder::class.java)
        event?.let { EventBus.getDefault().post(it) }
    }

    private fun notice(pushMessage: PushMessage) {
        // Posts an EventNotice when msg or type equals "notice", and dispatch reaches this only
        // when msg already does.
        if ("notice" == pushMessage.msg || "notice" == pushMessage.type) {
            JsonUtil.fromElement(pushMessage.data, EventNotice::class.java)?.let { EventBus.getDefault().post(it) }
        }
    }

    private fun employee(jsonElement: JsonElement?) {
        // Unlike order and cancelOrder, an EventEmployee is posted even when parsing yields null,
        // which leaves info null, so subscribers must allow for that.
        val employee = EventEmployee()
        employee.info = JsonUtil.fromElement(jsonElement, RunningInfo::class.java)
        EventBus.getDefault().post(employee)
    }

    private fun order(jsonElement: JsonElement?) {
        JsonUtil.fromElement(jsonElement, Order::class.java)?.let {
            val event = EventOrder()
            event.order = it
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Logs out: it stops push through XPushManger, which drops its MQTTer so initializePush can
     * reconnect for the next user. It then clears the stored login flag, deletes users off the
     * main thread, finishes activities through ActManager and opens the home route.
     */
    private fun exit() {
        Toastly.w("登录过期，请重新登录")
        XPushManger.instance().destroyPush()
        DataLoader.instance().begin().let {
            it.putLogin(false)
            it.apply()
        }
        // The deletion is asynchronous, so the navigation below can run before the users table is
        // empty.
        Schedulers.io().scheduleDirect { AppDatabase.instance.userDao().deleteAllUsers() }
        ActManager.instance().finishAll()
        ARouter.getInstance().build("/main/home").navigation()
    }

}
