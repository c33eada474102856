package com.raldanor.smarthome.mqtt.model;

/**
 * The 3032 / 3034 body: {"id", "gateway", "userid", "name"}, the lock and its user; name is left
 * out when null.
 */
public class DoorUser {
    public int id;
    public String gateway;
    public int userid;
    public String name;

    public DoorUser(int id, String gateway, int userid, String name) {
        this.id = id;
        this.gateway = gateway;
        this.userid = userid;
        this.name = name;
    }
}
