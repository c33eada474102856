/*
 * Device status holding only a level integer. It does not extend StatusOnOffLevel, so a check for
 * that class will not match these devices.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of level devices (调光开关, 窗帘开关, 自动门): {"level"}.
 */
public class StatusLevel extends Device.Status implements Serializable {
    private static final long serialVersionUID = 1L;
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "StatusLevel{" +
                "level=" + level +
                '}';
    }
}
