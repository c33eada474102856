/*
 * Immutable pairing of a topic with its QoS and the handle of the client it belongs to. equals is
 * not overridden, so two equal-looking subscriptions are still different objects.
 */
package com.raldanor.smarthome.mqtt.model;

/**
 * A topic and its QoS, as the Subscription of the Paho Android sample.
 */
public class Subscription {
    private final String topic;
    private final int qos;
    /**
     * There is no getter for clientHandle; it appears only in toString.
     */
    private final String clientHandle;

    public Subscription(String topic, int qos, String clientHandle) {
        this.topic = topic;
        this.qos = qos;
        this.clientHandle = clientHandle;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "topic='" + topic + '\'' +
                ", qos=" + qos +
                ", clientHandle='" + clientHandle + '\'' +
                '}';
    }
}
