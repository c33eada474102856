/*
 * Bundles a device id, a gateway id and a start value, all set together by the constructor and
 * kept in public fields; toString prints all three.
 */
package com.raldanor.smarthome.mqtt.model.device;

public class DeviceRecords {
    public int devid;
    public String gwid;
    public int start;

    public DeviceRecords(int devid, String gwid, int start) {
        this.devid = devid;
        this.gwid = gwid;
        this.start = start;
    }

    @Override
    public String toString() {
        return "DeviceRecords{" +
                "devid=" + devid +
                ", gwid='" + gwid + '\'' +
                ", start=" + start +
                '}';
    }
}
