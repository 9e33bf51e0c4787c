/*
 * Drives MsgView, RatingBar and SideBarView under Robolectric the way a finger would. Each view
 * gets an exact size from layout and receives hand-built MotionEvents through touch. idle then
 * moves the paused main looper's clock forward so animations and delayed callbacks run. The tests
 * assert on a margin, the reported mark and the letters a listener collects.
 */
package com.garvoza.sdk.devkit.widget

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.garvoza.sdk.devkit.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every main-looper task that falls due within the next 600 ms of virtual time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * With exact specs, the measured size equals the given one, so a touch coordinate falls on a
     * known row or mark.
     */
    private fun layout(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    @Test
    fun msgViewOpensAndCloses() {
        val msgView = MsgView(app)
        val label = msgView.getChildAt(0)
        fun margin() = (label.layoutParams as LinearLayout.LayoutParams).leftMargin
        // The label starts pushed left by a negative margin. open() reaches 0 only after idling,
        // while close(false) restores the hidden margin with no idle at all.
        val hidden = margin()
        assertTrue(hidden < 0)

        msgView.open()
        idle()
        assertEquals(0, margin())
        msgView.close(false)
        assertEquals(hidden, margin())
    }

    @Test
    fun ratingBarKeepsItsMinimumMark() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.starEmpty, "@mipmap/devkit_e")
            .addAttribute(R.attr.starFill, "@mipmap/devkit_i")
            .build()
        val bar = RatingBar(app, attrs)
        var reported = -1f
        bar.setOnMarkChangeListener { reported = it }
        bar.setMinMark(1f)
        // The bar is 100 px wide, so a press at x = 0 would be the lowest mark; the asserts show
        // the mark clamped up to 1, and the listener is given the same value.
        layout(bar, 100, 20)

        touch(bar, MotionEvent.ACTION_DOWN, 0f, 10f)
        touch(bar, MotionEvent.ACTION_UP, 0f, 10f)
        assertEquals(1f, bar.mark)
        assertEquals(1f, reported)
    }

    @Test
    fun sideBarViewReportsTouchedLetter() {
        val bar = SideBarView(app)
        val letters = mutableListOf<String>()
        bar.setOnLetterChangeListener { letters.add(it) }
        layout(bar, 100, 270) // 27 rows of 10 px: "☆", "A", "B", ...

        // y = 35 lies in row 3 (30–40 px), "C", which the idle lets the press report. The move to
        // y = 55, row 5 "E", is reported without idling.
        touch(bar, MotionEvent.ACTION_DOWN, 95f, 35f)
        idle()
        touch(bar, MotionEvent.ACTION_MOVE, 95f, 55f)
        assertEquals(listOf("C", "E"), letters)
        touch(bar, MotionEvent.ACTION_UP, 95f, 55f)
        idle()

        // a second press reports its letter once; a tap let go before the bubble is full reports none
        touch(bar, MotionEvent.ACTION_DOWN, 95f, 75f)
        idle()
        touch(bar, MotionEvent.ACTION_UP, 95f, 75f)
        idle()
        // y = 75 is row 7, "G", held through an idle. y = 95, row 9, is released at once and adds
        // nothing.
        touch(bar, MotionEvent.ACTION_DOWN, 95f, 95f)
        touch(bar, MotionEvent.ACTION_UP, 95f, 95f)
        idle()
        assertEquals(listOf("C", "E", "G"), letters)
    }
}
