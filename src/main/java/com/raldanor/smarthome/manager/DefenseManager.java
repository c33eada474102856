package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.DefenseCallback;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.Defense;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.utils.GsonUtil;

/**
 * Static wrappers that publish defense-group requests over MQTT. Each call reads the current
 * session from RaldanorMQTT and builds a new Request.
 */
public class DefenseManager {
    /**
     * 获取布防组列表
     *
     * @param callback {@link DefenseCallback}
     */
    public static void getDefenseList(DefenseCallback callback) {
        // No request body. The DefenseCallback and StringCallback overloads send the identical
        // 7005 request and differ only in callback type.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEFENSE_LIST, RaldanorMQTT.getSession()),
                null, callback));
    }

    /**
     * 获取布防组列表
     *
     * @param callback {@link StringCallback}
     */
    public static void getDefenseList(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEFENSE_LIST, RaldanorMQTT.getSession()),
                null, callback));
    }

    /**
     * 获取可布防设备
     *
     * @param callback {@link DeviceCallback}
     */
    public static void getDefenseDeviceList(DeviceCallback callback) {
        // As with the list calls, both overloads send 7003 with no body.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEFENCE_DEVICE_LIST,
                RaldanorMQTT.getSession()), null, callback));
    }

    /**
     * 获取可布防设备
     *
     * @param callback {@link StringCallback}
     */
    public static void getDefenseDeviceList(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEFENCE_DEVICE_LIST,
                RaldanorMQTT.getSession()), null, callback));
    }

    /**
     * 布防布防组
     *
     * @param alarm_group_id     布防组ID
     * @param alarm_group_status 布防布防组状态
     * @param callback           {@link StringCallback}
     */
    public static void controlDefense(int alarm_group_id,
                                      int alarm_group_status, StringCallback callback) {
        // Only the id and status are set. Every other Defense field keeps its default.
        Defense defense = new Defense();
        defense.alarm_group_id = alarm_group_id;
        defense.alarm_group_status = alarm_group_status;
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_DEPLOY_DEFENCE_SWITCH,
                RaldanorMQTT.getSession()), defense, callback));
    }

    /**
     * 添加布防组
     *
     * @param defense  {@link Defense}
     * @param callback {@link StringCallback}
     */
    public static void addDefense(Defense defense, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_ADDED_DEVICES_TO_DEPLOY_DEFENCE_GROUP, RaldanorMQTT
                .getSession()), defense, callback));
    }

    /**
     * 添加布防组
     *
     * @param json     布防组JSON字符串
     * @param callback {@link StringCallback}
     */
    public static void addDefense(String json, StringCallback callback) {
        Defense defense = null;
        try {
            // If parsing throws, the stack trace is printed and defense stays null, so the 7004
            // request is still published with a null body.
            defense = GsonUtil.fromJsonToBean(json, Defense.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addDefense(defense, callback);
    }

    /**
     * 修改布防组
     *
     * @param defense  {@link Defense}
     * @param callback {@link StringCallback}
     */
    public static void modifyDefense(Defense defense, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_MODIFICATION_DEFENCE_GROUP,
                RaldanorMQTT.getSession()), defense, callback));
    }

    /**
     * 修改布防组
     *
     * @param json     布防组JSON字符串
     * @param callback {@link StringCallback}
     */
    public static void modifyDefense(String json, StringCallback callback) {
        Defense defense = null;
        try {
            // Parse failures are handled as in addDefense: a null Defense is passed on to
            // modifyDefense and published.
            defense = GsonUtil.fromJsonToBean(json, Defense.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modifyDefense(defense, callback);
    }

    /**
     * 删除布防组
     *
     * @param alarm_group_id 布防组ID
     * @param callback       {@link StringCallback}
     */
    public static void deleteDefense(int alarm_group_id, StringCallback callback) {
        // Only the group id is filled in for deletion.
        Defense defense = new Defense();
        defense.alarm_group_id = alarm_group_id;
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_DELETE_DEFENCE_GROUP,
                RaldanorMQTT.getSession()), defense, callback));
    }
}
