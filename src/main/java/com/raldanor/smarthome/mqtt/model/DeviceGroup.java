package com.raldanor.smarthome.mqtt.model;

import java.util.List;

/**
 * The device group of the 3004 reply: {"gid", "gname", "devices"}. Of each device only the
 * fields that give its type are read here.
 */
public class DeviceGroup {
    public int gid;
    public String gname;
    public List<DevicesBean> devices;

    public static class DevicesBean {
        public int type;
        public int zonetype;
        public ClusteridBean clusterid;

        public static class ClusteridBean {
            public List<Integer> in_clusterid;
        }
    }

    @Override
    public String toString() {
        return "DeviceGroup{" +
                "gid=" + gid +
                ", gname='" + gname + '\'' +
                '}';
    }
}
