/*
 * Opens CompanyActivity, waits for its rows to match the Backend's companies, taps the first, and
 * checks the returned extras. A second, fresh activity checks that tapping the located city
 * returns is_current true.
 */
package com.garvoza.sdk.address.company

import android.app.Activity.RESULT_OK
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.garvoza.sdk.address.AddressTest
import com.garvoza.sdk.address.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompanyActivityTest : AddressTest() {

    @Test
    fun returnsTheTappedOperatingCityOrTheLocatedOne() {
        val activity = Robolectric.buildActivity(CompanyActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvCompany)
        val rows = (rv.adapter as CompanyAdapter).mDatas
        // Rows arrive from the server after setup, so the test waits for them.
        waitFor { rows.isNotEmpty() }
        // Rows keep the order of the Backend's companies list.
        assertEquals(backend.address.companies.map { it.city }, rows.map { it.cityName })
        row(rv, 0).performClick()
        val picked = shadowOf(activity).resultIntent
        assertEquals(RESULT_OK, shadowOf(activity).resultCode)
        // Each extra's default is the opposite of or different from the expected value, so a
        // missing extra fails. "0571" and "330100" are the first company's codes.
        assertEquals(listOf(false, "0571", "330100"),
            listOf(picked.getBooleanExtra("is_current", true), picked.getStringExtra("city_code"), picked.getStringExtra("ad_code")))

        // A second activity, because the first one has already set its result.
        val located = Robolectric.buildActivity(CompanyActivity::class.java).setup().get()
        located.findViewById<TextView>(R.id.locName).performClick()
        assertEquals(RESULT_OK, shadowOf(located).resultCode)
        // The default false means only an explicit true passes.
        assertTrue(shadowOf(located).resultIntent.getBooleanExtra("is_current", false))
    }
}
