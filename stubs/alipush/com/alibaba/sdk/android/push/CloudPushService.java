// Stand-in for Alibaba Cloud push (com.alibaba.sdk.android.push; a push service, not reachable here): the push service interface.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /** Registers this device for push; the callback hears the answer on the main thread. */
    void register(Context context, CommonCallback callback);

    /** This install's push device id; empty until PushServiceFactory.init (or register) ran. */
    String getDeviceId();
}
