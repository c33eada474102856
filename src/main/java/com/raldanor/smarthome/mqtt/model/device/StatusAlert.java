/*
 * Device status holding one alert integer, with a getter, a setter and a toString. It is
 * Serializable with a fixed serialVersionUID, so copies that are stored or passed on stay
 * compatible.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

/**
 * The status class of alarm sensors (门磁, 烟感, 水浸 ...): {"alert"}.
 */
public class StatusAlert extends Device.Status implements Serializable {
    private static final long serialVersionUID = 1L;
    private int alert;

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    @Override
    public String toString() {
        return "StatusAlert{" +
                "alert=" + alert +
                '}';
    }
}
