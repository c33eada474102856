/*
 * Device status holding only an onoff integer. Dimmable and colour lamps use StatusOnOffLevel
 * instead, so an instanceof StatusOnOff check does not cover them.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of on/off devices (开关, 插座, 触摸屏 ...): {"onoff"}.
 */
public class StatusOnOff extends Device.Status implements Serializable {
    private static final long serialVersionUID = 1L;
    private int onoff;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    @Override
    public String toString() {
        return "StatusOnOff{" +
                "onoff=" + onoff +
                '}';
    }
}
