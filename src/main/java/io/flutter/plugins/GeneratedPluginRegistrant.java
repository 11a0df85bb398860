/*
 * Adds one instance each of the BLE library plugin and the BLE self-check plugin to the engine's
 * plugin registry when registerWith runs.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins on the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.example.ble_lib.ble_lib.BleLibPlugin());
        flutterEngine.getPlugins().add(new com.cyrovan.ble_self_check.BleSelfCheckPlugin());
    }
}
