package com.example.ble_lib.ble_lib;

/**
 * Frame type handed to Tool2.encode: TYPE1 frames are 16 bytes on air, TYPE2 frames 24.
 */
enum BleEncodeType {
    TYPE1(1),
    TYPE2(2);

    final int value;

    BleEncodeType(int value) {
        this.value = value;
    }
}
