/*
 * Plain data holder for one gateway; Login keeps a list of these. Callers read and write its
 * public fields directly, and toString prints all nine fields for logging.
 */
package com.raldanor.smarthome.juhao.model;

public class Gateway {

    // 网关信息
    public String gateway;
    // 网关 状态
    public int status;
    // 网关 警报
    public int alarm;
    // 网关 名字
    public String name;
    public int authority;
    // 固件
    public String firmware;
    // 软件
    public String software;
    // 设备数量
    public int devnum;
    // 场景数量
    public int scenenum;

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
                '}';
    }

}
