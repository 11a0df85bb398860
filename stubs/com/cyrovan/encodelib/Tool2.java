// Stand-in for the maker's encoder library com.cyrovan.encodelib (not served by any registry).
//
// The frame that goes on air as manufacturer data is the 4-byte head and the data, padded with zeros or cut
// to 16 bytes (type 1) or 24 bytes (type 2). Byte 3 of the head is reserved (0) and carries the check
// instead: it is set so that all frame bytes plus the bytes of the key sum to 0 (mod 256). The key is the
// code given to setPairBleCode for frames to member 0xFF (pairing and addressing), else the code given to
// setBleCode, else the key given to init; with none, the sum of the frame alone is 0.
package com.cyrovan.encodelib;

public class Tool2 {
    private static final int PREFIX_LENGTH = 15;

    private static int manufacturerId = 0xFFE0;
    private static int customId;
    private static byte[] bleCode;
    private static byte[] pairBleCode;

    /** protocol 0 reads frames under manufacturer id 0xFFE0, 1 under 0xFFF0. */
    public static void init(int protocol, int custom, byte[] value, byte[] key) {
        manufacturerId = protocol == 1 ? 0xFFF0 : 0xFFE0;
        customId = custom;
        bleCode = key;
    }

    public static void setBleCode(byte[] code) {
        bleCode = code;
    }

    public static void setPairBleCode(byte[] code) {
        pairBleCode = code;
    }

    /** Returns 15 bytes of prefix (type, frame length, custom id, the three flags), then the frame. */
    public static BleFastEncodeBean encode(byte[] head, byte[] data, boolean flag1, boolean flag2,
                                           boolean flag3, int type) {
        byte[] frame = new byte[type == 2 ? 24 : 16];
        System.arraycopy(head, 0, frame, 0, Math.min(4, head.length));
        if (data != null) {
            System.arraycopy(data, 0, frame, 4, Math.min(frame.length - 4, data.length));
        }
        frame[3] = (byte) (frame[3] - checkSum(frame));
        byte[] out = new byte[PREFIX_LENGTH + frame.length];
        out[0] = (byte) type;
        out[1] = (byte) frame.length;
        out[2] = (byte) customId;
        out[3] = (byte) (flag1 ? 1 : 0);
        out[4] = (byte) (flag2 ? 1 : 0);
        out[5] = (byte) (flag3 ? 1 : 0);
        System.arraycopy(frame, 0, out, PREFIX_LENGTH, frame.length);
        BleFastEncodeBean bean = new BleFastEncodeBean();
        bean.encode = out;
        return bean;
    }

    /**
     * Reads [length, 0xFF, id low byte, id high byte, frame]. A frame of another shape, under another id, or
     * whose check fails gets a non-zero successFlag.
     */
    public static BleFastDecodeBean decode(byte[] raw) {
        BleFastDecodeBean bean = new BleFastDecodeBean();
        int frameLength = raw == null ? 0 : raw.length - 4;
        if ((frameLength != 16 && frameLength != 24) || (raw[0] & 0xFF) != raw.length - 1
                || raw[1] != (byte) 0xFF || ((raw[2] & 0xFF) | (raw[3] & 0xFF) << 8) != manufacturerId) {
            bean.successFlag = 1;
            return bean;
        }
        byte[] frame = new byte[frameLength];
        System.arraycopy(raw, 4, frame, 0, frameLength);
        int check = checkSum(frame) & 0xFF;
        if (check != 0) {
            bean.successFlag = 2;
            return bean;
        }
        bean.head = new byte[]{frame[0], frame[1], frame[2], 0};
        bean.data = new byte[frameLength - 4];
        System.arraycopy(frame, 4, bean.data, 0, bean.data.length);
        return bean;
    }

    private static int checkSum(byte[] frame) {
        byte[] key = frame[2] == (byte) 0xFF && pairBleCode != null ? pairBleCode : bleCode;
        int sum = 0;
        for (byte b : frame) {
            sum += b;
        }
        if (key != null) {
            for (byte b : key) {
                sum += b;
            }
        }
        return sum;
    }
}
