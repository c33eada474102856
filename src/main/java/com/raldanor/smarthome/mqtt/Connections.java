package com.raldanor.smarthome.mqtt;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of the live Connections by their handle, as in the Paho Android sample.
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
