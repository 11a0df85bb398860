/*
 * Starts and stops one BLE extended advertising set carrying a fixed 180-byte manufacturer-data
 * payload, sent on a 1M primary PHY and a 2M secondary PHY. startExtendedAdvertising checks
 * adapter support step by step and returns after a log line at the first missing feature. It then
 * caches the platform advertiser and stops any set it already holds before starting a new one. The
 * shared advertisingSetCallback records the set only when the start succeeds, and stopAdvertising
 * identifies the set by that same callback object. Outcomes are only logged; no caller is
 * notified.
 */
package com.example.ble_lib.ble_lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertisingSet;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class BleAdvertiserHelper {

    private static final String TAG = "BleAdvertiserHelper";
    /**
     * Cached on the first successful lookup and reused by later starts and by stopAdvertising.
     */
    private BluetoothLeAdvertiser advertiser;
    /**
     * Non-null only between a successful onAdvertisingSetStarted and the next stopAdvertising.
     */
    private AdvertisingSet currentAdvertisingSet;


    public void startExtendedAdvertising(Context context) {

        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // This check and the ones below return with only a log line, so the caller gets no signal
        // that nothing was started.
        if (adapter == null || !adapter.isEnabled()) {
            Log.e(TAG, "蓝牙未启用或不支持");
            return;
        }

        if (!adapter.isMultipleAdvertisementSupported()) {
            Log.e(TAG, "设备不支持 BLE 广播");
            return;
        }

        // The parameters below use 2M as the secondary PHY, so a controller without it could not
        // run them.
        if(!adapter.isLe2MPhySupported()){
            Log.e(TAG, "2M PHY not supported!");
            return;
        }

        if (!adapter.isLeExtendedAdvertisingSupported()) {
            Log.e(TAG, "设备不支持Extended 广播");
            return;
        }

        if (advertiser == null)
            advertiser = adapter.getBluetoothLeAdvertiser();

        if (advertiser == null) {
            Log.e(TAG, "advertiser 获取失败");
            return;
        }

        Log.e(TAG, "getLeMaximumAdvertisingDataLength:" + adapter.getLeMaximumAdvertisingDataLength());


        // Only a confirmed set is seen here; a start still awaiting its callback is not, because
        // the field is set only on success.
        if (currentAdvertisingSet != null) {
            Log.w(TAG, "已有广播在运行，先停止旧的广播");
            stopAdvertising();
        }

        // Extended Advertising 参数
        AdvertisingSetParameters parameters = new AdvertisingSetParameters.Builder()
                .setLegacyMode(false)                 // Extended 广播
                .setInterval(AdvertisingSetParameters.INTERVAL_LOW) // ≈100ms
                .setTxPowerLevel(AdvertisingSetParameters.TX_POWER_HIGH)
                .setPrimaryPhy(BluetoothDevice.PHY_LE_1M)
                .setSecondaryPhy(BluetoothDevice.PHY_LE_2M)
                .build();

        // ================== 广播数据 ==================
        byte[] longData = new byte[180];
        // Each byte holds its index cast to byte, so index 127 gives 127, index 128 wraps to -128
        // and the last, index 179, gives -77.
        for (int i = 0; i < longData.length; i++) {
            longData[i] = (byte) i;
        }


        // This payload is far above the 31-byte legacy limit, which is why legacy mode is off; if
        // it exceeds the maximum logged above, onAdvertisingSetStarted reports
        // ADVERTISE_FAILED_DATA_TOO_LARGE.
        AdvertiseData data = new AdvertiseData.Builder()
                .addManufacturerData(0xFFE0, longData)
                .build();


        // The three nulls leave out scan-response data, periodic parameters and periodic data; the
        // outcome arrives asynchronously in advertisingSetCallback.
        advertiser.startAdvertisingSet(
                parameters,
                data,
                null,
                null,
                null,
                advertisingSetCallback
        );

    }

    /**
     * 停止广播
     */

    public void stopAdvertising() {
        // Also stops a set whose start is not yet confirmed (currentAdvertisingSet is set only in
        // onAdvertisingSetStarted on success).
        if (advertiser != null) {
            // Guards the API level where advertising sets exist; below it only the cached set is
            // cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                advertiser.stopAdvertisingSet(advertisingSetCallback);
            }
            // Cleared at once, without waiting for onAdvertisingSetStopped.
            currentAdvertisingSet = null;
            Log.i(TAG, "广播手动停止");
        }
    }

    /**
     * 广播回调
     */
    private final AdvertisingSetCallback advertisingSetCallback =
            new AdvertisingSetCallback() {
                @Override
                public void onAdvertisingSetStarted(
                        AdvertisingSet advertisingSet,
                        int txPower,
                        int status) {
                    super.onAdvertisingSetStarted(advertisingSet, txPower, status);

                    // The adapter state is read only to add it to the log lines below; any state
                    // other than the four listed keeps the default label.
                    String stateStr = "未知";
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        switch (adapter.getState()) {
                            case BluetoothAdapter.STATE_OFF: stateStr = "OFF"; break;
                            case BluetoothAdapter.STATE_ON: stateStr = "ON"; break;
                            case BluetoothAdapter.STATE_TURNING_OFF: stateStr = "TURNING_OFF"; break;
                            case BluetoothAdapter.STATE_TURNING_ON: stateStr = "TURNING_ON"; break;
                        }
                    }

                    if (status == AdvertisingSetCallback.ADVERTISE_SUCCESS) {
                        // The only place the set is recorded, so a failed start leaves the field
                        // unchanged.
                        currentAdvertisingSet = advertisingSet;
                        Log.i(TAG, "✅ 广播已启动，TX功率=" + txPower + ", 蓝牙状态=" + stateStr);
                    } else {
                        String errorMessage = "未知错误";
                        // Status codes other than these four keep the default unknown-error label.
                        switch (status) {
                            case ADVERTISE_FAILED_DATA_TOO_LARGE:
                                errorMessage = "数据包太大";
                                break;
                            case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                                errorMessage = "功能不支持";
                                break;
                            case ADVERTISE_FAILED_INTERNAL_ERROR:
                                errorMessage = "内部错误";
                                break;
                            case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                                errorMessage = "广告实例过多";
                                break;
                        }
                        Log.e(TAG, "❌ 广播启动失败，状态码=" + status + " (" + errorMessage + "), 蓝牙状态=" + stateStr);

                        // 额外提示：检查是否已有 advertiser，可能未停止
                        if (adapter != null && adapter.getBluetoothLeAdvertiser() != null) {
                            Log.i(TAG, "当前蓝牙广播对象=" + adapter.getBluetoothLeAdvertiser());
                        }
                    }
                }

                @Override
                public void onAdvertisingSetStopped(AdvertisingSet advertisingSet) {
                    // Only logs; currentAdvertisingSet is cleared by stopAdvertising, not here.
                    super.onAdvertisingSetStopped(advertisingSet);
                    Log.i(TAG, "广播已停止");
                }
            };
}
