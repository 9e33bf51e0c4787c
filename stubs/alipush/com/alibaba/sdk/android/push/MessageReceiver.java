// Stand-in for Alibaba Cloud push (com.alibaba.sdk.android.push; a push service, not reachable here): the receiver base the app's push receiver extends.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Base of the app's push receiver. Every Intent it receives is a custom message: onMessage gets
 * a CPushMessage made from the extras "title", "content" and "messageId", so a test can broadcast
 * one. The notification callbacks are never called here (there is no push server); they do
 * nothing unless overridden.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE_ID = "messageId";

    @Override
    public void onReceive(Context context, Intent intent) {
        CPushMessage message = new CPushMessage();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            message.setTitle(text(extras, EXTRA_TITLE));
            message.setContent(text(extras, EXTRA_CONTENT));
            message.setMessageId(text(extras, EXTRA_MESSAGE_ID));
        }
        onMessage(context, message);
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    private static String text(Bundle extras, String key) {
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
