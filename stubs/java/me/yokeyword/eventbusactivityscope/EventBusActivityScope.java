// Replaces me.yokeyword.eventbusactivityscope.EventBusActivityScope (not served by any registry): one
// EventBus per activity instance, so events posted through it reach only subscribers of the same
// activity. The map holds activities weakly: a bus goes away with its activity.
package me.yokeyword.eventbusactivityscope;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.WeakHashMap;

public class EventBusActivityScope {

    private static final Map<Activity, EventBus> BUSES = new WeakHashMap<>();

    public static EventBus getDefault(Activity activity) {
        EventBus bus = BUSES.get(activity);
        if (bus == null) {
            bus = EventBus.builder().build();
            BUSES.put(activity, bus);
        }
        return bus;
    }
}
