/*
 * Drives the device search, the add and edit dialogs and the group dialog through Devices, and
 * checks both the screens and the requests the app sends. Devices.await reads the request log from
 * an offset that moves past each match, so awaiting the same method twice needs two separate
 * requests in that order. Tests that change the seed undo it in a finally block with a direct SDK
 * call through UiHost.sdk, which runs even when an assertion fails halfway. Devices 15 and 6 and
 * the created groups are the ones restored.
 */
package com.raldanor.smarthome.juhao.device;

import static com.raldanor.smarthome.juhao.device.Devices.GATEWAY;
import static com.raldanor.smarthome.juhao.device.Devices.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.VideoView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.fragment.MainFragment;
import com.raldanor.smarthome.juhao.fragment.control.OperatingVideoFragment;
import com.raldanor.smarthome.juhao.fragment.control.OperationGuideFragment;
import com.raldanor.smarthome.juhao.fragment.control.SearchDeviceWizard;
import com.raldanor.smarthome.manager.DeviceManager;
import com.raldanor.smarthome.manager.GroupManager;
import com.raldanor.smarthome.mqtt.model.DeviceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Searching, adding, renaming and deleting devices, and their groups. The device search finds the
 * seed's devices 14 (新灯, a light switch) and 15 (新插座, an outlet); what a test adds, renames or
 * creates it puts back at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DeviceManageTest {

    @Test
    public void theSearchShowsHowManyDevicesItFound() {
        Devices app = new Devices("插座");
        View search = app.searchDevices();
        RecyclerView found = found(search);
        assertNotNull(UiHost.row(found, "开关"));
        // The label is built from the adapter's own count, so any number of found devices passes
        // as long as the label matches it.
        assertEquals("发现" + found.getAdapter().getItemCount() + "个设备", UiHost.textOf(search, R.id.tv_find_device));
        // A second 3005 is awaited after the re-search. The first one was already consumed, so it
        // has to be a new request.
        app.await("3005");
        UiHost.clickText("重新搜索");
        app.await("3005");
        app.back(SearchDeviceWizard.class);
        // Leaving the search page must send a 3004 request.
        app.await("3004");
    }

    @Test
    public void aFoundDeviceIsAddedWithItsNameInAGroupThenDeleted() {
        Devices app = new Devices("插座");
        View search = app.searchDevices();
        RecyclerView found = found(search);
        // The count before adding is kept. For example, with 2 found devices, adding the outlet
        // should leave 1 in both the list and the label.
        int count = found.getAdapter().getItemCount();
        UiHost.click(UiHost.row(found, "插座"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新插座", UiHost.textOf(dialog.getWindow().getDecorView(), R.id.et_device_name));
        // The finally block deletes device 15 even if the test stops before its own delete. This
        // lets the next search find the outlet again.
        try {
            Devices.select(dialog.findViewById(R.id.spinner_device_group), "客厅");
            UiHost.clickText("确定");
            // Picking 客厅 puts gid 1 in the add request, next to the name prefilled in the dialog.
            assertEquals(json("{\"device\":{\"id\":15,\"gateway\":\"" + GATEWAY + "\",\"name\":\"新插座\"},\"gid\":1}"), app.await("3001"));
            UiHost.await(() -> found.getAdapter().getItemCount() == count - 1);
            assertEquals("发现" + (count - 1) + "个设备", UiHost.textOf(search, R.id.tv_find_device));

            app.back(SearchDeviceWizard.class);
            app.back(MainFragment.class);
            // The new device shows in the control tab only after going back twice to MainFragment,
            // and its row may come later, so it is awaited.
            UiHost.await(() -> UiHost.row(app.list(), "新插座") != null);
            UiHost.click(UiHost.row(app.list(), "新插座").findViewById(R.id.btn_delete));
            UiHost.clickText("确定");
            assertEquals(json("{\"devices\":[{\"id\":15,\"gateway\":\"" + GATEWAY + "\"}]}"), app.await("3002"));
            UiHost.await(() -> UiHost.row(app.list(), "新插座") == null);
            assertEquals("已删除", UiHost.toast());
        } finally {
            UiHost.sdk(done -> DeviceManager.deleteDevice(15, GATEWAY, done));
        }
    }

    @Test
    public void aDeviceIsRenamedAndMovedToAnotherGroupButNotLeftNameless() {
        Devices app = new Devices("触控面板");
        UiHost.click(UiHost.row(app.list(), "触控面板").findViewById(R.id.btn_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_device_name);
        Spinner groups = dialog.findViewById(R.id.spinner_device_group);
        // The edit dialog's spinner starts on the device's current group, 卧室.
        assertEquals("卧室", ((DeviceGroup) groups.getSelectedItem()).gname);
        Devices.rejects(name, "", "设备名称不能为空");
        try {
            name.setText("客厅面板");
            Devices.select(groups, "客厅");
            UiHost.clickText("确定");
            assertEquals(json("{\"device\":{\"id\":6,\"gateway\":\"" + GATEWAY + "\",\"name\":\"客厅面板\"},\"gid\":1}"), app.await("3001"));
            UiHost.await(() -> UiHost.row(app.list(), "客厅面板") != null);
        } finally {
            // Device 6's name is set back to 触控面板 whether the rename reached the server or not.
            UiHost.sdk(done -> DeviceManager.updateDeviceName(2, 6, "触控面板", GATEWAY, done));
        }
    }

    @Test
    public void aGroupIsCreatedWhileAddingADevice() {
        Spinner groups = addGroup();
        // The name gets the last eight digits of the clock, so each run makes a name that is new.
        // For example, 1700012345678 % 100000000 gives 组12345678. A name already taken is refused
        // with 组已存在, as the next test shows.
        String name = "组" + System.currentTimeMillis() % 100000000;
        UiHost.field().setText(name);
        UiHost.clickText("确定");
        UiHost.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The new group is read one position before the spinner's last entry. With 5 entries, it
        // is read at position 3.
        DeviceGroup created = (DeviceGroup) groups.getItemAtPosition(groups.getCount() - 2);
        // The group is deleted before its name is checked, so a failing name check still removes
        // it.
        UiHost.sdk(done -> GroupManager.deleteDeviceGroup(created.gid, done));
        assertEquals(name, created.gname);
    }

    @Test
    public void aGroupNameIsRequiredAtMost10LongAndNew() {
        addGroup();
        EditText field = UiHost.field();
        Devices.rejects(field, "", "名称不能为空");
        // Eleven characters are refused, so ten is the longest name accepted.
        Devices.rejects(field, "12345678901", "分组名称不能超过10个字");
        field.setText("客厅");
        UiHost.clickText("确定");
        // The duplicate check can answer later than the click, so the toast is awaited instead of
        // read at once.
        UiHost.await(() -> "组已存在".equals(UiHost.toast()));
    }

    @Test
    public void thePairingGuidePlaysTheVideoOfItsDevice() {
        Devices app = new Devices("插座");
        app.searchDevices();
        UiHost.clickText("操作指南");
        RecyclerView guides = app.page(OperationGuideFragment.class).findViewById(R.id.recyclerView);
        UiHost.click(UiHost.row(guides, "门磁").findViewById(R.id.stv_video));
        VideoView video = app.page(OperatingVideoFragment.class).findViewById(R.id.videoView);
        // The video's URI is set some time after the page opens. It is awaited before being
        // compared.
        UiHost.await(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://media.example:8081/Networkvideo/HM_menci.mp4", shadowOf(video).getVideoURIString());
    }

    /** The device search's list, once it shows the found outlet. */
    private static RecyclerView found(View search) {
        RecyclerView found = search.findViewById(R.id.rv_devices);
        // Search results come in after the page shows, so the helper waits until the outlet's row
        // is present.
        UiHost.await(() -> UiHost.row(found, "插座") != null);
        return found;
    }

    /** Opens the found outlet's add dialog and picks the spinner's "add group": the group dialog shows. */
    private static Spinner addGroup() {
        // Each call builds a new Devices object, logging in and opening the search again.
        UiHost.click(UiHost.row(found(new Devices("插座").searchDevices()), "插座"));
        Spinner groups = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_device_group);
        Devices.select(groups, "添加分组");
        assertEquals("新插座", UiHost.field().getText().toString());
        return groups;
    }
}
