package com.garvoza.service.main.push

import android.annotation.SuppressLint
import com.garvoza.sdk.devkit.XAPP

/**
 * Lazy process-wide singleton; the first instance() call builds MQTTer and starts connecting, and
 * initializePush connects again after destroyPush.
 */
class XPushManger private constructor() {

    @SuppressLint("StaticFieldLeak")
    private object SingletonHolder {
        val instance = XPushManger()
    }

    companion object {
        fun instance() = SingletonHolder.instance
    }

    private var mqtTer: MQTTer?

    init {
        val context = XAPP.instance().ctx()
        mqtTer = MQTTer(context)
    }

    /**
     * Calling instance() already connects, so this only forces creation; after destroyPush (a
     * logout) it connects again for the user now stored.
     */
    fun initializePush() {
        if (mqtTer == null) mqtTer = MQTTer(XAPP.instance().ctx())
    }

    fun destroyPush() {
        mqtTer?.onDestroy()
        mqtTer = null
    }

}
