/*
 * Opens the gateway search from the "+" menu, binds the one gateway it finds, and checks the name
 * limits, the bind request and the emptied list. The finally block unbinds that gateway through
 * GatewayManager, so every run finds it unbound again.
 */
package com.raldanor.smarthome.juhao.device;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.raldanor.smarthome.juhao.R;
import com.raldanor.smarthome.juhao.UiHost;
import com.raldanor.smarthome.juhao.fragment.control.SearchGatewayFragment;
import com.raldanor.smarthome.manager.GatewayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The seed's unbound gateway answers the UDP search; the test unbinds it again at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GatewaySearchTest {
    /**
     * The id the bind request must carry and the finally block unbinds.
     */
    private static final String UNBOUND = "00158D00012A3B4D";

    @Test
    public void aGatewayFoundByTheUdpSearchIsBoundWithANameOf1To10() {
        // UiHost.wifi() is called before Devices logs in, ahead of the UDP search.
        UiHost.wifi();
        Devices app = new Devices("插座");
        UiHost.click(app.main.findViewById(R.id.img_add));
        UiHost.clickText("添加网关");
        View search = app.page(SearchGatewayFragment.class);
        RecyclerView found = search.findViewById(R.id.rv_gateways);
        UiHost.await(() -> UiHost.row(found, "新网关") != null);
        assertEquals("发现1个网关", UiHost.textOf(search, R.id.tv_find_gateway));
        UiHost.click(UiHost.row(found, "新网关"));
        EditText name = UiHost.field();
        assertEquals("新网关", name.getText().toString());
        try {
            Devices.rejects(name, "", "网关名称不能为空");
            // Eleven characters are refused, so ten is the longest name accepted.
            Devices.rejects(name, "12345678901", "名称不能超过10个字");
            name.setText("新网关");
            UiHost.clickText("确定");
            // Only the first entry of the 1003 request's gateways array is compared.
            assertEquals(Devices.json("{\"gateway\":\"" + UNBOUND + "\",\"name\":\"新网关\"}"),
                    app.await("1003").getAsJsonArray("gateways").get(0));
            UiHost.await(() -> UiHost.row(found, "新网关") == null);
            // After binding, the found list and its label both drop to 0.
            assertEquals("发现0个网关", UiHost.textOf(search, R.id.tv_find_gateway));
        } finally {
            // The gateway is unbound even if the bind was never sent.
            UiHost.sdk(done -> GatewayManager.unbindGateway(UNBOUND, done));
        }
    }
}
