/*
 * Holds one status flag. checkSuccess is true only when the flag equals 0x11 (17), while the
 * decode and encode beans treat 0 as success.
 */
package com.cyrovan.tinysmartencodelib;

public class BleTinySmartCheckResultBean {

    public int successFlag = 0;

    public int getSuccessFlag() {
        return successFlag;
    }

    public boolean checkSuccess() {
        return 0x11 == successFlag;//17
    }


    @Override
    public String toString() {
        return "BleTinySmartCheckResultBean{" +
                "successFlag=" + successFlag +
                '}';
    }
}
