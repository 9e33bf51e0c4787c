package com.garvoza.sdk.devkit.widget.toast

import android.widget.TextView
import com.garvoza.sdk.devkit.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastlyTest {

    @Test
    fun showsItsToast() {
        Toastly.init(RuntimeEnvironment.getApplication())
        Toastly.i("下单成功")
        val toast = ShadowToast.getLatestToast()
        assertEquals("下单成功", toast.view!!.findViewById<TextView>(R.id.devkit_message).text.toString())
    }
}
