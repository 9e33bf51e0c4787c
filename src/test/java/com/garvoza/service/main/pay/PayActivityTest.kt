/*
 * Pays an unpaid order on the pay screen, by balance and by Alipay, against the stub backend. The
 * lazy order is created on first read in the TO_PAY state with real_pay 58.0, and the payment
 * extension fills a pay Intent with its id. payWith taps a pay-way view and then the pay button,
 * opening a fresh PayActivity unless a screen is passed in. The balance case checks the result
 * Intent and the wallet; the Alipay case checks that a screen recreated mid-request starts nothing
 * and that a payment left unpaid keeps the order to pay.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.langwazi.loadingbutton.LoadingButton
import com.garvoza.TestHost
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import com.garvoza.stubs.backend.FINISHED
import com.garvoza.stubs.backend.TO_PAY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayActivityTest : PassengerTest() {

    /**
     * Lazy, so the order is added to the backend when a test first reads it, not when the test
     * class is built.
     */
    private val order by lazy {
        backend.order.add(7L, "武林广场", "西湖", 30.27, 120.16).apply { this["status"] = TO_PAY; this["real_pay"] = 58.0 }
    }

    private val payment: Intent.() -> Unit = {
        putExtra("order_id", order["id"] as Long).putExtra("order_amount", 58.0).putExtra("order_type", "daijia")
        putParcelableArrayListExtra("order_details", arrayListOf(FeeItem().apply { title = "起步价"; value = "¥38" }))
    }

    /**
     * The default argument is evaluated only when no activity is given, so a caller's own screen
     * is reused instead of opening another.
     */
    private fun payWith(way: Int, activity: PayActivity = open(PayActivity::class.java, payment)): PayActivity {
        activity.findViewById<View>(way).performClick()
        activity.findViewById<View>(R.id.payButton).performClick()
        return activity
    }

    @Test
    fun balancePaysTheOrderAndReportsSuccess() {
        // wallet(7L)[0] is the balance; 100 minus the 58 paid leaves 42.
        backend.pay.wallet(7L)[0] = 100.0
        val activity = payWith(R.id.payBalance)
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("success", shadowOf(activity).resultIntent.getStringExtra("pay_result"))
        assertEquals(FINISHED, order["status"])
        // The 1e-9 delta absorbs floating-point rounding of the subtraction.
        assertEquals(42.0, backend.pay.wallet(7L)[0], 1e-9)
    }

    @Test
    fun alipayLeftUnpaidKeepsTheOrderToPay() {
        DataLoader.instance().begin().putAliPay(true).apply() // as InfoService keeps the server's channels
        // recreated (e.g. turned) while the server has not answered: the closed screen starts no Alipay
        val screen = Robolectric.buildActivity(PayActivity::class.java, Intent(app, PayActivity::class.java).apply(payment)).setup()
        // The tap and the recreate both run while this thread holds the backend's monitor, so
        // anything else that locks backend waits until the first screen is already gone.
        synchronized(backend) {
            payWith(R.id.payAlipay, screen.get())
            screen.recreate()
        }
        val button = screen.get().findViewById<LoadingButton>(R.id.payButton)
        // The recreated screen must not be left with a spinning pay button.
        waitFor { !button.isLoading }
        // A waitFor whose condition is never true simply waits a second, letting any late answer
        // land before checking that no toast appeared.
        TestHost.waitFor(1000) { false }
        assertNull(TestHost.toastText())
        // Closes the recreated screen before the second payment so only the new screen can raise
        // the toast.
        screen.pause().stop().destroy()

        val activity = payWith(R.id.payAlipay)
        waitFor { TestHost.toastText() == "支付已被取消" }

        // Cancelled Alipay leaves the order in TO_PAY, and the pay screen stays open for another
        // try.
        assertEquals(TO_PAY, order["status"])
        assertFalse(activity.isFinishing)
    }
}
