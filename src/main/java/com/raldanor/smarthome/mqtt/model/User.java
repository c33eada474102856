/*
 * Collects the account fields sent in user requests through chained setters, each returning this,
 * as in new User().setUsername(u).setPassword(p). There are no getters, so values leave the object
 * only through serialization or toString.
 */
package com.raldanor.smarthome.mqtt.model;

import com.google.gson.annotations.SerializedName;

public class User {
    private String username;
    private String password;
    private String newPassword;
    /**
     * A separate field from newPassword with its own lowercase key, so setting one leaves the
     * other unset.
     */
    private String newpassword;
    /**
     * Gson writes and reads this field under the key phonenum instead of the Java field name.
     */
    @SerializedName("phonenum")
    private String phoneNum;
    private String vcode;
    /**
     * Declared as Integer rather than int, so an unset type stays null and Gson leaves it out by
     * default instead of sending 0.
     */
    private Integer type;
    @SerializedName("pushid")
    private String pushId;

    public User setUsername(String username) {
        this.username = username;
        return this;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }


    public User setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public User setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        return this;
    }

    public User setVcode(String vcode) {
        this.vcode = vcode;
        return this;
    }

    public User setType(Integer type) {
        this.type = type;
        return this;
    }

    public User setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    public User setNewpassword(String newpassword) {
        this.newpassword = newpassword;
        return this;
    }

    @Override
    public String toString() {
        return "User{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", newPassword='" + newPassword + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", vcode='" + vcode + '\'' +
                ", type=" + type +
                '}';
    }
}
