/*
 * Request body holding an account's username and password together with a list of gateways, each
 * given as a gateway id and a name.
 */
package com.raldanor.smarthome.mqtt.model;

import java.util.List;

/**
 * The 1003 body: {"username", "password", "gateways": [{"gateway", "name"}]}.
 */
public class GatewayBind {
    public String username;
    public String password;
    /**
     * One entry per gateway, kept in the order the caller built the list.
     */
    public List<GatewaysBean> gateways;

    public GatewayBind(String username, String password, List<GatewaysBean> gateways) {
        this.username = username;
        this.password = password;
        this.gateways = gateways;
    }

    public static class GatewaysBean {
        public String gateway;
        public String name;

        public GatewaysBean(String gateway, String name) {
            this.gateway = gateway;
            this.name = name;
        }
    }
}
