/*
 * Holds the pair of drawable resource ids shown for a device when online and when offline.
 */
package com.raldanor.smarthome.juhao.common;

/**
 * 定义设备的图标
 */
public class Icon {
    public int onlineIcon; // 在线图标
    public int offlineIcon; // 离线图标

    public Icon(int onlineIcon, int offlineIcon) {
        this.onlineIcon = onlineIcon;
        this.offlineIcon = offlineIcon;
    }
}
