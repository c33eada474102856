/*
 * Static wrappers that publish device-group requests through the MQTTManager singleton. Each call
 * builds a Head from a Method code and the session read from RaldanorMQTT at call time, then
 * passes it to publish with a GroupRequest body (or none) and the callback. The DataBean
 * constructor each method picks decides which group fields the body carries.
 */
package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.GroupRequest;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;

/**
 * 分组相关接口
 */

public class GroupManager {
    /**
     * 获取所有的设备组
     *
     * @param callback {@link StringCallback}
     */
    public static void getDeviceGroupList(StringCallback callback) {
        // The list query sends a null body, so the session in the Head is the only context sent.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEVICE_GROUP_LIST,
                RaldanorMQTT.getSession()), null, callback));
    }

    /**
     * 添加设备组
     *
     * @param group_name 设备组名称
     * @param callback   {@link StringCallback}
     */
    public static void addDeviceGroup(String group_name, StringCallback callback) {
        // DataBean is built from the name alone, so no group id goes into the add request.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_ADD_DEVICE_GROUP,
                RaldanorMQTT.getSession()), new GroupRequest(new GroupRequest.DataBean
                (group_name)), callback));
    }

    /**
     * 删除设备组
     *
     * @param gid      设备组ID
     * @param callback {@link StringCallback}
     */
    public static void deleteDeviceGroup(int gid, StringCallback callback) {
        // Only the group id is set; deletion carries no name.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_DELETE_DEVICE_GROUP,
                RaldanorMQTT.getSession()), new GroupRequest(new GroupRequest.DataBean(gid)),
                callback));
    }

    /**
     * 修改设备组名
     *
     * @param gid        设备组ID
     * @param group_name 设备组名称
     * @param callback   {@link StringCallback}
     */
    public static void updateDeviceGroupName(int gid, String group_name, StringCallback callback) {
        // The rename body carries both fields, the id to pick the group and the new name.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_UPDATE_DEVICE_GROUP_NAME,
                RaldanorMQTT.getSession()), new GroupRequest(new GroupRequest.DataBean(gid,
                group_name)), callback));
    }
}
