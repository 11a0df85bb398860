// Stand-in for the maker's encoder library com.cyrovan.encodelib (not served by any registry).
package com.cyrovan.encodelib;

public class BleFastEncodeBean {
    public int successFlag;

    public byte[] encode;

    public byte[] getEncode() {
        return encode;
    }
}
