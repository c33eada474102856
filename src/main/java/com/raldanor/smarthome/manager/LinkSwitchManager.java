/*
 * Static wrappers that publish linkage-switch requests through the MQTTManager singleton, each
 * pairing a Method code with the session read from RaldanorMQTT at call time. The list queries are
 * overloaded so a caller can take either a typed callback or a StringCallback for the same
 * request. Add and modify accept either a LinkSwitch or a JSON string; the string forms parse with
 * GsonUtil and then call the LinkSwitch overload. Control and delete build a fresh LinkSwitch
 * holding only the fields they need.
 */
package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.DeviceCallback;
import com.raldanor.smarthome.callback.LinkSwitchCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.LinkSwitch;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.utils.GsonUtil;

/**
 * 联动开关相关接口
 */
public class LinkSwitchManager {
    /**
     * 获取联动开关列表
     *
     * @param callback {@link LinkSwitchCallback}
     */
    public static void getLinkSwitchList(LinkSwitchCallback callback) {
        // Same method code as the StringCallback overload below; only the callback type passed to
        // publish differs.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_LINK_SWTICH__LIST,
                        RaldanorMQTT.getSession()), null,
                callback));
    }

    /**
     * 获取联动开关列表
     *
     * @param callback {@link StringCallback}
     */
    public static void getLinkSwitchList(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_LINK_SWTICH__LIST,
                        RaldanorMQTT.getSession()), null,
                callback));
    }

    /**
     * 获取可添加联动开关设备
     *
     * @param callback {@link DeviceCallback}
     */
    public static void getLinkSwitchDeviceList(DeviceCallback callback) {
        // Queries the devices that can be added to a linkage switch; the body is null.
        MQTTManager.getInstance().publish(new Request(new
                Head(Method.METHOD_QUERY_LINK_SWTICH_AVAILABLE_DEVICE_LIST, RaldanorMQTT.getSession()), null,
                callback));
    }

    /**
     * 获取可添加联动开关设备
     *
     * @param callback {@link StringCallback}
     */
    public static void getLinkSwitchDeviceList(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new
                Head(Method.METHOD_QUERY_LINK_SWTICH_AVAILABLE_DEVICE_LIST, RaldanorMQTT.getSession()), null,
                callback));
    }

    /**
     * 控制联动开关
     *
     * @param linkSwitchId 联动开关ID
     * @param status       联动开关状态
     * @param callback     {@link StringCallback}
     */
    public static void controlLinkSwitch(int linkSwitchId, int status, StringCallback callback) {
        // A new LinkSwitch is filled with only id and status; every other field keeps its default
        // value in the published body.
        LinkSwitch linkSwitch = new LinkSwitch();
        linkSwitch.id = linkSwitchId;
        linkSwitch.status = status;
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_CONTROL_LINK_SWTICH_DEVICE,
                RaldanorMQTT.getSession()), linkSwitch, callback));
    }

    /**
     * 添加联动开关
     *
     * @param linkSwitch {@link LinkSwitch}
     * @param callback   {@link StringCallback}
     */
    public static void addLinkSwitch(LinkSwitch linkSwitch, StringCallback callback) {
        // The caller's LinkSwitch is passed to the Request as it is.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_ADD_LINK_SWTICH_DEVICE,
                RaldanorMQTT.getSession()), linkSwitch, callback));
    }

    /**
     * 添加联动开关
     *
     * @param json       联动开关JSON字符串
     * @param callback   {@link StringCallback}
     */
    public static void addLinkSwitch(String json, StringCallback callback) {
        // Starts as null so that it still has a value after a parse failure.
        LinkSwitch linkSwitch = null;
        try {
            // Any exception from parsing is caught and its stack trace printed; linkSwitch then
            // stays null.
            linkSwitch = GsonUtil.fromJsonToBean(json, LinkSwitch.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hands over to the LinkSwitch overload even when parsing failed, so a null body is
        // published then.
        addLinkSwitch(linkSwitch, callback);
    }
    /**
     * 修改联动开关
     *
     * @param linkSwitch {@link LinkSwitch}
     * @param callback   {@link StringCallback}
     */
    public static void modifyLinkSwitch(LinkSwitch linkSwitch, StringCallback callback) {
        // Modify differs from add only in the Method code; the body is the caller's LinkSwitch.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_MODIFIY_LINK_SWTICH_DEVICE,
                RaldanorMQTT.getSession()), linkSwitch, callback));
    }

    /**
     * 修改联动开关
     *
     * @param json       联动开关JSON字符串
     * @param callback   {@link StringCallback}
     */
    public static void modifyLinkSwitch(String json, StringCallback callback) {
        LinkSwitch linkSwitch = null;
        try {
            // Same parsing as addLinkSwitch(String): on failure linkSwitch stays null.
            linkSwitch = GsonUtil.fromJsonToBean(json, LinkSwitch.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Publishes through the LinkSwitch overload, with a null body if parsing failed.
        modifyLinkSwitch(linkSwitch, callback);
    }

    /**
     * 删除联动开关
     *
     * @param linkSwitchId 联动开关ID
     * @param callback {@link StringCallback}
     */
    public static void deleteLinkSwitch(int linkSwitchId, StringCallback callback) {
        // Deletion sends a LinkSwitch with only id set, unlike controlLinkSwitch, which also sets
        // status.
        LinkSwitch linkSwitch = new LinkSwitch();
        linkSwitch.id = linkSwitchId;
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_DELETE_LINK_SWTICH_DEVICE,
                RaldanorMQTT.getSession()), linkSwitch, callback));
    }
}
