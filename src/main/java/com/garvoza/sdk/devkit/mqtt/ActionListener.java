/*
 * Turns the success or failure of a Paho MQTT request into a status change on the matching
 * Connection, plus log output, based on the Action fixed at construction. onSuccess and onFailure
 * each pick a private handler through a switch on that Action. Connect and disconnect handlers
 * look the connection up again in the Connections registry by the handle captured in the
 * constructor; subscribe and publish handlers only log. After a successful connect, every
 * subscription stored on the constructor's Connection is sent to the broker again.
 */
package com.garvoza.sdk.devkit.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import java.util.ArrayList;

// Reacts to the outcome of MQTT actions
public class ActionListener implements IMqttActionListener {

    private static final String TAG_LOG = "MQTTLOG";

    private final Action action;// The Action that is associated with this instance.
    private final Connection connection;// Connection that this listener is associated with
    private final String clientHandle;// Handle of the connection this listener is associated with

    public ActionListener(Action action, Connection connection) {
        this.action = action;
        this.connection = connection;
        // The handle is read once here, and every registry lookup in the handlers below uses this
        // copy.
        this.clientHandle = connection.handle();
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        switch (action) {
            case CONNECT:
                connect();
                break;
            case DISCONNECT:
                disconnect();
                break;
            case SUBSCRIBE:
                subscribe();
                break;
            case PUBLISH:
                publish();
                break;
            default:
                Log.e(TAG_LOG, "unknown action");
                break;
        }

    }

    private void publish() {
        Log.d(TAG_LOG, "publish succeed");
    }

    private void subscribe() {
        Log.d(TAG_LOG, "subscribe succeed");
    }

    private void disconnect() {
        // The registry is consulted rather than the field, so an unregistered handle only logs an
        // error and leaves every status untouched.
        Connection connection =  Connections.getInstance().getConnection(clientHandle);
        if (connection == null) {
            Log.e(TAG_LOG, "can't not find connection, clientHandle:" + clientHandle);
            return;
        }

        connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
        Log.i(TAG_LOG, connection.handle() + " disconnected.");
    }


    private void connect() {
        Connection connection =  Connections.getInstance().getConnection(clientHandle);
        if (connection == null) {
            Log.e(TAG_LOG, "can't not find connection, clientHandle:" + clientHandle);
            return;
        }

        connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
        // The list comes from the constructor's connection, not the registry result.
        // getSubscriptions builds a new list, so changes to the subscription map during the loop
        // do not disturb the iteration.
        final ArrayList<Subscription> subscriptions = this.connection.getSubscriptions();

        // Each topic has its own try, so a subscribe that throws is logged and the topics after it
        // are still subscribed.
        for (Subscription subscription: subscriptions) {
            try {
                Log.i(TAG_LOG, "auto-subscribing to: " + subscription.getTopic());
                // This two-argument subscribe has no listener, so results of these
                // re-subscriptions never come back through an ActionListener.
                this.connection.getClient().subscribe(subscription.getTopic(), subscription.getQos());
            } catch (Exception ex) {
                Log.e(TAG_LOG, "failed to auto-subscribe: " + ex.getMessage());
            }
        }

    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        switch (action) {
            case CONNECT:
                connect(exception);
                break;
            case DISCONNECT:
                disconnect(exception);
                break;
            case SUBSCRIBE:
                subscribe(exception);
                break;
            case PUBLISH:
                publish(exception);
                break;
            default:
                Log.e(TAG_LOG, "unknown action");
                break;
        }
    }

    private void connect(Throwable exception) {
        Connection c = Connections.getInstance().getConnection(clientHandle);
        // ERROR makes Connection.isConnected return false, the same as any status other than
        // CONNECTED.
        c.changeConnectionStatus(Connection.ConnectionStatus.ERROR);
        Log.e(TAG_LOG, "client failed to connect");
        logException(exception);

    }


    private void subscribe(Throwable exception) {
        Log.e(TAG_LOG, "subscribe fail");
        logException(exception);
    }

    private void publish(Throwable exception) {
        Log.e(TAG_LOG, "publish failed:");
        logException(exception);
    }

    private void disconnect(Throwable exception) {
        // A failed disconnect still marks the connection DISCONNECTED, so the status ends up the
        // same as after a successful one.
        Connections.getInstance().getConnection(clientHandle).changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
        Log.e(TAG_LOG, "disconnect failed - an error occured");
        logException(exception);
    }


    private void logException(Throwable exception) {
        if (exception != null) {
            // Only the message is logged, with no separator after the prefix. A null exception
            // adds no line.
            Log.e(TAG_LOG, "Throwable" + exception.getMessage());
        }
    }


    // The Action being executed/attempted
    public enum Action {
        /**
         * Chooses which onSuccess/onFailure branch runs. Each value has its own case, so the
         * default branches are reached only by a null action.
         */
        CONNECT, DISCONNECT, SUBSCRIBE, PUBLISH
    }
}
