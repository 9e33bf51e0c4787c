/*
 * A single static instance caches the application context, the app key, the hosts and the MQTT
 * name and password, all read once from string resources in init. Every getter returns null until
 * init has run, because the fields start unset and nothing else assigns them. Calling init again
 * rereads the resources and overwrites the cached values.
 */
package com.garvoza.sdk.devkit;

import android.content.Context;
import android.content.res.Resources;

/**
 * Process-wide context and settings. The values come from the settings resource
 * (res/values/settings.xml); the Application calls init before anything reads them.
 */
public class XAPP {

    private static final XAPP INSTANCE = new XAPP();

    private Context ctx;
    private String appKey;
    private String hostUrl;
    private String hostPic;
    private String hostUpPic;
    private String hostMqtt;
    private String mqttName;
    private String mqttPsw;

    public static XAPP instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept instead of the one passed in, so passing an activity
        // does not keep that activity alive for the life of the process.
        ctx = context.getApplicationContext();
        Resources res = ctx.getResources();
        appKey = res.getString(R.string.xapp_app_key);
        hostUrl = res.getString(R.string.xapp_host_url);
        hostPic = res.getString(R.string.xapp_host_pic);
        hostUpPic = res.getString(R.string.xapp_host_up_pic);
        hostMqtt = res.getString(R.string.xapp_host_mqtt);
        mqttName = res.getString(R.string.xapp_mqtt_name);
        mqttPsw = res.getString(R.string.xapp_mqtt_psw);
    }

    public Context ctx() {
        return ctx;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getHostPic() {
        return hostPic;
    }

    public String getHostUpPic() {
        return hostUpPic;
    }

    public String getHostMqtt() {
        return hostMqtt;
    }

    public String getMqttName() {
        return mqttName;
    }

    public String getMqttPsw() {
        return mqttPsw;
    }
}
