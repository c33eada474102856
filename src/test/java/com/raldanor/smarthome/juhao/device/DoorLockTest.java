/*
 * Walks the door lock's menu into its user list, its records and its control page, and checks the
 * requests and screens each one leads to. Each test logs in again through Devices and opens the
 * lock's page from the control list. The unlock test turns the lock back off in a finally block.
 */
package com.raldanor.smarthome.juhao.device;

import static com.raldanor.smarthome.juhao.device.Devices.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.fragment.device.DoorLockControlFragment;
import com.raldanor.smarthome.juhao.fragment.device.DoorLockFragment;
import com.raldanor.smarthome.juhao.fragment.device.DoorLockRecordFragment;
import com.raldanor.smarthome.juhao.fragment.device.DoorLockUserFragment;
import com.raldanor.smarthome.manager.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The seed's door lock, device 13 (zonetype 8, a udis lock). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DoorLockTest {

    @Test
    public void theMenuOpensTheUsersTheLocksRecordsAndTheControl() {
        Devices app = new Devices("门锁");
        app.open("门锁", DoorLockFragment.class);
        UiHost.clickText("门锁用户");
        app.page(DoorLockUserFragment.class);
        app.back(DoorLockFragment.class);
        UiHost.clickText("开门记录");
        RecyclerView records = app.page(DoorLockRecordFragment.class).findViewById(R.id.rv_door_lock_record);
        // Opening the records sends a 3033 request that carries the lock's id, 13.
        assertEquals(13, app.await("3033").get("id").getAsInt());
        UiHost.await(() -> records.getChildCount() == 2);
        assertEquals("门锁开", UiHost.textOf(records.getChildAt(0), R.id.tv_group_name));
        assertEquals("门锁关", UiHost.textOf(records.getChildAt(1), R.id.tv_group_name));
        // The expected stamp is formatted with the same local-time formatter, so the check does
        // not depend on the machine's time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1541252567000L)),
                UiHost.textOf(records.getChildAt(0), R.id.tv_device_name));
        app.back(DoorLockFragment.class);
        UiHost.clickText("门锁控制");
        // The control page must show the lock's battery as 电量：80%.
        assertNotNull(UiHost.withText(app.page(DoorLockControlFragment.class), "电量：80%"));
    }

    @Test
    public void theLocksUsersAreListedRenamedAndDeleted() {
        Devices app = new Devices("门锁");
        app.open("门锁", DoorLockFragment.class);
        UiHost.clickText("门锁用户");
        RecyclerView users = app.page(DoorLockUserFragment.class).findViewById(R.id.recyclerView);
        // Both users are awaited because the list fills after the page shows.
        UiHost.await(() -> UiHost.row(users, "管理员") != null && UiHost.row(users, "访客") != null);
        UiHost.click(UiHost.row(users, "管理员").findViewById(R.id.btn_edit));
        Devices.rejects(UiHost.field(), "", "名称不能为空");
        UiHost.field().setText("爸爸");
        UiHost.clickText("确定");
        UiHost.await(() -> UiHost.row(users, "爸爸") != null);
        // The rename is checked through DeviceManager.queryDoorLockUser as well. This proves it
        // reached the server and did not only change the row.
        assertTrue(UiHost.sdk(c -> DeviceManager.queryDoorLockUser(13, Devices.GATEWAY, c)).contains("爸爸"));
        UiHost.click(UiHost.row(users, "访客").findViewById(R.id.btn_delete));
        UiHost.press("确定");
        UiHost.await(() -> UiHost.row(users, "访客") == null);
        // Only one row is left after the delete.
        assertEquals(1, users.getChildCount());
    }

    @Test
    public void unlockingSendsThePasswordAndShowsTheLockOpen() {
        Devices app = new Devices("门锁");
        app.open("门锁", DoorLockFragment.class);
        UiHost.clickText("门锁控制");
        ImageView lock = app.page(DoorLockControlFragment.class).findViewById(R.id.img_device);
        UiHost.click(lock);
        // An empty password is refused with a toast before any command is awaited.
        Devices.rejects(UiHost.field(), "", "密码不能为空");
        try {
            UiHost.field().setText("123456");
            UiHost.clickText("确定");
            // The unlock command carries the typed key together with the lock's zonetype 8.
            assertEquals(json("{\"key\":\"123456\",\"zonetype\":8}"), app.command());
            // The lock's image is compared by its resource id, and it changes to the open drawable
            // only once the new state arrives.
            UiHost.await(() -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.dev_doorlock_open);
        } finally {
            // The lock is set back to onoff 0 for the next test.
            UiHost.sdk(done -> DeviceManager.controlDevice("{\"onoff\":0}", 13, Devices.GATEWAY, done));
        }
    }
}
