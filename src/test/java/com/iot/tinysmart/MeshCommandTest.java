package com.iot.tinysmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyrovan.encodelib.BleFastDecodeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeshCommandTest {
    private static final byte[] CODE = {0x11, 0x22, 0x33, 0x44};

    @Test
    public void commandsAreAdvertisedAsFramesThatDecodeToHeadAndData() {
        App app = new App(true);
        app.initSdk(CODE, 5);

        app.call("", "changeRoom", "destAddr", 0x312, "srcAddr", 1, "roomId", 7);
        App.idleFor(100);
        assertEquals(5, App.advertiser().getAdvertisementRequestCount());
        BleFastDecodeBean frame = App.advertisedFrame();
        assertEquals(0, frame.getSuccessFlag());
        assertArrayEquals(new byte[]{0x53, 1, 5, 0}, frame.getHead());
        assertArrayEquals(new byte[]{33, 0x12, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0}, frame.getData());

        byte[] others = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        app.call("", "deleteDevice", "srcAddr", 1, "groupId", 3, "type", 2, "devAddr", 0x20,
                "ortherdstaddr", others);
        frame = App.advertisedFrame();
        assertEquals(0, frame.getSuccessFlag());
        assertArrayEquals(new byte[]{(byte) 0xD0, 2, 5, 0}, frame.getHead());
        assertArrayEquals(new byte[]{0, -77, 3, 2, 0x20, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0, 0},
                frame.getData());

        App.idleFor(3000);
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }

    @Test
    public void aShortAdvertisementGivesBackTheDefaultDurationToTheNextCommand() {
        App app = new App(true);
        app.initSdk(CODE, 1);
        app.call("", "setAquariumLightSingleTimerGroup", "devAddr", 9, "timerStartIndex", 1);
        App.idleFor(100);
        app.call("", "setNightLight", "devAddr", 9);
        App.idleFor(2900);
        assertEquals(5, App.advertiser().getAdvertisementRequestCount());
        App.idleFor(100);
        assertEquals(0, App.advertiser().getAdvertisementRequestCount());
    }
}
