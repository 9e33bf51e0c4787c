/*
 * Runs the passenger's driver-ordering flow end to end on Robolectric against the Backend. The
 * home fragment tagged "/daijia/home" takes a destination and a driver count and creates orders.
 * OrderFragment then swaps child pages (wait, run, pay, evaluate, complete) as each order's status
 * changes on the Backend. Tests change that status, post EventOrder so the app reloads, and poll
 * with waitFor. Screens started for a result are answered by hand through the activity's shadow.
 * Fragments are found by tag, mostly their class name.
 */
package com.garvoza.service.daijia

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.sdk.address.SiteActivity
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.widget.RatingBar
import com.garvoza.sdk.devkit.widget.wheelview.WheelView
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.service.daijia.home.CreateFragment
import com.garvoza.service.daijia.home.HomeFragment
import com.garvoza.service.daijia.order.*
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.order.CancelOrderFragment
import com.garvoza.service.main.order.EvaluateFragment
import com.garvoza.service.main.order.TagAdapter
import com.garvoza.service.main.pay.PayActivity
import com.garvoza.service.main.service.InfoService
import com.garvoza.stubs.backend.CANCELLED
import com.garvoza.stubs.backend.RATED
import com.garvoza.stubs.backend.distance
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DaijiaTest : MainTest() {
    private val airport = XLocation(30.2295, 120.4344, "萧山国际机场")

    private fun HomeActivity.fg(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)
    private fun HomeActivity.djHome() = fg("/daijia/home") as HomeFragment
    private fun <T : View> HomeActivity.v(id: Int): T = djHome().view!!.findViewById(id)
    private fun HomeActivity.shown(c: Class<*>) = fg(c.name)?.isVisible == true
    /**
     * Looks inside OrderFragment's child manager and yields false, not an exception, while
     * OrderFragment or the page is missing, so it can be polled.
     */
    private fun HomeActivity.page(c: Class<*>) = (fg(OrderFragment::class.java.name)?.childFragmentManager
        ?.findFragmentByTag(c.name))?.isAdded == true
    /**
     * Unlike page, this throws through !! if OrderFragment, the child or its view is missing, so
     * call it only after page has returned true.
     */
    private fun HomeActivity.child(c: Class<*>) = fg(OrderFragment::class.java.name)!!.childFragmentManager.findFragmentByTag(c.name)!!.view!!
    private fun HomeActivity.title() = fg(OrderFragment::class.java.name)!!.view!!.findViewById<TextView>(R.id.toolbar_title).text.toString()
    /**
     * Sends a down and then an up at the fraction at of the width and half the height, which on a
     * RatingBar picks a mark.
     */
    private fun View.touch(at: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, width * at, height / 2f, 0))
    }

    /** The logged-in passenger's home, with its user kept as the app keeps it after login. */
    private fun home(): HomeActivity {
        loggedIn()
        val home = startHome()
        // InfoService is only created, not started with a command, and the caller waits until the
        // start field has text.
        Robolectric.buildService(InfoService::class.java).create()
        waitFor { home.v<TextView>(R.id.startPrev).text.isNotEmpty() }
        return home
    }

    /** Taps the end field and answers SiteActivity with [site]. */
    private fun HomeActivity.chooseEnd(site: XLocation) {
        v<View>(R.id.endPrev).performClick()
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(SiteActivity::class.java.name, started.intent.component!!.className)
        // The destination returns under the extra "site_data", as SiteActivity would return it.
        shadowOf(this).receiveResult(started.intent, RESULT_OK, Intent().putExtra("site_data", site))
    }

    /** Calls [drivers] drivers to the airport: the order page opens. */
    private fun HomeActivity.callDrivers(drivers: Int) {
        waitFor { v<TextView>(R.id.createDj).text == getString(R.string.dj_call) }
        chooseEnd(airport)
        // The budget field becomes visible once a price exists for the chosen route, and the
        // driver count is set only after that.
        waitFor { v<View>(R.id.payMoney).visibility == View.VISIBLE }
        if (drivers > 1) {
            v<View>(R.id.driverNum).performClick()
            // The wheel is zero-based: for 2 drivers it moves to item 1, and the confirm button
            // applies the choice.
            ShadowDialog.getLatestDialog().findViewById<WheelView>(R.id.wheelView).setCurrentItem(drivers - 1)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        }
        v<View>(R.id.createDj).performClick()
        waitFor { page(WaitFragment::class.java) }
    }

    private fun orderPage(status: Int = 1): Pair<HomeActivity, Long> {
        loggedIn()
        // The order belongs to passenger 7 with company 1. Starting home then shows the
        // running-orders dialog, and tapping its first row opens the order on WaitFragment.
        val id = backend.order.add(7L, "西湖文化广场", "杭州东站", 30.2741, 120.1619)
            .apply { this["status"] = status; this["company_id"] = 1L }["id"] as Long
        val home = startHome()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv) != null }
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rv), 0).performClick()
        waitFor { home.page(WaitFragment::class.java) }
        return home to id
    }

    /** Gives the passenger a coupon of 10元 off and puts it on order [id]. */
    private fun couponOf10Yuan(id: Long) {
        // Coupon 900 of type 2 takes 10 off, and linking it to the order is what later lowers the
        // amount due.
        backend.order.coupons[7L] = mutableListOf(mutableMapOf("id" to 900L, "coupon_type" to 2, "deductible" to 10f))
        backend.order.order(id)["coupon_id"] = 900L
    }

    @Test
    fun showsStartDriversAndBudget() {
        val home = home()
        waitFor { home.v<TextView>(R.id.employeeNumber).text.toString() == "3\n位司机" }
        // The drivers' markers are counted on the map and checked against the "3" in the label.
        assertEquals(3, home.map.mapScreenMarkers.count { it.isVisible } - 1) // the location marker besides
        home.chooseEnd(airport)
        // The expected budget is the Backend's price for the straight-line distance from the start
        // used by the Backend to the airport, printed with one decimal.
        val fee = backend.daijia.price(distance(30.2741, 120.1619, airport.latitude, airport.longitude))
        waitFor { home.v<TextView>(R.id.payMoney).text.toString() == String.format(Locale.CHINESE, "约%.1f元", fee) }
    }

    @Test
    fun callingADriverOpensTheOrder() {
        val home = home()
        home.callDrivers(1)
        // single() also checks that one call creates exactly one order.
        assertEquals("萧山国际机场", backend.order.ofPassenger(7L).single()["destination"])
        assertEquals(false, home.djHome().isVisible)
    }

    @Test
    fun companyUserOrdersThroughTheForm() {
        loggedIn()
        // These account fields make passenger 7 a company user, so the button reads dj_next_step
        // and opens a form instead of calling at once.
        backend.account.accounts[7L]!!.info.putAll(mapOf("is_deduction" to 1, "enterprise_id" to 9L, "enterprise_name" to "西湖科技"))
        val home = startHome()
        Robolectric.buildService(InfoService::class.java).create()
        waitFor { home.v<TextView>(R.id.createDj).text == home.getString(R.string.dj_next_step) }
        waitFor { home.v<TextView>(R.id.startPrev).text.isNotEmpty() }
        home.chooseEnd(airport)
        home.v<View>(R.id.createDj).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.business).performClick()
        waitFor { home.shown(CreateFragment::class.java) }
        val form = home.fg(CreateFragment::class.java.name)!!.view!!
        assertEquals(View.GONE, form.findViewById<View>(R.id.coupon).visibility) // no coupon when 因公
        // The number typed after this click must become the order's user_phone, as the last assert
        // checks.
        form.findViewById<View>(R.id.daijiaoCon).performClick()
        form.findViewById<EditText>(R.id.editPhone).setText("13800000008")
        form.findViewById<View>(R.id.callDaijia).performClick()
        waitFor { home.page(WaitFragment::class.java) }
        assertEquals("13800000008", backend.order.ofPassenger(7L).single()["user_phone"])
    }

    @Test
    fun orderPageFollowsTheOrderState() {
        val (home, id) = orderPage()
        // Status 10 shows RunFragment and 30 shows PayFragment. Each step needs both the dispatch
        // and the EventOrder post before the page changes.
        for ((status, page) in listOf(10 to RunFragment::class.java, 30 to PayFragment::class.java)) {
            backend.daijia.dispatch(id, status)
            EventBus.getDefault().post(EventOrder())
            waitFor { home.page(page) }
        }
        // Status 40 is written straight into the order map, without dispatch, and still leads to
        // CompleteFragment.
        backend.order.order(id)["status"] = 40
        EventBus.getDefault().post(EventOrder())
        waitFor { home.page(CompleteFragment::class.java) }
    }

    @Test
    fun paysTheOrderThenRatesIt() {
        val (home, id) = orderPage()
        couponOf10Yuan(id)
        // The wallet starts at 100.0, so after the 28 paid, 72.0 should remain.
        backend.pay.wallet(7L)[0] = 100.0
        backend.daijia.dispatch(id, 10)
        backend.daijia.dispatch(id, 30)
        EventBus.getDefault().post(EventOrder())
        waitFor { home.page(PayFragment::class.java) }
        val pay = home.child(PayFragment::class.java)
        assertEquals("¥28.0", pay.findViewById<TextView>(R.id.payMoney).text.toString()) // 38 less the coupon's 10
        pay.findViewById<View>(R.id.payButton).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        val payActivity = Robolectric.buildActivity(PayActivity::class.java, started.intent).setup().get()
        payActivity.findViewById<View>(R.id.payBalance).performClick()
        payActivity.findViewById<View>(R.id.payButton).performClick()
        waitFor { payActivity.isFinishing }
        // The result is handed back to home by hand, because Robolectric does not pass
        // PayActivity's result to its caller.
        shadowOf(home).receiveResult(started.intent, shadowOf(payActivity).resultCode, shadowOf(payActivity).resultIntent)
        waitFor { home.page(EvaluateFragment::class.java) }
        assertEquals(listOf("待评价", 72.0), listOf(home.title(), backend.pay.wallet(7L)[0]))

        val rate = home.child(EvaluateFragment::class.java)
        val rv = rate.findViewById<RecyclerView>(R.id.rv)
        val tags = rv.adapter as TagAdapter
        waitFor { tags.mDatas.map { it.tag } == listOf("驾驶平稳", "服务热情") }
        val stars = rate.findViewById<RatingBar>(R.id.evaluation)
        waitFor { stars.width > 0 }
        // At three quarters of the width, the mark falls below five stars and the tag list changes
        // to a different one. A touch at 0.99 brings back the two full-mark tags, which are then
        // both selected.
        stars.touch(0.75f)
        waitFor { tags.mDatas.map { it.tag } == listOf("准时到达") }
        stars.touch(0.99f)
        waitFor { tags.mDatas.size == 2 }
        row(rv, 0).performClick()
        row(rv, 1).performClick()
        rate.findViewById<View>(R.id.commit).performClick()
        waitFor { backend.order.order(id)["status"] == RATED }
        waitFor { rate.findViewById<View>(R.id.rateHint).isShown } // the app has the answer
        TestHost.advance(1000) // the thanks stay a second
        waitFor { home.page(CompleteFragment::class.java) }
        val done = home.child(CompleteFragment::class.java)
        // The completed page shows the five stars, the text and the tags sent with the rating.
        assertEquals(listOf("行程结束", 5f, "非常满意"), listOf(home.title(), done.findViewById<RatingBar>(R.id.rateStar).mark,
            done.findViewById<TextView>(R.id.rateContent).text.toString()))
        assertEquals(listOf("驾驶平稳", "服务热情"), (done.findViewById<RecyclerView>(R.id.rv).adapter as TagAdapter).mDatas.map { it.tag })
    }

    @Test
    fun eachTabShowsAndPaysItsOwnOrder() {
        val home = home()
        home.callDrivers(2)
        val page = home.fg(OrderFragment::class.java.name) as OrderFragment
        // Calling two drivers creates two orders, and OrderFragment shows one tab per id in this
        // order.
        val (first, second) = page.viewModel.orderIds!!
        val tabs = page.view!!.findViewById<TabLayout>(R.id.bottomTab)
        tabs.getTabAt(1)!!.select()
        waitFor { page.viewModel.order.value?.id == second }
        backend.daijia.dispatch(second, 10)
        EventBus.getDefault().post(EventOrder()) // a push reloads the order shown
        waitFor { home.page(RunFragment::class.java) }
        assertEquals(second, page.viewModel.order.value!!.id)

        couponOf10Yuan(second)
        // The first order goes through 10 and then 30. The second, already at 10, goes to 30, so
        // both tabs end on PayFragment.
        listOf(first to 10, first to 30, second to 30).forEach { (id, status) -> backend.daijia.dispatch(id, status) }
        val fee = backend.daijia.price(distance(30.2741, 120.1619, airport.latitude, airport.longitude))
        val shows = { due: Double -> home.child(PayFragment::class.java).findViewById<TextView>(R.id.payMoney).text.toString() ==
            String.format(Locale.CHINESE, "¥%.1f", due) }
        tabs.getTabAt(0)!!.select()
        // The first tab owes the full fee. The second, with the coupon, owes the fee less 10.
        waitFor { home.page(PayFragment::class.java) && shows(fee) }
        tabs.getTabAt(1)!!.select() // the same page class, made for the other order
        waitFor { shows(fee - 10) }
        home.child(PayFragment::class.java).findViewById<View>(R.id.payButton).performClick()
        // Paying from the second tab starts payment with order_id set to the second order.
        assertEquals(second, shadowOf(home).nextStartedActivityForResult.intent.getLongExtra("order_id", 0))
    }

    @Test
    fun cancelsTheOrder() {
        val (home, id) = orderPage()
        home.fg(OrderFragment::class.java.name)!!.view!!.findViewById<View>(R.id.menu).performClick()
        waitFor { home.shown(CancelOrderFragment::class.java) }
        val cancel = home.fg(CancelOrderFragment::class.java.name)!!.view!!
        val rv = cancel.findViewById<RecyclerView>(R.id.rv)
        val tags = rv.adapter as TagAdapter
        // Four reasons are loaded at first, and refresh swaps them for a list holding only "其他原因".
        waitFor { tags.mDatas.size == 4 && cancel.findViewById<View>(R.id.refresh).visibility == View.VISIBLE }
        cancel.findViewById<View>(R.id.refresh).performClick()
        waitFor { tags.mDatas.map { it.tag } == listOf("其他原因") }
        row(rv, 0).performClick()
        cancel.findViewById<View>(R.id.cancelOrder).performClick()
        waitFor { backend.order.order(id)["status"] == CANCELLED }
        assertEquals("其他原因", backend.order.order(id)["cancel_reason"])
        // Once the order is cancelled, OrderFragment is removed and the home fragment is visible
        // again.
        waitFor { home.fg(OrderFragment::class.java.name) == null && home.djHome().isVisible }
    }
}
