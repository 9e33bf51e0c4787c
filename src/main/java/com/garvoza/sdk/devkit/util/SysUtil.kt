package com.garvoza.sdk.devkit.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

object SysUtil {

    /**
     * Opens the dialer with the number filled in (ACTION_DIAL needs no CALL_PHONE permission).
     * A null or empty number does nothing.
     */
    fun callPhone(context: Context, phone: String?) {
        if (phone.isNullOrEmpty()) return
        // The number goes into the tel: URI as it is given.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        start(context, intent)
    }

    /** 打开本应用的系统设置页（权限被拒绝后） */
    fun toSelfSetting(context: Context) {
        // A package: URI with this app's name opens this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        start(context, intent)
    }

    /** The app's versionName, "" when the package cannot be read. */
    fun getVersionName(context: Context): String = try {
        // versionName can be null when the manifest sets none.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** The app's versionCode, 0 when the package cannot be read. */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = try {
        // versionCode is deprecated in favour of longVersionCode, hence the suppression.
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    fun getPhoneBrand(): String = Build.BRAND

    fun getPhoneModel(): String = Build.MODEL

    fun getBuildVersion(): String = Build.VERSION.RELEASE

    private fun start(context: Context, intent: Intent) {
        // Outside an activity (application context) a new task is required.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Throws ActivityNotFoundException to the caller when no app handles the intent.
        context.startActivity(intent)
    }
}
