/*
 * Tests the launcher HomeActivity against the Backend's companies and orders. A located city picks
 * its company, and a city with none brings up a dialog. A city chosen in CompanyActivity switches
 * the company and moves the map. Location permissions that are refused send the user to the app's
 * settings. A passenger's running orders show in a dialog. Results of started activities and of
 * permission requests are fed back by hand through Robolectric.
 */
package com.garvoza.service.main.home

import android.app.Activity.RESULT_OK
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.sdk.address.company.CompanyActivity
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : MainTest() {

    private fun HomeActivity.city() = findViewById<TextView>(R.id.cityName)

    @Test
    fun startsAtTheLocatedCitysCompanyOrOffersAnotherCity() {
        // The located city's company, id 1, is stored in DataLoader.
        val home = startHome()
        waitFor { home.city().text == "杭州市" }
        assertEquals(1L to "杭州代驾", stored { getCompanyId() to getCompanyName() })

        backend.address.companies.removeAll { it.city == "杭州市" }
        // With that city's companies removed, a second launch finds no company and shows the
        // dialog with the toCity option.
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
        // The reply names another city by its codes, and the app must resolve it to company 2.
        shadowOf(home).receiveResult(started.intent, RESULT_OK, Intent()
            .putExtra("is_current", false).putExtra("city_code", "021").putExtra("ad_code", "310100"))
        waitFor { stored { getCompanyId() } == 2L }
        assertEquals("上海代驾", stored { getCompanyName() })
        // the business page centres on Shanghai and stays there: the label names the place there
        val shanghai = backend.address.companies.first { it.id == 2L }
        waitFor { home.city().text.isNotEmpty() && home.city().text != "杭州市" }
        TestHost.advance(2000)
        // After the 2 s advance the camera is still on company 2's coordinates, and the label
        // names the district there rather than the city.
        val target = home.map.cameraPosition.target
        assertEquals(listOf(shanghai.lat, shanghai.lng, "黄浦区"), listOf(target.latitude, target.longitude, home.city().text.toString()))
    }

    @Test
    fun refusedPermissionsOpenTheAppSettings() {
        // A single permission denied makes the splash ask, and the test then answers every
        // requested permission as denied.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { shadowOf(home).lastRequestedPermission != null }
        val asked = shadowOf(home).lastRequestedPermission
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // The refusal finishes the activity, shows a toast and opens this app's details page in
        // the system settings.
        waitFor { home.isFinishing }
        assertEquals("请开启应用权限", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun showsThePassengersRunningOrders() {
        val id = loggedIn()
        // The order belongs to the logged-in passenger, so the launch lists it, and the first row
        // shows its start place.
        backend.order.add(id, "西湖文化广场", "杭州东站", 30.2741, 120.1619)
        startHome()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rv) != null }
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        assertEquals("西湖文化广场", row(rv, 0).findViewById<TextView>(R.id.startPlace).text.toString())
    }
}
