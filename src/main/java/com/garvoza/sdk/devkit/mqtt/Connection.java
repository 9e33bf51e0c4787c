package com.garvoza.sdk.devkit.mqtt;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

// Connection definition
public class Connection {

    private String clientHandle = null;// The handle under which this connection is registered
    private String clientId = null;// The name of the Mqtt Client
    private String host = null;// The hostname / IP of mqtt service (e.g. broker.mqttdashboard.com)
    private int port = 0;// The port number on which the mqtt broker is listening
    private boolean tlsConnection = true;
    private Context context = null;// The Android context used to create the Mqtt client
    private MqttConnectOptions mqttConnectOptions;// Options to use when connecting to the mqtt broker

    private MqttAndroidClient client = null;// An instance of the Paho mqtt client library - everything revolves around this
    private ConnectionStatus status = ConnectionStatus.NONE;// Connection state
    /**
     * Keyed by topic, so each topic holds at most one Subscription and matching is by exact topic
     * string only.
     */
    private final Map<String, Subscription> subscriptions = new HashMap<>();// List of topics the mqtt client is subscribing to

    // enums
    // General status of the Connection
    public enum ConnectionStatus {
        CONNECTING, //未连接，连接中
        CONNECTED, //连接成功
        DISCONNECTING,//断开中
        DISCONNECTED,//断开连接 （可以重连）
        ERROR,//连接失败，网络错误
        /**
         * Initial state, before any connect attempt has reported back.
         */
        NONE
    }

    // listeners 暴露方法被联动触发
    private final ArrayList<IReceivedMessageListener> receivedMessageListeners = new ArrayList<>();
    /**
     * Listeners are never removed. Both lists are called in the order they were added, on the
     * thread that delivers the event.
     */
    private final ArrayList<IConnectionLostListener> connectionLostListeners = new ArrayList<>();

    public static Connection createConnection(String clientHandle, String clientId, String host,
                                              int port, Context context, boolean tlsConnection) {
        String uri = tlsConnection ? "ssl://" + host + ":" + port :
                "tcp://" + host + ":" + port;
        MqttAndroidClient client = new MqttAndroidClient(context, uri, clientId);
        return  new Connection(clientHandle, clientId, host, port, context, client, tlsConnection);
    }

    /**
     * Private, so instances come only from createConnection, which builds the client first.
     */
    private Connection(String clientHandle, String clientId, String host, int port,
                       Context context, MqttAndroidClient client, boolean tlsConnection) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.tlsConnection = tlsConnection;
    }

    public void updateConnection(String clientId, String host, int port, boolean tlsConnection) {
        String uri = tlsConnection ? "ssl://" + host + ":" + port :
                "tcp://" + host + ":" + port;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.tlsConnection = tlsConnection;

        // built MQTT Client
        this.client = new MqttAndroidClient(context, uri, clientId);
    }

    /**
     * There is no transition check, so any status may follow any other.
     */
    public void changeConnectionStatus(ConnectionStatus connectionStatus) {
        status = connectionStatus;
    }

    // get mqtt client
    public MqttAndroidClient getClient() {
        return this.client;
    }

    // Receive Message
    void messageArrived(String topic, MqttMessage message) {
        ReceivedMessage received = new ReceivedMessage(topic, message);
        // Only an exact topic key stores the last message. The payload is decoded with the
        // platform default charset. Listeners below are called for every topic, subscribed or not.
        if (subscriptions.containsKey(topic) && subscriptions.get(topic) != null ) {
            subscriptions.get(topic).setLastMessage(new String(message.getPayload()));
        }

        for (IReceivedMessageListener listener : receivedMessageListeners) {
            listener.onMessageReceived(received);
        }
    }

    // lost Connect
    void connectionLost(@Nullable Throwable exception) {
        // The exception may be null, and it is passed on unchanged.
        for (IConnectionLostListener listener : connectionLostListeners) {
            listener.connectionLost(exception);
        }
    }

    public String handle() {
        return clientHandle;
    }

    // set connect options
    public void setConnectionOptions(MqttConnectOptions options) {
        mqttConnectOptions = options;
    }

    public MqttConnectOptions getConnectOptions() {
        return mqttConnectOptions;
    }

    public boolean isConnected() {
        // This reflects the status recorded through ActionListener, not the live client state.
        // unSubscribe asks the client directly instead.
        return (status == ConnectionStatus.CONNECTED);
    }

    public ArrayList<Subscription> getSubscriptions() {
        // This is a new list, so changing it leaves the map alone, but the Subscription objects
        // are shared.
        ArrayList<Subscription> subs = new ArrayList<>();
        subs.addAll(subscriptions.values());

        return subs;
    }

    public void unSubscribe(Subscription subscription) throws MqttException {
        if (subscription == null) {
            return;
        }

        // Returns silently when the client is offline, and the topic stays stored. The entry is
        // removed only if the broker unsubscribe call did not throw.
        if (!getClient().isConnected()) {
            return;
        }

        if (this.subscriptions.containsKey(subscription.getTopic())) {
            getClient().unsubscribe(subscription.getTopic());
            subscriptions.remove(subscription.getTopic());
        }
    }

    // add subscription
    public void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }

        // This records the topic locally only, with no broker call. It reaches the broker on the
        // next successful CONNECT through auto-subscribe.
        if (!subscriptions.containsKey(subscription.getTopic())) {
            subscriptions.put(subscription.getTopic(), subscription);
        }
    }

    public void addNewSubscription(Subscription subscription) throws MqttException {
        if (subscription == null) {
            return;
        }

        if (!this.subscriptions.containsKey(subscription.getTopic())) {
            try {
                ActionListener actionListener = new ActionListener(ActionListener.Action.SUBSCRIBE, this);
                getClient().subscribe(subscription.getTopic(), subscription.getQos(), null, actionListener);
                // The topic is stored as soon as the request is sent, before the broker confirms
                // it. If subscribe throws, the topic is not stored and the caller gets the error.
                this.subscriptions.put(subscription.getTopic(), subscription);
            } catch (MqttException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    // add MessageListener
    public void addReceivedMessageListener(IReceivedMessageListener listener) {
        // Adding the same listener twice means it is called twice for each message.
        receivedMessageListeners.add(listener);
    }

    // add connectionLostListener
    public void addConnectionLostListener(IConnectionLostListener listener) {
        connectionLostListeners.add(listener);
    }
}
