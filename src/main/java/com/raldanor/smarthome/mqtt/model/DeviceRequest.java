/*
 * Request body carrying one device, as its id, gateway and name, together with a group id gid.
 */
package com.raldanor.smarthome.mqtt.model;

/**
 * The 3001 body: {"device": {"id", "gateway", "name"}, "gid"}.
 */
public class DeviceRequest {
    public DeviceBean device;
    /**
     * gid is a primitive, so it is always present and is 0 unless the caller sets it.
     */
    public int gid;

    public DeviceRequest(DeviceBean device, int gid) {
        this.device = device;
        this.gid = gid;
    }

    public static class DeviceBean {
        public int id;
        public String gateway;
        public String name;

        public DeviceBean(int id, String gateway, String name) {
            this.id = id;
            this.gateway = gateway;
            this.name = name;
        }
    }
}
