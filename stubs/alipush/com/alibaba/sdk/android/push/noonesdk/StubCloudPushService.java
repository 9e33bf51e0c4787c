// Stand-in for Alibaba Cloud push (com.alibaba.sdk.android.push; a push service, not reachable here): the service, with a device id kept per install.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * No push server is reached. The device id is a random id made once per install and kept in the
 * SharedPreferences file "push_stub" (key "device_id"); register always succeeds. Messages reach
 * the app only when something broadcasts an Intent to its MessageReceiver.
 */
final class StubCloudPushService implements CloudPushService {

    private static final String PREFS = "push_stub";
    private static final String KEY_DEVICE_ID = "device_id";

    private volatile String deviceId = "";

    synchronized void init(Context context) {
        if (!deviceId.isEmpty()) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }

    @Override
    public void register(Context context, final CommonCallback callback) {
        init(context);
        if (callback == null) {
            return;
        }
        // Succeeds without reaching a server; Alibaba's register can call onFailed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("success");
            }
        });
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }
}
