package com.raldanor.smarthome.mqtt.model;

/**
 * The gateway body: {"gateway", "name", "username"}, unset keys left out. Setters return this so
 * calls chain.
 */
public class GatewayRequest {
    private String gateway;
    private String name;
    private String username;

    public GatewayRequest setGateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    public GatewayRequest setName(String name) {
        this.name = name;
        return this;
    }

    public GatewayRequest setUsername(String username) {
        this.username = username;
        return this;
    }
}
