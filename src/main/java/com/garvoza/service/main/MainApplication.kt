package com.garvoza.service.main

import android.app.Application
import android.content.pm.ApplicationInfo
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase

/**
 * Sets up what every screen relies on, before the first activity.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        XAPP.instance().init(this)
        AppDatabase.initialize(this)
        Toastly.init(this)
        // Logging is turned on only in debuggable builds.
        Logger.init(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        ARouter.init(this)
        // The routes are added right after init, before any activity can navigate.
        registerRoutes()
        PushServiceFactory.init(this)
        // Registration reports back later; a failure is only logged, and startup goes on.
        PushServiceFactory.getCloudPushService().register(this, object : CommonCallback {
            override fun onSuccess(response: String?) {
                Logger.d("cloud push registered: $response")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Logger.e("cloud push failed: $errorCode $errorMessage")
            }
        })
    }

    /**
     * ARouter finds its route groups by scanning the dex files, which a JVM host does not have:
     * the groups kapt generated for this app are registered here, and with them ARouter's own
     * (its interceptor service), which activity routes go through.
     */
    private fun registerRoutes() {
        val groups = HashMap<String, Class<out IRouteGroup>>()
        (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app").newInstance() as IRouteRoot)
            .loadInto(groups)
        groups.values.forEach { ARouter.getInstance().addRouteGroup(it.newInstance()) }
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        // afterInit is private and is called only after every group is added, because it builds
        // the route to ARouter's interceptor service from the group above.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
            .apply { isAccessible = true }.invoke(null)
    }
}
