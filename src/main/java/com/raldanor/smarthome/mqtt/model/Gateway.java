/*
 * Plain data holder for one gateway: its identity, online and alarm-mode flags, access rule,
 * firmware and software versions, counts of devices and scenes, last update time, model and
 * server; toString prints every field.
 */
package com.raldanor.smarthome.mqtt.model;

public class Gateway {
    public String gateway;//网关ID
    public int status; // 1: online; 0: offline;
    public int alarm; // 1:安防模式; 0:普通模式;
    public String name; // 中文名称
    public int authority; //0：表示authstr正确，任何人都可以加入进来；1：表示authstr错误，只有创建者才能加入进来
    public String firmware;// 固件版本
    public String software; // 软件版本
    public int devnum; // 该网关下的设备数量
    public int scenenum; // 该网关下的情景模式数量
    /**
     * Holds seconds since the Unix epoch in an int, so a value such as 1500000000 fits;
     * DeviceRecord.stamp, by contrast, is a long.
     */
    public int updated; // 上次状态更新时间，unix时间戳
    public String model; // 型号
    public String server; // 该网关所属的服务器地址

    @Override
    public String toString() {
        return "Gateway{" +
                "gateway='" + gateway + '\'' +
                ", status=" + status +
                ", alarm=" + alarm +
                ", name='" + name + '\'' +
                ", authority=" + authority +
                ", firmware='" + firmware + '\'' +
                ", software='" + software + '\'' +
                ", devnum=" + devnum +
                ", scenenum=" + scenenum +
                ", updated=" + updated +
                ", model='" + model + '\'' +
                ", server='" + server + '\'' +
                '}';
    }
}
