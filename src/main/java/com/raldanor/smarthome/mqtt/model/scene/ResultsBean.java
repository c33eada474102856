package com.raldanor.smarthome.mqtt.model.scene;

/**
 * The scene actions: {"defense", "modes", "devices"}.
 */
public class ResultsBean extends SceneItems {
    private static final long serialVersionUID = 1L;
}
