package com.garvoza.sdk.devkit.mqtt

import android.util.SparseArray
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {

    @Test
    fun connectSuccessResubscribesStoredTopics() {
        val topic = "/passenger/garvoza_passenger/7"
        val connection = Connection.createConnection("handle-7", "client-7", "localhost", 1883,
            RuntimeEnvironment.getApplication(), false)
        connection.addSubscription(Subscription(topic, 1))
        Connections.getInstance().addConnection(connection)

        ActionListener(ActionListener.Action.CONNECT, connection).onSuccess(null)

        assertTrue(connection.isConnected) // status CONNECTED
        // MqttAndroidClient.subscribe files a token holding the topic before handing the call to
        // its service (none is bound here, so the hand-off fails and ActionListener logs it)
        val field = MqttAndroidClient::class.java.getDeclaredField("tokenMap").apply { isAccessible = true }
        val tokens = field.get(connection.client) as SparseArray<*>
        assertEquals(1, tokens.size())
        assertEquals(listOf(topic), (tokens.valueAt(0) as IMqttToken).topics.toList())
    }
}
