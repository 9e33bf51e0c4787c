package com.garvoza.service.main

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garvoza.TestHost
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.splash.SplashFragment
import com.garvoza.stubs.backend.Account
import com.garvoza.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** A fresh Application (ARouter bound to it), the stand-in server and the permissions the splash asks for. */
abstract class MainTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var backend: Backend

    @Before
    fun startApp() {
        // The app restarts before the server starts and permissions are granted, so each test
        // begins from the same state.
        TestHost.restartApp()
        backend = Backend.start(app)
        TestHost.grantPermissions()
    }

    @After
    fun stopApp() {
        backend.shutdown()
        TestHost.reset()
    }

    fun waitFor(cond: () -> Boolean) = assertTrue("timed out", TestHost.waitFor(done = cond))

    /** DataLoader's value read as the app reads it. */
    fun <T> stored(read: DataLoader.() -> T): T = DataLoader.instance().begin().let { it.read().also { _ -> it.apply() } }

    /** Passenger 7, known to the server and logged in on the phone. */
    fun loggedIn(): Long {
        backend.account.accounts[7L] = Account(7L, "13900000007", "secret1")
        // Login flag, id and phone go in one apply, as a finished login leaves them.
        DataLoader.instance().begin().putLogin(true).putUserId(7L).putUserPhone("13900000007").apply()
        return 7L
    }

    /** The launcher activity (started by [intent], if given), run on until its splash is gone. */
    fun startHome(intent: Intent? = null): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        assertTrue("splash", TestHost.waitFor(20000) {
            // Each poll moves the clock 200 ms on, so the splash's timed steps run; up to 20000 ms
            // in all.
            TestHost.advance(200)
            home.supportFragmentManager.findFragmentByTag(SplashFragment::class.java.name) == null
        })
        return home
    }

    /** The row [i] of [rv] once it is laid out. */
    fun row(rv: RecyclerView, i: Int): View {
        // findViewHolderForAdapterPosition gives null until the row has been laid out.
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
}
