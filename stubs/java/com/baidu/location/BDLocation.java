package com.baidu.location;

/**
 * Stand-in for Baidu's location result (no registry serves the SDK): only the city, which
 * {@link LocationClient} sets.
 */
public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "BDLocation [city=" + city + "]";
    }
}
