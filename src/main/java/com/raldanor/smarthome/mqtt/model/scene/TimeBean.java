package com.raldanor.smarthome.mqtt.model.scene;

import java.io.Serializable;

/**
 * The time condition: {"type", "value"}.
 */
public class TimeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type; // 0 无, 1 定点, 2 延时
    public int value; // 当天的秒数
}
