/*
 * Static-style entry points that forward a message and an icon to the shared ToastInstance.
 */
package com.garvoza.sdk.devkit.widget.toast

import android.content.Context
import com.garvoza.sdk.devkit.R

object Toastly {
    /**
     * By default w uses the same icon as e, not a separate one.
     */
    fun w(msg: String, resId : Int = R.mipmap.devkit_e) {
        ToastInstance.instance.showMsg(msg, resId)
    }

    fun i(msg: String, resId : Int = R.mipmap.devkit_i) {
        ToastInstance.instance.showMsg(msg, resId)
    }

    fun e(msg: String, resId : Int = R.mipmap.devkit_e) {
        ToastInstance.instance.showMsg(msg, resId)
    }

    /**
     * Call this before w, i or e.
     */
    fun init(context: Context) {
        ToastInstance.instance.init(context.applicationContext)
    }
}
