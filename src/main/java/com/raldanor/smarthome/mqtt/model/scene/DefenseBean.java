package com.raldanor.smarthome.mqtt.model.scene;

import java.io.Serializable;

/**
 * The defense item of a scene: {"alarm_group_id", "alarm"}.
 */
public class DefenseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int alarm_group_id;
    public int alarm; // 1 布防, 0 撤防
}
