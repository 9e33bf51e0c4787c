/*
 * Sets up single-screen tests: before each test it starts the Backend, registers passenger 7 and
 * marks the phone logged in as 7. open builds an activity through setup() and keeps its
 * controller. After the test, each controller is paused, stopped and destroyed before the Backend
 * shuts down and TestHost resets.
 */
package com.garvoza.service.main

import android.app.Activity
import android.content.Intent
import com.garvoza.TestHost
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.stubs.backend.Account
import com.garvoza.stubs.backend.Backend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** A logged-in passenger 7 (the Application has set up the rest) and the stand-in server. */
abstract class PassengerTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var backend: Backend
    /**
     * Controllers opened during the test, in order, so they can be taken down before the Backend
     * stops.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun startServer() {
        backend = Backend.start(app)
        backend.account.accounts[7L] = Account(7L, "13900000007", "secret1")
        DataLoader.instance().begin().putUserId(7L).putLogin(true).apply()
    }

    @After
    fun stopServer() {
        // Screens are torn down first, while the Backend still answers any calls they make on the
        // way out.
        screens.forEach { it.pause().stop().destroy() }
        backend.shutdown()
        TestHost.reset()
    }

    /** Opens the screen of [cls] as Android would; it is closed after the test. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    /**
     * Builds an explicit intent for cls and applies the optional extras to it; by default none are
     * added.
     */
    fun <T : Activity> open(cls: Class<T>, extras: Intent.() -> Unit = {}): T = open(cls, Intent(app, cls).apply(extras))

    fun waitFor(cond: () -> Boolean) = assertTrue("timed out", TestHost.waitFor(done = cond))
}
