// Stand-in for Alibaba Cloud push (com.alibaba.sdk.android.push; a push service, not reachable here): gives the one push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {

    private static final StubCloudPushService SERVICE = new StubCloudPushService();

    private PushServiceFactory() {
    }

    /** Readies the service: from here on the device id is known. */
    public static void init(Context context) {
        SERVICE.init(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
