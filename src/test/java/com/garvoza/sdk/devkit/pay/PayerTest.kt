package com.garvoza.sdk.devkit.pay

import android.app.Activity
import android.os.Looper
import com.alipay.sdk.app.PayTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayerTest {

    @Test
    fun alipayReportsUnpaid() {
        PayTask.setPaidForTest(false)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        var result: Pair<Boolean, String>? = null

        Payer().alipay(activity, "orderInfo") { isSuccess, tips -> result = isSuccess to tips }

        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(false to "支付已被取消", result)
    }
}
