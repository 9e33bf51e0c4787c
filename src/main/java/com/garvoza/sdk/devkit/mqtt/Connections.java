/*
 * A single shared registry that MqttMsgCallback looks up by handle. Both methods synchronize on it
 * because Paho delivers its callbacks on its own thread.
 */
package com.garvoza.sdk.devkit.mqtt;

import java.util.HashMap;
import java.util.Map;

/**
 * The live connections, keyed by Connection.handle().
 */
public class Connections {

    private static final Connections INSTANCE = new Connections();

    private final Map<String, Connection> connections = new HashMap<>();

    public static Connections getInstance() {
        return INSTANCE;
    }

    public synchronized Connection getConnection(String clientHandle) {
        return connections.get(clientHandle);
    }

    public synchronized void addConnection(Connection connection) {
        // A second connection with the same handle replaces the first.
        connections.put(connection.handle(), connection);
    }
}
