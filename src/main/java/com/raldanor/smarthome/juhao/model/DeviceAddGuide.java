/*
 * Serializable entry for an add-device guide, holding an icon int, a name, an optional brand, a
 * description and a URL. The four-argument constructor leaves brand null, and the five-argument
 * one delegates to it and then sets brand.
 */
package com.raldanor.smarthome.juhao.model;

import java.io.Serializable;

public class DeviceAddGuide implements Serializable {
    private static final long serialVersionUID = 8021069426924860264L;
    public int icon;
    public String name;
    public String brand;
    public String describe;
    public String url;

    public DeviceAddGuide(int icon, String name, String describe, String url) {
        this.icon = icon;
        this.name = name;
        this.describe = describe;
        this.url = url;
    }

    public DeviceAddGuide(int icon, String name, String brand, String describe, String url) {
        this(icon, name, describe, url);
        this.brand = brand;
    }

}
