/*
 * Pairs an incoming Paho message with the topic it arrived on; both are fixed at construction.
 */
package com.garvoza.sdk.devkit.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ReceivedMessage {

    private final String topic;
    private final MqttMessage message;

    public ReceivedMessage(String topic, MqttMessage message) {
        this.topic = topic;
        this.message = message;
    }

    public MqttMessage getMessage() {
        return message;
    }
}
