/*
 * Callback handed an incoming message paired with its topic.
 */
package com.garvoza.sdk.devkit.mqtt;

public interface IReceivedMessageListener {
    void onMessageReceived(ReceivedMessage message);
}
