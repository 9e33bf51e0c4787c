package com.garvoza.service.main.push

import android.annotation.SuppressLint
import com.garvoza.sdk.devkit.XAPP

/**
 * Lazy process-wide singleton; the first instance() call builds MQTTer and starts connecting.
 */
class XPushManger private constructor() {

    @SuppressLint("StaticFieldLeak")
    private object SingletonHolder {
        val instance = XPushManger()
    }

    companion object {
        fun instance() = SingletonHolder.instance
    }

    private val mqtTer: MQTTer

    init {
        val context = XAPP.instance().ctx()
        mqtTer = MQTTer(context)
    }

    /**
     * Empty: calling instance() already connects, so this only forces creation.
     */
    fun initializePush() {
    }

    fun destroyPush() {
        mqtTer.onDestroy()
    }

}
