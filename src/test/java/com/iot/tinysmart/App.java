package com.iot.tinysmart;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.cyrovan.encodelib.BleFastDecodeBean;
import com.cyrovan.encodelib.Tool2;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helper: launches MainActivity as Android does and plays the Dart side of its channels. */
class App {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final DartExecutor dart;
    /** The calls that the plugins made on reply_data. */
    final List<MethodCall> replies = new ArrayList<>();

    App(boolean bluetoothOn) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartMethodCallHandler("reply_data", (call, result) -> replies.add(call));
    }

    /** Calls a method with named arguments given as key, value pairs. */
    Reply call(String channel, String method, Object... namedArguments) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < namedArguments.length; i += 2) {
            arguments.put((String) namedArguments[i], namedArguments[i + 1]);
        }
        return call(channel, method, arguments);
    }

    Reply call(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        dart.invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    static ShadowBluetoothLeAdvertiser advertiser() {
        return shadowOf(adapter().getBluetoothLeAdvertiser());
    }

    /** Lets the main looper run for the given time, as the phone would. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** initSdk, then setBleCode with a code and member; Bluetooth is asked for as the app does. */
    void initSdk(byte[] code, int member) {
        call("", "isAvailable");
        call("", "initSdk", "key", null);
        call("", "setBleCode", "", code, "member", member);
    }

    /** The mesh frame last advertised under 0xFFE0, decoded by Tool2 as a device would. */
    static BleFastDecodeBean advertisedFrame() {
        AdvertiseData data = advertiser().getLastAdvertisingData();
        return Tool2.decode(record(data.getManufacturerSpecificData().get(0xFFE0)));
    }

    /** A frame as the scan callback hands it to Tool2.decode: [length, 0xFF, 0xE0, 0xFF, frame]. */
    static byte[] record(byte[] frame) {
        byte[] raw = new byte[frame.length + 4];
        raw[0] = (byte) (frame.length + 3);
        raw[1] = (byte) 0xFF;
        raw[2] = (byte) 0xE0;
        raw[3] = (byte) 0xFF;
        System.arraycopy(frame, 0, raw, 4, frame.length);
        return raw;
    }

    /** Flags, then a list of 13 16-bit service UUIDs, each low byte first: the record of a TinySmart frame. */
    static byte[] uuidRecord(int[] uuids) {
        byte[] raw = {0x02, 0x01, 0x02, 0x1b, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 13; i++) {
            raw[5 + 2 * i] = (byte) uuids[i];
            raw[6 + 2 * i] = (byte) (uuids[i] >> 8);
        }
        return raw;
    }

    /** A device's frame made with the stand-in encoder (its 15-byte prefix left off). */
    static byte[] deviceFrame(byte[] head, byte[] data, int type) {
        byte[] encoded = Tool2.encode(head, data, false, false, false, type).getEncode();
        return java.util.Arrays.copyOfRange(encoded, 15, encoded.length);
    }

    /** A device in range advertises the given raw record; the running scans see it. */
    static void deviceAdvertises(byte[] rawRecord) {
        ScanResult result = new ScanResult(adapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(rawRecord), -50, 0);
        for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    static class Reply implements MethodChannel.Result {
        boolean answered;
        boolean notImplemented;
        Object value;
        String error;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            error = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }
}
