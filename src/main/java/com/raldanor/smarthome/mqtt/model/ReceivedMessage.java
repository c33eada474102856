package com.raldanor.smarthome.mqtt.model;

/**
 * Stands in for the missing ReceivedMessage of the Paho Android sample. It is only the parameter
 * type of IReceivedMessageListener, and nothing delivers one.
 */
public class ReceivedMessage {
}
