/*
 * Topic and QoS are fixed at construction; lastMessage starts null and can be set afterwards.
 */
package com.garvoza.sdk.devkit.mqtt;

public class Subscription {

    private final String topic;
    private final int qos;
    private String lastMessage;

    public Subscription(String topic, int qos) {
        this.topic = topic;
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
