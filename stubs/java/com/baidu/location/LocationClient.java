package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location SDK client (no registry serves it; there is no device location
 * here). start() hands each registered listener, later on the main thread, a location whose city
 * is the Java system property {@value #CITY_PROPERTY}, "深圳市" when unset; the city is null if
 * the option does not ask for the address. As with the SDK, restart() locates again.
 */
public class LocationClient {
    public static final String CITY_PROPERTY = "location.city";
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(() -> {
            if (started) {
                String city = option.needAddress ? System.getProperty(CITY_PROPERTY, "深圳市") : null;
                BDLocation location = new BDLocation(city);
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void restart() {
        start();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
