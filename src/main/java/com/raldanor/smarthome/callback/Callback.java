/*
 * Generic result listener: success delivers a typed result, failure an integer code and message.
 */
package com.raldanor.smarthome.callback;

public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);

}
