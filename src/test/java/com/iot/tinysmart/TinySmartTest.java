/*
 * Sends one fan-direction command through App.call and checks that what the app advertised decodes
 * back, via TinySmartTool.decode, to that command, with the source code given to initSdk, the six
 * destination bytes and the direction flag as its argument.
 */
package com.iot.tinysmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.ParcelUuid;

import com.cyrovan.tinysmartencodelib.BleTinySmartDecodeBean;
import com.cyrovan.tinysmartencodelib.TinySmartTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TinySmartTest {
    @Test
    public void tsCommandsAreAdvertisedAsThirteenServiceUuidsThatDecodeToTheCommand() {
        App app = new App(true);
        app.initSdk(new byte[]{0x11, 0x22, 0x33, 0x44}, 1);
        app.call("", "tsFanDirection", "dmac", "010203040506", "isForward", true);

        List<ParcelUuid> uuids = App.advertiser().getLastAdvertisingData().getServiceUuids();
        // Thirteen 16-bit UUIDs give the 26 command bytes that follow the fixed five-byte record
        // front.
        assertEquals(13, uuids.size());
        int[] values = new int[13];
        for (int i = 0; i < 13; i++) {
            // The 16-bit value is characters 4 to 7 of the UUID text, so 00001234-0000-... gives
            // 0x1234.
            values[i] = Integer.parseInt(uuids.get(i).toString().substring(4, 8), 16);
        }
        byte[] raw = App.uuidRecord(values);
        BleTinySmartDecodeBean command = TinySmartTool.decode(raw);
        assertEquals(0, command.getSuccessFlag());
        assertEquals(0x23, command.getCmd());
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33, 0x44}, command.getSmac());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, command.getDmac());
        assertEquals(1, command.getCid());
        assertArrayEquals(new byte[]{1}, command.getPara());
    }
}
