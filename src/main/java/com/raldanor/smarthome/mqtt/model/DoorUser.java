package com.raldanor.smarthome.mqtt.model;

/**
 * The 3032 / 3034 body: the lock's {"id", "gateway"} with its user's {"userid", "name"}; name is
 * left out when null.
 */
public class DoorUser extends DeviceStatus {
    public int userid;
    public String name;

    public DoorUser(int id, String gateway, int userid, String name) {
        super(id, gateway);
        this.userid = userid;
        this.name = name;
    }
}
