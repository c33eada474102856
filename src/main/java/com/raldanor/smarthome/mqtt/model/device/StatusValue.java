package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of sensors with a reading (温湿度PM2.5, pm2.5): {"value"}.
 */
public class StatusValue extends Device.Status implements Serializable {
    private static final long serialVersionUID = 1L;
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "StatusValue{" +
                "value=" + value +
                '}';
    }
}
