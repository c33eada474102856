package com.raldanor.smarthome.mqtt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the missing registry of the Paho Android sample: the live Connections by their
 * handle.
 */
public class Connections {
    private static final Connections instance = new Connections();

    private final Map<String, Connection> connections = new HashMap<>();

    private Connections() {
    }

    public static Connections getInstance() {
        return instance;
    }

    /**
     * A connection with the same handle replaces the earlier one.
     */
    public synchronized void addConnection(Connection connection) {
        connections.put(connection.handle(), connection);
    }

    public synchronized Connection getConnection(String handle) {
        return connections.get(handle);
    }
}
