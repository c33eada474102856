package com.raldanor.smarthome.mqtt.model.scene;

/**
 * The scene conditions: {"time", "defense", "modes", "devices"}.
 */
public class ConditionsBean extends SceneItems {
    private static final long serialVersionUID = 1L;
    public TimeBean time;
}
