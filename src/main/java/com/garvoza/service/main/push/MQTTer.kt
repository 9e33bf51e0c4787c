/*
 * Opens one MQTT connection for the stored user as soon as it is constructed, subscribes to a
 * per-user topic and passes every received payload, decoded as a string, to Dispatcher. The
 * connection is registered in the shared Connections registry under a handle built from host and
 * port, and connectionLost and onDestroy look it up there by that handle. On connection loss it
 * reconnects with the stored options, while onDestroy unsubscribes and releases the client's
 * resources. XPushManger owns the instance and builds a new one to reconnect.
 */
package com.garvoza.service.main.push

import android.content.Context
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.mqtt.ActionListener
import com.garvoza.sdk.devkit.mqtt.Connection
import com.garvoza.sdk.devkit.mqtt.ConnectionModel
import com.garvoza.sdk.devkit.mqtt.Connections
import com.garvoza.sdk.devkit.mqtt.IConnectionLostListener
import com.garvoza.sdk.devkit.mqtt.IReceivedMessageListener
import com.garvoza.sdk.devkit.mqtt.MqttMsgCallback
import com.garvoza.sdk.devkit.mqtt.ReceivedMessage
import com.garvoza.sdk.devkit.mqtt.Subscription
import com.garvoza.sdk.repository.DataLoader
import org.eclipse.paho.client.mqttv3.MqttException

class MQTTer(private val context: Context) : IReceivedMessageListener, IConnectionLostListener {

    private val SERVERPORT = 1883
    /**
     * Used both as the connection model's lwtQos and as the QoS of the subscription.
     */
    private val LWTQOS = 1
    private val TIMEOUT = 80
    private val KEEPALIVE = 30

    private var allSubscription: Subscription? = null

    private val allTopic: String
    private val clientHandle: String

    init {
        val mServer = XAPP.instance().hostMqtt
        // Reads the stored user id; this is fixed at construction, so a later login changes the
        // topic only through the new MQTTer that XPushManger builds after a logout.
        val userId = DataLoader.instance().begin().let {
            it.getUserId().apply {
                it.apply()
            }
        }
        // For user id 42 and app key k, the topic is "/passenger/k/42", and the same string also
        // serves as the client id below.
        allTopic = "/passenger/" + XAPP.instance().appKey + "/" + userId

        val conModel = ConnectionModel().apply {
            clientId = allTopic
            serverHostName = mServer
            serverPort = SERVERPORT
            username = XAPP.instance().mqttName
            password = XAPP.instance().mqttPsw
            lwtQos = LWTQOS
            timeout = TIMEOUT
            keepAlive = KEEPALIVE
            // A non-clean session asks the broker to keep this client id's subscription and queue
            // QoS 1 messages while it is offline.
            isCleanSession = false
        }
        // With host h this is "h-1883", the key under which connectionLost and onDestroy find the
        // connection in Connections.
        clientHandle = conModel.serverHostName + "-" + conModel.serverPort
        conModel.clientHandle = clientHandle
        persistAndConnect(conModel)
    }

    private fun persistAndConnect(conModel: ConnectionModel) {
        val connection = Connection.createConnection(conModel.clientHandle, conModel.clientId,
            conModel.serverHostName, conModel.serverPort, context, conModel.isTlsConnection)
        connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING)

        allSubscription = Subscription(allTopic, LWTQOS)
        connection.addSubscription(allSubscription)

        connection.client.setCallback(MqttMsgCallback(conModel.clientHandle))

        val options = conModel.options
        connection.setConnectionOptions(options)

        connection.addReceivedMessageListener(this)
        connection.addConnectionLostListener(this)

        // Registered before connecting, so the handle lookups in connectionLost and onDestroy
        // resolve even if connect throws.
        Connections.getInstance().addConnection(connection)
        try {
            connection.client.connect(options, null, ActionListener(ActionListener.Action.CONNECT, connection))
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(message: ReceivedMessage?) {
        message?.let {
            // Kotlin's String(ByteArray) decodes the payload as UTF-8.
            String(it.message.payload).apply {
                Dispatcher.dispatch(this)
            }
        }
    }

    /**
     * Reconnects with the options stored on the connection, ignoring cause, and does nothing if
     * the handle is not registered.
     */
    override fun connectionLost(cause: Throwable?) {
        val connection = Connections.getInstance().getConnection(clientHandle)
        if (connection != null) {
            val options = connection.connectOptions
            try {
                connection.client.connect(options, null, ActionListener(ActionListener.Action.CONNECT, connection))
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unsubscribing and unregistering happen only when a subscription exists, the connection stays
     * in Connections, and no explicit disconnect is made here.
     */
    fun onDestroy() {
        val connection = Connections.getInstance().getConnection(clientHandle)
        if (connection != null) {
            if (allSubscription != null) {
                try {
                    connection.unSubscribe(allSubscription)
                    connection.client.unregisterResources()
                } catch (e: MqttException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
