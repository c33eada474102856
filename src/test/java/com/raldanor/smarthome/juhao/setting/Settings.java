package com.raldanor.smarthome.juhao.setting;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportFragment;

/** What the settings tests share: the way to the settings tab and the pages opened from it. */
class Settings {

    /** Logs in and shows the settings tab. */
    static MainActivity open() {
        MainActivity main = UiHost.login();
        UiHost.tab(main, 2);
        return main;
    }

    /** The view of the page on top. */
    static View page(FragmentActivity activity) {
        return UiHost.top(activity).getView();
    }

    /** Waits until the list of the page on top shows a row with this text, and returns it. */
    static View awaitRow(FragmentActivity activity, int list, String text) {
        View[] row = new View[1];
        UiHost.await(() -> {
            RecyclerView view = page(activity).findViewById(list);
            return view != null && (row[0] = UiHost.row(view, text)) != null;
        });
        return row[0];
    }

    /** Opens the page of a settings row and waits for it. */
    static MainActivity show(MainActivity main, int row, Class<? extends SupportFragment> page) {
        UiHost.click(main.findViewById(row));
        UiHost.page(main, page);
        return main;
    }

    /** Clicks the page's button, types the name into the dialog it opens and confirms it. */
    static void name(FragmentActivity activity, int button, String name) {
        UiHost.click(page(activity).findViewById(button));
        type(name);
        UiHost.press(activity.getString(R.string.submit));
    }

    /** Deletes the list's row with this text through its menu, confirmed, and waits until it is gone. */
    static void delete(FragmentActivity activity, int list, String text) {
        UiHost.click(awaitRow(activity, list, text).findViewById(R.id.btn_delete));
        UiHost.press(activity.getString(R.string.addirm));
        RecyclerView view = page(activity).findViewById(list);
        UiHost.await(() -> UiHost.row(view, text) == null);
    }

    /** Clicks the top bar's last button (the "+" of the list pages), which shows the plus sign. */
    static void add(FragmentActivity activity) {
        ViewGroup topBar = page(activity).findViewById(R.id.topbar);
        ImageView add = (ImageView) topBar.getChildAt(topBar.getChildCount() - 1);
        UiHost.assertPlusSign(add);
        UiHost.click(add);
    }

    /** Types text into the input of the dialog shown last. */
    static void type(String text) {
        EditText input = UiHost.field();
        assertNotNull(input);
        input.setText(text);
    }

    /** Waits until the dialog shown last shows this text. */
    static void awaitDialog(String text) {
        UiHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && UiHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }


    /** The key's value in the item named name of a list reply's array (e.g. "alarm_groups"), or -1. */
    static int valueOf(String reply, String array, String nameKey, String name, String key) {
        try {
            JSONArray items = new JSONObject(reply).getJSONArray(array);
            for (int i = 0; i < items.length(); i++) {
                if (name.equals(items.getJSONObject(i).getString(nameKey))) {
                    return items.getJSONObject(i).getInt(key);
                }
            }
            return -1;
        } catch (JSONException e) {
            throw new AssertionError(reply, e);
        }
    }
}
