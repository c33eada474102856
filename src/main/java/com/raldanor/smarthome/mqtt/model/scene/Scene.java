package com.raldanor.smarthome.mqtt.model.scene;

import java.io.Serializable;

/**
 * The scene of 4001-4005: {"id", "name", "onoff", "conditions", "results", "recover"}.
 */
public class Scene implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String name;
    public int onoff; // 1 启用, 0 停用
    public ConditionsBean conditions; // 触发条件
    public ResultsBean results; // 执行动作
    public RecoverBean recover; // 恢复动作

    @Override
    public String toString() {
        return "Scene{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", onoff=" + onoff +
                '}';
    }
}
