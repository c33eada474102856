/*
 * Describes one device reported by a gateway: its gateway, group, type, online flag and MAC, plus
 * a Status object whose concrete subclass holds the type-specific state. Status is an empty
 * Serializable base, so a Device can be serialized together with whichever subclass it holds.
 */
package com.raldanor.smarthome.mqtt.model.device;

import java.io.Serializable;

public class Device implements Serializable {
    private static final long serialVersionUID = 5552042864518877354L;
    public String gateway; // 网关ID
    public String gatewayname; // 网关名字, 客户端根据此字段区分设备所在网关
    public int id; // 设备id
    public String name; // 设备名字
    public int gid; // 组ID
    public String gname; // 设备所在的组名
    public String deviceType;
    public int offline; // 离线1， 在线0
    public String mac; //设备MAC地址


    /**
     * Declared as the base type, so callers must cast to the matching subclass, such as
     * StatusMusic, to read any state fields.
     */
    private Status status;


    public Device(String gateway, String gatewayname, int id, String name, int gid, String gname, String deviceType, int offline, String mac, Status status) {
        this.gateway = gateway;
        this.gatewayname = gatewayname;
        this.id = id;
        this.name = name;
        this.gid = gid;
        this.gname = gname;
        this.deviceType = deviceType;
        this.offline = offline;
        this.mac = mac;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Device{" +
                "gateway='" + gateway + '\'' +
                ", gatewayname='" + gatewayname + '\'' +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", gid=" + gid +
                ", gname='" + gname + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", offline=" + offline +
                ", mac='" + mac + '\'' +
                ", status=" + status +
                '}';
    }


    /**
     * Subclasses add the fields and accessors; this base adds none, so its toString is the default
     * Object form of class name and hash code.
     */
    public static class Status implements Serializable {
        private static final long serialVersionUID = 4814061546616842421L;
    }
}
