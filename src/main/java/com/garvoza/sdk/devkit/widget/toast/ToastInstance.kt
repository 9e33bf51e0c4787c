/*
 * Shows a short, centered toast with a custom layout that holds a message and an icon, through one
 * process-wide instance. init must run before the first showMsg, because the toast is built lazily
 * from the stored context and context is lateinit. The same toast and view are reused, and each
 * call rewrites the text and icon before showing. Calls made off the main thread return without
 * showing anything.
 */
package com.garvoza.sdk.devkit.widget.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.support.annotation.DrawableRes
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.garvoza.sdk.devkit.R

internal class ToastInstance {

    /**
     * Built on first access only, so a later init call does not rebuild the toast with the new
     * context.
     */
    private val toast: Toast by lazy {
        createToast()
    }

    private lateinit var context: Context

    internal fun init(context: Context) {
        this.context = context.applicationContext
    }

    @SuppressLint("InflateParams")
    private fun createToast(): Toast {
        val toast = Toast(context.applicationContext)
        val view =
            LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.devkit_toast, null)
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        return toast
    }

    internal fun showMsg(msg : String, @DrawableRes resId : Int) {
        val mainLooper = Looper.getMainLooper()
        // Toasts are only shown when called from the main thread
        if (mainLooper.getThread() != Thread.currentThread()) {
            return
        }
        // If the toast has no view, the call shows nothing.
        val view = toast.view
        view?.let {
            val tv = view.findViewById<TextView>(R.id.devkit_message)
            val ivIcon = view.findViewById<ImageView>(R.id.devkit_icon)
            tv.text = msg
            ivIcon.setImageResource(resId)
            toast.show()
        }
    }

    private object SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        val INSTANCE = ToastInstance()
    }

    companion object {
        val instance : ToastInstance
            get() = SingletonHolder.INSTANCE
    }
}
