package com.garvoza.service.personal

import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import com.garvoza.service.main.home.HomeActivity
import org.junit.Before
import org.robolectric.annotation.GraphicsMode

/**
 * The logged-in passenger's home and its drawer. The host binds Paho's MqttService, since push starts
 * 5 s after login while a test runs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class PersonalTest : MainTest() {
    lateinit var home: HomeActivity

    @Before
    fun bindPushService() {
        TestHost.bindMqttService()
    }

    /** Opens the drawer of passenger 7's home, runs [before] and taps [entry]: the page that it shows. */
    fun <T : Fragment> drawer(entry: Int, page: Class<T>, before: () -> Unit = {}): T {
        // Log in before the home starts, so it opens for passenger 7.
        loggedIn()
        home = startHome()
        return tapDrawer(entry, page, before)
    }

    /** Opens the drawer of the home shown, runs [before] and taps [entry]: the page that it shows. */
    fun <T : Fragment> tapDrawer(entry: Int, page: Class<T>, before: () -> Unit = {}): T {
        // The drawer button is tapped only once the home page fragment is attached.
        waitFor { home.supportFragmentManager.findFragmentByTag("/daijia/home") != null }
        home.findViewById<View>(R.id.btnUser).performClick()
        // where the opening animation ends (no frames are drawn here to run it)
        home.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        before()
        home.findViewById<View>(entry).performClick()
        return shown(page)
    }

    /** The page of [cls] once it is shown over the others. */
    fun <T : Fragment> shown(cls: Class<T>): T {
        // Pages are tagged with their class name. Being found is not enough: the page must also be
        // visible.
        waitFor { home.supportFragmentManager.findFragmentByTag(cls.name)?.isVisible == true }
        return cls.cast(home.supportFragmentManager.findFragmentByTag(cls.name))
    }

    /**
     * view!! throws when the fragment has no view yet.
     */
    fun Fragment.tap(id: Int) = view!!.findViewById<View>(id).performClick()
    fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()
}
