/*
 * Adds a white value to the on/off-and-level status, so this status carries onoff, level and
 * white. toString prints white first, then the parent's onoff and level.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of tunable-white lights (色温灯): {"onoff", "level", "white"}.
 */
public class StatusCCTLamp extends StatusOnOffLevel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int white; // 色温 200~400

    public int getWhite() {
        return white;
    }

    public void setWhite(int white) {
        this.white = white;
    }

    @Override
    public String toString() {
        return "StatusCCTLamp{" +
                "white=" + white +
                "} " + super.toString();
    }
}
