/*
 * Looks the connection up in Connections on every callback instead of holding a reference. It
 * therefore needs only the handle and reaches whichever connection is registered at that moment.
 */
package com.garvoza.sdk.devkit.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Hands what the client reports to the connection registered under its handle.
 */
public class MqttMsgCallback implements MqttCallback {

    private final String clientHandle;

    public MqttMsgCallback(String clientHandle) {
        this.clientHandle = clientHandle;
    }

    @Override
    public void connectionLost(Throwable cause) {
        Connection connection = Connections.getInstance().getConnection(clientHandle);
        // Events for a handle with no registered connection are dropped. On a lost connection, the
        // status becomes DISCONNECTED before the connection is told the cause.
        if (connection != null) {
            connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            connection.connectionLost(cause);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Connection connection = Connections.getInstance().getConnection(clientHandle);
        if (connection != null) {
            connection.messageArrived(topic, message);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
