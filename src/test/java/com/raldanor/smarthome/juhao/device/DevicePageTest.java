/*
 * Opens each seeded device page from the control list and checks what it shows and the 3003
 * commands its controls send. Devices.command reads those commands in order from the request log.
 * A command the test does not check still has to be read before the next one. State changed on the
 * lamps and the lock is set back in finally blocks through DeviceManager.controlDevice.
 */
package com.raldanor.smarthome.juhao.device;

import static com.raldanor.smarthome.juhao.device.Devices.GATEWAY;
import static com.raldanor.smarthome.juhao.device.Devices.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.device.ColorDimmableLightFragment;
import com.raldanor.smarthome.juhao.fragment.device.DimmableLightColorTemperatureFragment;
import com.raldanor.smarthome.juhao.fragment.device.DimmableLightFragment;
import com.raldanor.smarthome.juhao.fragment.device.DoorLockFragment;
import com.raldanor.smarthome.juhao.fragment.device.LightFragment;
import com.raldanor.smarthome.juhao.fragment.device.OutLetFragment;
import com.raldanor.smarthome.juhao.fragment.device.SensorFragment;
import com.raldanor.smarthome.juhao.fragment.device.TouchPanelFragment;
import com.raldanor.smarthome.manager.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device pages as the seed's devices 1 to 13 show them; the controls' commands are put back at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DevicePageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyRoutedDeviceTypeOpensItsPageFromTheList() {
        Devices app = new Devices("门锁");
        // Pairs each list name with the page class it should open. Six sensor names all share
        // SensorFragment.
        Object[][] pages = {{"吸顶灯", LightFragment.class}, {"调光灯", DimmableLightFragment.class},
                {"色温灯", DimmableLightColorTemperatureFragment.class}, {"彩灯", ColorDimmableLightFragment.class},
                {"插座", OutLetFragment.class}, {"触控面板", TouchPanelFragment.class}, {"门磁", SensorFragment.class},
                {"烟雾报警器", SensorFragment.class}, {"水浸传感器", SensorFragment.class}, {"燃气报警器", SensorFragment.class},
                {"人体红外", SensorFragment.class}, {"紧急按钮", SensorFragment.class}, {"门锁", DoorLockFragment.class}};
        for (Object[] page : pages) {
            // Each page must show its device's name. Going back to MainFragment before the next
            // pass makes sure the next tap lands on the list.
            assertNotNull(UiHost.withText(app.open((String) page[0], (Class<? extends SupportFragment>) page[1]), (String) page[0]));
            app.back(MainFragment.class);
        }
    }

    @Test
    public void theSwitchFollowsTheStatusPushAndTheDeviceBecomesAFrequentOne() {
        Devices app = new Devices("吸顶灯");
        View page = app.open("吸顶灯", LightFragment.class);
        View mask = page.findViewById(R.id.fl_container);
        UiHost.click(page.findViewById(R.id.img_device));
        // The light starts on, so the first tap sends onoff 0.
        assertEquals(json("{\"onoff\":0}"), app.command());
        // The mask's foreground turns visible only after the status push arrives, so its alpha is
        // awaited rather than checked right after the tap.
        UiHost.await(() -> mask.getForeground().getAlpha() > 0);
        UiHost.click(page.findViewById(R.id.img_device));
        assertEquals(json("{\"onoff\":1}"), app.command());
        UiHost.await(() -> mask.getForeground().getAlpha() == 0);

        app.back(MainFragment.class);
        // After being used, the light should be listed on the home tab as well. Opening it from
        // there proves that.
        UiHost.tab(app.main, 0);
        app.open("吸顶灯", LightFragment.class);
    }

    @Test
    public void theDimmerTogglesOnOffAndSendsTheLevelInStepsOf25() {
        Devices app = new Devices("调光灯");
        View page = app.open("调光灯", DimmableLightFragment.class);
        SeekBar level = page.findViewById(R.id.seekBar);
        // The seeded level 200 shows as progress 8, one step per 25 of level.
        assertEquals(8, level.getProgress());
        try {
            UiHost.click(page.findViewById(R.id.img_device));
            assertEquals(json("{\"onoff\":0}"), app.command());
            UiHost.click(page.findViewById(R.id.img_device));
            assertEquals(json("{\"onoff\":1}"), app.command());
            // Progress 4 is 4 × 25, so level 100 is sent.
            Devices.slide(level, 4);
            assertEquals(json("{\"level\":100}"), app.command());
            // The window brightness follows the level as a fraction of 255. Here 100 / 255 is
            // about 0.392.
            assertEquals(100 / 255f, app.main.getWindow().getAttributes().screenBrightness, 0.001);
        } finally {
            // Device 2 is set back to on at level 200, which shows as progress 8 on the next run.
            UiHost.sdk(done -> DeviceManager.controlDevice("{\"onoff\":1,\"level\":200}", 2, GATEWAY, done));
        }
    }

    @Test
    public void theTunableWhiteLightSendsOnOffLevelAndWhite() {
        Devices app = new Devices("色温灯");
        View page = app.open("色温灯", DimmableLightColorTemperatureFragment.class);
        try {
            UiHost.click(page.findViewById(R.id.img_device));
            // This lamp is seeded off, so the first tap sends onoff 1.
            assertEquals(json("{\"onoff\":1}"), app.command());
            Devices.slide(page.findViewById(R.id.seekBar), 4);
            assertEquals(json("{\"level\":100}"), app.command());
            View white = page.findViewById(R.id.color_seek_bar_heating);
            // A touch at the middle of the white bar sends white 227.
            Devices.touch(white, white.getWidth() / 2f);
            assertEquals(json("{\"white\":227}"), app.command());
        } finally {
            // Device 3 is set back to off, level 150, white 300.
            UiHost.sdk(done -> DeviceManager.controlDevice("{\"onoff\":0,\"level\":150,\"white\":300}", 3, GATEWAY, done));
        }
    }

    @Test
    public void theColourLightSendsColourWhiteAndLevelAndFollowsTheLamp() {
        Devices app = new Devices("彩灯");
        View page = app.open("彩灯", ColorDimmableLightFragment.class);
        try {
            View colour = page.findViewById(R.id.color_seek_bar_color);
            Devices.touch(colour, colour.getWidth() / 2f);
            // A touch at the middle of the colour bar sends hue 127 and saturation 254, along with
            // the current level 200.
            assertEquals(json("{\"hs_value\":1,\"hue\":127,\"level\":200,\"saturation\":254,\"time\":0}"), app.command());
            View white = page.findViewById(R.id.color_seek_bar_heating);
            Devices.touch(white, white.getWidth() / 2f);
            assertEquals(json("{\"white\":227,\"time\":0}"), app.command());
            Devices.slide(page.findViewById(R.id.seekBar), 0);
            // Sliding to 0 sends level 0 and onoff 0 in one command.
            assertEquals(json("{\"level\":0,\"onoff\":0,\"time\":0}"), app.command());
            // a colour of fractional hue, then the lamp's level as another phone sets it
            Devices.touch(colour, colour.getWidth() / 3f);
            // This command is not checked. It is read only to move the log offset past it.
            app.command();
            // The level is set through the SDK, apart from this page's controls. The page's bar
            // must then follow the push.
            UiHost.sdk(done -> DeviceManager.controlDevice("{\"level\":60}", 4, GATEWAY, done));
            SeekBar level = page.findViewById(R.id.seekBar);
            // On this page the bar's progress equals the pushed level, 60.
            UiHost.await(() -> level.getProgress() == 60);
        } finally {
            UiHost.sdk(done -> DeviceManager.controlDevice("{\"onoff\":1,\"level\":200,\"hue\":120,\"saturation\":200,\"white\":300}", 4, GATEWAY, done));
        }
    }

    @Test
    public void aSensorShowsItsHistory() {
        RecyclerView history = new Devices("门磁").open("门磁", SensorFragment.class).findViewById(R.id.rv_sensor);
        UiHost.await(() -> history.getChildCount() == 2);
        // The history rows are awaited by their count, then checked by text in list order.
        assertEquals("门已打开", UiHost.textOf(history.getChildAt(0), R.id.tv_msg));
        assertEquals("门已关闭电量低", UiHost.textOf(history.getChildAt(1), R.id.tv_msg));
        // the stamp is in seconds
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1541234567000L)),
                UiHost.textOf(history.getChildAt(0), R.id.tv_msg_time));
    }
}
