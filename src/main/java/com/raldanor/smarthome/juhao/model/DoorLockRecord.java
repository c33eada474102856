package com.raldanor.smarthome.juhao.model;

import com.raldanor.smarthome.mqtt.model.device.Records;

/**
 * One record of the door lock's 3033 reply, {"index", "record": {"stamp", "alarm", ...}}: a row
 * shows its time and whether the lock opened (alarm bit 0).
 */
public class DoorLockRecord extends Records {
}
