package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.ErrorCodeHelper;
import com.raldanor.smarthome.mqtt.model.City;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.User;
import com.raldanor.smarthome.utils.ACache;
import com.raldanor.smarthome.utils.StringUtils;

public class UserManager {

    public static void getRegisterCode(String phoneNum, StringCallback callback) {
        Head head = new Head("1000");
        User user = new User().setPhoneNum(phoneNum);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void checkRegisterCode(String phoneNum, String vcode, StringCallback callback) {
        Head head = new Head("1001");
        User user = new User().setPhoneNum(phoneNum).setVcode(vcode);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    private static final int REGISTER_TYPE_ANDROID = 1;

    public static void register(String username, String password, StringCallback callback) {
        if (StringUtils.isEmpty(RaldanorMQTT.getTempSession())) {
            callback.onFailure(10001, ErrorCodeHelper.getInstance().getStatusDesc(10001));
            return;
        }
        Head head = new Head("1002", RaldanorMQTT.getTempSession());
        User user = new User()
                .setUsername(username)
                .setPassword(password)
                .setPushId(username)
                .setType(REGISTER_TYPE_ANDROID);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void getForgetPasswordCode(String username, StringCallback callback) {
        Head head = new Head("1007");
        User user = new User().setUsername(username);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void checkForgetPasswordCode(String username, String vcode, StringCallback callback) {
        Head head = new Head("1008");
        User user = new User().setUsername(username).setVcode(vcode);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    private static final int LOGIN_TYPE_ANDROID = 1;

    public static void login(String username, String password, StringCallback callback) {
        ACache cache = ACache.getInternal();
        cache.put("username", username);
        // The password stays in memory only, for the gateway bind.
        cache.remove("password");
        RaldanorMQTT.sPassword = password;
        Head head = new Head("100A");
        User user = new User().setUsername(username).setPassword(password).setType(LOGIN_TYPE_ANDROID);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void modifyPassword(String username, String password, String newPassword, StringCallback callback) {
        Head head = new Head("1005", RaldanorMQTT.getSession());
        User user = new User().setUsername(username).setPassword(password).setNewpassword(newPassword);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request);
    }

    public static void resetPassword(String username, String password, StringCallback callback) {
        if (StringUtils.isEmpty(RaldanorMQTT.getTempSession())) {
            callback.onFailure(10002, ErrorCodeHelper.getInstance().getStatusDesc(10002));
            return;
        }
        Head head = new Head("1009", RaldanorMQTT.getTempSession());
        User user = new User().setUsername(username).setNewPassword(password);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void logout(String username, StringCallback callback) {
        Head head = new Head("100B", RaldanorMQTT.getSession());
        User user = new User().setUsername(username);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request);
    }

    public static void getUserInfo(String username, StringCallback callback) {
        Head head = new Head("100C", RaldanorMQTT.getSession());
        User user = new User().setUsername(username);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request);
    }

    public static void getWeather(String city, StringCallback callback) {
        Head head = new Head("900C", RaldanorMQTT.getSession());
        City city_ = new City(city);
        Request request = new Request(head, city_, callback);
        MQTTManager.getInstance().publish(request);
    }

}
