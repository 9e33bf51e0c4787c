/*
 * Checks pushes end to end through Paho's MqttService into the app. startBroker restarts the app,
 * starts the broker without persistence, flags any subscription in subscribed, binds the service
 * and registers the EventBus subscriber; stopBroker undoes these in reverse order. The test logs
 * in passenger 7, waits for the home screen to subscribe, then publishes an order change, a notice
 * and a member-info change, checking the events, the notice banner and the logout. It then logs in
 * passenger 8 and checks that push resumes on that passenger's topic.
 */
package com.garvoza.service.main.push

import com.garvoza.TestHost
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.widget.MsgView
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventNotice
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.onIo
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.splash.SplashFragment
import com.garvoza.stubs.backend.Account
import io.moquette.broker.Server
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptSubscribeMessage
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.nio.file.Files
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** The MQTT broker on this machine (Moquette), and the host's part: binding Paho's MqttService. */
@RunWith(RobolectricTestRunner::class)
class MQTTerTest : PassengerTest() {

    /**
     * JUnit makes a new instance per test, so each test gets its own broker.
     */
    private val broker = Server()
    /**
     * Atomic because the broker's intercept handler runs on its threads while the test polls.
     */
    private val subscribed = AtomicBoolean()
    private lateinit var mqttService: ServiceController<MqttService>
    /**
     * Copy-on-write so the test can scan events while subscribers add to it from other threads.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val subscriber = object {
        @Subscribe
        fun onOrder(event: EventOrder) { events += event }
        @Subscribe
        fun onNotice(event: EventNotice) { events += event }
    }

    @Before
    fun startBroker() {
        TestHost.restartApp()
        broker.startServer(Properties().apply {
            setProperty("host", "localhost"); setProperty("port", "1883"); setProperty("allow_anonymous", "true")
            // A fresh temp directory, ending in a slash, as the data path, with persistence off so
            // nothing carries over between runs.
            setProperty("persistence_enabled", "false"); setProperty("data_path", Files.createTempDirectory("mqtt").toString() + "/")
        })
        broker.addInterceptHandler(object : AbstractInterceptHandler() {
            override fun getID() = "test"
            // Any SUBSCRIBE sets the flag; the test clears it before waiting for the second
            // login's subscription.
            override fun onSubscribe(msg: InterceptSubscribeMessage) = subscribed.set(true)
            // Session loop errors are ignored so they don't fail the run.
            override fun onSessionLoopError(error: Throwable) {}
        })
        mqttService = TestHost.bindMqttService()
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun stopBroker() {
        EventBus.getDefault().unregister(subscriber)
        mqttService.destroy()
        broker.stopServer()
    }

    @Test
    fun pushesReachTheAppAndMemberInfoChangeLogsOut() {
        // Stores passenger 7's profile in the Room database on the IO path, as a logged-in app
        // would hold it.
        onIo { AppDatabase.instance.userDao().insertUser(User().apply { userId = 7; userName = "张三" }) }
        backend.info.notices[7L] = mutableListOf(mutableMapOf("id" to 5L, "title" to "通知", "content" to "春节照常服务", "state" to 0, "created" to 0L))
        val order = backend.order.add(7L, "武林广场", "西湖", 30.27, 120.16)
        TestHost.grantPermissions()
        val home = open(HomeActivity::class.java)
        // the splash passes once the update check has answered; logged in, the app inits and starts push 5 s later
        waitFor { TestHost.advance(1000); home.supportFragmentManager.findFragmentByTag(SplashFragment::class.java.name) == null }
        TestHost.advance(5000)
        waitFor { subscribed.get() }

        val publisher = MqttClient("tcp://localhost:1883", "test-publisher", MemoryPersistence()).apply { connect() }
        // Topic is /passenger/<appKey>/<user id>, sent at QoS 1 and not retained.
        fun push(json: String, user: Long = 7) = publisher.publish("/passenger/${XAPP.instance().appKey}/$user", json.toByteArray(), 1, false)
        try {
            // The backend's order map, serialized by its own Gson, is the message data.
            push("""{"msg":"orderChange","data":${backend.gson.toJson(order)}}""")
            waitFor { events.any { it is EventOrder && it.order?.id == order["id"] } }

            push("""{"msg":"notice","data":{"id":5}}""")
            waitFor { home.findViewById<MsgView>(R.id.msgView).getText() == "春节照常服务" }
            // Only notice 5 has been pushed so far, so single() must hold.
            assertEquals(5, events.filterIsInstance<EventNotice>().single().id)

            push("""{"msg":"memberInfoChange"}""")
            // memberInfoChange logs the passenger out, which finishes the home screen.
            waitFor { home.isFinishing }
            assertEquals("登录过期，请重新登录", TestHost.toastText())
            // The read is wrapped in begin() and apply(), keeping the loader's session paired.
            assertFalse(DataLoader.instance().begin().isLogin().also { DataLoader.instance().apply() })
            // Logout must also empty the users table.
            waitFor { onIo { AppDatabase.instance.openHelper.readableDatabase.query("SELECT * FROM users").use { it.count } } == 0 }
            // Drains every started activity and keeps the last one, the home screen reopened after
            // logout.
            val reopened = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()
            assertEquals(HomeActivity::class.java.name, reopened?.component?.className)

            // logged in again as passenger 8, the reopened home starts push again on 8's topic
            subscribed.set(false)
            backend.account.accounts[8L] = Account(8L, "13900000008", "secret2")
            onIo { AppDatabase.instance.userDao().insertUser(User().apply { userId = 8; userName = "李四" }) }
            backend.info.notices[8L] = mutableListOf(mutableMapOf("id" to 6L, "title" to "通知", "content" to "欢迎回来", "state" to 0, "created" to 0L))
            // Marks passenger 8 logged in locally, as the login flow would.
            DataLoader.instance().begin().putUserId(8L).putLogin(true).apply()
            // Reopens home from the very Intent the logout started.
            val again = open(HomeActivity::class.java, reopened!!)
            waitFor { TestHost.advance(1000); again.supportFragmentManager.findFragmentByTag(SplashFragment::class.java.name) == null }
            TestHost.advance(5000)
            waitFor { subscribed.get() }
            push("""{"msg":"notice","data":{"id":6}}""", user = 8)
            waitFor { events.filterIsInstance<EventNotice>().any { it.id == 6 } }
        } finally {
            // Disconnects and closes the publisher even when an assertion fails, before stopBroker
            // shuts the broker down.
            publisher.disconnect()
            publisher.close()
        }
    }
}
