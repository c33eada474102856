package com.raldanor.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The host's part for Paho's MqttAndroidClient under Robolectric, for any test that talks to the
 * broker through the SDK.
 */
public class MqttHost {

    /**
     * Hands MqttAndroidClient the binder of a real MqttService (Robolectric starts no service).
     * Call it before the main looper runs the client's bindService, e.g. before
     * RaldanorMQTT.init, or right after Application.onCreate did it.
     */
    public static void registerMqttService(Application app) {
        MqttService service = Robolectric.setupService(MqttService.class);
        Intent intent = new Intent(app, MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    /**
     * Runs the main looper (where Paho delivers connects and messages) and fires due alarms (its
     * keep-alive pings) until done, or timeoutMs of real time have passed.
     *
     * @return whether done became true
     */
    public static boolean pump(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
                if (a.getTriggerAtMs() <= System.currentTimeMillis()) alarms.fireAlarm(a);
            Thread.sleep(20);
        }
        return true;
    }
}
