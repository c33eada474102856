/*
 * Holds one city name in a public field set by the constructor.
 */
package com.raldanor.smarthome.mqtt.model;

public class City {
    public String city;

    public City(String city) {
        this.city = city;
    }
}
