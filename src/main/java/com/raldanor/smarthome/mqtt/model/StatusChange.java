/*
 * Maps a pushed change message for a gateway or one of its devices. The gateway and id fields name
 * the target, status carries new device state, and version carries new version strings. Public
 * fields are named after the JSON keys and the nested bean classes mirror the nested JSON objects.
 * Any key missing from a message leaves its field at the Java default: null for objects and 0 for
 * ints.
 */
package com.raldanor.smarthome.mqtt.model;

/**
 * 云端/MQTT主动推送 修改属性 的消息json解析
 * <p>
 * 网关或网关上的设备状态发生变更、网关或网关上的设备版本升级
 */

public class StatusChange {

    /**
     * status : {"onoff":1,"value":50,"level":1,"alert":0,"saturation":0,"hue":0,"white":0,"loopmode":0,"effect":0,"progress":"0","play":1,"volume":0}
     * 网关或网关上的设备状态发生变更 -> status
     */
    public StatusBean status;

    /**
     * 网关或网关上的设备版本升级     -> version
     */
    public VersionBean version;
    /**
     * gateway : 网关ID
     */

    public String gateway;
    /**
     * id : 1
     */

    public int id;

    /**
     * Explicit no-argument constructor, so the class can be created empty and filled field by
     * field.
     */
    public StatusChange() {
    }

    /**
     * Nested beans print through their own toString, so the output shows the whole tree, and a
     * part that is absent prints as null.
     */
    @Override
    public String toString() {
        return "StatusChange{" +
                "status=" + status +
                ", version=" + version +
                ", gateway='" + gateway + '\'' +
                ", id=" + id +
                '}';
    }

    /**
     * Device state snapshot in which every field except progress is a plain int, so a missing key
     * reads as 0 and cannot be told apart from an explicit 0.
     */
    public static class StatusBean {
        /**
         * onoff : 1
         * value : 50                   亮度
         * level : 1
         * alert : 0
         * saturation : 0               饱和度
         * hue : 0                      色度
         * white : 0                    白
         * loopmode : 0
         * effect : 0
         * progress : 0                 当前播放进度
         * play : 1
         * volume : 0                   音乐音量
         */

        public int onoff;
        public int value;
        public int level;
        public int alert;
        public int saturation;
        public int hue;
        public int white;
        public int loopmode;
        public int effect;
        /**
         * Kept as a String because the sample payload sends it quoted, as "progress":"0".
         */
        public String progress;
        public int play;
        public int volume;

        @Override
        public String toString() {
            return "StatusBean{" +
                    "onoff=" + onoff +
                    ", value=" + value +
                    ", level=" + level +
                    ", alert=" + alert +
                    ", saturation=" + saturation +
                    ", hue=" + hue +
                    ", white=" + white +
                    ", loopmode=" + loopmode +
                    ", effect=" + effect +
                    ", progress='" + progress + '\'' +
                    ", play=" + play +
                    ", volume=" + volume +
                    '}';
        }
    }

    /**
     * Holds two separate parts; whichever one the message leaves out stays null, so readers must
     * check both before use.
     */
    public static class VersionBean {
        /**
         * gateway_version : {"firmware":"v1","software":"v1"}
         * device : {"app_version":"v1","stack_version":"v1","hardware":"v1","ota_version":"v1"}
         */

        public GatewayVersionBean gateway_version;
        public DeviceBean device;

        public VersionBean() {
        }

        @Override
        public String toString() {
            return "VersionBean{" +
                    "gateway_version=" + gateway_version +
                    ", device=" + device +
                    '}';
        }

        /**
         * Gateway firmware and software version strings, such as firmware "v1" and software "v1"
         * in the sample.
         */
        public static class GatewayVersionBean {
            /**
             * firmware : v1
             * software : v1
             */

            public String firmware;
            public String software;

            @Override
            public String toString() {
                return "GatewayVersionBean{" +
                        "firmware='" + firmware + '\'' +
                        ", software='" + software + '\'' +
                        '}';
            }
        }

        /**
         * Four device-side version strings, each a free-form value such as "v1" in the sample.
         */
        public static class DeviceBean {
            /**
             * app_version : v1
             * stack_version : v1
             * hardware : v1
             * ota_version : v1
             */

            public String app_version;
            public String stack_version;
            public String hardware;
            public String ota_version;

            @Override
            public String toString() {
                return "DeviceBean{" +
                        "app_version='" + app_version + '\'' +
                        ", stack_version='" + stack_version + '\'' +
                        ", hardware='" + hardware + '\'' +
                        ", ota_version='" + ota_version + '\'' +
                        '}';
            }
        }
    }
}
