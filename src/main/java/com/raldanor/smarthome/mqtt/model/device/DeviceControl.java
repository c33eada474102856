/*
 * Wraps a device command addressed by gateway id and device id, nesting it under a device object
 * to match the shape {"device":{"command":{},"gateway":...,"id":1}}.
 */
package com.raldanor.smarthome.mqtt.model.device;

/**
 * 设备控制
 * 进入 gateway 下的 id 设备的控制
 */

public class DeviceControl {

    /**
     * device : {"command":{},"gateway":"网关ID","id":1}
     * command 由设备尾 id 决定
     */

    public DeviceBean device;

    public DeviceControl(DeviceBean device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "DeviceControl{" +
                "device=" + device +
                '}';
    }

    /**
     * Generic in the command type, so each kind of device can supply its own command object; the
     * outer field uses the raw type and so accepts any of them.
     */
    public static class DeviceBean<T> {
        /**
         * command : {}
         * gateway : 网关ID
         * id : 1
         */

        public T command;
        public String gateway;
        public int id;


        public DeviceBean(T command, String gateway, int id) {
            this.command = command;
            this.gateway = gateway;
            this.id = id;
        }

        @Override
        public String toString() {
            return "DeviceBean{" +
                    "command=" + command +
                    ", gateway='" + gateway + '\'' +
                    ", id=" + id +
                    '}';
        }
    }
}
