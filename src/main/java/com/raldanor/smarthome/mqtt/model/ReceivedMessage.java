package com.raldanor.smarthome.mqtt.model;

/**
 * A received message, as the ReceivedMessage of the Paho Android sample. It is only the parameter
 * type of IReceivedMessageListener, and nothing delivers one.
 */
public class ReceivedMessage {
}
