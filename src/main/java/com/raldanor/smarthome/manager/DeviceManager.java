package com.raldanor.smarthome.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.DeviceRecordCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.DeviceDelete;
import com.raldanor.smarthome.mqtt.model.DeviceRequest;
import com.raldanor.smarthome.mqtt.model.DeviceStatus;
import com.raldanor.smarthome.mqtt.model.DoorUser;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.device.DeviceControl;
import com.raldanor.smarthome.mqtt.model.device.DeviceRecords;
import com.raldanor.smarthome.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备通用接口
 */
public class DeviceManager {
    /**
     * 添加设备
     *
     * @param gatewayId 所属网关
     * @param type      设备类型
     * @param mac       设备mac地址
     * @param name      设备名称
     * @param callback  {@link StringCallback}
     */
    public static void addDevice(int gatewayId, int type, String mac, String name,
                                 StringCallback callback) {
        // The device fields go in a single DeviceBean wrapped with the gateway id. The constructor
        // order is type, name, mac, unlike this method's mac, name order.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_ADD_DEVICE, RaldanorMQTT
                .getSession()), new DeviceRequest(new DeviceRequest.DeviceBean(type, name, mac),
                gatewayId), callback));
    }

    /**
     * 删除设备
     *
     * @param gatewayId 所属网关
     * @param mac       设备mac地址
     * @param callback  {@link StringCallback}
     */
    public static void deleteDevice(int gatewayId, String mac, StringCallback callback) {
        List<DeviceDelete.DevicesBean> list = new ArrayList<>();
        // The delete body takes a list, and this method always puts exactly one device in it.
        list.add(new DeviceDelete.DevicesBean(gatewayId, mac));
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_DELETE_DEVICE, RaldanorMQTT
                .getSession()), new DeviceDelete(list), callback));
    }

    /**
     * 修改设备名称
     *
     * @param gatewayId 所属网关
     * @param type      设备类型
     * @param mac       设备mac地址
     * @param name      设备名称
     * @param callback  {@link StringCallback}
     */
    public static void updateDeviceName(int gatewayId, int type, String mac, String name,
                                        StringCallback callback) {
        // Same 3001 code and body shape as addDevice, so the two methods produce identical
        // requests for identical arguments.
        MQTTManager.getInstance().publish(new Request(new Head("3001",
                RaldanorMQTT.getSession()), new DeviceRequest(new DeviceRequest.DeviceBean(type,
                name, mac), gatewayId), callback));
    }

    /**
     * 获取设备列表，同时请求布防组列表和网关列表
     *
     * @param callback {@link DeviceCallback}
     */
    public static void getDeviceList(DeviceCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEVICE_LIST,
                        RaldanorMQTT.getSession()), null,
                callback));
        // The cast picks the StringCallback overload; a bare null would match both overloads and
        // not compile. These follow-up requests carry a null callback, so the caller's callback is
        // attached only to the 3004 request.
        DefenseManager.getDefenseList((StringCallback) null);
        GatewayManager.getGatewayList((StringCallback) null);
    }

    /**
     * 获取设备列表，同时请求布防组列表和网关列表
     *
     * @param callback {@link StringCallback}
     */
    public static void getDeviceList(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEVICE_LIST,
                        RaldanorMQTT.getSession()), null,
                callback));
        // Same follow-up requests as the DeviceCallback overload, published after the device list
        // request.
        DefenseManager.getDefenseList((StringCallback) null);
        GatewayManager.getGatewayList((StringCallback) null);
    }

    /**
     * 搜索设备
     *
     * @param callback {@link StringCallback}
     */
    public static void searchDevice(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_SCAN_DEVICE, RaldanorMQTT
                .getSession()), null, callback));
    }

    /**
     * 查询设备状态
     *
     * @param gatewayId 所属网关
     * @param mac       设备mac地址
     * @param callback  {@link StringCallback}
     */
    public static void getDeviceStatus(int gatewayId, String mac, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_READ_DEVICE_STATUS,
                RaldanorMQTT.getSession()), new DeviceStatus(gatewayId, mac), callback));
    }

    /**
     * 控制设备状态
     *
     * @param deviceControl 参数
     * @param callback      {@link StringCallback}
     */
    public static void controlDevice(DeviceControl deviceControl, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_CONTROL_DEVICE,
                RaldanorMQTT.getSession()), deviceControl, callback));
    }

    /**
     * 控制设备属性
     *
     * @param json      参数内容(JSON字符串)
     * @param gatewayId 所属网关
     * @param mac       设备mac地址
     * @param callback  {@link StringCallback}
     */
    public static void controlDevice(String json, int gatewayId, String mac,
                                     StringCallback callback) {
        JsonObject jsonObject = null;

        try {
            // Only JsonSyntaxException and IllegalStateException are caught. In that case
            // jsonObject stays null and the control request is still sent with it. Other
            // exceptions propagate.
            jsonObject = GsonUtil.toJsonObject(json);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
        // Arguments are passed as json, mac, gatewayId, which is not this method's gatewayId, mac
        // order.
        DeviceControl deviceControl = new DeviceControl(new DeviceControl
                .DeviceBean<>(jsonObject, mac, gatewayId));
        controlDevice(deviceControl, callback);
    }

    /**
     * 查询设备记录
     *
     * @param gatewayId  所属网关
     * @param mac        设备mac地址
     * @param recordType 记录类型
     * @param callback   {@link StringCallback}
     */
    public static void queryDeviceRecord(int gatewayId, String mac, int recordType,
                                         StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEVICE_RECORD,
                RaldanorMQTT.getSession()), new DeviceRecords(gatewayId, mac, recordType), callback));
    }

    /**
     * 查询设备记录
     *
     * @param gatewayId  所属网关
     * @param mac        设备mac地址
     * @param recordType 记录类型
     * @param callback   {@link DeviceRecordCallback}
     */
    public static void queryDeviceRecord(int gatewayId, String mac, int recordType,
                                         DeviceRecordCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DEVICE_RECORD,
                RaldanorMQTT.getSession()), new DeviceRecords(gatewayId, mac, recordType), callback));
    }

    /**
     * 查询门锁记录
     *
     * @param gatewayId 所属网关
     * @param mac       设备mac地址
     * @param callback  {@link StringCallback}
     */
    public static void queryDoorLockRecord(int gatewayId, String mac, StringCallback callback) {
        // The door-lock query reuses the DeviceStatus body, gateway id and mac, under its own
        // code.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DOORLOCK_RECORD,
                RaldanorMQTT.getSession()), new DeviceStatus(gatewayId, mac), callback));
    }

    /**
     * 获取门锁用户列表
     *
     * @param id       门锁id
     * @param gateway  所属网关
     * @param callback {@link StringCallback}
     */
    public static void queryDoorLockUser(int id, String gateway, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_DOOR_USER,
                RaldanorMQTT.getSession()), new DeviceStatus(id, gateway), callback));
    }

    /**
     * 删除门锁用户
     *
     * @param id       门锁id
     * @param gateway  所属网关
     * @param userid   用户编号
     * @param callback {@link StringCallback}
     */
    public static void deleteDoorLockUser(int id, String gateway, int userid, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_DEL_DOOR_USER,
                RaldanorMQTT.getSession()), new DoorUser(id, gateway, userid, null), callback));
    }

    /**
     * 更新门锁用户信息
     *
     * @param id       门锁id
     * @param gateway  所属网关
     * @param userid   用户编号
     * @param name     用户名称
     * @param callback {@link StringCallback}
     */
    public static void updateDoorLockUserName(int id, String gateway, int userid, String name,
                                              StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_MODIFY_DOORLOCK_USER_NAME,
                RaldanorMQTT.getSession()), new DoorUser(id, gateway, userid, name), callback));
    }
}
