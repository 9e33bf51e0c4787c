/*
 * Recharges the wallet through Alipay from preset amounts that InfoService fetched from the stub
 * server. The service is run to completion first, so RechargeActivity finds the four amounts in
 * local settings. The second preset, 150, is sent; the stub records it as a pending recharge while
 * the wallet stays at 20. Then a deleted amount and a lone dot are checked to be refused with the
 * minimum-amount toast and no new request.
 */
package com.garvoza.service.main.pay

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.garvoza.TestHost
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import com.garvoza.service.main.service.InfoService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest : PassengerTest() {

    @Test
    fun aPresetByAlipayIsAskedOfTheServerAndLeftUnpaid() {
        backend.info.rechargeAmounts = listOf(50, 150, 300, 600)
        backend.pay.wallet(7L)[0] = 20.0
        // what the app runs after login: InfoService keeps the server's settings
        val service = Robolectric.buildService(InfoService::class.java).create().get()
        // The service stopping itself marks the end of its fetch, so the settings are written
        // before the screen opens.
        waitFor { shadowOf(service).isStoppedBySelf }

        val activity = open(RechargeActivity::class.java) { putExtra("accountPhone", "13900000007").putExtra("recharge_balance", 20.0) }
        val lv2 = activity.findViewById<RadioButton>(R.id.lv2)
        // The second preset, 150, is shown as a float with one decimal.
        assertEquals("¥150.0", lv2.text.toString())
        lv2.performClick()
        activity.findViewById<View>(R.id.rechargeAlipay).performClick()
        activity.findViewById<View>(R.id.rechargeButton).performClick()
        waitFor { TestHost.toastText() == "支付已被取消" }

        // Each pending recharge is a Triple of user id, amount and channel.
        assertEquals(listOf(Triple(7L, 150.0, "alipay")), backend.pay.pendingRecharges.toList())
        assertEquals(20.0, backend.pay.wallet(7L)[0], 0.0)
        assertFalse(activity.isFinishing)

        // an amount typed then deleted, or a lone ".", is no amount: nothing more is asked
        val etMoney = activity.findViewById<EditText>(R.id.etMoney)
        // Something is typed first, so the empty case is a deletion rather than an untouched
        // field.
        etMoney.setText("88")
        for (typed in listOf("", ".")) {
            etMoney.setText(typed)
            activity.findViewById<View>(R.id.rechargeButton).performClick()
            // The quoted minimum, 50.0, equals the first preset amount here.
            assertEquals("最低充值50.0", TestHost.toastText())
        }
        // Still one: neither the blank nor the dot reached the server.
        assertEquals(1, backend.pay.pendingRecharges.size)
    }
}
