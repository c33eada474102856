/*
 * One history entry: an index and a nested record with the device type, zone type, a stamp and the
 * alarm bits. Only record has a getter; index has none.
 */
package com.raldanor.smarthome.mqtt.model.device;

/**
 * An element of the 3074 reply: {"index", "record": {"devtype", "zonetype", "stamp", "alarm"}}.
 */
public class Records {
    private int index;
    private Record record;

    public Record getRecord() {
        return record;
    }

    public static class Record {
        private int devtype;
        private int zonetype;
        private long stamp;
        private int alarm; // 告警位 bit0~bit7

        public int getDevtype() {
            return devtype;
        }

        public int getZonetype() {
            return zonetype;
        }

        public long getStamp() {
            return stamp;
        }

        public int getAlarm() {
            return alarm;
        }
    }
}
