package com.example.ble_lib.ble_lib;

/**
 * Package-private, so only code in this package can use it.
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
