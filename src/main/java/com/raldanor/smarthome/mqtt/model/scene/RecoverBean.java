package com.raldanor.smarthome.mqtt.model.scene;

/**
 * The scene recover actions: {"defense", "modes", "devices"}.
 */
public class RecoverBean extends SceneItems {
    private static final long serialVersionUID = 1L;
}
