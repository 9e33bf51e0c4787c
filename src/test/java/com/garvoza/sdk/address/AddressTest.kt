package com.garvoza.sdk.address

import android.support.v7.widget.RecyclerView
import android.view.View
import com.garvoza.TestHost
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.stubs.backend.Account
import com.garvoza.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment


/** The located city and a logged-in passenger 7 (the Application has set up the rest), and the stand-in server. */
abstract class AddressTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var backend: Backend

    @Before
    fun startApp() {
        // The same coordinates the site tests pass as lat and lng.
        DataLoader.instance().apply { city = "杭州市"; latitude = 30.2741; longitude = 120.1619 }
        backend = Backend.start(app)
        backend.account.accounts[7L] = Account(7L, "13900000007", "secret1")
        // Stored as a logged-in user 7, matching the account the backend holds.
        DataLoader.instance().begin().putUserId(7L).putLogin(true).apply()
    }

    @After
    fun stopApp() {
        backend.shutdown()
        // Reset after every test, so that the next test's Application starts ARouter and the
        // database again.
        TestHost.reset()
    }

    /**
     * Uses TestHost's 5 s default; a timeout fails with "timed out" rather than hanging.
     */
    fun waitFor(cond: () -> Boolean) = assertTrue("timed out", TestHost.waitFor(done = cond))

    /** The row [i] of [rv] once it is laid out. */
    fun row(rv: RecyclerView, i: Int): View {
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
}
