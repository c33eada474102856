/*
 * Describes one linked switch, with an id, a name, an on/off status and the devices it covers; it
 * is Serializable so it can be stored or passed through Java serialization along with its devices.
 */
package com.raldanor.smarthome.mqtt.model;

import com.raldanor.smarthome.mqtt.model.device.Device;

import java.io.Serializable;
import java.util.List;

public class LinkSwitch implements Serializable {
    private static final long serialVersionUID = 4308745099382742058L;
    public int id;
    public String name;
    public int status;// 1 表示处于开启状态，0 表示处于关闭状态
    public List<Device> devices;

    @Override
    public String toString() {
        return "LinkSwitch{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", devices=" + devices +
                '}';
    }
}
