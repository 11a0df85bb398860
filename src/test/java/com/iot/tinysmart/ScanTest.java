/*
 * Checks what reaches reply_data when a device answers during a scan. App.deviceAdvertises hands a
 * built scan result to every scan callback the shadow scanner holds; the plugin then decodes a
 * frame under 0xFFE0 or reads the service UUID list and calls back methods such as device_ack,
 * device_info and getTinySmartResult. Each test starts from scanning(), so the code from initSdk
 * is known and a scan is running before any frame arrives.
 */
package com.iot.tinysmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Scanning and what the devices' frames turn into on reply_data. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Must match the code given to setBleCode; the UUID result below expects these bytes back.
     */
    private static final byte[] CODE = {0x11, 0x22, 0x33, 0x44};

    private static App scanning() {
        // initSdk comes before startScanning so that frames arriving later can be decoded with its
        // code.
        App app = new App(true);
        app.initSdk(CODE, 5);
        app.call("", "startScanning");
        return app;
    }

    /** A device answers with a frame made by the stand-in encoder; gives what came on reply_data. */
    private static List<MethodCall> answer(App app, int head0, int type, int... data) {
        // The ints are cut to bytes so that callers can write values such as 0xE7 without casts.
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        // The returned list is the shared app.replies, cleared here, so it holds only this frame's
        // calls until the next answer clears it again.
        app.replies.clear();
        App.deviceAdvertises(App.record(App.deviceFrame(new byte[]{(byte) head0, 1, 5, 0}, bytes, type)));
        return app.replies;
    }

    /**
     * Joins the method name and the toString of its arguments.
     */
    private static String text(MethodCall call) {
        return call.method + " " + call.arguments;
    }

    private static String withoutTime(MethodCall call) {
        String text = text(call);
        // Worked: "slave_version 0a0b0c-1234" gives "slave_version 0a0b0c". Text without any '-'
        // makes lastIndexOf return -1 and substring throw.
        return text.substring(0, text.lastIndexOf('-'));
    }

    @Test
    public void deviceFramesAreReportedOnReplyDataUntilScanningStops() {
        App app = scanning();
        List<MethodCall> replies = answer(app, 0x30, 1, 0x04, 0x12, 0, 1, 2, 3, 0, 0, 0, 0x10, 0, 7);
        assertEquals(2, replies.size());
        // device_ack carries the data bytes as hex, then the head bytes 30010500, then a time
        // part.
        assertTrue(text(replies.get(0)).startsWith("device_ack 041200010203000000100007-30010500-"));
        // The first field is null because no sendAddress registered address 0x12, which is data[1]
        // here and shows as 18 at the end.
        assertEquals("device_info null-01.02.0007.00000010.03-18", withoutTime(replies.get(1)));

        app.replies.clear();
        App.deviceAdvertises(App.uuidRecord(new int[]{0x2211, 0x4433, 0x0201, 0x0403, 0x0605, 0x1007, 0x0901,
                0, 0, 0, 0, 0, 0}));
        // The first two UUIDs give the bytes 11 22 33 44 low byte first, the code from setBleCode,
        // and the next three give the mac 010203040506.
        assertEquals("getTinySmartResult 11223344-09-10-010203040506", withoutTime(app.replies.get(0)));

        app.call("", "changeRoom", "destAddr", 1, "srcAddr", 1, "roomId", 7);
        app.replies.clear();
        // stopScanning answers with the string "true", ends the advertisements that changeRoom
        // started and reports device_info null.
        assertEquals("true", app.call("", "stopScanning").value);
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
        assertEquals("device_info null", text(app.replies.get(0)));

        app.replies.clear();
        app.call("", "stopScan");
        assertEquals("device_info null", text(app.replies.get(0)));
        // stopScan unregisters the scan callbacks, so the last device frame reaches no callback
        // and yields no replies.
        assertTrue(shadowOf(App.adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(answer(app, 0x30, 1, 0x04).isEmpty());
    }

    @Test
    public void eachKindOfReplyIsReadFromHeadAndData() {
        App app = scanning();
        List<MethodCall> replies = answer(app, 0x10, 2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        // A 16-byte type 2 frame: getAddress groups data bytes 0 to 5, 8 to 11, 6 to 7, 12, 13 and
        // 14 to 15 in that order.
        assertEquals("getAddress 000102030405-08090a0b-0607-0c-0d-0e0f", text(replies.get(1)));

        replies = answer(app, 0x30, 1, 0x0b, 0, 0, 0, 0xE7, 30, 0x05, 0, 0x96, 59, 0x17, 1);
        Map<?, ?> timers = (Map<?, ?>) replies.get(1).arguments;
        assertEquals("light_status", replies.get(1).method);
        // Four timers with five fields each give the 20 entries of the light_status map.
        assertEquals(20, timers.size());
        int[][] expected = {{7, 30, 128, 64, 32}, {5, 0, 0, 0, 0}, {22, 59, 128, 0, 0}, {23, 1, 0, 0, 0}};
        String[] fields = {"Hours", "Minute", "Repeat", "OpenLight", "Use"};
        for (int timer = 1; timer <= 4; timer++) {
            for (int field = 0; field < fields.length; field++) {
                assertEquals(expected[timer - 1][field], timers.get("timer" + timer + fields[field]));
            }
        }

        assertEquals("device_info 528", text(answer(app, 0x42, 1, 0x00, 0xb0, 0x10).get(1)));
        assertEquals("slave_version 0a0b0c", withoutTime(answer(app, 0xB0, 1, 0, 0xbd, 1, 1, 3, 10, 11, 12).get(1)));
        // With 8 in data[4] instead of 3, only device_ack arrives and no slave_version follows.
        assertEquals(1, answer(app, 0xB0, 1, 0, 0xbd, 1, 1, 8, 10, 11, 12).size());
        assertEquals("rhythm_data 564-0102030405060708090a000000000000",
                withoutTime(answer(app, 0xB2, 1, 0xf7, 0x34, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10).get(1)));
        assertEquals("device_state 261-1-0a0b0c0d00000000",
                withoutTime(answer(app, 0xB1, 1, 0x09, 0x05, 0x01, 0, 10, 11, 12, 13).get(1)));
        assertEquals("InterconnectedControlReply 010203000000000000000000",
                withoutTime(answer(app, 0xB0, 1, 0x01, 2, 3).get(1)));
    }

    @Test
    public void framesOfOtherLengthsOrThatDoNotDecodeAreIgnored() {
        App app = scanning();
        byte[] frame = App.deviceFrame(new byte[]{0x30, 1, 5, 0}, new byte[]{0x04, 0x12}, 1);
        // A frame cut to 20 bytes is ignored for its length; changing one byte of a whole frame
        // makes it fail to decode. Neither gives any reply, not even device_ack.
        App.deviceAdvertises(App.record(Arrays.copyOf(frame, 20)));
        frame[3]++;
        App.deviceAdvertises(App.record(frame));
        assertTrue(app.replies.isEmpty());
    }

    @Test
    public void stopScanningForgetsTheAddressedDevices() {
        App app = scanning();
        app.call("", "sendAddress", "address", 0x12, "mac", "0a0b0c0d0e0f", "probeKey", "01020304",
                "deviceType", "00a1", "groupID", 3);
        String version = "device_info %s-01.02.0007.00000010.03-18";
        int[] versionReply = {0x04, 0x12, 0, 1, 2, 3, 0, 0, 0, 0x10, 0, 7};
        // sendAddress registered deviceType 00a1 for address 0x12, so device_info now carries it;
        // after stopScanning it is null again.
        assertEquals(String.format(version, "00a1"), withoutTime(answer(app, 0x30, 1, versionReply).get(1)));
        app.call("", "stopScanning");
        assertEquals(String.format(version, "null"), withoutTime(answer(app, 0x30, 1, versionReply).get(1)));
    }
}
