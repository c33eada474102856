/*
 * Checks the profile header and the gateway list under the settings tab. openList reaches the list
 * through the profile's gateway label and returns one gateway's row. The tests that rename or
 * unbind a gateway work on SPARE, which they first bind through GatewayManager, so the seeded 客厅网关
 * stays untouched. Each test's closing SDK calls undo what that test changed on the server, and
 * the reply of getGatewayList confirms what the screens showed.
 */
package com.raldanor.smarthome.juhao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allen.library.SuperTextView;
import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.activity.MainActivity;
import com.raldanor.smarthome.manager.GatewayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    /** The seed's unbound gateway, bound by the tests that rename or unbind one. */
    private static final String SPARE = "00158D00012A3B4D";

    @Test
    public void theProfileShowsTheUserAndTheCounts() {
        MainActivity main = Settings.open();
        // The user name fills in only after login, so the test waits for any text before comparing
        // it.
        UiHost.await(() -> !UiHost.textOf(main, R.id.tv_user_name).isEmpty());
        assertEquals(UiHost.PHONE, UiHost.textOf(main, R.id.tv_user_name));
        SuperTextView profiles = main.findViewById(R.id.stv_profiles);
        assertNotNull(UiHost.withText(profiles, "1"));
        // The profile item shows the seeded account's counts as separate texts, and withText finds
        // a child view showing each one.
        assertNotNull(UiHost.withText(profiles, "13"));
    }

    @Test
    public void theGatewayListShowsTheBoundGateway() {
        openList(Settings.open(), "客厅网关");
    }

    @Test
    public void theAdminOpensAGatewayForPairing() {
        MainActivity main = Settings.open();
        UiHost.click(openList(main, "客厅网关").findViewById(R.id.btn_set_visible));
        // The toast is awaited because it may appear only after the row's request returns.
        UiHost.await(() -> main.getString(R.string.network_open_sixty).equals(UiHost.toast()));
    }

    @Test
    public void aGatewayIsRenamed() {
        MainActivity main = Settings.open();
        UiHost.sdk(c -> GatewayManager.bindGateway(SPARE, "新网关", c));
        UiHost.click(openList(main, "新网关").findViewById(R.id.btn_edit));
        // Settings.type fills the rename dialog's field, and pressing submit then sends the new
        // name.
        Settings.type("走廊网关");
        UiHost.press(main.getString(R.string.submit));
        Settings.awaitRow(main, R.id.rv_gateways, "走廊网关");
        assertTrue(UiHost.sdk(GatewayManager::getGatewayList).contains("走廊网关"));
        // The old name is restored before the unbind, so SPARE is left as the next test expects to
        // bind it.
        UiHost.sdk(c -> GatewayManager.updateGatewayName(SPARE, "新网关", c));
        UiHost.sdk(c -> GatewayManager.unbindGateway(SPARE, c));
    }

    @Test
    public void theOnlyAdminConfirmsTwiceToUnbind() {
        MainActivity main = Settings.open();
        UiHost.sdk(c -> GatewayManager.bindGateway(SPARE, "新网关", c));
        UiHost.click(openList(main, "新网关").findViewById(R.id.btn_unbind));
        // The first confirmation opens a second dialog for the only admin; awaitDialog waits for
        // its text so that the second press does not land on the first dialog.
        UiHost.press(main.getString(R.string.gateway_delete_bing));
        Settings.awaitDialog(main.getString(R.string.gateway_admin_resetting));
        UiHost.press(main.getString(R.string.gateway_delete_bing));
        RecyclerView list = Settings.page(main).findViewById(R.id.rv_gateways);
        UiHost.await(() -> UiHost.row(list, "新网关") == null);
        // The server no longer lists SPARE, so a later bindGateway starts from an unbound gateway.
        assertFalse(UiHost.sdk(GatewayManager::getGatewayList).contains(SPARE));
    }

    /** Opens the gateway list from the profile's gateway label and returns the gateway's row. */
    private static View openList(MainActivity main, String gateway) {
        UiHost.click(UiHost.withText(main.findViewById(R.id.stv_profiles), "网关"));
        return Settings.awaitRow(main, R.id.rv_gateways, gateway);
    }
}
