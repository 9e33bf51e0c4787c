/*
 * Checks the tags page from the drawer: saving the chosen tags, and retrying a failed load. Chosen
 * tags are kept per user in the stub's chosenLikes. The first test toggles rows and saves; the
 * second removes the account before opening the page so the load fails, restores it and taps the
 * error hint to retry.
 */
package com.garvoza.service.personal

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.service.main.R
import com.garvoza.service.personal.favor.FavorFragment
import com.garvoza.stubs.backend.Account
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavorFragmentTest : PersonalTest() {

    @Test
    fun savesTheChosenTags() {
        // Tag 1 starts chosen, so row 0 is drawn highlighted.
        backend.personal.chosenLikes[7L] = setOf(1L)
        val page = drawer(R.id.favor, FavorFragment::class.java)
        val rv = page.view!!.findViewById<RecyclerView>(R.id.rv)
        // 0xffffcc00 is the ARGB highlight colour of a chosen tag.
        assertEquals(0xffffcc00.toInt(), (row(rv, 0) as TextView).currentTextColor)
        // Tapping row 0 clears tag 1; rows 2 and 3 add tags 3 and 4, so {3, 4} is saved.
        row(rv, 0).performClick()
        row(rv, 2).performClick()
        row(rv, 3).performClick()
        page.tap(R.id.commit)
        waitFor { TestHost.toastText() == "保存成功" }
        assertEquals(setOf(3L, 4L), backend.personal.chosenLikes[7L])
        // After saving, the page leaves.
        waitFor { !page.isAdded }
    }

    @Test
    fun aFailedLoadIsRetriedByATap() {
        // The block passed to drawer removes account 7, so the page's load fails.
        val page = drawer(R.id.favor, FavorFragment::class.java) { backend.account.accounts.remove(7L) }
        val state = page.view!!.findViewById<MultiStateView>(R.id.multiStateView)
        waitFor { state.status == 10004 }
        // The error hint is the MultiStateView's last child.
        val hint = (state as ViewGroup).getChildAt(state.childCount - 1) as TextView
        assertEquals("加载失败，点击重试", hint.text.toString())
        // Restores the account before the retry, so the second load succeeds.
        backend.account.accounts[7L] = Account(7L, "13900000007", "secret1")
        hint.performClick()
        // Back in state 10001 with all four tags loaded.
        waitFor { state.status == 10001 && page.view!!.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 4 }
    }
}
