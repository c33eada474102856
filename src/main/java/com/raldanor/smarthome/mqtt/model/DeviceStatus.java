/*
 * Identifies one device by its id and gateway; DoorUser extends it with user fields.
 */
package com.raldanor.smarthome.mqtt.model;

/**
 * The 3006 / 3031 / 3033 body: {"id", "gateway"}.
 */
public class DeviceStatus {
    public int id;
    public String gateway;

    public DeviceStatus(int id, String gateway) {
        this.id = id;
        this.gateway = gateway;
    }
}
