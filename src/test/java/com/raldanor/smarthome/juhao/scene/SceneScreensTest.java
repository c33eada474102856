/*
 * Robolectric tests that drive the scene screens: the home and control-tab scene lists, the
 * add/edit page, and its condition, result and recover pickers. Each check is made against the
 * scene list fetched through SceneManager. Every test makes its scenes with addScene under a name
 * built from System.nanoTime and deletes them by name at the end. find walks the whole fragment
 * tree. page waits until a page is visible. sceneRow looks a scene up in the adapter data and
 * scrolls its row into view. rowOf climbs from a text up to its item_view row. pick turns the
 * wheels of the latest dialog and confirms it.
 */
package com.raldanor.smarthome.juhao.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldanor.smarthome.callback.SceneCallback;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.control.SceneListFragment;
import com.raldanor.smarthome.juhao.fragment.home.HomeFragment;
import com.raldanor.smarthome.juhao.fragment.scene.AddSceneFragment;
import com.raldanor.smarthome.juhao.fragment.scene.SceneConditionsFragment;
import com.raldanor.smarthome.juhao.fragment.scene.SceneRecoverFragment;
import com.raldanor.smarthome.juhao.fragment.scene.SceneResultsFragment;
import com.raldanor.smarthome.manager.SceneManager;
import com.raldanor.smarthome.mqtt.model.scene.DeviceBean;
import com.raldanor.smarthome.mqtt.model.scene.Scene;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Jobs 35 to 42 through the real screens against the server stand-in. Each test makes its own
 * scenes (unique names) and deletes them; seed scene 1 "回家" is only read.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {
    /**
     * Gateway written into every device built by device(); it has the same value as
     * HomeTest.GATEWAY.
     */
    static final String GW = "00158D00012A3B4C";
    static final String NONE = "{defense:[],modes:[],devices:[]}";

    @Test
    public void theScenesShowOnHomeAndTheControlListReloadsWhenShown() {
        MainActivity main = UiHost.login();
        // The wait in sceneRow passes only once the seed scene 回家 is in the home list's adapter
        // data.
        sceneRow(page(main, HomeFragment.class), "回家");
        // The scene is created after login, so finding it in the control list shows that the list
        // reloads when it is shown.
        String name = addScene("");
        View list = openSceneList(main);
        assertEquals(name, ((TextView) sceneRow(list, name).findViewById(R.id.tv_scene)).getText().toString());
        deleteScene(name);
    }

    @Test
    public void aSceneIsSwitchedOnInTheControlListAndOffOnHome() {
        MainActivity main = UiHost.login();
        String name = addScene("");
        View list = openSceneList(main);
        // A click on the row toggles the scene. The test waits for the switch to turn on, then
        // checks that the server holds onoff 1.
        assertTrue(sceneRow(list, name).findViewById(R.id.item_view).performClick());
        UiHost.await(() -> switchOf(list, name).isChecked());
        assertEquals(1, serverScene(name).onoff);

        // Child 0 of the bottom bar is the home tab. Its list must already show the switch on, and
        // a click there turns the scene back off (onoff 0).
        assertTrue(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(0).performClick());
        View home = page(main, HomeFragment.class);
        assertTrue(switchOf(home, name).isChecked());
        assertTrue(sceneRow(home, name).findViewById(R.id.item_view).performClick());
        UiHost.await(() -> !switchOf(home, name).isChecked());
        assertEquals(0, serverScene(name).onoff);
        deleteScene(name);
    }

    @Test
    public void aSceneIsDeletedOnceConfirmed() {
        MainActivity main = UiHost.login();
        String name = addScene("");
        View list = openSceneList(main);
        assertTrue(sceneRow(list, name).findViewById(R.id.btn_delete).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The scene is deleted only after 确定 is pressed in the dialog. The wait covers both the
        // dialog closing and the row leaving the list before the server is asked.
        assertTrue(UiHost.withText(dialog.getWindow().getDecorView(), "确定").performClick());
        UiHost.await(() -> !dialog.isShowing() && UiHost.withText(list, name) == null);
        assertNull(serverScene(name));
    }

    @Test
    public void aNewSceneIsSavedWithItsConditionsActionsAndRecoverActions() {
        MainActivity main = UiHost.login();
        openSceneList(main);
        UiHost.click(main, R.id.img_add);
        View add = page(main, AddSceneFragment.class);
        // nanoTime keeps the name unique between tests and runs, so serverScene finds exactly this
        // scene.
        String name = "新场景" + System.nanoTime();
        ((TextView) add.findViewById(R.id.et_scene_name)).setText(name);

        assertTrue(add.findViewById(R.id.stv_empty_conditions).performClick());
        View conditions = page(main, SceneConditionsFragment.class);
        // The timing condition first shows 00:00:00 on the add page. That row is clicked once the
        // conditions page is closed.
        assertTrue(conditions.findViewById(R.id.item_view_time_timing).performClick());
        clickRow(conditions, "门磁");
        clickRow(conditions, "离家布防");
        // Backing out hands the picked conditions to the add page; only then do their rows appear
        // there.
        leave(main, SceneConditionsFragment.class);
        clickRow(add, "00:00:00");
        // The wheels are hours, minutes and seconds: 7, 30, 0 is saved as 7*3600 + 30*60 = 27000
        // seconds.
        pick(7, 30, 0);

        assertTrue(add.findViewById(R.id.stv_empty_results).performClick());
        View results = page(main, SceneResultsFragment.class);
        clickRow(results, "吸顶灯");
        clickRow(results, "回家");
        leave(main, SceneResultsFragment.class);

        assertTrue(add.findViewById(R.id.stv_empty_recover).performClick());
        clickRow(page(main, SceneRecoverFragment.class), "插座");
        leave(main, SceneRecoverFragment.class);

        assertTrue(add.findViewById(R.id.stv_confirm).performClick());
        sceneRow(page(main, SceneListFragment.class), name);
        Scene saved = serverScene(name);
        // Type 1 is the value expected for the timing condition. The next test seeds type 2, whose
        // value 90 is shown as 00:01:30.
        assertEquals(1, saved.conditions.time.type);
        assertEquals(7 * 3600 + 30 * 60, saved.conditions.time.value);
        // The expected ids: 门磁 is device 7, 离家布防 is alarm group 1, 吸顶灯 is device 1, 回家 is mode 1,
        // and the recover device 插座 is device 5.
        assertEquals(7, saved.conditions.devices.get(0).id);
        assertEquals(1, saved.conditions.defense.get(0).alarm_group_id);
        assertEquals(1, saved.results.devices.get(0).id);
        assertEquals(1, saved.results.modes.get(0).id);
        assertEquals(5, saved.recover.devices.get(0).id);
        deleteScene(name);
    }

    @Test
    public void anEditedSceneIsSavedUnderItsNewNameWithItsNewActions() {
        MainActivity main = UiHost.login();
        // The scene starts with one result: device 1 with onoff 1.
        String name = addScene("results:{defense:[],modes:[],devices:[" + device(1, "onoff:1") + "]}");
        assertTrue(sceneRow(openSceneList(main), name).findViewById(R.id.btn_edit).performClick());
        View edit = page(main, AddSceneFragment.class);
        TextView nameField = edit.findViewById(R.id.et_scene_name);
        assertEquals(name, nameField.getText().toString());
        nameField.setText(name + "改");

        assertTrue(edit.findViewById(R.id.stv_results).performClick());
        View results = page(main, SceneResultsFragment.class);
        // Clicking 吸顶灯 unselects the existing device 1, and clicking 插座 adds device 5. After
        // leaving, the edit page no longer shows 吸顶灯.
        clickRow(results, "吸顶灯");
        clickRow(results, "插座");
        leave(main, SceneResultsFragment.class);
        assertNull(UiHost.withText(edit, "吸顶灯"));

        assertTrue(edit.findViewById(R.id.stv_confirm).performClick());
        sceneRow(page(main, SceneListFragment.class), name + "改");
        // No scene remains under the old name, so saving an edit renames the scene instead of
        // adding a second one.
        assertNull(serverScene(name));
        Scene saved = serverScene(name + "改");
        assertEquals(1, saved.results.devices.size());
        assertEquals(5, saved.results.devices.get(0).id);
        deleteScene(name + "改");
    }

    /** Job 42, on the deep copy the edit page works on: the list's scene stays as it was until saved. */
    @Test
    public void itemValuesAreEditedInTheirPickersOnACopyOfTheScene() {
        MainActivity main = UiHost.login();
        // Seed: timing type 2 with value 90, a defense condition with alarm 0, a defense result
        // with alarm 1, result devices 1 to 4, and recover device 7.
        String name = addScene("conditions:{time:{type:2,value:90},defense:[{alarm_group_id:1,alarm:0}],modes:[],devices:[]},"
                + "results:{defense:[{alarm_group_id:1,alarm:1}],modes:[],devices:[" + device(1, "onoff:1") + "," + device(2, "level:40") + ","
                + device(3, "level:0") + "," + device(4, "level:0") + "]},"
                + "recover:{defense:[],modes:[],devices:[" + device(7, "alert:0") + "]}");
        View list = openSceneList(main);
        View row = sceneRow(list, name);
        // The Scene object the control list's adapter holds for this row. The asserts after the
        // edits read it to show that the edits did not touch it.
        Scene listed = ((BaseQuickAdapter<Scene, ?>) ((RecyclerView) list.findViewById(R.id.rv_scene)).getAdapter())
                .getItem(((RecyclerView) list.findViewById(R.id.rv_scene)).getChildAdapterPosition(row));
        assertTrue(row.findViewById(R.id.btn_edit).performClick());
        View edit = page(main, AddSceneFragment.class);

        clickRow(edit, "00:01:30");
        // 0 hours, 2 minutes, 5 seconds is 0*3600 + 2*60 + 5 = 125. The page shows 00:02:05 and
        // the saved value is 125.
        pick(0, 2, 5);
        UiHost.await(() -> UiHost.withText(edit, "00:02:05") != null);
        // These two picks swap the alarm values of the defense condition and the defense result.
        // The saved scene ends with the condition at alarm 1 and the result at alarm 0.
        clickRow(edit, "布防");
        pick(1);
        UiHost.await(() -> UiHost.withText(edit, "布防") == null);
        clickRow(edit, "撤防");
        pick(0);
        UiHost.await(() -> UiHost.withText(edit, "布防") != null);
        clickRow(edit, "吸顶灯");
        // Wheel value 1 on 吸顶灯 makes the row show 关 and saves onoff 0.
        pick(1);
        UiHost.await(() -> UiHost.withText(edit, "关") != null);
        clickRow(edit, "调光灯");
        // Wheel value 7 on 调光灯 shows 70; the saved dimmer has level 70 and onoff 1.
        pick(7);
        UiHost.await(() -> UiHost.withText(edit, "70") != null);
        clickRow(edit, "色温灯");
        // 色温灯 is picked twice, first (0, 1) and then (1, 7). The saved result is level 70, white
        // 400 and onoff 1.
        pick(0, 1);
        clickRow(edit, "色温灯");
        pick(1, 7);
        clickRow(edit, "彩灯");
        // Picking (1, 0) on 彩灯 is saved as hue 10.
        pick(1, 0);
        // The door sensor in the recover section opens no picker; the page only shows this toast.
        clickRow(edit, "门磁");
        assertEquals("报警设备在报警时触发，无需设置", UiHost.toast());

        // The listed scene still holds 90, onoff 1 and level 40, so every edit went to the edit
        // page's copy.
        assertEquals(90, listed.conditions.time.value);
        assertEquals(1, listed.results.devices.get(0).command.onoff);
        assertEquals(40, listed.results.devices.get(1).command.level);

        assertTrue(edit.findViewById(R.id.stv_confirm).performClick());
        // Waiting for the edit page to close orders the server read after the save.
        gone(main, AddSceneFragment.class);
        Scene saved = serverScene(name);
        assertEquals(125, saved.conditions.time.value);
        assertEquals(1, saved.conditions.defense.get(0).alarm);
        assertEquals(0, saved.results.defense.get(0).alarm);
        DeviceBean light = saved.results.devices.get(0), dimmer = saved.results.devices.get(1);
        assertEquals(0, light.command.onoff);
        assertEquals(70, dimmer.command.level);
        assertEquals(1, dimmer.command.onoff);
        DeviceBean cct = saved.results.devices.get(2), colour = saved.results.devices.get(3);
        assertEquals(70, cct.command.level);
        assertEquals(400, cct.command.white);
        assertEquals(1, cct.command.onoff);
        assertEquals(10, colour.command.hue);
        deleteScene(name);
    }

    @Test
    public void aSceneTakesAtMostThreeConditionsAndNeedsAName() {
        MainActivity main = UiHost.login();
        openSceneList(main);
        UiHost.click(main, R.id.img_add);
        View add = page(main, AddSceneFragment.class);
        // Confirming with an empty name shows the toast, and the add page stays visible.
        assertTrue(add.findViewById(R.id.stv_confirm).performClick());
        assertEquals("场景名称不能为空", UiHost.toast());
        assertTrue(find(main.getSupportFragmentManager(), AddSceneFragment.class).isSupportVisible());

        assertTrue(add.findViewById(R.id.stv_conditions).performClick());
        View conditions = page(main, SceneConditionsFragment.class);
        // Timing plus 门磁 and 烟雾报警器 makes three conditions, so 离家布防 as a fourth is refused and
        // stays unchecked.
        assertTrue(conditions.findViewById(R.id.item_view_time_timing).performClick());
        clickRow(conditions, "门磁");
        clickRow(conditions, "烟雾报警器");
        clickRow(conditions, "离家布防");
        assertEquals("最多选择3个条件", UiHost.toast());
        assertFalse(checkBoxOf(conditions, "离家布防").isChecked());
        // Timing changes to delayed at the cap: it is still one time condition.
        assertTrue(conditions.findViewById(R.id.item_view_time_delayed).performClick());
        assertTrue(((Checkable) conditions.findViewById(R.id.cb_time_delayed)).isChecked());
        assertFalse(((Checkable) conditions.findViewById(R.id.cb_time_timing)).isChecked());
        // Unchecking 门磁 frees a slot, so 离家布防 can now be checked.
        clickRow(conditions, "门磁");
        clickRow(conditions, "离家布防");
        assertTrue(checkBoxOf(conditions, "离家布防").isChecked());
        leave(main, SceneConditionsFragment.class);
        // The add page ends with three conditions: delayed, 烟雾报警器 and 离家布防.
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.rv_conditions)).getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** A scene of the seed account made on the server with a unique name and these sections. */
    static String addScene(String sections) {
        // The JSON uses single quotes. The sections, plus a comma, are inserted before onoff:0
        // only when non-empty, so addScene("") sends {name:'场景<nanoTime>',onoff:0}.
        String name = "场景" + System.nanoTime();
        assertFalse(UiHost.sdk(cb -> SceneManager.addScene("{name:'" + name + "',"
                + (sections.isEmpty() ? "" : sections + ",") + "onoff:0}", cb)).startsWith("error"));
        return name;
    }

    static void deleteScene(String name) {
        // The scene's id is looked up by name through serverScene before the delete call.
        assertFalse(UiHost.sdk(cb -> SceneManager.deleteScene(serverScene(name).id, cb)).startsWith("error"));
    }

    static String device(int id, String command) {
        // For example, device(1, "onoff:1") gives {id:1,gateway:'<GW>',command:{onoff:1}}.
        return "{id:" + id + ",gateway:'" + GW + "',command:{" + command + "}}";
    }


    /** The scene of that name as the server now holds it, or null. */
    static Scene serverScene(String name) {
        // The list is filled inside the callback and the test polls it.
        List<Scene> got = new ArrayList<>();
        SceneManager.getSceneList(new SceneCallback() {
            @Override
            public void onSuccess(List<Scene> data) {
                got.addAll(data);
                // The trailing null marks that the callback has run. This lets the wait end even
                // when the server returns no scenes; the loop below skips the marker.
                got.add(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed fetch ends the test with the server's message.
                throw new AssertionError(msg);
            }
        });
        UiHost.await(() -> !got.isEmpty());
        for (Scene s : got) if (s != null && name.equals(s.name)) return s;
        return null;
    }

    /** Opens the control tab's scene segment and returns the scene list's view. */
    public static View openSceneList(MainActivity main) {
        // Child 1 of the bottom bar is the control tab. The scene segment's tab (tab_indicator
        // child 1) is clicked only after SceneListFragment exists in the tree.
        assertTrue(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1).performClick());
        UiHost.await(() -> find(main.getSupportFragmentManager(), SceneListFragment.class) != null);
        assertTrue(((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(1).performClick());
        return page(main, SceneListFragment.class);
    }

    /** The view of the page of that type once it is shown. */
    public static View page(MainActivity main, Class<? extends Fragment> type) {
        // The page counts as shown only when it is a SupportFragment reporting isSupportVisible. A
        // fragment of any other kind never satisfies this wait.
        UiHost.await(() -> {
            Fragment f = find(main.getSupportFragmentManager(), type);
            return f instanceof me.yokeyword.fragmentation.SupportFragment
                    && ((me.yokeyword.fragmentation.SupportFragment) f).isSupportVisible();
        });
        return find(main.getSupportFragmentManager(), type).getView();
    }

    /** Backs out of the page (which hands its choice to the edit page) and waits until it is gone. */
    static void leave(MainActivity main, Class<? extends Fragment> type) {
        main.onBackPressed();
        gone(main, type);
    }

    static void gone(MainActivity main, Class<? extends Fragment> type) {
        // The page counts as gone only when no fragment of that type is left anywhere in the tree.
        UiHost.await(() -> find(main.getSupportFragmentManager(), type) == null);
    }

    static <T> T find(FragmentManager fm, Class<T> type) {
        // Depth-first search: each fragment is tested before its children, and child managers are
        // read only for added fragments. The first match in getFragments order is returned.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T t = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (t != null) return t;
        }
        return null;
    }

    /** The row of the page's scene list (rv_scene) that shows this scene, scrolled into view. */
    static View sceneRow(View page, String name) {
        RecyclerView list = page.findViewById(R.id.rv_scene);
        // A one-element array, so the lambda can store the index it finds. With duplicate names
        // the last matching index wins.
        int[] at = {-1};
        UiHost.await(() -> {
            List<Scene> scenes = ((BaseQuickAdapter<Scene, ?>) list.getAdapter()).getData();
            for (int i = 0; i < scenes.size(); i++) if (name.equals(scenes.get(i).name)) at[0] = i;
            return at[0] >= 0;
        });
        // A view holder exists only for laid-out rows, so the list is scrolled first and the test
        // then waits for the holder.
        list.scrollToPosition(at[0]);
        UiHost.await(() -> list.findViewHolderForAdapterPosition(at[0]) != null);
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    static Checkable switchOf(View page, String name) {
        return sceneRow(page, name).findViewById(R.id.switch_scene);
    }


    /** The row (item_view) that shows this text. */
    static View rowOf(View root, String text) {
        UiHost.await(() -> UiHost.withText(root, text) != null);
        View v = UiHost.withText(root, text);
        while (v.getId() != R.id.item_view) v = (View) v.getParent();
        return v;
    }

    static void clickRow(View root, String text) {
        assertTrue(rowOf(root, text).performClick());
    }

    static Checkable checkBoxOf(View root, String text) {
        return rowOf(root, text).findViewById(R.id.cb_select);
    }

    /** Turns the wheels of the picker on screen to these values and presses its finish button. */
    static void pick(int... values) {
        // The picker is taken to be the most recently shown dialog, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        // as a finger turns them, so that a linked wheel follows the one before it
        for (int i = 0; i < values.length; i++) {
            // NumberPicker.setValue does not notify its value-change listener. The internal setter
            // is called with notify set to true so the listener fires as it would for a user
            // scroll. Values go to the wheels in the order collect found them.
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
        }
        assertTrue(dialog.findViewById(R.id.tv_finish).performClick());
        assertFalse(dialog.isShowing());
    }

    static void collect(View v, List<NumberPicker> wheels) {
        // Only visible wheels are collected, in depth-first layout order, so values[i] goes to the
        // i-th visible wheel. pick(1) and pick(0, 1) therefore fit dialogs with one and two
        // visible wheels.
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels);
        }
    }
}
