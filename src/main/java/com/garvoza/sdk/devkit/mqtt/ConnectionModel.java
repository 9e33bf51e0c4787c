/*
 * A mutable holder filled in through its setters. Each call to getOptions builds a fresh Paho
 * MqttConnectOptions from the session, timeout, keep-alive and login fields. The port defaults to
 * 1883, the standard unencrypted MQTT port. The handle, client id and host default to empty
 * strings, and numbers left unset stay 0.
 */
package com.garvoza.sdk.devkit.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * What a connection is made from: the broker, the client and its login, and the connect options.
 */
public class ConnectionModel {

    private String clientHandle = "";
    private String clientId = "";
    private String serverHostName = "";
    private int serverPort = 1883;
    private String username;
    private String password;
    private int lwtQos;
    private int timeout;
    private int keepAlive;
    private boolean cleanSession;
    private boolean tlsConnection;

    public String getClientHandle() {
        return clientHandle;
    }

    public void setClientHandle(String clientHandle) {
        this.clientHandle = clientHandle;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public void setServerHostName(String serverHostName) {
        this.serverHostName = serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLwtQos() {
        return lwtQos;
    }

    public void setLwtQos(int lwtQos) {
        this.lwtQos = lwtQos;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public boolean isTlsConnection() {
        return tlsConnection;
    }

    public MqttConnectOptions getOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanSession);
        // Paho treats a connection timeout of 0 as no limit and a keep-alive interval of 0 as no
        // keep-alive pings, so an unset model gets neither.
        options.setConnectionTimeout(timeout);
        options.setKeepAliveInterval(keepAlive);
        // A null username or password leaves Paho's default in place instead of being passed on.
        // The password goes over as a char array because that is the type Paho's setter takes.
        if (username != null) {
            options.setUserName(username);
        }
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        return options;
    }
}
