/*
 * Static scene operations that each build a Head with the cached login session, wrap a Scene body
 * or none, and hand the Request to MQTTManager.publish without the ukey flag. So every call fails
 * through its callback with a not-logged-in error when no session is cached. Replies arrive
 * asynchronously on the callback; no method returns a result.
 */
package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.SceneCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.scene.Scene;
import com.raldanor.smarthome.utils.GsonUtil;

/**
 * 智能场景的管理类
 *
 */
public class SceneManager {

    /**
     * The two overloads differ only in callback type; the body is null, so the request carries
     * just the method and session.
     */
    public static void getSceneList(SceneCallback callback) {
        Head head = new Head(Method.METHOD_GET_SCENE_LIST, RaldanorMQTT.getSession());
        Request request = new Request(head, null, callback);
        MQTTManager.getInstance().publish(request);
    }

    public static void getSceneList(StringCallback callback) {
        Head head = new Head(Method.METHOD_GET_SCENE_LIST, RaldanorMQTT.getSession());
        Request request = new Request(head, null, callback);
        MQTTManager.getInstance().publish(request);
    }

    /**
     * The Scene sent here carries only id and onoff.
     */
    public static void controlScene(int id, int onOff, StringCallback callback) {
        Scene scene = new Scene();
        scene.id = id;
        scene.onoff = onOff;
        Head head = new Head(Method.METHOD_CONTROL_SCENE, RaldanorMQTT.getSession());
        Request request = new Request(head, scene, callback);
        MQTTManager.getInstance().publish(request);
    }

    public static void addScene(Scene scene, StringCallback callback) {
        Head head = new Head(Method.METHOD_ADD_SCENE, RaldanorMQTT.getSession());
        Request request = new Request(head, scene, callback);
        MQTTManager.getInstance().publish(request);
    }

    /**
     * If the JSON cannot be parsed, the error is printed and scene stays null, so the request is
     * still sent with a null body.
     */
    public static void addScene(String json, StringCallback callback) {
        Scene scene = null;
        try {
            scene = GsonUtil.fromJsonToBean(json, Scene.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addScene(scene, callback);
    }

    public static void modifyScene(Scene scene, StringCallback callback) {
        Head head = new Head(Method.METHOD_UPDATE_SCENE, RaldanorMQTT.getSession());
        Request request = new Request(head, scene, callback);
        MQTTManager.getInstance().publish(request);
    }

    /**
     * Same parse handling as addScene: a parse failure sends an update with a null body.
     */
    public static void modifyScene(String json, StringCallback callback) {
        Scene scene = null;
        try {
            scene = GsonUtil.fromJsonToBean(json, Scene.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modifyScene(scene, callback);
    }

    /**
     * Only the id is set on the Scene sent for deletion.
     */
    public static void deleteScene(int id, StringCallback callback) {
        Scene scene = new Scene();
        scene.id = id;
        Head head = new Head(Method.METHOD_DELETE_SCENE, RaldanorMQTT.getSession());
        Request request = new Request(head, scene, callback);
        MQTTManager.getInstance().publish(request);
    }

}
