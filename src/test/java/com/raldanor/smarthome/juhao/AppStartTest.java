package com.raldanor.smarthome.juhao;

import static org.junit.Assert.assertSame;

import com.raldanor.smarthome.juhao.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application is built and its onCreate runs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appFromTheManifestIsCreated() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
    }
}
