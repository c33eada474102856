/*
 * Paired hooks: register runs after setup, unRegister before teardown.
 */
package com.raldanor.smarthome.juhao.base;

public interface IRegister {

    void register();

    void unRegister();
}
