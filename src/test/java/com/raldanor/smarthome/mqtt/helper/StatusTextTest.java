/*
 * Checks the two tables that turn codes into failure texts: StatusHelper for statuses in server
 * replies and ErrorCodeHelper for codes raised locally. Each gives a fallback text for codes it
 * does not know.
 */
package com.raldanor.smarthome.mqtt.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The texts that onFailure hands the screens, for server statuses and local error codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatusTextTest {

    @Test
    public void serverStatusesHaveTheirTextAndUnknownOnesTheFallback() {
        StatusHelper helper = StatusHelper.getInstance();
        assertEquals("密码错误", helper.getStatusDesc(1));
        // Status -1 has a text of its own, different from the fallback that 4242 gets.
        assertEquals("未知错误", helper.getStatusDesc(-1));
        assertEquals("Status未定义", helper.getStatusDesc(4242));
    }

    @Test
    public void localErrorCodesHaveTheirTextAndUnknownOnesTheFallback() {
        ErrorCodeHelper helper = ErrorCodeHelper.getInstance();
        assertEquals("TIME OUT", helper.getStatusDesc(ErrorCode.TIME_OUT));
        // Code 1 has a server status text but no local one, so the two tables are looked up
        // separately.
        assertEquals("ErrorCode未定义", helper.getStatusDesc(1));
    }
}
