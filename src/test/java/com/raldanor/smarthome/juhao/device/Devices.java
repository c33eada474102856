package com.raldanor.smarthome.juhao.device;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.control.SearchDeviceFragment;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.manager.RaldanorMQTT;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The device tests' part: the main screen on the control tab, its pages, and the requests the app
 * sent from then on as the server stand-in's console (target/stand-in.log) prints them,
 * "<- topic {request}".
 */
final class Devices {
    static final String GATEWAY = "00158D00012A3B4C";
    private static final File LOG = new File("target/stand-in.log");

    final MainActivity main;
    private long mOffset = LOG.length();

    /**
     * Logs in and opens the control tab, where the device list shows that device. The tab is opened
     * once the home tab has loaded the devices: the list shows the SDK's list as it is then.
     */
    Devices(String device) {
        main = UiHost.login();
        UiHost.await(() -> !MQTTManager.getInstance().getDeviceList().isEmpty());
        UiHost.tab(main, 1);
        UiHost.await(() -> list() != null && UiHost.row(list(), device) != null);
    }

    /** The control tab's device list. */
    RecyclerView list() {
        return main.findViewById(R.id.rv_device);
    }

    /** Taps the device in the list and returns its page's view. */
    View open(String device, Class<? extends SupportFragment> type) {
        UiHost.clickText(device);
        return page(type);
    }

    /** Runs the app until its page on top is of this type and shown, and returns its view. */
    View page(Class<? extends SupportFragment> type) {
        View page = UiHost.page(main, type);
        UiHost.await(page::isShown);
        return page;
    }

    /** Presses back and runs the app until the page of this type is on top again. */
    View back(Class<? extends SupportFragment> type) {
        main.onBackPressed();
        return page(type);
    }

    /** Opens the device search from the control tab's "+" menu and the wizard's first row. */
    View searchDevices() {
        UiHost.click(main.findViewById(R.id.img_add));
        UiHost.clickText("添加设备");
        UiHost.clickText("正尚开关");
        return page(SearchDeviceFragment.class);
    }

    /** Runs the app until it sent this method again, and returns the request's body. */
    JsonObject await(String method) {
        JsonObject[] body = new JsonObject[1];
        UiHost.await(() -> (body[0] = next(method)) != null);
        return body[0];
    }

    /** Runs the app until it sent the next device command (3003), and returns the command. */
    JsonObject command() {
        return await("3003").getAsJsonObject("device").getAsJsonObject("command");
    }

    /** The body of the app's next request of this method in the console, or null. */
    private JsonObject next(String method) {
        try (RandomAccessFile file = new RandomAccessFile(LOG, "r")) {
            file.seek(mOffset);
            byte[] bytes = new byte[(int) (file.length() - mOffset)];
            file.readFully(bytes);
            String text = new String(bytes, UTF_8);
            int start = 0;
            for (int end; (end = text.indexOf('\n', start)) >= 0; start = end + 1) {
                String line = text.substring(start, end);
                if (line.startsWith("<- ") && !line.startsWith("<- UDP ")) {
                    JsonObject request = json(line.substring(line.indexOf('{')));
                    JsonObject head = request.getAsJsonObject("head");
                    if (method.equals(head.get("method").getAsString()) && head.has("session")
                            && session().equals(head.get("session").getAsString())) {
                        mOffset += text.substring(0, end + 1).getBytes(UTF_8).length;
                        return request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
                    }
                }
            }
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String session() {
        try {
            Method method = RaldanorMQTT.class.getDeclaredMethod("getSession");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Slides the bar to that progress, as a finger put down and lifted there. */
    static void slide(SeekBar bar, int progress) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        touch(bar, bar.getPaddingLeft() + width * progress / (float) bar.getMax());
    }

    /** Puts a finger down on the view at x (half-way down it) and lifts it. */
    static void touch(View view, float x) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        UiHost.await(() -> true);
    }

    /** Selects the group (or the "add group" entry) of that name in the dialog's spinner. */
    static void select(Spinner groups, String name) {
        for (int i = 0; i < groups.getCount(); i++) {
            if (((DeviceGroup) groups.getItemAtPosition(i)).gname.equals(name)) {
                groups.setSelection(i);
                UiHost.await(() -> true);
                return;
            }
        }
        fail("no group " + name);
    }

    /** Submits the text in the dialog's field, which says no with that toast. */
    static void rejects(EditText field, String text, String toast) {
        field.setText(text);
        UiHost.clickText("确定");
        assertEquals(toast, UiHost.toast());
    }
}
