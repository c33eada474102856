/*
 * Groups devices under one security group with an id, a name and an on/off status flag; it
 * implements Serializable so a group and its device list can go through Java serialization
 * together.
 */
package com.raldanor.smarthome.mqtt.model;

import com.raldanor.smarthome.mqtt.model.device.Device;

import java.io.Serializable;
import java.util.List;

public class Defense implements Serializable {
    /**
     * Kept fixed so groups serialized earlier can still be read after the class is recompiled.
     */
    private static final long serialVersionUID = 967664439234773493L;
    public int alarm_group_id;
    public String alarm_group_name;
    public int alarm_group_status;//1 表示当前安防组是开启安防模式，0 表示禁用安防模式
    public List<Device> devices;

    @Override
    public String toString() {
        return "Defense{" +
                "alarm_group_id=" + alarm_group_id +
                ", alarm_group_name='" + alarm_group_name + '\'' +
                ", alarm_group_status=" + alarm_group_status +
                ", devices=" + devices +
                '}';
    }
}
