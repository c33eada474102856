package com.raldanor.smarthome.juhao.model;

/**
 * One user of the door lock's 3031 reply, {"userid", "name", "usertype"}: the user's number on the
 * lock, its name, and its credential and role (high nibble 0 password, 1 fingerprint, 2 IC; low
 * nibble 0 admin, 1 user, 2 visitor).
 */
public class DoorLockUser {
    public int userid;
    public String name;
    public int usertype;
}
