package com.raldanor.smarthome.callback;

import com.raldanor.smarthome.mqtt.model.scene.Scene;

import java.util.List;

/**
 * 场景列表结果回调
 */
public interface SceneCallback extends Callback<List<Scene>> {
}
