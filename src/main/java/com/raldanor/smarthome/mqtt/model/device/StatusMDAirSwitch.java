/*
 * State subclass for Device.status holding an on/off flag, an addr value and a zone type behind
 * getters and setters.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

public class StatusMDAirSwitch extends Device.Status implements Serializable {
    private static final long serialVersionUID = 5891687475369346659L;
    private int onoff; // 开关
    private int addr;
    private int zonetype;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public int getZonetype() {
        return zonetype;
    }

    public void setZonetype(int zonetype) {
        this.zonetype = zonetype;
    }

    /**
     * As in StatusDoorLock, the appended super.toString() is the default Object form, so the
     * output ends in the class name and an @-prefixed hash.
     */
    @Override
    public String toString() {
        return "StatusMDAirSwitch{" +
                "onoff=" + onoff +
                ", addr=" + addr +
                ", zonetype=" + zonetype +
                "} " + super.toString();
    }
}
