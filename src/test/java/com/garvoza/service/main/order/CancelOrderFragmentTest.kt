package com.garvoza.service.main.order

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import com.garvoza.stubs.backend.CANCELLED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CancelOrderFragmentTest : MainTest() {

    /** The order page that opens the cancel page and waits for its answer. */
    class OrderPage : Fragment() {
        var result: Int? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = resultCode
        }
    }

    @Test
    fun cancelsTheOrderWithAReason() {
        val o = backend.order.add(loggedIn(), "西湖文化广场", "杭州东站", 30.2741, 120.1619)
        val home = startHome()
        val page = OrderPage()
        val fg = CancelOrderFragment.newInstance("daijiaOrderCancel", o["id"] as Long).apply { setTargetFragment(page, 3) }
        home.supportFragmentManager.beginTransaction().add(page, "order").commitNow()
        home.supportFragmentManager.beginTransaction().add(home.containerId(), fg).addToBackStack(null).commit()
        waitFor { fg.view != null }
        val v = fg.view!!
        val rv = v.findViewById<RecyclerView>(R.id.rv)
        val tags = rv.adapter as TagAdapter
        waitFor { tags.mDatas.size == 4 && v.findViewById<View>(R.id.refresh).visibility == View.VISIBLE }
        v.findViewById<View>(R.id.refresh).performClick()
        waitFor { tags.mDatas.map { it.tag } == listOf("其他原因") }
        row(rv, 0).performClick()
        v.findViewById<View>(R.id.cancelOrder).performClick()

        waitFor { page.result == RESULT_OK }
        assertEquals(CANCELLED to "其他原因", o["status"] to o["cancel_reason"])
    }
}
