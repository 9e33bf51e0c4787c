/*
 * Seeds passenger 7 with two notices on the backend and opens the message list from the home
 * drawer. It checks how an unread row and a read row are drawn, then opens the unread one and
 * waits until both the backend and the list show it read.
 */
package com.garvoza.service.personal

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.garvoza.service.main.R
import com.garvoza.service.personal.msg.MessageDetailFragment
import com.garvoza.service.personal.msg.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest : PersonalTest() {

    @Test
    fun readsAMessageAndMarksItRead() {
        // Seconds since the epoch, the unit of the "created" values handed to the backend.
        val now = System.currentTimeMillis() / 1000
        // Notice 5 has state 1 and is shown unread in row 0. It was created 5400 s ago, 90
        // minutes, which the row shows as a whole hour.
        backend.info.notices[7L] = mutableListOf(
            mutableMapOf("id" to 5L, "title" to "春节", "content" to "春节照常服务", "state" to 1, "created" to now - 90 * 60),
            mutableMapOf("id" to 6L, "title" to "调价", "content" to "夜间起步价调整", "state" to 0, "created" to now - 30))
        val list = drawer(R.id.message, MessageFragment::class.java).view!!.findViewById<RecyclerView>(R.id.more)
        val unread = row(list, 0)
        assertEquals(listOf("春节", "1小时前", View.VISIBLE), listOf(unread.findViewById<TextView>(R.id.title).text,
            unread.findViewById<TextView>(R.id.time).text, unread.findViewById<View>(R.id.state).visibility))
        // Notice 6 has state 0, so its marker is INVISIBLE and keeps its place in the row.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById<View>(R.id.state).visibility)

        unread.performClick()
        val detail = shown(MessageDetailFragment::class.java)
        assertEquals(listOf("消息详情", "春节", "春节照常服务"), listOf(detail.text(R.id.toolbar_title), detail.text(R.id.msgTitle), detail.text(R.id.content)))
        // Marking the notice read reaches the backend later, so the test polls until notice 5's
        // state drops to 0 before checking that row 0 refreshed.
        waitFor { backend.info.notice(5L)["state"] == 0 }
        assertEquals(View.INVISIBLE, row(list, 0).findViewById<View>(R.id.state).visibility)
    }
}
