/*
 * Wraps one legacy BLE advertisement on the default adapter and reports whether it started through
 * a BleCallback, tagged with the request id given to startAdvertising. startAdvertising stores the
 * id and callback in fields before starting, and the single advertiseCallback reads them when the
 * platform reports success or failure, then resets the id to 0. stopAdvertising hands the platform
 * that same callback object, which is how the running advertisement is identified.
 */
package com.example.ble_lib.ble_lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.util.Log;

public class BleAdvertiser {

    // 回调接口
    public interface BleCallback {
        void onResult(long requestId, boolean success);
    }

    private BluetoothAdapter bluetoothAdapter;

    // 当前广播标识
    private long currentRequestId;

    // 当前回调
    private BleCallback bleCallback;

    public BleAdvertiser() {
        // Stays null on hardware without Bluetooth; every method then does nothing and no result
        // is ever reported.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void startAdvertising(long requestId,
                                 AdvertiseData advertiseData,
                                 BleCallback callback) {

        // Stored before the start call because the platform result arrives later through
        // advertiseCallback; a second start before that result overwrites the id.
        this.currentRequestId = requestId;
        this.bleCallback = callback;

        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .setTimeout(0)
                .build();

        if (bluetoothAdapter != null) {
            // Fetched on each call rather than cached; it is null while Bluetooth is off, and then
            // no result is reported.
            BluetoothLeAdvertiser advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (advertiser != null) {
                advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
            }
        }
    }

    public void stopAdvertising() {
        if (bluetoothAdapter != null) {
            BluetoothLeAdvertiser advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (advertiser != null) {
                advertiser.stopAdvertising(advertiseCallback);
            }
        }
    }

    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.d("BLE_DEBUG", "Broadcast started successfully");
            if (bleCallback != null) {
                bleCallback.onResult(currentRequestId, true);
            }
            // Reset once the start result has been delivered, so the field does not keep a
            // finished request's id.
            currentRequestId = 0;
        }

        @Override
        public void onStartFailure(int errorCode) {
            Log.d("BLE_DEBUG", "Broadcast failed: " + errorCode);

            if (bleCallback != null) {
                bleCallback.onResult(currentRequestId, false);
            }
            currentRequestId = 0;
        }
    };
}
