package com.garvoza

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvoza.sdk.devkit.R
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.repository.AppDatabase
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/**
 * What the host does around the app in tests: permissions, time, process-wide state between tests,
 * what the screen shows.
 */
object TestHost {

    fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /** Runs the main looper (and lets background threads work) until [done], for at most [ms] of real time. */
    fun waitFor(ms: Long = 5000, done: () -> Boolean): Boolean {
        // The limit is wall-clock time; the app's clock is not advanced here.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The pause gives background threads time to post their results to the main looper.
            Thread.sleep(10)
        }
        // One last check, so a condition met during the final pause still counts.
        return done()
    }

    /** Advances the app's clock by [ms], in steps, letting background work finish between them. */
    fun advance(ms: Long) {
        var left = ms
        while (left > 0) {
            // Steps of at most 200 ms: advance(450) idles for 200, then 200, then 50.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(minOf(left, 200)))
            left -= 200
            // Between steps, background threads get time to post what the next step will run.
            Thread.sleep(5)
        }
    }

    /** The texts of the visible text views, in screen order. */
    fun texts(root: View): List<String> = when {
        // A hidden view drops its whole subtree, children included.
        root.visibility != View.VISIBLE -> emptyList()
        // Blank texts are left out.
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The text of the last Toastly toast. */
    fun toastText(): String? = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(R.id.devkit_message)?.text?.toString()

    /** Binds Paho's MqttService as Android would, so that the app's push client reaches it. */
    fun bindMqttService(): ServiceController<MqttService> {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MqttService::class.java).create()
        val intent = Intent(app, MqttService::class.java)
        // A bindService call with this intent then receives the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
        return service
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val dm = activity.resources.displayMetrics
        // A window not laid out yet is measured to the full display, so the bitmap is not 0 by 0.
        if (root.width == 0 || root.height == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, dm.widthPixels, dm.heightPixels)
        }
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        // PNG ignores the quality value; 100 is passed only because the call requires one.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Starts the app's Application again on a clean process state: for tests that navigate, since
     * an earlier test may have left ARouter bound to its own Application.
     */
    fun restartApp() {
        // reset() must come first, so that onCreate starts ARouter and the database afresh for
        // this Application.
        reset()
        RuntimeEnvironment.getApplication().onCreate()
    }

    /**
     * ARouter and the database keep static state that outlives one test's Application: forget it,
     * so that the next Application starts them again.
     */
    fun reset() {
        // The facade and its inner class each keep their own init flag; both are cleared.
        for (c in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            c.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        // Empties the route tables, so routes load again on the next init.
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        // With the instance cleared, the next access opens a new database.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}
