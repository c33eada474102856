/*
 * Unchecked exception whose message is passed straight to RuntimeException.
 */
package com.raldanor.smarthome.exception;

/**
 * 服务器地址未配置时抛出
 */
public class ServerHostNotConfigException extends RuntimeException {

    public ServerHostNotConfigException(String message) {
        super(message);
    }
}
