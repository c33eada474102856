package com.raldanor.smarthome.juhao.base;

import com.raldanor.smarthome.MqttHost;

/**
 * The host's part before App.onCreate binds Paho's service: Robolectric uses this class in place
 * of the manifest's App (Test + its name) in every test.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        MqttHost.registerMqttService(this);
        super.onCreate();
    }
}
