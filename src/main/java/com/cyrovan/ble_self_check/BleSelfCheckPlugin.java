/*
 * Runs a Bluetooth LE advertising self-check for Flutter over the ble_self_check method channel. A
 * run call starts a non-connectable advertisement that carries the caller's payload as
 * manufacturer data. The Dart future gets one map of found, supported and errorCode: found is true
 * once the system reports the advertisement started, and false for no adapter, Bluetooth off,
 * permission or start failure, timeout, stop or detach. Every outcome goes through reply, which
 * moves to the main thread, and then replyOnMain, where the replied flag and pendingResult let
 * only the first outcome answer and stopInternal cancels the timer and the advertisement.
 */
package com.cyrovan.ble_self_check;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android ble_self_check plugin.
 * BLE 关闭/无权限/错误等情况立即返回 found=false 并打印日志，避免无限等待。
 */
public class BleSelfCheckPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG = "BleSelfCheck";
    static final String CHANNEL_NAME = "ble_self_check";

    /**
     * Posts the timeout and off-thread replies to the main looper, so replyOnMain and the timer
     * run on one thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private MethodChannel channel;

    /**
     * Overwritten by each run and read again by the success callback's log line.
     */
    private int manufacturerId = 0xFFE1;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseCallback advCallback;

    /**
     * The one Dart call still waiting for an answer, or null once it has been answered.
     */
    private MethodChannel.Result pendingResult;
    /**
     * Starts true so that the first run's opening reply(false, "stopped") answers nothing and only
     * runs cleanup.
     */
    private boolean replied = true;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时未收到广播回调，按未找到返回
            Log.i(TAG, "timeout, advertise callback not received");
            reply(false, "timeout");
        }
    };

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // 记录全局 Context，后续查找 BluetoothAdapter 使用。
        this.context = binding.getApplicationContext();
        this.channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // detach 前先兜底返回，避免 Flutter 侧 Future 永远不结束。
        reply(false, "detached");
        this.channel.setMethodCallHandler(null);
        this.channel = null;
        this.context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // 只处理 Dart 侧约定的 run/stop，未知方法明确返回 notImplemented。
        switch (call.method) {
            case "run":
                startCheck(call, result);
                break;
            // First answers any pending run with found=false and "stopped", then answers the stop
            // call itself with true.
            case "stop":
                reply(false, "stopped");
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void startCheck(MethodCall call, MethodChannel.Result result) {
        // A run still pending is answered stopped and its advertisement stopped, so each run gets
        // one reply.
        reply(false, "stopped");
        // Stored before any validation, so each early return below answers this call through reply
        // rather than leaving it open.
        pendingResult = result;
        replied = false;

        byte[] payload = readPayload(call);
        Integer mfrId = call.argument("manufacturerId");
        Integer timeoutMs = call.argument("timeoutMs");
        if (payload.length == 0) {
            reply(false, "empty_payload");
            return;
        }

        // An absent argument falls back to 0xFFE1, and an absent timeout falls back to 10000 ms.
        manufacturerId = mfrId == null ? 0xFFE1 : mfrId;
        int timeout = timeoutMs == null ? 10000 : timeoutMs;

        BluetoothAdapter adapter = bluetoothAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            // 蓝牙未开/设备无适配器时立即兜底。
            reply(false, "ble_off");
            return;
        }

        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            reply(false, "no_advertiser");
            return;
        }

        // setTimeout(0) sets no system time limit, so the advertisement lasts until stopInternal
        // stops it.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(0)
                .build();

        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .addManufacturerData(manufacturerId, payload)
                .build();

        advCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                // 广播成功只表示开始广播。
                Log.i(TAG, "adv started, mfr=0x" + Integer.toHexString(manufacturerId)
                        + " payload=" + bytesToHex(payload));
                reply(true, "");
            }

            @Override
            public void onStartFailure(int errorCode) {
                // 广播启动失败立即兜底，避免一直等到超时。
                Log.w(TAG, "adv fail " + errorCode);
                reply(false, "adv_fail");
            }
        };

        try {
            // 启动 BLE 广播，manufacturerData 使用 Dart 传入的自检码
            advertiser.startAdvertising(settings, data, advCallback);
        } catch (SecurityException e) {
            // 蓝牙广播权限不足时直接返回，无需等到超时。
            Log.w(TAG, "adv permission", e);
            reply(false, "no_permission");
            return;
        } catch (Exception e) {
            // 其他启动异常统一按广播失败处理。
            Log.w(TAG, "adv exception", e);
            reply(false, "adv_fail");
            return;
        }

        // 广播启动后布置超时兜底，避免没有回调时页面一直等待。
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Any other type, or a missing argument, yields an empty array, which startCheck answers as
     * empty_payload.
     */
    private byte[] readPayload(MethodCall call) {
        // 自检码可能是 byte[]、ByteBuffer 或 int 列表。
        Object raw = call.argument("payload");
        if (raw instanceof byte[]) {
            return copyBytes((byte[]) raw);
        }
        if (raw instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) raw;
            byte[] bytes = new byte[buffer.remaining()];
            // Reads the bytes from position to limit and advances the buffer's position.
            buffer.get(bytes);
            return bytes;
        }
        if (raw instanceof List) {
            List<?> list = (List<?>) raw;
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                Object value = list.get(i);
                if (value instanceof Number) {
                    // byteValue keeps the low 8 bits, so 255 becomes -1 (0xff) and 256 becomes 0.
                    // Entries that are not numbers stay 0.
                    bytes[i] = ((Number) value).byteValue();
                }
            }
            return bytes;
        }
        return new byte[0];
    }

    private byte[] copyBytes(byte[] source) {
        byte[] copy = new byte[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    private String bytesToHex(byte[] data) {
        // 日志只用于确认 Android 最终广播的自检码，不参与业务匹配。
        if (data == null) {
            return "null";
        }
        if (data.length == 0) {
            return "empty";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so {0x01, -1} prints as
            // "01ff".
            builder.append(String.format("%02x", data[i] & 0xFF));
        }
        return builder.toString();
    }

    private void reply(boolean found, String errorCode) {
        // Callbacks may arrive on another thread. Replies there are posted to the main looper, so
        // the Result is answered on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            replyOnMain(found, errorCode);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                replyOnMain(found, errorCode);
            }
        });
    }

    /**
     * Takes pendingResult and clears it, and runs stopInternal, before calling success, so an
     * outcome that arrives later finds replied set and only cleans up.
     */
    private synchronized void replyOnMain(boolean found, String errorCode) {
        // 只允许第一次回调返回 Flutter，BLE 成功/失败/超时都可能先后到达。
        if (replied) {
            stopInternal();
            return;
        }
        replied = true;

        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        stopInternal();

        // No stored Result means nothing to answer, for example when a stop or detach arrives
        // before any run.
        if (result == null) return;

        Log.i(TAG, "reply found=" + found + " error=" + errorCode);
        Map<String, Object> map = new HashMap<>();
        map.put("found", found);
        // supported is always true here. Failures show only through found=false and errorCode.
        map.put("supported", true);
        map.put("errorCode", errorCode == null ? "" : errorCode);
        try {
            result.success(map);
        } catch (Exception ignore) {
            // 回复失败时忽略，避免插件侧抛错。
        }
    }

    private void stopInternal() {
        // 自检结束、停止、detach 都走这里，清理主线程延迟任务和系统广播。
        mainHandler.removeCallbacks(timeoutRunnable);
        try {
            if (advertiser != null && advCallback != null) {
                // stopAdvertising 只能停止同一个 AdvertiseCallback 启动的广播。
                advertiser.stopAdvertising(advCallback);
            }
        } catch (Exception ignore) {
            // 停止失败时清理字段即可。
        }
        // Clearing both fields makes later calls skip stopAdvertising, so cleanup can run any
        // number of times.
        advCallback = null;
        advertiser = null;
    }

    /**
     * Returns null after detach, because context is null then, or when the service or adapter is
     * missing. startCheck answers any null as ble_off.
     */
    private BluetoothAdapter bluetoothAdapter() {
        // 广播需要通过 BluetoothManager 获取当前 Adapter，再取 advertiser。
        if (context == null) return null;
        BluetoothManager bm =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm == null ? null : bm.getAdapter();
    }
}
