/*
 * Group request body whose data part holds a group id, a group name, or both, depending on which
 * DataBean constructor is used.
 */
package com.raldanor.smarthome.mqtt.model;

/**
 * The 2001-2003 body: {"data": {"gid", "group_name"}}, unset keys left out.
 */
public class GroupRequest {
    public DataBean data;

    public GroupRequest(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Integer rather than int, so a name-only DataBean leaves gid null and the key can be left
         * out.
         */
        public Integer gid;
        public String group_name;

        public DataBean(String group_name) {
            this.group_name = group_name;
        }

        public DataBean(int gid) {
            this.gid = gid;
        }

        public DataBean(int gid, String group_name) {
            this.gid = gid;
            this.group_name = group_name;
        }
    }
}
