/*
 * Checks the mesh commands on the main channel by reading back what the shadow advertiser last
 * holds under 0xFFE0 and decoding it with Tool2 as a device would: the four head bytes, the data
 * bytes each command packs, the key taken from setBleCode, the sequence byte and how long each
 * advertisement runs. Each test calls initSdk first, because the frames carry the code and member
 * it sets. Time is driven by App.idleFor on the main looper, where the stop timers run.
 */
package com.iot.tinysmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrovan.encodelib.BleFastDecodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeshCommandTest {
    /**
     * The four bytes given to setBleCode; they key every frame, and they sum to 0xAA, which the
     * checksum below relies on.
     */
    private static final byte[] CODE = {0x11, 0x22, 0x33, 0x44};

    @Test
    public void commandsAreAdvertisedAsFramesThatDecodeToHeadAndData() {
        App app = new App(true);
        app.initSdk(CODE, 5);

        app.call("", "changeRoom", "destAddr", 0x312, "srcAddr", 1, "roomId", 7);
        App.idleFor(100);
        // One command keeps five advertisement requests live at once, counted 100 ms after the
        // call.
        assertEquals(5, App.advertiser().getAdvertisementRequestCount());
        BleFastDecodeBean frame = App.advertisedFrame();
        assertEquals(0, frame.getSuccessFlag());
        // head[2] is the member 5 passed to initSdk and head[1] is the sequence byte, 1 for the
        // first command.
        assertArrayEquals(new byte[]{0x53, 1, 5, 0}, frame.getHead());
        // destAddr 0x312 shows only its low byte 0x12 here, roomId 7 follows, and the rest is zero
        // padding up to 12 bytes.
        assertArrayEquals(new byte[]{33, 0x12, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0}, frame.getData());
        // Worked: 0x11 + 0x22 + 0x33 + 0x44 = 170, so the signed advertised bytes must add up to
        // 86 modulo 256 for the low byte of the total to be 0; a different code would change the
        // needed sum.
        int sum = 0x11 + 0x22 + 0x33 + 0x44;
        for (byte b : App.advertiser().getLastAdvertisingData().getManufacturerSpecificData().get(0xFFE0)) {
            sum += b;
        }
        assertEquals("the frame is keyed by the code given to setBleCode", 0, sum & 0xFF);

        byte[] others = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        // The 13 other addresses ride after devAddr 0x20 in the data, which grows to 20 bytes.
        app.call("", "deleteDevice", "srcAddr", 1, "groupId", 3, "type", 2, "devAddr", 0x20,
                "ortherdstaddr", others);
        frame = App.advertisedFrame();
        assertEquals(0, frame.getSuccessFlag());
        assertArrayEquals(new byte[]{(byte) 0xD0, 2, 5, 0}, frame.getHead());
        assertArrayEquals(new byte[]{0, -77, 3, 2, 0x20, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0, 0},
                frame.getData());

        // The clock is now 3000 ms after deleteDevice was called, and every advertisement has
        // stopped.
        App.idleFor(3000);
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }

    @Test
    public void aShortAdvertisementGivesBackTheDefaultDurationToTheNextCommand() {
        App app = new App(true);
        app.initSdk(CODE, 1);
        // Timeline: this command at 0 ms, setNightLight at 100 ms, still five requests at 3000 ms
        // and none at 3100 ms, so the second command runs its full 3000 ms whatever the first
        // one's run was.
        app.call("", "setAquariumLightSingleTimerGroup", "devAddr", 9, "timerStartIndex", 1);
        App.idleFor(100);
        app.call("", "setNightLight", "devAddr", 9);
        App.idleFor(2900);
        assertEquals(5, App.advertiser().getAdvertisementRequestCount());
        App.idleFor(100);
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }

    @Test
    public void aNewCommandInterruptsTheRunningOneWithoutTheOldTimerCuttingItShort() {
        App app = new App(true);
        app.initSdk(CODE, 1);
        // Timeline: first command at 0 ms, second at 2000 ms. At 3500 ms the second still
        // advertises, so the first command's timer due at 3000 ms must not stop it; it ends by
        // 5000 ms.
        app.call("", "setNightLight", "devAddr", 9);
        App.idleFor(2000);
        app.call("", "setNightLight", "devAddr", 10);
        App.idleFor(1500);
        assertEquals(5, App.advertiser().getAdvertisementRequestCount());
        // data[3] carries devAddr, so 10 proves that the frame now on air is the second command's.
        assertEquals(10, App.advertisedFrame().getData()[3]);
        App.idleFor(1500);
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }

    @Test
    public void eachEventHasItsHead() {
        App app = new App(true);
        app.initSdk(CODE, 5);
        app.call("", "scanPair", "srcAddr", 1, "mac", "0a0b0c0d0e0f");
        BleFastDecodeBean frame = App.advertisedFrame();
        // scanPair puts 0xFF in head[2] instead of the member, and its data holds the mac hex
        // string as six bytes after a first byte of 97.
        assertArrayEquals(new byte[]{0x00, 1, -1, 0}, frame.getHead());
        assertArrayEquals(new byte[]{97, 10, 11, 12, 13, 14, 15, 0, 0, 0, 0, 0}, frame.getData());

        app.call("", "setNightLight", "devAddr", 0x512);
        assertArrayEquals(new byte[]{(byte) 0xD5, 2, 5, 0}, App.advertisedFrame().getHead());

        app.call("", "sendAddress", "address", 0x312, "mac", "0a0b0c0d0e0f", "probeKey", "01020304",
                "deviceType", "00a1", "groupID", 3);
        frame = App.advertisedFrame();
        assertArrayEquals(new byte[]{0x23, 2, -1, 0}, frame.getHead());
        // After the mac and the address bytes come the four code bytes from setBleCode, not the
        // probeKey argument, then groupID 3; deviceType is absent from the frame.
        assertArrayEquals(new byte[]{10, 11, 12, 13, 14, 15, 0x12, 1, 0x11, 0x22, 0x33, 0x44, 3, 0, 0, 0, 0, 0,
                0, 0}, frame.getData());

        app.call("", "createGroupFinish", "srcAddr", 1, "groupID", 4, "isBatchSetting", false);
        frame = App.advertisedFrame();
        assertArrayEquals(new byte[]{(byte) 0xD4, 3, 5, 0}, frame.getHead());
        // Only the first three data bytes are checked; groupID 4 lands at data[2].
        assertArrayEquals(new byte[]{0, 65, 4}, Arrays.copyOf(frame.getData(), 3));

        app.call("", "openPairWindow");
        frame = App.advertisedFrame();
        // openPairWindow takes no arguments and also sends 0xFF in head[2].
        assertArrayEquals(new byte[]{(byte) 0x80, 4, -1, 0}, frame.getHead());
        assertEquals(2, frame.getData()[0]);

        app.call("", "forceOTA");
        frame = App.advertisedFrame();
        // forceOTA sends 0 in head[2] and twelve zero data bytes.
        assertArrayEquals(new byte[]{(byte) 0xF0, 5, 0, 0}, frame.getHead());
        assertArrayEquals(new byte[12], frame.getData());
    }

    @Test
    public void sequenceNumbersRunFromOneTo255AndWrapToOne() {
        App app = new App(true);
        app.initSdk(CODE, 1);
        // 256 commands: the first 255 carry 1 to 255, and the 256th wraps to 1, so 0 never appears
        // as a sequence byte.
        for (int expected = 1; expected <= 256; expected++) {
            app.call("", "setNightLight", "devAddr", 9);
            assertEquals(expected == 256 ? 1 : expected, App.advertisedFrame().getHead()[1] & 0xFF);
        }
    }

    @Test
    public void aquariumTimerSlotsArePairedFromSlotSevenAndPackedFromTheirFields() {
        App app = new App(true);
        app.initSdk(CODE, 1);
        // slot1 gives its first seven bytes and the 99 in its eighth place is dropped; slot2 is a
        // list whose 270 becomes its low byte, 14. timerStartIndex 4 is expected as 8 in data[2],
        // and devAddr 0x109 as 9 in data[3].
        App.Reply reply = app.call("", "setAquariumLightSingleTimerGroup", "devAddr", 0x109, "timerStartIndex", 4,
                "slot1", new byte[]{1, 2, 3, 4, 5, 6, 7, 99}, "slot2", Arrays.asList(8, 9, 10, 11, 12, 13, 270));
        assertTrue(reply.answered);
        // The command answers success with a null value.
        assertNull(reply.value);
        assertArrayEquals(new byte[]{0, -93, 8, 9, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 0},
                App.advertisedFrame().getData());

        // When field arguments are given, the slot bytes come from packing those fields;
        // sceneMode1 0x1234, for example, appears low byte first as 0x34, 0x12.
        app.call("", "setAquariumLightSingleTimerGroup", "devAddr", 9, "timerStartIndex", 0,
                "slot1", new byte[]{1, 2, 3}, "period1", 1, "hour1", 30, "minute1", 70, "typeMinute1", 0x80,
                "brightness1", 150, "sceneMode1", 0x1234, "white1", 100, "yellow1", 50,
                "period2", 2, "hour2", 7, "typeMinute2", 30, "brightness2", 50, "redMode2", 100, "green2", 100,
                "blue2", 100);
        assertArrayEquals(new byte[]{0, -93, 7, 9, 1, (byte) 0xE4, 0x77, (byte) 0xFF, 0x41, 0x34, 0x12,
                2, 0x32, (byte) 0xC7, 0x03, 0x00, -1, -1, 0, 0}, App.advertisedFrame().getData());

        app.call("", "setAquariumLightSingleTimerGroup", "devAddr", 9, "timerStartIndex", 12);
        // Unlike 0 and 4 above, a timerStartIndex of 12 is carried as 12 unchanged.
        assertEquals(12, App.advertisedFrame().getData()[2]);
    }
}
