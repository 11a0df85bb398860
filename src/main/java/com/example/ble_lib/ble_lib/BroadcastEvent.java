package com.example.ble_lib.ble_lib;

/**
 * What a command advertises: getHead builds the frame head from it, and the TS events send
 * TinySmart frames.
 */
enum BroadcastEvent {
    PAIR,
    SENDADDRESS,
    LIGHTCONTROLS,
    EDITROOM,
    CREATEFINISH,
    OPENPAIRWINDOW,
    PRODUCTTEST,
    TSPAIR,
    TSSENDADDRESS,
    TSBLECOMMON
}
