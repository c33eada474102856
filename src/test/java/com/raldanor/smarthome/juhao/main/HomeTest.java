/*
 * Robolectric tests of the home tab: the weather panel, the strip of frequently used devices, the
 * page that deletes entries from that strip, and the prompts shown when an account has no scene or
 * no gateway. Frequent devices are written straight into the LitePal database with used(). The
 * test then switches to the control tab and back so the home page rebuilds the strip, and reads
 * the strip's rows with rows(). The scene-prompt test deletes the seed account's only scene
 * through SceneManager and adds it back in a finally block, so the other test classes still find
 * it.
 */
package com.raldanor.smarthome.juhao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.control.SearchGatewayFragment;
import com.raldanor.smarthome.juhao.fragment.home.HomeFragment;
import com.raldanor.smarthome.juhao.fragment.home.DeleteHotDeviceFragment;
import com.raldanor.smarthome.juhao.model.db.HotDevice;
import com.raldanor.smarthome.juhao.scene.SceneScreensTest;
import com.raldanor.smarthome.manager.MQTTManager;
import com.raldanor.smarthome.manager.SceneManager;
import com.raldanor.smarthome.mqtt.model.scene.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Gateway id that every HotDevice saved by used() is tied to; it has the same value as
     * SceneScreensTest.GW.
     */
    static final String GATEWAY = "00158D00012A3B4C";

    /** The texts of that view in the list's rows, top to bottom. */
    static List<String> rows(View list, int id) {
        List<String> texts = new ArrayList<>();
        // Only the children the RecyclerView currently has attached are read, so rows scrolled out
        // of view are not counted. A row without that view is skipped rather than failing, so the
        // result can be shorter than the child count.
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            TextView text = ((RecyclerView) list).getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** A device used count times, as the device pages store it after a successful command. */
    static void used(int deviceId, int count) {
        // The strip orders by count. In frequentDevicesShowMostUsedFirst, device 5 (count 3)
        // therefore comes before device 1 (count 1).
        HotDevice hot = new HotDevice(deviceId, GATEWAY);
        hot.count = count;
        // The row is persisted, so it outlives this call, and checkedFrequentDevicesAreRemoved can
        // later query it back with DataSupport.where.
        hot.save();
    }

    @Test
    public void homeShowsTheWeatherOfTheLocatedCity() {
        MainActivity main = UiHost.login();
        // The weather text arrives later than login, so the test first waits for the weather field
        // and only then reads the other fields.
        UiHost.await(() -> UiHost.textOf(main, R.id.tv_weather).equals("小雨"));
        assertEquals("27℃", UiHost.textOf(main, R.id.tv_temperature));
        assertEquals("湿度：80%", UiHost.textOf(main, R.id.tv_humidity));
        assertEquals("空气质量：优", UiHost.textOf(main, R.id.tv_air_quality));
        assertEquals("PM2.5: 22", UiHost.textOf(main, R.id.tv_pm25));
    }

    @Test
    public void frequentDevicesShowMostUsedFirst() {
        MainActivity main = UiHost.login();
        used(1, 1);
        used(5, 3);
        used(99, 9); // no such device any more: not shown
        // The rows were saved after login had already drawn the home page, so leaving the tab and
        // coming back is what makes the strip reload from the database.
        UiHost.tab(main, 1);
        UiHost.tab(main, 0);
        View strip = main.findViewById(R.id.rv_hot_device);
        // Expected order: 插座 (id 5, count 3) then 吸顶灯 (id 1, count 1). Id 99 has the highest count
        // but must not appear at all.
        UiHost.await(() -> rows(strip, R.id.tv_device).equals(Arrays.asList("插座", "吸顶灯")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_delete_hot_device).getVisibility());
    }

    @Test
    public void checkedFrequentDevicesAreRemoved() {
        MainActivity main = UiHost.login();
        used(1, 1);
        used(5, 3);
        UiHost.tab(main, 1);
        UiHost.tab(main, 0);
        // Both rows must be in the strip before the delete page opens; otherwise that page could
        // list fewer devices.
        UiHost.await(() -> rows(main.findViewById(R.id.rv_hot_device), R.id.tv_device).size() == 2);
        UiHost.click(main, R.id.img_delete_hot_device);
        // Running the main looper lets the fragment transaction to the delete page complete before
        // UiHost.top reads the top page.
        shadowOf(Looper.getMainLooper()).idle();
        DeleteHotDeviceFragment page = UiHost.top(main);
        View list = page.getView().findViewById(R.id.rv_hot_device);
        assertEquals(Arrays.asList("插座", "吸顶灯"), rows(list, R.id.tv_device_name));
        // Checking 吸顶灯 and pressing delete removes device 1. The page list keeps only 插座, and the
        // database holds no row for deviceId 1.
        UiHost.clickText(list, "吸顶灯");
        page.getView().findViewById(R.id.imgb_delete_hot_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("插座"), rows(list, R.id.tv_device_name));
        assertEquals(0, DataSupport.where("deviceId = ?", "1").find(HotDevice.class).size());

        // Going back to home checks that the strip there also drops the deleted device.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("插座"), rows(main.findViewById(R.id.rv_hot_device), R.id.tv_device));
    }

    @Test
    public void theSeedAccountWithNoScenesIsAskedToAddOneOnHomeAndTheSceneList() {
        MainActivity main = UiHost.login();
        UiHost.await(() -> !MQTTManager.getInstance().getGatewaysList().isEmpty()
                && !MQTTManager.getInstance().getSceneList().isEmpty());
        // The scene object is kept so that the finally block can add the same scene back.
        Scene seed = MQTTManager.getInstance().getSceneList().get(0); // 回家, its only scene
        assertFalse(UiHost.sdk(cb -> SceneManager.deleteScene(seed.id, cb)).startsWith("error"));
        // The finally block restores the scene even when an assertion in the try block fails.
        try {
            // The text the empty scene lists are expected to show as their prompt.
            String hint = main.getString(R.string.add_scene_toolbar_title);
            View scenes = SceneScreensTest.openSceneList(main);
            UiHost.await(() -> UiHost.shows(scenes, hint));
            // Home is checked after the control tab's scene list, once the deletion has been made
            // on the server.
            UiHost.tab(main, 0);
            View home = SceneScreensTest.page(main, HomeFragment.class).findViewById(R.id.rv_scene);
            UiHost.await(() -> UiHost.shows(home, hint));
        } finally {
            assertFalse(UiHost.sdk(cb -> SceneManager.addScene(seed, cb)).startsWith("error"));
        }
    }

    @Test
    public void anAccountWithNothingIsLedToAddAGatewayFirst() {
        // A second account that, as the asserts expect, has no gateway.
        MainActivity main = UiHost.login("13900000000", "123456");
        UiHost.wifi();
        // from the home tab's empty scene list, then from the control tab's empty device list
        for (int list : new int[]{R.id.rv_scene, R.id.rv_device}) {
            View empty = main.findViewById(list);
            UiHost.await(() -> UiHost.shows(empty, main.getString(R.string.commonutil_no_gateway)));
            UiHost.clickText(empty, main.getString(R.string.addirm));
            // The same addirm text is clicked twice: first in the empty list, then in the dialog
            // that click opens.
            UiHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.addirm));
            assertTrue(UiHost.top(main) instanceof SearchGatewayFragment);
            main.onBackPressed();
            UiHost.tab(main, 1);
        }
    }
}
