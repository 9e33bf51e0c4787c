/*
 * Lists banner events from the drawer and opens the one with an address. Of three actives, two are
 * banners with show_location 2 (one with an address, one without) and one is a home popup with
 * show_location 1, which is left out of the list. Tapping the banner without an address starts
 * nothing; the one with an address opens WebActivity with its title and URL.
 */
package com.garvoza.service.personal

import android.support.v7.widget.RecyclerView
import com.garvoza.service.main.R
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.personal.event.EventFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventFragmentTest : PersonalTest() {

    @Test
    fun opensTheEventOfABannerWithAnAddress() {
        // Clears the seeded actives so only the three below exist.
        backend.personal.actives.clear()
        backend.personal.actives.addAll(listOf(
            mapOf("id" to 1L, "center_image" to "", "sort" to 1, "service_type" to 1, "address" to "${backend.baseUrl}event/1", "show_location" to 2),
            mapOf("id" to 2L, "center_image" to "", "sort" to 2, "service_type" to 1, "address" to "", "show_location" to 2),
            mapOf("id" to 3L, "center_image" to "", "sort" to 3, "service_type" to 1, "address" to "", "show_location" to 1))) // a home popup
        val list = drawer(R.id.imvEvent, EventFragment::class.java).view!!.findViewById<RecyclerView>(R.id.more)
        waitFor { list.adapter!!.itemCount == 3 } // two banners and the list's end
        // Row 1 is active 2, whose address is empty.
        row(list, 1).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        // Row 0 is active 1, the one with an address.
        row(list, 0).performClick()
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(listOf("活动详情", "${backend.baseUrl}event/1"), listOf(web.getStringExtra("web_title"), web.getStringExtra("web_url")))
    }
}
