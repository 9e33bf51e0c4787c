/*
 * AddressTest has already set the city and location, started the Backend and logged in passenger
 * 7. The first test seeds one saved address and opens the destination picker. It waits for the
 * list, searches, taps the first result, and checks the returned XLocation and the history row the
 * pick wrote. The second test opens the city picker and checks its hot-city block, its pinyin
 * order and letter titles, and its filtering. It then checks that the tapped city's name shows on
 * the site screen.
 */
package com.garvoza.sdk.address

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garvoza.sdk.address.city.CityAdapter
import com.garvoza.sdk.address.city.CityFragment
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.onIo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SiteActivityTest : AddressTest() {

    /**
     * setup() takes the activity to resumed; is_end, lat and lng are the extras this picker reads.
     */
    private fun destinationPick() = Robolectric.buildActivity(SiteActivity::class.java,
        Intent(app, SiteActivity::class.java).putExtra("is_end", true).putExtra("lat", 30.2741).putExtra("lng", 120.1619)
    ).setup().get()

    @Test
    fun destinationPickListsHomeAndCompanyAndReturnsTheTappedSearchResult() {
        // A saved address for passenger 7 with address_type 0; the test then expects exactly this
        // name in the list.
        backend.address.saved[7L] = mutableListOf(mutableMapOf<String, Any?>("id" to 1L, "address_type" to 0, "lat" to 30.2596,
            "lng" to 120.1518, "address" to "断桥残雪", "detail" to "北山街"))
        onIo { AppDatabase.instance.historySite().queryAllSites() } // the database is open, as on the home
        val activity = destinationPick()
        val rv = activity.findViewById<RecyclerView>(R.id.rvSite)
        // mDatas is the list the adapter holds, so the waits below see it change in place.
        val sites = (rv.adapter as SiteAdapter).mDatas
        // once the server's answer is in (spinner hidden), the home and company addresses are listed
        waitFor { activity.findViewById<View>(R.id.loadView).visibility == View.INVISIBLE && sites.map { it.adrName } == listOf("断桥残雪") }

        // setText fires the search field's watchers, which starts the search.
        activity.findViewById<EditText>(R.id.etSearch).setText("雷峰")
        waitFor { sites.firstOrNull()?.adrName == "雷峰塔" }
        // row waits until the RecyclerView has laid out position 0 before clicking it.
        row(rv, 0).performClick()
        waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("雷峰塔", shadowOf(activity).resultIntent.getParcelableExtra<XLocation>("site_data")!!.adrName)
        // The history row is found by name and detail ("南山路15号" comes with the search result); one
        // pick gives a frequency of 1.
        assertEquals(1, onIo { AppDatabase.instance.historySite().findByName("雷峰塔", "南山路15号") }!!.frequency)
    }

    @Test
    fun cityPickerGroupsByPinyinFiltersAndHandsTheCityBack() {
        val activity = destinationPick()
        activity.findViewById<TextView>(R.id.cityName).performClick()
        // The fragment's view appears only after the transaction runs, so the test waits for it.
        waitFor { activity.supportFragmentManager.findFragmentByTag(CityFragment::class.java.name)?.view != null }
        val page = activity.supportFragmentManager.findFragmentByTag(CityFragment::class.java.name)!!.view!!
        val rv = page.findViewById<RecyclerView>(R.id.rvCity)
        val cities = (rv.adapter as CityAdapter).mDatas
        waitFor { cities.isNotEmpty() }

        // The first five rows are the hot cities, compared as a set, so their order is not
        // checked.
        assertEquals(setOf("杭州市", "深圳市", "成都市", "广州市", "北京市"), cities.take(5).map { it.cityName }.toSet())
        assertEquals(setOf("热门城市"), cities.take(5).map { it.title }.toSet())
        val rest = cities.drop(5)
        // After the hot block, rows are in pinyin order.
        assertEquals(rest.map { it.pinyin }.sorted(), rest.map { it.pinyin })
        assertEquals("B", rest.first { it.cityName == "北京市" }.title)
        // 重庆市 falls under C, which matches the "chong" search below finding it.
        assertEquals("C", rest.first { it.cityName == "重庆市" }.title)

        val search = page.findViewById<EditText>(R.id.etSearch)
        search.setText("杭")
        // "杭" matches 杭州市 twice: once in the hot block and once in its letter group.
        assertEquals(listOf("杭州市", "杭州市"), cities.map { it.cityName })
        search.setText("chong")
        assertEquals(listOf("重庆市"), cities.map { it.cityName })
        row(rv, 0).performClick()
        // Picking closes the city page and writes the name into cityName on the site screen.
        waitFor { activity.findViewById<TextView>(R.id.cityName).let { it.isShown && it.text == "重庆市" } }
    }
}
