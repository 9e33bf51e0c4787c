package com.garvoza.service.main.order

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.garvoza.sdk.devkit.widget.RatingBar
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import com.garvoza.stubs.backend.FINISHED
import com.garvoza.stubs.backend.RATED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EvaluateFragmentTest : MainTest() {

    private fun touch(v: View, action: Int, x: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.height / 2f, 0))

    @Test
    fun ratesAFinishedOrder() {
        val o = backend.order.add(loggedIn(), "西湖文化广场", "杭州东站", 30.2741, 120.1619).apply { this["status"] = FINISHED }
        val home = startHome()
        val fg = EvaluateFragment.newInstance("daijiaOrderRate", Order().apply { id = o["id"] as Long; status = FINISHED })
        home.supportFragmentManager.beginTransaction().add(home.containerId(), fg).commitNow()
        val v = fg.view!!
        val rv = v.findViewById<RecyclerView>(R.id.rv)
        val tags = rv.adapter as TagAdapter
        waitFor { tags.mDatas.map { it.tag } == listOf("驾驶平稳", "服务热情") }

        val stars = v.findViewById<RatingBar>(R.id.evaluation)
        waitFor { stars.width > 0 }
        touch(stars, MotionEvent.ACTION_DOWN, stars.width * 0.75f)
        touch(stars, MotionEvent.ACTION_UP, stars.width * 0.75f)
        waitFor { tags.mDatas.map { it.tag } == listOf("准时到达") }
        row(rv, 0).performClick()
        v.findViewById<EditText>(R.id.etOther).setText("准时又稳")
        v.findViewById<View>(R.id.commit).performClick()

        waitFor { o["status"] == RATED && v.findViewById<View>(R.id.rateHint).visibility == View.VISIBLE }
        assertEquals(listOf(4, "准时到达", "准时又稳"), listOf(o["score"], o["rate_sign"], o["rate_content"]))
    }
}
