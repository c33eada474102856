package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of dimmable lights and curtain motors: {"onoff", "level"}. Not a StatusOnOff
 * nor a StatusLevel: callers tell these devices apart by name.
 */
public class StatusOnOffLevel extends Device.Status implements Serializable {
    private static final long serialVersionUID = 1L;
    private int onoff;
    private int level;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "StatusOnOffLevel{" +
                "onoff=" + onoff +
                ", level=" + level +
                '}';
    }
}
