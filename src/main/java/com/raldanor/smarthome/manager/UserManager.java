/*
 * Static account operations built on MQTTManager.publish. Calls made before login (verification
 * codes, register, password reset, login) pass ukey true so they can go out without a session. The
 * rest carry the cached session and fail with not-logged-in when it is missing. register and
 * resetPassword also need the temporary session cached under temp_session and fail at once through
 * the callback when it is empty. login caches the user name and keeps the password in
 * RaldanorMQTT.sPassword.
 */
package com.raldanor.smarthome.manager;

import com.raldanor.smarthome.callback.StringCallback;
import com.raldanor.smarthome.mqtt.helper.ErrorCode;
import com.raldanor.smarthome.mqtt.helper.ErrorCodeHelper;
import com.raldanor.smarthome.mqtt.helper.Method;
import com.raldanor.smarthome.mqtt.model.City;
import com.raldanor.smarthome.mqtt.model.Head;
import com.raldanor.smarthome.mqtt.model.Request;
import com.raldanor.smarthome.mqtt.model.User;
import com.raldanor.smarthome.utils.ACache;
import com.raldanor.smarthome.utils.StringUtils;

public class UserManager {

    /**
     * Requests a verification code for phoneNum; sent with ukey true, so no login session is
     * needed.
     */
    public static void getRegisterCode(String phoneNum, StringCallback callback) {
        Head head = new Head(Method.METHOD_GET_CODE);
        User user = new User().setPhoneNum(phoneNum);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void checkRegisterCode(String phoneNum, String vcode, StringCallback callback) {
        Head head = new Head(Method.METHOD_CHECK_CODE);
        User user = new User().setPhoneNum(phoneNum).setVcode(vcode);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    /**
     * Sent as the user type on register; login uses its own constant with the same value 1.
     */
    private static final int REGISTER_TYPE_ANDROID = 1;

    /**
     * temp_session is both the guard and the session in the Head, so register only works after a
     * step that caches it; the push id is set to the username.
     */
    public static void register(String username, String password, StringCallback callback) {
        if (StringUtils.isEmpty(RaldanorMQTT.getTempSession())) {
            callback.onFailure(ErrorCode.API_REQUEST_ERROR_REGISTER,
                    ErrorCodeHelper.getInstance().getStatusDesc(ErrorCode.API_REQUEST_ERROR_REGISTER));
            return;
        }
        Head head = new Head(Method.METHOD_REGISTER, RaldanorMQTT.getTempSession());
        User user = new User()
                .setUsername(username)
                .setPassword(password)
                .setPushId(username)
                .setType(REGISTER_TYPE_ANDROID);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void getForgetPasswordCode(String username, StringCallback callback) {
        Head head = new Head(Method.METHOD_FORGET_PASSWORD_GET_CODE);
        User user = new User().setUsername(username);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    public static void checkForgetPasswordCode(String username, String vcode, StringCallback callback) {
        Head head = new Head(Method.METHOD_FORGET_PASSWORD_CHECK_CODE);
        User user = new User().setUsername(username).setVcode(vcode);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    private static final int LOGIN_TYPE_ANDROID = 1;

    /**
     * The user name is cached, any password in ACache removed and sPassword set before the request
     * is sent, so these hold even if the login then fails.
     */
    public static void login(String username, String password, StringCallback callback) {
        ACache cache = ACache.getInternal();
        cache.put("username", username);
        // The password stays in memory only, for the gateway bind.
        cache.remove("password");
        RaldanorMQTT.sPassword = password;
        Head head = new Head(Method.METHOD_LOGIN);
        User user = new User().setUsername(username).setPassword(password).setType(LOGIN_TYPE_ANDROID);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    /**
     * Needs the login session; sends the current password together with the new one.
     */
    public static void modifyPassword(String username, String password, String newPassword, StringCallback callback) {
        Head head = new Head(Method.METHOD_MODIFY_PASSWORD, RaldanorMQTT.getSession());
        User user = new User().setUsername(username).setPassword(password).setNewpassword(newPassword);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request);
    }

    /**
     * Same temp_session guard as register; the new password is the only credential in the body.
     */
    public static void resetPassword(String username, String password, StringCallback callback) {
        if (StringUtils.isEmpty(RaldanorMQTT.getTempSession())) {
            callback.onFailure(ErrorCode.API_REQUEST_ERROR_RESET_PASSWORD,
                    ErrorCodeHelper.getInstance().getStatusDesc(ErrorCode.API_REQUEST_ERROR_RESET_PASSWORD));
            return;
        }
        Head head = new Head(Method.METHOD_RESET_PASSWORD, RaldanorMQTT.getTempSession());
        User user = new User().setUsername(username).setNewPassword(password);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request, true);
    }

    /**
     * Only sends the request; the cached session, user name and sPassword are not cleared here.
     */
    public static void logout(String username, StringCallback callback) {
        Head head = new Head(Method.METHOD_LOGOUT, RaldanorMQTT.getSession());
        User user = new User().setUsername(username);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request);
    }

    public static void getUserInfo(String username, StringCallback callback) {
        Head head = new Head(Method.METHOD_GET_USER_INFO, RaldanorMQTT.getSession());
        User user = new User().setUsername(username);
        Request request = new Request(head, user, callback);
        MQTTManager.getInstance().publish(request);
    }

    /**
     * Needs the login session like the other account calls; the body is a City built from the
     * given name.
     */
    public static void getWeather(String city, StringCallback callback) {
        Head head = new Head(Method.METHOD_GET_WEATHER, RaldanorMQTT.getSession());
        City city_ = new City(city);
        Request request = new Request(head, city_, callback);
        MQTTManager.getInstance().publish(request);
    }

}
