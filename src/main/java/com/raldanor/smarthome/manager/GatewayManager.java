package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.GatewayCallback;
import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.Client;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.GatewayBind;
import com.raldanor.smarthome.mqtt.model.GatewayRequest;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关相关接口
 */
public class GatewayManager {
    /**
     * 设置网关可见
     *
     * @param gateway  网关mac地址
     * @param callback {@link StringCallback}
     */
    public static void setVisible(String gateway, StringCallback callback) {
        // The body carries only the gateway mac. The GatewayRequest setters are chained, and each
        // call fills one field.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GATEWAY_ALLOWS_SCAN,
                RaldanorMQTT.getSession()), new GatewayRequest().setGateway(gateway), callback));
    }

    /**
     * 将网关绑定到当前登录用户
     *
     * @param gateway  网关mac地址
     * @param name     网关别名
     * @param callback {@link StringCallback}
     */
    public static void bindGateway(String gateway, String name, StringCallback callback) {
        List<GatewayBind.GatewaysBean> list = new ArrayList<>();
        // The list always holds one gateway. The bind body also carries the user name and password
        // read from RaldanorMQTT at call time.
        list.add(new GatewayBind.GatewaysBean(gateway, name));
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_BIND_GATEWAY, RaldanorMQTT
                .getSession()), new GatewayBind(RaldanorMQTT.getUserName(), RaldanorMQTT.getPassword(), list),
                callback));
    }

    /**
     * 检查网关管理员
     *
     * @param gateway  网关mac地址
     * @param callback {@link StringCallback}
     */
    public static void checkUniqueAdmin(String gateway, StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GATEWAY_BEFORE_ADMINISTRATOR_UNBIND,
                RaldanorMQTT.getSession()), new GatewayRequest().setGateway(gateway), callback));
    }

    /**
     * 网关解绑自己
     *
     * @param gateway  网关mac地址
     * @param callback {@link StringCallback}
     */
    public static void unbindGateway(String gateway, StringCallback callback) {
        // Unlike setVisible and checkUniqueAdmin, this body also carries the current user name
        // from RaldanorMQTT.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GATEWAY_UNBIND,
                RaldanorMQTT.getSession()), new GatewayRequest().setGateway(gateway).setUsername
                (RaldanorMQTT.getUserName()), callback));
    }

    /**
     * 修改网关名称。
     *
     * @param gateway  网关mac地址
     * @param name     网关别名
     * @param callback {@link StringCallback}
     */
    public static void updateGatewayName(String gateway, String name, StringCallback callback) {
        // The body holds the gateway mac and the new name only.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_MODIFICATION_GATEWAY,
                RaldanorMQTT.getSession()), new GatewayRequest().setGateway(gateway).setName(name),
                callback));
    }

    /**
     * 获取网关列表
     *
     * @param callback {@link GatewayCallback}
     */
    public static void getGatewayList(GatewayCallback callback) {
        // Both overloads send 1017 with no body. DeviceManager.getDeviceList also sends this
        // request with a null StringCallback.
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_GATEWAY_LIST,
                RaldanorMQTT.getSession()), null, callback));
    }

    /**
     * 获取网关列表
     *
     * @param callback {@link StringCallback}
     */
    public static void getGatewayList(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_GET_GATEWAY_LIST,
                RaldanorMQTT.getSession()), null, callback));
    }

    /**
     * 解除报警
     *
     * @param callback {@link StringCallback}
     */
    public static void eliminateAlarm(StringCallback callback) {
        MQTTManager.getInstance().publish(new Request(new Head(Method.METHOD_CLOSE_SECURITY_ALARM,
                RaldanorMQTT.getSession()), null, callback));
    }

    /**
     * 搜索网关
     *
     * @param callback {@link GatewayCallback}
     */
    public static void searchGateway(GatewayCallback callback) {
        // This search does not go through MQTTManager. It asks Client for the server IP with code
        // 6002.
        Client.getInstance().getServerIp(Method.METHOD_SEARCH_GATEWAY, callback);
    }

    /**
     * 搜索网关
     *
     * @param callback {@link StringCallback}
     */
    public static void searchGateway(StringCallback callback) {
        Client.getInstance().getServerIp(Method.METHOD_SEARCH_GATEWAY, callback);
    }
}
