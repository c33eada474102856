/*
 * LitePal row that pairs a device id with its gateway id. Its count starts at zero and is left for
 * callers to raise and save.
 */
package com.raldanor.smarthome.juhao.model.db;

import org.litepal.crud.DataSupport;

public class HotDevice extends DataSupport {
    public int id;
    public int deviceId;
    public String gatewayId;
    public int count;

    public HotDevice(int deviceId, String gatewayId) {
        this.deviceId = deviceId;
        this.gatewayId = gatewayId;
    }
}
