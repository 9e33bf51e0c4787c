/*
 * Sends cloud push broadcasts to the app and checks which of them become an EventCancelOrder on
 * the default EventBus. The anonymous orderPage collects posted events in got; it is unregistered
 * in finally, so a failed assertion does not leave it on the shared bus. TestHost.reset runs after
 * each test to clear shared state.
 */
package com.garvoza.service.main.push

import android.content.Intent
import com.garvoza.TestHost
import com.garvoza.sdk.repository.event.EventCancelOrder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlibabaReceiverTest {

    @After
    fun forgetState() = TestHost.reset()

    @Test
    fun aCloudPushedCancelIsPostedToTheOrderPage() {
        val app = RuntimeEnvironment.getApplication()
        val got = ArrayList<EventCancelOrder>()
        val orderPage = object {
            @Subscribe
            fun onCancel(event: EventCancelOrder) { got += event }
        }
        EventBus.getDefault().register(orderPage)
        // setPackage limits the broadcast to this app's receivers; the JSON message travels in the
        // "content" extra.
        fun push(content: String) = app.sendBroadcast(Intent("com.alibaba.sdk.android.push.RECEIVE")
            .setPackage(app.packageName).putExtra("content", content))
        try {
            // a cancel or a notice with no data is dropped
            push("""{"msg":"cancelOrder"}""")
            push("""{"msg":"notice"}""")
            push("""{"msg":"cancelOrder","data":{"id":1001}}""")
            // Waits for the cancel that has data; single() then shows the two data-less messages
            // added nothing.
            assertTrue(TestHost.waitFor { got.isNotEmpty() })
            assertEquals(1001L, got.single().id)
        } finally {
            EventBus.getDefault().unregister(orderPage)
        }
    }
}
