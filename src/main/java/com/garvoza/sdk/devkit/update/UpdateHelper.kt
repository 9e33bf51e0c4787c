package com.garvoza.sdk.devkit.update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import com.garvoza.sdk.devkit.util.SysUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Checks checkUrl for a newer version as soon as it is made. The server answers
 * `{"code":1,"version_code":2,"version_name":"1.1.0","url":"https://…/app.apk","notes":"…"}`
 * (code 1 = a release is known). A version_code above the app's own (SysUtil.getVersionCode) is
 * offered in a dialog: "立即更新" opens url (ACTION_VIEW) and "以后再说" does not; either then calls
 * onNext. No newer version, another code, any error, or an activity that is gone calls onNoVersion.
 * Both callbacks come on the main thread.
 */
class UpdateHelper(activity: Activity?, checkUrl: String, private val listener: OnNextListener) {

    interface OnNextListener {
        /** The user has answered the update dialog. */
        fun onNext()

        /** There is nothing to update to (or the check failed). */
        fun onNoVersion()
    }

    private class Version(val code: Int, val name: String, val url: String, val notes: String)

    /**
     * A weak reference, so a pending check does not keep a closed activity alive.
     */
    private val activityRef = WeakReference(activity)
    /**
     * OkHttp calls back on its own threads. The dialog and the listener must run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        /**
         * url() throws IllegalArgumentException for a url that is not http or https. That case
         * ends in onNoVersion.
         */
        val request = try {
            Request.Builder().url(checkUrl).get().build()
        } catch (e: IllegalArgumentException) {
            null
        }
        if (activity == null || request == null) {
            // Posted, not called, so onNoVersion never runs inside the constructor.
            mainHandler.post { listener.onNoVersion() }
        } else {
            // A new client for each check: up to 10 s to connect and 16 s to read.
            OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(16, TimeUnit.SECONDS)
                    .build()
                    .newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            mainHandler.post { onVersion(null) }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // use closes the response on every path.
                            val version = response.use {
                                // A status outside 2xx counts as no version.
                                if (it.isSuccessful) parse(it.body()?.string()) else null
                            }
                            mainHandler.post { onVersion(version) }
                        }
                    })
        }
    }

    private fun parse(body: String?): Version? = try {
        // A null body parses as "". That throws JSONException and gives null.
        val json = JSONObject(body ?: "")
        // A missing code reads as 0 and counts as no release.
        if (json.optInt("code") != 1) null
        else Version(json.optInt("version_code"), json.optString("version_name"),
                json.optString("url"), json.optString("notes"))
    } catch (e: JSONException) {
        null
    }

    private fun onVersion(version: Version?) {
        val activity = activityRef.get()
        // Example: app code 5 and server code 5 give onNoVersion; server code 6 shows the dialog.
        if (version == null || activity == null || activity.isFinishing || activity.isDestroyed
                || version.code <= SysUtil.getVersionCode(activity)) {
            listener.onNoVersion()
            return
        }
        // Not cancelable, so it closes only through a button, and onNext is always reached.
        AlertDialog.Builder(activity)
                .setTitle("发现新版本 ${version.name}")
                .setMessage(version.notes)
                .setCancelable(false)
                .setPositiveButton("立即更新") { _, _ ->
                    if (version.url.isNotEmpty()) {
                        try {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.url)))
                        } catch (e: ActivityNotFoundException) {
                            // No browser: nothing to open the download with.
                        }
                    }
                    listener.onNext()
                }
                .setNegativeButton("以后再说") { _, _ -> listener.onNext() }
                .show()
    }
}
