/*
 * Adds hue and saturation on top of the tunable-white lamp status, so a colour lamp's status also
 * carries onoff, level and white from its parents. toString runs through each parent in turn,
 * printing hue and saturation first.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of colour lights (彩灯): {"onoff", "level", "white", "hue", "saturation"}.
 */
public class StatusColorLamp extends StatusCCTLamp implements Serializable {
    private static final long serialVersionUID = 1L;
    private int hue;
    private int saturation;

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    @Override
    public String toString() {
        return "StatusColorLamp{" +
                "hue=" + hue +
                ", saturation=" + saturation +
                "} " + super.toString();
    }
}
