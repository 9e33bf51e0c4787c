package com.garvoza.sdk.devkit.mqtt

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {

    @Test
    fun connectsToTheBrokersPort() {
        val connection = Connection.createConnection("localhost-1884", "client", "localhost", 1884,
            RuntimeEnvironment.getApplication(), false)
        assertEquals("tcp://localhost:1884", connection.client.serverURI)
    }
}
