/*
 * Holds one alarm record from a gateway: the device that raised it, the message text, a long
 * timestamp and the record's index on that gateway. Bean-style getters and setters are named after
 * the underscored fields.
 */
package com.raldanor.smarthome.mqtt.model.device;

public class DeviceRecord {
    public String device_type; //设备尾id
    public String gateway;//  网关 id
    public String alarm_message;//  "序列化过的 json 的值（文字或 json）"
    public long stamp;// android timestamp
    public int device_id; //  设备 id
    public int index;//  网关下报警的 index

    /**
     * The empty constructor lets a record be created blank and filled through the setters.
     */
    public DeviceRecord() {
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getAlarm_message() {
        return alarm_message;
    }

    public void setAlarm_message(String alarm_message) {
        this.alarm_message = alarm_message;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds a JSON-shaped string by hand, putting string fields in double quotes and leaving
     * numbers bare; for example, gateway "gw", device_id 3 and stamp 5 give {"gateway":"gw", ...,
     * "device_id":3, ..., "stamp":5, ...}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"gateway\":\"" + gateway + '\"' +
                ", \"alarm_message\":\"" + alarm_message + '\"' +
                ", \"device_id\":" + device_id +
                ", \"device_type\":\"" + device_type + '\"' +
                ", \"stamp\":" + stamp +
                ", \"index\":" + index +
                '}';
    }
}
