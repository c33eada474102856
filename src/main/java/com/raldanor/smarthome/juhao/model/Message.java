package com.raldanor.smarthome.juhao.model;

/**
 * One row of the alarm list, built from a stored DeviceAlarm: its text (name), time and types.
 */
public class Message {
    private String name;
    private int date;
    private int devtype;
    private int zonetype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }

    public void setZonetype(int zonetype) {
        this.zonetype = zonetype;
    }
}
