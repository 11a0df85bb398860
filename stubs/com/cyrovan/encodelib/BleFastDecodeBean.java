// Stand-in for the maker's encoder library com.cyrovan.encodelib (not served by any registry).
package com.cyrovan.encodelib;

public class BleFastDecodeBean {
    public int successFlag;

    public byte[] head;
    public byte[] data;

    public int getSuccessFlag() {
        return successFlag;
    }

    public byte[] getHead() {
        return head;
    }

    public byte[] getData() {
        return data;
    }
}
