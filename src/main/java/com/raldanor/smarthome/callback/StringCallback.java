package com.raldanor.smarthome.callback;

/**
 * 字符串响应回调
 */
public interface StringCallback extends Callback<String> {
}
