/*
 * Covers the wallet page opened from passenger 7's drawer: the balance and its reload after a
 * recharge result, the signed account flow, and the coupon list with binding a coupon by code and
 * key. Backend tables keyed by passenger 7 are filled before the drawer opens. The recharge test
 * edits the backend between loads so a reload can be told apart from the first load.
 */
package com.garvoza.service.personal

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.service.main.R
import com.garvoza.service.main.pay.RechargeActivity
import com.garvoza.service.personal.account.BindCouponFragment
import com.garvoza.service.personal.account.CouponAdapter
import com.garvoza.service.personal.account.CouponFragment
import com.garvoza.service.personal.account.FlowFragment
import com.garvoza.service.personal.account.WalletFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletFragmentTest : PersonalTest() {
    /**
     * Seconds since the epoch, the unit of the time fields handed to the backend.
     */
    private val now = System.currentTimeMillis() / 1000

    /**
     * Texts of the given view ids in row i, in the order the ids are passed.
     */
    private fun RecyclerView.texts(i: Int, vararg ids: Int) = row(this, i).let { r -> ids.map { r.findViewById<TextView>(it).text.toString() } }

    @Test
    fun showsTheBalanceAndReloadsItAfterARecharge() {
        backend.pay.wallets[7L] = doubleArrayOf(30.5, 20.0)
        val page = drawer(R.id.wallet, WalletFragment::class.java)
        // The two wallet values, 30.5 and 20.0, are shown summed as 50.5.
        waitFor { page.text(R.id.balance) == "50.5" }
        page.tap(R.id.recharge)
        val recharge = shadowOf(home).nextStartedActivityForResult
        assertEquals(RechargeActivity::class.java.name, recharge.intent.component!!.className)
        assertEquals("13900000007", recharge.intent.getStringExtra("accountPhone"))
        assertEquals(50.5, recharge.intent.getDoubleExtra("recharge_balance", 0.0), 0.0)
        // Raising the first value to 130.5 makes the reloaded sum 130.5 + 20.0 = 150.5, a figure
        // the first load could not show.
        backend.pay.wallet(7L)[0] = 130.5
        // Delivers RESULT_OK for the recorded recharge request, which makes the page reload the
        // balance.
        shadowOf(home).receiveResult(recharge.intent, RESULT_OK, Intent())
        waitFor { page.text(R.id.balance) == "150.5" }
    }

    @Test
    fun listsTheAccountFlowSigned() {
        backend.pay.flows[7L] = mutableListOf(mapOf("style" to "充值", "cost" to 50.0, "time" to now - 60),
            mapOf("style" to "余额支付", "cost" to -30.2, "time" to now))
        drawer(R.id.wallet, WalletFragment::class.java).tap(R.id.flow)
        val list = shown(FlowFragment::class.java).view!!.findViewById<RecyclerView>(R.id.more)
        // The newer entry comes first. A negative cost keeps its minus sign, and a positive one
        // gains a plus.
        assertEquals(listOf("-30.2", "余额支付"), list.texts(0, R.id.accountMoney, R.id.type))
        assertEquals(listOf("+50.0", "充值"), list.texts(1, R.id.accountMoney, R.id.type))
        assertEquals(0xff007ccb.toInt(), row(list, 1).findViewById<TextView>(R.id.accountMoney).currentTextColor)
    }

    @Test
    fun bindsACouponByCodeAndKeyAndListsIt() {
        // A coupon with discount 85 whose end time passed two days ago.
        backend.order.coupons[7L] = mutableListOf(mutableMapOf("id" to 1L, "code" to "OLD", "begin_time" to now - 86400 * 30,
            "end_time" to now - 86400 * 2, "discount" to 85f, "deductible" to 0f, "state" to 1, "coupon_type" to 1, "main_service_type" to "zhuanche"))
        drawer(R.id.wallet, WalletFragment::class.java).tap(R.id.coupon)
        val coupons = shown(CouponFragment::class.java)
        val list = coupons.view!!.findViewById<RecyclerView>(R.id.more)
        // Discount 85 shows as 8.5 with the discount unit, and the past end time gives the expired
        // label.
        assertEquals(listOf("8.5", "折", "优惠券", "已过期"), list.texts(0, R.id.couponValue, R.id.couponType, R.id.couponTypeCategory, R.id.timeLine))

        coupons.tap(R.id.addCoupon)
        val bind = shown(BindCouponFragment::class.java)
        bind.view!!.findViewById<EditText>(R.id.couponCode).setText("GZ2026")
        val key = bind.view!!.findViewById<EditText>(R.id.couponKey)
        "123456789999".forEach { key.append(it.toString()) }
        assertEquals("1234-5678-9999", key.text.toString())
        bind.tap(R.id.bind)
        waitFor { TestHost.toastText() == "密码错误" }
        // Five deletions leave 1234-567, seven digits, and the bind button is disabled at that
        // length.
        repeat(5) { key.text.delete(key.length() - 1, key.length()) }
        assertEquals("1234-567", key.text.toString())
        assertFalse(bind.view!!.findViewById<TextView>(R.id.bind).isEnabled)
        "89012".forEach { key.append(it.toString()) }
        bind.tap(R.id.bind)
        waitFor { TestHost.toastText() == "绑定成功" }
        // A successful bind returns to the coupon list, which reloads to two entries.
        waitFor { coupons.isVisible && (list.adapter as CouponAdapter).mDatas.size == 2 }
        val bound = list.texts(1, R.id.couponValue, R.id.couponType, R.id.couponTypeCategory, R.id.timeLine)
        assertEquals(listOf("20.0", "元", "代驾券"), bound.take(3))
        assertTrue(bound[3] in setOf("29天后过期", "30天后过期")) // 30 days less the moments since the list opened
    }
}
