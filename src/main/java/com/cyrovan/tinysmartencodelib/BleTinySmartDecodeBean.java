/*
 * Holds the fields of a decoded packet as TinySmartTool.decode returns it: a status flag, the byte
 * arrays smac, dmac and para, an int cmd, and the bytes etype, relay, count, rfu and cid. The
 * fields are public and have getters but no setters, and the getters return the arrays themselves,
 * not copies. checkSuccess reads 0 as success, and 0 is also the int default, so a bean whose flag
 * was never set reports success. toString lists arrays element by element under the label
 * BleFastDecodeBean.
 */
package com.cyrovan.tinysmartencodelib;

import java.util.Arrays;

public class BleTinySmartDecodeBean {
    public int successFlag;
    public byte etype;

    public byte[] smac;
    public byte[] dmac;

    public byte relay;
    public byte count;
    public int cmd;
    public byte[] para;


    public byte rfu;
    public byte cid;

    public int getSuccessFlag() {
        return successFlag;
    }

    public byte getEtype() {
        return etype;
    }

    public byte[] getSmac() {
        return smac;
    }

    public byte[] getDmac() {
        return dmac;
    }

    public byte getRelay() {
        return relay;
    }

    public byte getCount() {
        return count;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getPara() {
        return para;
    }

    public byte getRfu() {
        return rfu;
    }

    public byte getCid() {
        return cid;
    }


    public boolean checkSuccess() {
        return 0 == successFlag;
    }

    @Override
    public String toString() {
        return "BleFastDecodeBean{" +
                "successFlag=" + successFlag +
                ", etype=" + etype +
                ", smac=" + Arrays.toString(smac) +
                ", dmac=" + Arrays.toString(dmac) +
                ", relay=" + relay +
                ", count=" + count +
                ", cmd=" + cmd +
                ", para=" + Arrays.toString(para) +
                ", rfu=" + rfu +
                ", cid=" + cid +
                '}';
    }
}
