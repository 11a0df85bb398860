/*
 * Result of the TinySmartTool encode calls: a status flag, where checkSuccess reads 0 as success,
 * and the encoded bytes. setEncode stores the given array reference itself, and a default bean has
 * flag 0 and a null array.
 */
package com.cyrovan.tinysmartencodelib;

import java.util.Arrays;

public class BleTinySmartEncodeBean {
    public int successFlag;

    public byte[] encode;


    public int getSuccessFlag() {
        return successFlag;
    }


    public byte[] getEncode() {
        return encode;
    }

    public void setSuccessFlag(int successFlag) {
        this.successFlag = successFlag;
    }

    public void setEncode(byte[] encode) {
        this.encode = encode;
    }

    public boolean checkSuccess() {
        return 0 == successFlag;
    }

    @Override
    public String toString() {
        return "BleTinySmartEncodeBean{" +
                "successFlag=" + successFlag +
                ", encode=" + Arrays.toString(encode) +
                '}';
    }
}
