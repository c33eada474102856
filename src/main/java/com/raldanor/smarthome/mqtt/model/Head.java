package com.raldanor.smarthome.mqtt.model;

import java.util.UUID;

/**
 * The message head: {"method", "ts", "session", "ukey"}. ts is the epoch-ms at construction, as
 * a decimal string; a reply carries the same method and ts. ukey is one topic per app run, where
 * the server answers requests sent without a session.
 */
public class Head {
    private static final String UKEY = UUID.randomUUID().toString();

    private String method;
    private String ts = String.valueOf(System.currentTimeMillis());
    private String session;
    private String ukey = UKEY;

    public Head(String method) {
        this.method = method;
    }

    public Head(String method, String session) {
        this.method = method;
        this.session = session;
    }

    public String getMethod() {
        return method;
    }

    public String getTs() {
        return ts;
    }

    public String getSession() {
        return session;
    }

    public String getUkey() {
        return ukey;
    }

    @Override
    public String toString() {
        return "Head{" +
                "method='" + method + '\'' +
                ", ts='" + ts + '\'' +
                ", session='" + session + '\'' +
                '}';
    }
}
