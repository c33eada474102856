/*
 * Checks how alarm pushes reach the settings screens under Robolectric. Each test logs in on the
 * settings tab through Settings.open and feeds alarm bodies in with push. It then reads either the
 * badges or the alarm message page that open brings up. push wraps each body in the envelope that
 * the app's push receiver reads, then runs the main looper until it is idle, so every alarm is
 * handled before the next line looks at the screen.
 */
package com.raldanor.smarthome.juhao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.juhao.fragment.setting.SystemAlertFragment;
import com.raldanor.smarthome.juhao.view.bottombar.BottomBar;
import com.raldanor.smarthome.manager.GatewayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /** A door sensor's alarm (type 0, bit 0: open) at 2018-11-03. */
    private static final String DOOR_OPEN = "{\"type\":0,\"devtype\":1026,\"zonetype\":21,\"name\":\"门磁\",\"alarm\":1,\"time\":1541234567}";

    @Test
    public void anAlarmPushIsStoredAndCountedOnTheBadges() {
        MainActivity main = Settings.open();
        push(DOOR_OPEN);
        push(DOOR_OPEN);
        // Two identical pushes give a count of 2, so a repeated alarm is counted again rather than
        // merged.
        assertEquals("2", UiHost.textOf(main, R.id.tv_badge));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_badge).getVisibility());
        // Item 2 is the tab that Settings.open selects with UiHost.tab(main, 2), and its badge
        // shows the same count.
        assertTrue(UiHost.shows(((BottomBar) main.findViewById(R.id.bottomBar)).getItem(2), "2"));
    }

    @Test
    public void theAlarmMessagesAreListedAndCleared() {
        MainActivity main = Settings.open();
        push(DOOR_OPEN);
        // The row text is the device name and the alarm text joined by a dash.
        View row = open(main, "门磁-门已打开");
        // Only a prefix is compared, so the row still matches in a host time zone that shifts the
        // pushed seconds to the day before or after.
        assertTrue(((TextView) row.findViewById(R.id.tv_msg_time)).getText().toString().startsWith("2018-11-0"));
        UiHost.click(UiHost.withText(Settings.page(main).findViewById(R.id.topbar), main.getString(R.string.alert_clear)));
        UiHost.sdk(GatewayManager::getGatewayList); // the clearing's reply came before this one
        // The toast is read only after that later reply has arrived, so it is never checked before
        // the clearing has been answered.
        assertEquals(main.getString(R.string.eliminate_alarms), UiHost.toast());
    }

    @Test
    public void theAlarmTextsFollowTheirType() {
        MainActivity main = Settings.open();
        // Alarm 9 is 8 + 1, so besides bit 0 it sets bit 3, and the first row looked for below
        // carries a second text after the open text.
        push("{\"type\":0,\"zonetype\":21,\"name\":\"门磁\",\"alarm\":9}");
        push("{\"type\":0,\"zonetype\":40,\"name\":\"烟雾报警器\",\"alarm\":0}");
        push("{\"type\":1,\"devtype\":34952,\"zonetype\":1,\"opentype\":16,\"openuser\":3}");
        push("{\"type\":2,\"devtype\":34952,\"zonetype\":1,\"name\":\"门锁\",\"alarm\":16}");
        push("{\"type\":10,\"devtype\":10,\"zonetype\":0,\"alarm\":3}");
        push("{\"type\":10,\"devtype\":10,\"zonetype\":0,\"alarm\":17}");
        push("{\"type\":7,\"name\":\"未知\"}");
        push("{\"type\":1,\"devtype\":10,\"zonetype\":0,\"opentype\":7}");
        push("{\"type\":1,\"devtype\":10,\"zonetype\":0,\"opentype\":8}");
        push("{\"type\":9,\"zonetype\":1,\"name\":\"空开\",\"alarm\":0,\"addr\":2}");
        open(main, "门磁-门已打开-电量低");
        RecyclerView list = Settings.page(main).findViewById(R.id.recyclerView);
        // Each text is also the assertion's message, so a failure names the row that is missing.
        for (String text : new String[]{"烟雾报警器-烟雾正常", "用户3指纹开门", "门锁挟持报警", "室内有入侵",
                "手机远程关闭门锁", "门锁被打卡", "2 路 空开短路报警"}) {
            assertNotNull(text, UiHost.row(list, text));
        }
        // Ten pushes leave eight items, so two of them add no row of their own, and this count
        // pins that.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    /** The push service's broadcast of an alarm notification whose message body is the alarm. */
    private static void push(String alarm) {
        // The alarm sits under message.body of the custom content, next to a head whose method is
        // 7001.
        Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("title", "报警").putExtra("content", "报警")
                .putExtra("custom_content", "{\"message\":{\"head\":{\"method\":\"7001\"},\"body\":" + alarm + "}}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper; idling it delivers and handles the
        // alarm now, so later assertions do not run ahead of the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the alarm messages from the settings tab and returns the row with this text. */
    private static View open(MainActivity main, String text) {
        Settings.show(main, R.id.stv_system_alert, SystemAlertFragment.class);
        return Settings.awaitRow(main, R.id.recyclerView, text);
    }
}
