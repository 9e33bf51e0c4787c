/*
 * Forwards debug, error and warning messages to android.util.Log, but only after init(true) has
 * turned output on.
 */
package com.garvoza.sdk.devkit.logger

import android.util.Log

object Logger {

    /**
     * Starts false, so every message is dropped until init runs.
     */
    private var enable = false

    fun init(enable: Boolean) {
        this.enable = enable
    }

    fun d(msg: String, tag: String = "Logger") {
        if (enable) {
            Log.d(tag, msg)
        }
    }

    fun e(msg: String, tag: String = "Logger") {
        if (enable) {
            Log.e(tag, msg)
        }
    }

    fun w(msg: String, tag: String = "Logger") {
        if (enable) {
            Log.w(tag, msg)
        }
    }

}
