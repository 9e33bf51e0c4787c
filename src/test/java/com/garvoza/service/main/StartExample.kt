package com.garvoza.service.main

import com.garvoza.TestHost
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.stubs.backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: runs the launcher activity with the stand-in server, as a phone would, past the splash
 * to the home screen; prints what it shows and writes target/screen.png.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val backend = Backend.start(RuntimeEnvironment.getApplication())
        try {
            // Permissions are granted before the activity is built, so the splash does not stop to
            // ask.
            TestHost.grantPermissions()
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            TestHost.waitFor { home.supportFragmentManager.findFragmentByTag("/daijia/home") != null }
            // 8000 ms on the clock lets timed work on the home page run.
            TestHost.advance(8000)
            // A condition that never holds keeps the loop running a full second; the false result
            // is ignored.
            TestHost.waitFor(1000) { false }
            println("home screen: " + TestHost.texts(home.window.decorView))
            TestHost.screenshot(home, File("target/screen.png"))
            println("screenshot: target/screen.png")
        } finally {
            backend.shutdown()
            TestHost.reset()
        }
    }
}
