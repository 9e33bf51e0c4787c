/*
 * Opens StateActivity and checks that its only entry is China under title Z with +86. Tapping it
 * returns the name and code as result extras.
 */
package com.garvoza.sdk.address.state

import android.app.Activity.RESULT_OK
import android.support.v7.widget.RecyclerView
import com.garvoza.sdk.address.AddressTest
import com.garvoza.sdk.address.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StateActivityTest : AddressTest() {

    @Test
    fun listsChinaAndReturnsItsNameAndCode() {
        val activity = Robolectric.buildActivity(StateActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvState)
        // Each entry is rendered as "title name code" to compare title, name and code in one
        // assertion.
        assertEquals(listOf("Z 中国 +86"), (rv.adapter as StateAdapter).mDatas.map { "${it.title} ${it.name} ${it.code}" })
        row(rv, 0).performClick()
        assertEquals(RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent
        // The two extras are joined with a space so both are checked at once.
        assertEquals("中国 +86", picked.getStringExtra("state_name") + " " + picked.getStringExtra("state_code"))
    }
}
