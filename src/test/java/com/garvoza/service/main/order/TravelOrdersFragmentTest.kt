/*
 * Opens the travel orders page from the personal drawer and checks its tabs of orders by status.
 * The page keeps one child fragment per tab, each found by its "flag" argument and each holding a
 * RecyclerView with id more. The backend holds one order in its default status and twelve set to
 * TO_PAY, so the first tab shows the one and the second pages through the twelve.
 */
package com.garvoza.service.main.order

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.garvoza.service.main.R
import com.garvoza.service.personal.PersonalTest
import com.garvoza.stubs.backend.TO_PAY
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TravelOrdersFragmentTest : PersonalTest() {

    @Test
    fun listsTheOrdersByStatusPageByPage() {
        backend.order.add(7L, "西湖文化广场", "杭州东站", 30.2741, 120.1619)
        // Twelve unpaid orders are two more than the first page of ten, so scrolling to the end
        // has to fetch the rest.
        repeat(12) { backend.order.add(7L, "未付$it", null, 30.27, 120.16)["status"] = TO_PAY }
        val travel = drawer(R.id.travel, TravelOrdersFragment::class.java)

        // All three tab fragments need views before list() looks one up; list() throws if no
        // fragment has the flag.
        waitFor { travel.childFragmentManager.fragments.count { it.view != null } == 3 }
        fun list(flag: Int) = travel.childFragmentManager.fragments
            .first { it.arguments?.getInt("flag") == flag }.view!!.findViewById<RecyclerView>(R.id.more)
        val tabs = travel.view!!.findViewById<TabLayout>(R.id.travelFragmentTab)
        assertEquals("服务中", tabs.getTabAt(0)!!.text)
        val running = list(0)
        waitFor { running.adapter!!.itemCount > 0 }
        assertEquals("西湖文化广场", row(running, 0).findViewById<TextView>(R.id.startPlace).text.toString())

        tabs.getTabAt(1)!!.select()
        assertEquals(1, travel.view!!.findViewById<ViewPager>(R.id.travelFragmentVp).currentItem)
        val unpaid = list(1)
        val adapter = unpaid.adapter as TravelListAdapter
        // First page: 10 of the 12 unpaid orders.
        waitFor { adapter.mDatas.size == 10 }
        unpaid.scrollToPosition(adapter.itemCount - 1)
        // The second page adds the remaining 2.
        waitFor { adapter.mDatas.size == 12 }
    }
}
