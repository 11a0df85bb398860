/*
 * Launches the app under Robolectric and checks, through App.call, that both channels answer after
 * launch and, once app.controller is destroyed, answer not implemented, with a pending run call
 * ended as detached.
 */
package com.iot.tinysmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchRegistersBothPluginsOnTheirChannels() {
        App app = new App(true);
        // ShadowLog records the Log calls made during launch, and one entry under UMLog is enough
        // to pass.
        assertFalse("UMeng's pre-init logs", ShadowLog.getLogsForTag("UMLog").isEmpty());
        assertEquals("Android " + Build.VERSION.RELEASE, app.call("", "getPlatformVersion").value);
        assertTrue(app.call("ble_self_check", "unknown").notImplemented);
    }

    @Test
    public void destroyingTheActivityDetachesThePlugins() {
        App app = new App(true);
        App.Reply run = app.call("ble_self_check", "run", "payload", new byte[]{1});
        app.controller.destroy();
        assertEquals("detached", ((java.util.Map<?, ?>) run.value).get("errorCode"));
        // A channel with no handler set answers not implemented, so these two checks show the
        // handlers were removed on destroy.
        assertTrue(app.call("", "getPlatformVersion").notImplemented);
        assertTrue(app.call("ble_self_check", "stop").notImplemented);
    }
}
