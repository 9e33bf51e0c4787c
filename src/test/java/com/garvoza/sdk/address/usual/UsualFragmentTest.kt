/*
 * Seeds one saved address of type 2 and opens the site picker with no home address. It follows
 * Home to the saved-address page, adds 雷峰塔 through ChoiceUsualFragment's search, then deletes the
 * first row. It checks both the list on screen and the backend's stored list after each change.
 */
package com.garvoza.sdk.address.usual

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.garvoza.sdk.address.AddressTest
import com.garvoza.sdk.address.R
import com.garvoza.sdk.address.SiteActivity
import com.garvoza.sdk.address.SiteAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UsualFragmentTest : AddressTest() {

    @Test
    fun listsAddsAndDeletesSavedAddresses() {
        // The same list object is given to the backend, so the test reads the server's additions
        // and deletions through saved.
        val saved = mutableListOf(mutableMapOf<String, Any?>("id" to 1L, "address_type" to 2, "lat" to 30.2596,
            "lng" to 120.1518, "address" to "断桥残雪", "detail" to "北山街"))
        backend.address.saved[7L] = saved
        val activity = Robolectric.buildActivity(SiteActivity::class.java,
            Intent(app, SiteActivity::class.java).putExtra("is_end", true)).setup().get()
        // Gives the view only while the fragment is visible, so a hidden page counts as absent.
        fun page(c: Class<*>) = activity.supportFragmentManager.findFragmentByTag(c.name)?.takeIf { it.isVisible }?.view
        // no home address stored: the home button opens the saved-address page
        activity.findViewById<View>(R.id.toHome).performClick()
        // The page is added on click, so the test waits for it.
        waitFor { page(UsualFragment::class.java) != null }
        val rv = page(UsualFragment::class.java)!!.findViewById<RecyclerView>(R.id.rv)
        val rows = (rv.adapter as UsualAdapter).mDatas
        waitFor { rows.map { it.name } == listOf("断桥残雪") }

        page(UsualFragment::class.java)!!.findViewById<View>(R.id.add).performClick()
        waitFor { page(ChoiceUsualFragment::class.java) != null }
        val choice = page(ChoiceUsualFragment::class.java)!!
        val found = choice.findViewById<RecyclerView>(R.id.rvSite)
        val sites = (found.adapter as SiteAdapter).mDatas
        waitFor { sites.isNotEmpty() } // places near the located position come first
        choice.findViewById<EditText>(R.id.etSearch).setText("雷峰")
        waitFor { sites.firstOrNull()?.adrName == "雷峰塔" }
        row(found, 0).performClick()
        waitFor { rows.map { it.name } == listOf("断桥残雪", "雷峰塔") }
        // The added entry is saved[1] and keeps the type of the page it was added from, 2.
        assertEquals(listOf(2, "雷峰塔", "南山路15号"), listOf("address_type", "address", "detail").map { saved[1][it] })

        // Deletes the first row, 断桥残雪, leaving only the one just added.
        row(rv, 0).findViewById<View>(R.id.delete).performClick()
        waitFor { rows.map { it.name } == listOf("雷峰塔") }
        // The server's list shrank too, not just the adapter's.
        assertEquals(listOf("雷峰塔"), saved.map { it["address"] })
    }
}
