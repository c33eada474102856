package com.raldanor.smarthome.mqtt.model.scene;

import java.io.Serializable;

/**
 * The scene item of a scene: {"id"}.
 */
public class ModeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
}
