/*
 * Exercises the ble_self_check channel's run and stop. run advertises the payload under a
 * manufacturer id and answers with a map of found, supported and errorCode once the advertisement
 * starts, fails, times out or is stopped. answer builds the expected map, and every expected case
 * has supported true.
 */
package com.iot.tinysmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {
    private static Map<String, Object> answer(boolean found, String errorCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("found", found);
        map.put("supported", true);
        map.put("errorCode", errorCode);
        return map;
    }

    /**
     * Reads the payload that the last advertising data holds under the given manufacturer id.
     */
    private static byte[] advertised(int manufacturerId) {
        return App.advertiser().getLastAdvertisingData().getManufacturerSpecificData().get(manufacturerId);
    }

    @Test
    public void runAdvertisesThePayloadAndStopOrANewRunEndsAPendingRun() {
        App app = new App(true);
        App.Reply run = app.call("ble_self_check", "run", "payload", new byte[]{1, 2, 3},
                "manufacturerId", 0xFFE3);
        // 10 ms lets the start callback run; by then run has answered found and the advertisement
        // is already gone, so a run does not leave advertising on.
        App.idleFor(10);
        assertEquals(answer(true, ""), run.value);
        assertArrayEquals(new byte[]{1, 2, 3}, advertised(0xFFE3));
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());

        // No idling between these calls: the second run ends the first pending run with stopped,
        // stop ends the second one, and stop itself answers true.
        run = app.call("ble_self_check", "run", "payload", new byte[]{4});
        App.Reply again = app.call("ble_self_check", "run", "payload", new byte[]{5});
        App.Reply stop = app.call("ble_self_check", "stop");
        assertEquals(answer(false, "stopped"), run.value);
        assertEquals(answer(false, "stopped"), again.value);
        assertEquals(true, stop.value);
    }

    @Test
    public void errorPathsAnswerAtOnceWithTheirCode() {
        App app = new App(true);
        // A missing payload and an empty list both answer empty_payload without the looper
        // running.
        assertEquals(answer(false, "empty_payload"), app.call("ble_self_check", "run").value);
        assertEquals(answer(false, "empty_payload"),
                app.call("ble_self_check", "run", "payload", Collections.emptyList()).value);

        // 40 bytes do not fit into the advertisement, so it fails to start and the answer is
        // adv_fail.
        App.Reply tooLarge = app.call("ble_self_check", "run", "payload", new byte[40]);
        App.idleFor(10);
        assertEquals(answer(false, "adv_fail"), tooLarge.value);

        // The start callback takes more than one turn of the looper, so a timeout of 0 comes first.
        App.Reply silent = app.call("ble_self_check", "run", "payload", new byte[]{1}, "timeoutMs", 0);
        App.idleFor(10);
        assertEquals(answer(false, "timeout"), silent.value);

        shadowOf(App.adapter()).setEnabled(false);
        // With Bluetooth off, ble_off comes back at once, before any idling.
        assertEquals(answer(false, "ble_off"), app.call("ble_self_check", "run", "payload", new byte[]{1}).value);
    }

    @Test
    public void payloadIsReadFromAListOfIntsOrAByteBufferUnderTheDefaultId() {
        App app = new App(true);
        // Each int is cut to its low byte, so 255 and 0x1FF become -1 and 256 becomes 0; with no
        // manufacturerId the payload goes under 0xFFE1.
        app.call("ble_self_check", "run", "payload", Arrays.asList(1, 255, 256, 0x1FF));
        App.idleFor(10);
        assertArrayEquals(new byte[]{1, -1, 0, -1}, advertised(0xFFE1));

        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{9, 8, 7});
        // Reading one byte moves the buffer's position to 1, so only the remaining bytes 8 and 7
        // are advertised.
        buffer.get();
        App.Reply run = app.call("ble_self_check", "run", "payload", buffer);
        App.idleFor(10);
        assertTrue((Boolean) ((Map<?, ?>) run.value).get("found"));
        assertArrayEquals(new byte[]{8, 7}, advertised(0xFFE1));
    }
}
