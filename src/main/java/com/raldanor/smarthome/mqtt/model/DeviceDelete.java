/*
 * Request body listing devices to delete, each identified by its id together with the gateway it
 * belongs to.
 */
package com.raldanor.smarthome.mqtt.model;

import java.util.List;

/**
 * The 3002 body: {"devices": [{"id", "gateway"}]}.
 */
public class DeviceDelete {
    public List<DevicesBean> devices;

    public DeviceDelete(List<DevicesBean> devices) {
        this.devices = devices;
    }

    public static class DevicesBean {
        public int id;
        public String gateway;

        public DevicesBean(int id, String gateway) {
            this.id = id;
            this.gateway = gateway;
        }
    }
}
