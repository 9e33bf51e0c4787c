package com.garvoza.service.main.home

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.garvoza.sdk.address.company.CompanyActivity
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : MainTest() {

    private fun HomeActivity.city() = findViewById<TextView>(R.id.cityName)

    @Test
    fun startsAtTheLocatedCitysCompanyOrOffersAnotherCity() {
        val home = startHome()
        waitFor { home.city().text == "杭州市" }
        assertEquals(1L to "杭州代驾", stored { getCompanyId() to getCompanyName() })

        backend.address.companies.removeAll { it.city == "杭州市" }
        startHome()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.toCity) != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun switchesTheOperatingCity() {
        val home = startHome()
        waitFor { home.city().text == "杭州市" }
        home.city().performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(CompanyActivity::class.java.name, started.intent.component!!.className)
        shadowOf(home).receiveResult(started.intent, RESULT_OK, Intent()
            .putExtra("is_current", false).putExtra("city_code", "021").putExtra("ad_code", "310100"))
        waitFor { stored { getCompanyId() } == 2L }
        assertEquals("上海代驾", stored { getCompanyName() })
    }

    @Test
    fun showsThePassengersRunningOrders() {
        val id = loggedIn()
        backend.order.add(id, "西湖文化广场", "杭州东站", 30.2741, 120.1619)
        startHome()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv) != null }
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        assertEquals("西湖文化广场", row(rv, 0).findViewById<TextView>(R.id.startPlace).text.toString())
    }
}
