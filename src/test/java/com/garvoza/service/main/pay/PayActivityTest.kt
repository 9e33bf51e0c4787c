package com.garvoza.service.main.pay

import android.app.Activity
import android.view.View
import com.garvoza.TestHost
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import com.garvoza.stubs.backend.FINISHED
import com.garvoza.stubs.backend.TO_PAY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayActivityTest : PassengerTest() {

    private val order by lazy {
        backend.order.add(7L, "武林广场", "西湖", 30.27, 120.16).apply { this["status"] = TO_PAY; this["real_pay"] = 58.0 }
    }

    private fun payWith(way: Int): PayActivity {
        val activity = open(PayActivity::class.java) {
            putExtra("order_id", order["id"] as Long).putExtra("order_amount", 58.0).putExtra("order_type", "daijia")
            putParcelableArrayListExtra("order_details", arrayListOf(FeeItem().apply { title = "起步价"; value = "¥38" }))
        }
        activity.findViewById<View>(way).performClick()
        activity.findViewById<View>(R.id.payButton).performClick()
        return activity
    }

    @Test
    fun balancePaysTheOrderAndReportsSuccess() {
        backend.pay.wallet(7L)[0] = 100.0
        val activity = payWith(R.id.payBalance)
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("success", shadowOf(activity).resultIntent.getStringExtra("pay_result"))
        assertEquals(FINISHED, order["status"])
        assertEquals(42.0, backend.pay.wallet(7L)[0], 1e-9)
    }

    @Test
    fun alipayLeftUnpaidKeepsTheOrderToPay() {
        DataLoader.instance().begin().putAliPay(true).apply() // as InfoService keeps the server's channels
        val activity = payWith(R.id.payAlipay)
        waitFor { TestHost.toastText() == "支付已被取消" }

        assertEquals(TO_PAY, order["status"])
        assertFalse(activity.isFinishing)
    }
}
