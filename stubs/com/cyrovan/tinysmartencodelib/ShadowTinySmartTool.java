// Stand-in for the native library tinysmartencode behind TinySmartTool: a Robolectric shadow (listed in
// robolectric.properties) that skips loading the library and does the encoding and decoding in Java.
//
// Every encoding gives 31 bytes: 02 01 02 1b 03 (flags, then a list of 13 16-bit service UUIDs), then
// 26 bytes: source code (4), destination (6), sequence (1), command (1), length of the arguments (1) and
// the arguments (up to 13, zero padded). The command codes are this stand-in's own.
package com.cyrovan.tinysmartencodelib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(TinySmartTool.class)
public class ShadowTinySmartTool {
    private static final byte[] FRONT = {0x02, 0x01, 0x02, 0x1b, 0x03};
    private static byte[] bleCode;

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static BleTinySmartEncodeBean frame(byte[] smac, byte[] dmac, byte seq, int cmd, byte... para) {
        byte[] out = Arrays.copyOf(FRONT, 31);
        byte[] source = smac != null ? smac : bleCode;
        if (source != null) {
            System.arraycopy(source, 0, out, 5, Math.min(4, source.length));
        }
        if (dmac != null) {
            System.arraycopy(dmac, 0, out, 9, Math.min(6, dmac.length));
        }
        out[15] = seq;
        out[16] = (byte) cmd;
        int length = Math.min(13, para.length);
        out[17] = (byte) length;
        System.arraycopy(para, 0, out, 18, length);
        BleTinySmartEncodeBean bean = new BleTinySmartEncodeBean();
        bean.setEncode(out);
        return bean;
    }

    private static byte bool(boolean flag) {
        return (byte) (flag ? 1 : 0);
    }

    private static byte[] merge(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    @Implementation
    protected static BleTinySmartEncodeBean pair(byte[] smac, byte flag) {
        return frame(smac, null, flag, 0x01);
    }

    @Implementation
    protected static BleTinySmartEncodeBean tips(byte[] smac, byte flag) {
        return frame(smac, null, flag, 0x02);
    }

    @Implementation
    protected static BleTinySmartEncodeBean sendAddress(byte[] smac, byte[] dmac, byte cid, byte[] subDeviceBleMac) {
        return frame(smac, dmac, cid, 0x03, subDeviceBleMac);
    }

    @Implementation
    protected static BleTinySmartEncodeBean changeDeviceRoom(byte[] smac, byte[] dmac, byte[] roomId, byte cid,
                                                             byte[] para) {
        return frame(smac, dmac, cid, 0x04, merge(roomId, para));
    }

    @Implementation
    protected static BleTinySmartEncodeBean startGatt(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x05);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlOn(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x10);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlOff(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x11);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlAllClear(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x12);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlAllOnOff(byte[] smac, byte[] dmac, byte cid, boolean flag) {
        return frame(smac, dmac, cid, 0x13, bool(flag));
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlColorTemp(byte[] smac, byte[] dmac, byte cid, byte[] changeBytes) {
        return frame(smac, dmac, cid, 0x14, changeBytes);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlRgbChange(byte[] smac, byte[] dmac, byte cid, byte r, byte g,
                                                             byte b) {
        return frame(smac, dmac, cid, 0x15, r, g, b);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlNightLight(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x16);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlTimer(byte[] smac, byte[] dmac, byte cid, byte[] time) {
        return frame(smac, dmac, cid, 0x17, time);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlAidLight(byte[] smac, byte[] dmac, byte cid,
                                                            boolean isFollowLight) {
        return frame(smac, dmac, cid, 0x18, bool(isFollowLight));
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlFanGear(byte[] smac, byte[] dmac, byte cid, byte gearNum) {
        return frame(smac, dmac, cid, 0x20, gearNum);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlNaturalWind(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x21);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlSleepWind(byte[] smac, byte[] dmac, byte cid) {
        return frame(smac, dmac, cid, 0x22);
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlFanDirection(byte[] smac, byte[] dmac, byte cid, boolean flag) {
        return frame(smac, dmac, cid, 0x23, bool(flag));
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlSwaySwitch(byte[] smac, byte[] dmac, byte cid, boolean flag) {
        return frame(smac, dmac, cid, 0x24, bool(flag));
    }

    @Implementation
    protected static BleTinySmartEncodeBean controlBuzzerSwitch(byte[] smac, byte[] dmac, byte cid, boolean flag) {
        return frame(smac, dmac, cid, 0x25, bool(flag));
    }

    /** The PW code stands in as source code where a call gives none. */
    @Implementation
    protected static void setBleCode(byte[] pw) {
        bleCode = pw;
    }

    @Implementation
    protected static BleTinySmartDecodeBean decode(byte[] data) {
        BleTinySmartDecodeBean bean = new BleTinySmartDecodeBean();
        if (data == null || data.length != 31 || !Arrays.equals(FRONT, Arrays.copyOf(data, 5))
                || (data[17] & 0xFF) > 13) {
            bean.successFlag = 1;
            return bean;
        }
        bean.smac = Arrays.copyOfRange(data, 5, 9);
        bean.dmac = Arrays.copyOfRange(data, 9, 15);
        bean.cid = data[15];
        bean.cmd = data[16] & 0xFF;
        bean.para = Arrays.copyOfRange(data, 18, 18 + data[17]);
        return bean;
    }
}
