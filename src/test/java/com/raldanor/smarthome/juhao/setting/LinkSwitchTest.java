/*
 * Checks the link pages under settings, where a link binds two devices together and can be
 * switched on or off. Tests act through the screens with Settings helpers and read the server's
 * list with LinkSwitchManager.getLinkSwitchList. That reply keeps its links in a binds array keyed
 * by name, and valueOf picks one field of one link from it. Links that a test makes are removed
 * before it ends. The switch test clicks twice, so the seeded link 灯与插座 ends at status 1.
 */
package com.raldanor.smarthome.juhao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.setting.LinkSwitchListFragment;
import com.raldanor.smarthome.manager.LinkSwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkSwitchTest {

    @Test
    public void aLinkIsSwitchedOffAndOn() {
        MainActivity main = list(Settings.open());
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch, "灯与插座").findViewById(R.id.stv_link_switch));
        // The first click turns the switch off, both on screen and in the server's status field.
        assertFalse(((Checkable) Settings.awaitRow(main, R.id.rv_link_switch, "灯与插座").findViewById(R.id.switch_link_switch)).isChecked());
        assertEquals(0, valueOf("灯与插座", "status"));
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch, "灯与插座").findViewById(R.id.stv_link_switch));
        assertEquals(1, valueOf("灯与插座", "status"));
    }

    @Test
    public void aLinkOfTwoDevicesIsCreatedAndEdited() {
        MainActivity main = list(Settings.open());
        Settings.add(main);
        // These two taps select the two devices that the new link will bind.
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "吸顶灯"));
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "插座"));
        Settings.name(main, R.id.stv_link, "测试联动");
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch, "测试联动").findViewById(R.id.btn_edit));
        // In edit mode, tapping 插座 clears it and tapping 触控面板 selects it, so the link still has
        // two devices.
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "插座"));
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "触控面板"));
        Settings.name(main, R.id.stv_link, "测试联动二");
        Settings.awaitRow(main, R.id.rv_link_switch, "测试联动二");
        String links = UiHost.sdk(LinkSwitchManager::getLinkSwitchList);
        // The substring starts at the new link's name, so devices of links listed before it are
        // not counted.
        String link = links.substring(links.indexOf("测试联动二"));
        assertTrue(link.contains("吸顶灯") && link.contains("触控面板") && !link.contains("插座"));
        // The link is removed by the id found under its final name, so the server keeps only the
        // links it had before.
        UiHost.sdk(c -> LinkSwitchManager.deleteLinkSwitch(Settings.valueOf(links, "binds", "name", "测试联动二", "id"), c));
    }

    @Test
    public void aLinkIsDeleted() {
        MainActivity main = Settings.open();
        // The link to delete is made through the SDK with two devices of one gateway, so only the
        // deletion goes through the screens.
        UiHost.sdk(c -> LinkSwitchManager.addLinkSwitch("{\"name\":\"待删联动\",\"status\":1,\"devices\":"
                + "[{\"gateway\":\"00158D00012A3B4C\",\"id\":1},{\"gateway\":\"00158D00012A3B4C\",\"id\":6}]}", c));
        list(main);
        Settings.delete(main, R.id.rv_link_switch, "待删联动");
        // -1 means that no link has that name any more.
        assertEquals(-1, valueOf("待删联动", "id"));
    }

    @Test
    public void aLinkTakesExactlyTwoDevices() {
        MainActivity main = list(Settings.open());
        Settings.add(main);
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "吸顶灯"));
        UiHost.click(Settings.page(main).findViewById(R.id.stv_link));
        // A single device is not enough, and saving is refused with this toast.
        assertEquals(main.getString(R.string.error_switch_relation_select), UiHost.toast());
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "插座"));
        UiHost.click(Settings.awaitRow(main, R.id.rv_link_switch_device, "触控面板"));
        // A third pick is refused with a notice, and the check below shows that the third device
        // stays unchecked, so the selection keeps two devices.
        assertEquals(main.getString(R.string.switch_over_notice), UiHost.toast());
        assertFalse(((Checkable) Settings.awaitRow(main, R.id.rv_link_switch_device, "触控面板").findViewById(R.id.cb_select)).isChecked());
    }

    private static MainActivity list(MainActivity main) {
        return Settings.show(main, R.id.stv_link_switch, LinkSwitchListFragment.class);
    }

    private static int valueOf(String name, String key) {
        // Each call fetches the list again, so the value reflects the server's state at that
        // moment.
        return Settings.valueOf(UiHost.sdk(LinkSwitchManager::getLinkSwitchList), "binds", "name", name, key);
    }
}
