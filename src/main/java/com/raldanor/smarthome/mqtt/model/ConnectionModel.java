package com.raldanor.smarthome.mqtt.model;

import com.raldanor.smarthome.utils.ACache;

import java.util.UUID;

/**
 * The connection settings, as the ConnectionModel of the Paho Android sample. Only the host is set
 * (Builder.serverHostName); the rest are the sample's defaults (port 1883, no TLS, clean session,
 * timeout 80 s, keep-alive 200 s, no user, no will), except the client id: one per install, kept
 * in the internal ACache, which also serves as the handle.
 */
public class ConnectionModel {
    private String clientHandle;
    private String clientId;
    private String serverHostName;
    private int serverPort = 1883;
    private boolean tlsConnection = false;
    private boolean cleanSession = true;
    private int timeout = 80;
    private int keepAlive = 200;
    private String username = "";
    private String password = "";
    private String lwtTopic = "";
    private String lwtMessage = "";
    private int lwtQos = 0;
    private boolean lwtRetain = false;

    private ConnectionModel() {
    }

    public String getClientHandle() {
        return clientHandle;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public boolean isTlsConnection() {
        return tlsConnection;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getLwtTopic() {
        return lwtTopic;
    }

    public String getLwtMessage() {
        return lwtMessage;
    }

    public int getLwtQos() {
        return lwtQos;
    }

    public boolean isLwtRetain() {
        return lwtRetain;
    }

    public static class Builder {
        private final ConnectionModel model = new ConnectionModel();

        public Builder serverHostName(String serverHostName) {
            model.serverHostName = serverHostName;
            return this;
        }

        /**
         * Needs MQTTManager to hold its Context, for the cache that keeps the client id.
         */
        public ConnectionModel build() {
            ACache cache = ACache.getInternal();
            String clientId = cache.getAsString("client_id");
            if (clientId == null) {
                clientId = "raldanor-" + UUID.randomUUID().toString().substring(0, 18);
                cache.put("client_id", clientId);
            }
            model.clientId = clientId;
            model.clientHandle = clientId;
            return model;
        }
    }
}
