package com.raldanor.smarthome.mqtt.model.scene;

import java.io.Serializable;
import java.util.List;

/**
 * The three lists that scene conditions, results and recover actions all hold.
 */
abstract class SceneItems implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<DefenseBean> defense; // 安防组
    public List<ModeBean> modes; // 场景
    public List<DeviceBean> devices; // 设备
}
