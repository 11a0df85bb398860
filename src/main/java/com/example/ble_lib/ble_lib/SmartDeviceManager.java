/*
 * Runs a timed advertising burst: startAdvertising starts the same data on five BleAdvertiser
 * instances, then a main-looper Handler stops them all after the configured duration and calls the
 * caller's callback with null. A new start during a burst cancels the pending timer and stops the
 * old burst first, so the old callback is never called. stopAdvertising ends a burst early without
 * calling the callback.
 */
package com.example.ble_lib.ble_lib;

import android.bluetooth.le.AdvertiseData;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmartDeviceManager {

    private static final String TAG = "SmartDeviceManager";
    private static final int DEFAULT_ADVERTISE_DURATION_MS = 3000; // 可设置持续时间，单位 ms

    private int advertiseDurationMs = DEFAULT_ADVERTISE_DURATION_MS;

    // 设置广播持续时间（毫秒）
    public void setAdvertiseDuration(int millis) {
        // No range check; the value applies only to bursts started afterwards, since each start
        // copies it.
        advertiseDurationMs = millis;
        Log.i(TAG, "设置广播持续时间为 " + millis + " ms");
    }

    public int getAdvertiseDurationMs() {
        return advertiseDurationMs;
    }

    // 回调接口
    public interface ScanResultCallback {
        void onDeviceDiscovered(List<Integer> deviceCodes);
    }

    private List<BleAdvertiser> bleAdvertisers;

    private boolean isAdvertising = false;
    private Handler handler;
    private Runnable stopRunnable;
    private ScanResultCallback currentCallback;

    public SmartDeviceManager() {
        bleAdvertisers = new ArrayList<>();
        // Bound to the main looper, so the timed stop and the callback run on the main thread
        // whichever thread called startAdvertising.
        handler = new Handler(Looper.getMainLooper());

        // 初始化5个广播器
        for (int i = 0; i < 5; i++) {
            bleAdvertisers.add(new BleAdvertiser());
        }
    }

    // 启动所有广播器
    public void startAdvertising(AdvertiseData advertiseData, ScanResultCallback callback) {
        // 如果正在广播，则先中断
        if (isAdvertising) {
            Log.i(TAG, "新广播指令进入，中断当前发包");
            stopAdvertisingInternal(); // 停止当前发包
        }

        this.currentCallback = callback;
        isAdvertising = true;
        Log.i(TAG, "启动所有 " + bleAdvertisers.size() + " 个广播器");

        long baseRequestId = System.currentTimeMillis();

        // 启动 5 路广播
        for (int i = 0; i < bleAdvertisers.size(); i++) {
            BleAdvertiser advertiser = bleAdvertisers.get(i);
            // Ids run consecutively from the current time, e.g. base 1000 gives 1000 to 1004; with
            // a null callback, the per-advertiser results are not reported back here.
            long requestId = baseRequestId + i;

            advertiser.startAdvertising(requestId, advertiseData, null);
        }

        // 设置定时器，一段时间后停止广播
        int durationForThis = advertiseDurationMs; // 记录当前发包时间
        stopRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, durationForThis + "ms到期，停止所有广播器");
                stopAdvertisingInternal();

                if (currentCallback != null) {
                    // Null is passed as the device list; the call marks only that the burst ended
                    // on its timer.
                    currentCallback.onDeviceDiscovered(null);
                }
            }
        };

        // Uses this burst's copied duration; a delay of 0 runs the stop on the next pass of the
        // main loop.
        handler.postDelayed(stopRunnable, durationForThis);
    }



    /**
     * 停止当前广播发包
     */
    private void stopAdvertisingInternal() {
        if (stopRunnable != null) {
            // Removing the pending stop keeps an interrupted burst's timer from ending the next
            // burst or calling its callback.
            handler.removeCallbacks(stopRunnable);
            stopRunnable = null;
        }

        for (BleAdvertiser advertiser : bleAdvertisers) {
            advertiser.stopAdvertising();
        }

        isAdvertising = false;
    }

    /**
     * 公开接口，手动停止广播
     */
    public void stopAdvertising() {
        stopAdvertisingInternal();
    }

    public boolean isAdvertising() {
        return isAdvertising;
    }
}
