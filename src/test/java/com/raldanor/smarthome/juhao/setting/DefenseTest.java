/*
 * Checks the security group pages reached from the settings tab. Every test acts through the
 * screens with Settings helpers and then checks the server's side. It does this by fetching the
 * group list with DefenseManager.getDefenseList and reading one group's field by name through
 * Settings.valueOf. Groups that a test creates are deleted again at its end, through the SDK or
 * through the screen, so the seeded list stays as it was for the other tests.
 */
package com.raldanor.smarthome.juhao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.setting.DefenseListFragment;
import com.raldanor.smarthome.manager.DefenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefenseTest {

    @Test
    public void aSecurityGroupIsArmedAndDisarmed() {
        MainActivity main = list(Settings.open());
        UiHost.click(Settings.awaitRow(main, R.id.rv_defence, "离家布防").findViewById(R.id.stv_defense));
        // The row is looked up again after the click rather than kept from before it.
        assertTrue(((Checkable) Settings.awaitRow(main, R.id.rv_defence, "离家布防").findViewById(R.id.switch_defense)).isChecked());
        // The server's alarm_group_status follows the switch and turns to 1.
        assertEquals(1, status("离家布防", "alarm_group_status"));
        UiHost.click(Settings.awaitRow(main, R.id.rv_defence, "离家布防").findViewById(R.id.stv_defense));
        assertEquals(0, status("离家布防", "alarm_group_status"));
    }

    @Test
    public void aSecurityGroupIsCreatedFromChosenDevicesAndEdited() {
        MainActivity main = list(Settings.open());
        Settings.add(main);
        // Clicking a device row on the add page selects that device for the new group.
        UiHost.click(Settings.awaitRow(main, R.id.rv_defense_device, "门磁"));
        Settings.name(main, R.id.stv_add, "测试布防");
        // Edit reopens the device list, and clicking 烟雾报警器 there adds it next to 门磁 before the
        // rename.
        UiHost.click(Settings.awaitRow(main, R.id.rv_defence, "测试布防").findViewById(R.id.btn_edit));
        UiHost.click(Settings.awaitRow(main, R.id.rv_defense_device, "烟雾报警器"));
        Settings.name(main, R.id.stv_add, "测试布防二");
        Settings.awaitRow(main, R.id.rv_defence, "测试布防二");
        String groups = UiHost.sdk(DefenseManager::getDefenseList);
        assertTrue(groups.contains("门磁") && groups.contains("烟雾报警器"));
        // Cleanup looks up the new group's id by its final name in the reply's alarm_groups array.
        UiHost.sdk(c -> DefenseManager.deleteDefense(
                Settings.valueOf(groups, "alarm_groups", "alarm_group_name", "测试布防二", "alarm_group_id"), c));
    }

    @Test
    public void aSecurityGroupIsDeleted() {
        MainActivity main = Settings.open();
        // The group to delete is added straight through the SDK, so only the deletion goes through
        // the screens.
        UiHost.sdk(c -> DefenseManager.addDefense("{\"alarm_group_name\":\"待删布防\",\"devices\":"
                + "[{\"gateway\":\"00158D00012A3B4C\",\"id\":7}]}", c));
        list(main);
        Settings.delete(main, R.id.rv_defence, "待删布防");
        // valueOf gives -1 when no group has this name, so the group is gone from the server.
        assertEquals(-1, status("待删布防", "alarm_group_id"));
    }

    @Test
    public void aSecurityGroupNeedsADevice() {
        MainActivity main = list(Settings.open());
        Settings.add(main);
        // Waiting for a device row makes sure the list has loaded, so the refusal below comes from
        // nothing being selected.
        Settings.awaitRow(main, R.id.rv_defense_device, "门磁");
        UiHost.click(Settings.page(main).findViewById(R.id.stv_add));
        assertEquals(main.getString(R.string.error_security_select), UiHost.toast());
    }

    private static MainActivity list(MainActivity main) {
        return Settings.show(main, R.id.stv_defense, DefenseListFragment.class);
    }

    private static int status(String name, String key) {
        // Each call fetches a fresh group list, so every check sees the server's state at that
        // moment.
        return Settings.valueOf(UiHost.sdk(DefenseManager::getDefenseList), "alarm_groups", "alarm_group_name", name, key);
    }

}
