/*
 * Door-lock state for Device.status: an on/off flag, a key string and a zone type, each read and
 * written through its accessors.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

public class StatusDoorLock extends Device.Status implements Serializable {
    private static final long serialVersionUID = -4619786384076656277L;
    private int onoff; // 开关
    private String key;
    private int zonetype;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getZonetype() {
        return zonetype;
    }

    public void setZonetype(int zonetype) {
        this.zonetype = zonetype;
    }

    /**
     * Appends super.toString(), which Device.Status leaves as the Object default, so the output
     * ends with the class name and a hash code.
     */
    @Override
    public String toString() {
        return "StatusDoorLock{" +
                "onoff=" + onoff +
                ", key='" + key + '\'' +
                ", zonetype=" + zonetype +
                "} " + super.toString();
    }
}
