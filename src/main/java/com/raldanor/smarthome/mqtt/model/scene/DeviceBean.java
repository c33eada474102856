package com.raldanor.smarthome.mqtt.model.scene;

import java.io.Serializable;

/**
 * The device item of a scene: {"id", "gateway", "command": {"onoff", "value", "level", "alert",
 * "white", "hue"}}.
 */
public class DeviceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String gateway;
    public CommandBean command;

    public static class CommandBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public int onoff;
        public int value;
        public int level;
        public int alert;
        public int white;
        public int hue;
    }
}
