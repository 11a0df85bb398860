package com.iot.tinysmart;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        Reply reply = new Reply();
        dart.invokeMethod(channel, method, arguments, reply);
        return reply;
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
