/*
 * Receives pushes from the Alibaba push SDK and hands the content of each pass-through message to
 * Dispatcher, the same entry point the MQTT path uses. Every notification callback is overridden
 * with an empty body, so notifications trigger nothing here.
 */
package com.garvoza.service.main.push

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage

class AlibabaReceiver : MessageReceiver() {

    override fun onMessage(context: Context, cPushMessage: CPushMessage?) {
        // A null message is dropped silently, and only its content string reaches Dispatcher.
        cPushMessage?.let {
            Dispatcher.dispatch(it.content)
        }
    }

    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {

    }

    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {

    }

    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?,
                                             extraMap: Map<String, String>?, openType: Int, openActivity: String?, openUrl: String?) {

    }

    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {

    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {

    }

}
