/*
 * Drives the coupon-picking screen against the stub backend and checks the result it hands back.
 * `open` starts ChoiceCouponActivity with an Intent carrying a previously chosen coupon id and the
 * service type "daijia", and each scenario reads the result code and the "coupon" extra through
 * Robolectric's shadow. Three coupons are seeded for the logged-in user, and only the two of the
 * matching service type are expected in the list.
 */
package com.garvoza.service.main.order

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoiceCouponActivityTest : MainTest() {

    /**
     * chosen defaults to 0L; the last scenario passes 13L to stand for a coupon picked before.
     */
    private fun open(chosen: Long = 0L) = Robolectric.buildActivity(ChoiceCouponActivity::class.java,
        Intent(app, ChoiceCouponActivity::class.java).putExtra("couponId", chosen).putExtra("type", "daijia")).setup().get()

    @Test
    fun returnsTheTappedCouponOrNone() {
        // Worked number: end is now in seconds plus 10 days (864000 s), and begin_time is end
        // minus 20 days, so every seeded coupon began 10 days ago and is still running.
        val end = System.currentTimeMillis() / 1000 + 10 * 86400
        // Coupons 11 and 13 are "daijia" and 12 is "zhuanche", so with type "daijia" in the Intent
        // only 11 and 13 should be listed.
        backend.order.coupons[loggedIn()] = listOf(11L to "daijia", 12L to "zhuanche", 13L to "daijia").map { (id, service) ->
            mutableMapOf<String, Any?>("id" to id, "code" to "C$id", "begin_time" to end - 20 * 86400, "end_time" to end,
                "discount" to 0, "deductible" to 10, "state" to 1, "coupon_type" to 2, "main_service_type" to service)
        }.toMutableList()
        val choice = open()
        val rv = choice.findViewById<RecyclerView>(R.id.rv)
        val coupons = rv.adapter as ChoiceCouponAdapter
        // Polls until the adapter has loaded; the order 11, 13 follows the seeded order.
        waitFor { coupons.mDatas.map { it.couponId } == listOf(11L, 13L) }
        // Row 1 holds coupon 13, so the committed result must carry 13.
        row(rv, 1).performClick()
        choice.findViewById<android.view.View>(R.id.commit).performClick()
        assertEquals(RESULT_OK, shadowOf(choice).resultCode)
        assertEquals(13L, shadowOf(choice).resultIntent.getParcelableExtra<Coupons.Coupon>("coupon")!!.couponId)

        val none = open()
        // noUse still ends with RESULT_OK, but the result Intent has no coupon extra.
        none.findViewById<android.view.View>(R.id.noUse).performClick()
        assertEquals(RESULT_OK, shadowOf(none).resultCode)
        assertNull(shadowOf(none).resultIntent.getParcelableExtra<Coupons.Coupon>("coupon"))

        // committed untouched, the coupon chosen before (checked in the list) is the one returned
        val again = open(13L)
        // Waits for both matching coupons before committing, so the pre-checked one is already in
        // the list.
        waitFor { (again.findViewById<RecyclerView>(R.id.rv).adapter as ChoiceCouponAdapter).mDatas.size == 2 }
        again.findViewById<android.view.View>(R.id.commit).performClick()
        assertEquals(13L, shadowOf(again).resultIntent.getParcelableExtra<Coupons.Coupon>("coupon")!!.couponId)
    }
}
