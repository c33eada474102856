package com.raldanor.smarthome.mqtt.model.device;

import java.util.List;

/**
 * The group of the 3004 reply as MultiTypeJsonParser reads it: only its devices, with typed
 * status.
 */
public class Group {
    public List<Device> devices;
}
