package com.example.ble_lib.ble_lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;
import com.cyrovan.encodelib.BleFastEncodeBean;
import com.cyrovan.encodelib.Tool2;
import com.cyrovan.tinysmartencodelib.BleTinySmartEncodeBean;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleLibPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.ActivityResultListener {

    private static BluetoothAdapter bluetoothAdapter;

    private Activity activity;

    private BluetoothManager bluetoothManager;

    private final Object lock = new Object();

    private static BluetoothLeAdvertiser bluetoothLeAdvertiser;

    private static MethodChannel replyChannel;

    private AdvertiseData advertiseData;

    private AdvertiseSettings advertiseSettings;

    private BleAdvertiseCallback advertiseCallback = new BleAdvertiseCallback();

    private int seq;

    private byte[] bleCode;

    private SmartDeviceManager smartDeviceManager;

    private Map<Integer, String> deviceMap = new HashMap<>();

    private boolean isScanning = false;

    private int member = 0;

    private BroadcastEvent broadcastEvent;

    class BleAdvertiseCallback extends AdvertiseCallback {
        //发送广播成功回调
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);

        }

        //发送广播失败回调
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.i("BlePlugin", "发送广播包失败" + errorCode);
        }
    }

    private void initBleController() {
        try {
            // Initializes a Bluetooth adapter through BluetoothManager.
            Log.i("BlePlugin", "初始化蓝牙");
            if (bluetoothManager == null) {
                if (activity == null)
                    return;
                bluetoothManager =
                        (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                return;
            }

            if (!bluetoothAdapter.isEnabled()) {
                return;
            }
            if (bluetoothLeAdvertiser == null) {
                bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            }
            if (advertiseCallback == null)
                advertiseCallback = new BleAdvertiseCallback();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (advertiseSettings == null)
                    advertiseSettings = new AdvertiseSettings.Builder().setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).setConnectable(true).setTxPowerLevel((AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)).build();
            }
        } catch (Exception e) {
            return;
        }
    }

    private boolean isAdapterOn() {
        boolean b = false;
        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                b = true;
            } else {
                b = false;
            }

        } catch (Exception e) {
            b = false;
        }
        return b;

    }

    /**
     * 开始发送广播
     */
    private void startAdv() {
        startAdv(0);
    }

    /**
     * @param durationMs 大于 0 时临时覆盖广播时长，广播结束回调里恢复原来的时长。
     */
    private void startAdv(int durationMs) {
        if (bluetoothLeAdvertiser == null || advertiseCallback == null || advertiseSettings == null) {
            initBleController();
        }
        getHead(seq);//首先设置广播包协议头
        final boolean durationOverridden;
        final int savedAdvertiseDurationMs;
        if (durationMs > 0 && smartDeviceManager != null) {
            savedAdvertiseDurationMs = smartDeviceManager.getAdvertiseDurationMs();
            smartDeviceManager.setAdvertiseDuration(durationMs);
            durationOverridden = true;
        } else {
            durationOverridden = false;
            savedAdvertiseDurationMs = 0;
        }
        this.smartDeviceManager.startAdvertising(this.advertiseData, new SmartDeviceManager.ScanResultCallback() {
            @Override
            public void onDeviceDiscovered(List<Integer> device) {
                if (durationOverridden && smartDeviceManager != null) {
                    smartDeviceManager.setAdvertiseDuration(savedAdvertiseDurationMs);
                }
                Log.i("BlePlugin", "广播完成");
            }
        });
    }


    /**
     * 线程唤醒
     */
    private void threadNotify() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 线程挂起
     */
    private void threadLock() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private BleEncodeType bleEncodeType = BleEncodeType.TYPE1;

    private BleTinySmartEncodeBean bleTinySmartEncodeBean;

    byte data[];
    byte head[];

    /**
     * 组装广播包头
     */
    private void getHead(int seqStatus) {


        switch (broadcastEvent) {
            case PAIR:
                head = new byte[]{0x00, (byte) seqStatus, (byte) 0xFF, (byte) 0x00};
                break;
            case EDITROOM:
                head = new byte[]{(byte) (0x50 + getHighAddress(address)), (byte) seqStatus, (byte) member, (byte) 0x00};
                break;
            case LIGHTCONTROLS:
                head = new byte[]{(byte) (0xD0 + getHighAddress(address)), (byte) seqStatus, (byte) member, (byte) 0x00};
                break;
            case SENDADDRESS:
                head = new byte[]{(byte) (0x20 + getHighAddress(address)), (byte) seqStatus, (byte) 0xFF, (byte) 0x00};
                break;
            case CREATEFINISH:
                head = new byte[]{(byte) (0xD1 + getHighAddress(address)), (byte) seqStatus, (byte) member, (byte) 0x00};
                break;
            case OPENPAIRWINDOW:
                head = new byte[]{(byte) (0x80), (byte) seqStatus, (byte) 0xFF, (byte) 0x00};
                break;
            case PRODUCTTEST:
                head = new byte[]{(byte) (0xF0), (byte) seqStatus, (byte) 0x00, (byte) 0x00};
                break;
        }

        switch (broadcastEvent) {
            case LIGHTCONTROLS:
            case PAIR:
            case CREATEFINISH:
            case EDITROOM:
            case SENDADDRESS:
            case OPENPAIRWINDOW:
            case PRODUCTTEST:
                BleFastEncodeBean bleFastEncodeBean = Tool2.encode(head, data, false, false, false, bleEncodeType.value);
                byte return9[] = interceptByteArry(15,bleFastEncodeBean.getEncode().length,bleFastEncodeBean.getEncode());
                this.advertiseData = new AdvertiseData.Builder().addManufacturerData(manufacturerIds, return9).build();
                return;

            case TSPAIR:
            case TSSENDADDRESS:
            case TSBLECOMMON:
                if(bleTinySmartEncodeBean==null)
                    return;
                byte return8[]=interceptByteArry(5,bleTinySmartEncodeBean.getEncode().length,bleTinySmartEncodeBean.getEncode());
                advertiseData = getAdvertiseData2(return8);
                bleTinySmartEncodeBean=null;
                return;
        }
    }

    public static AdvertiseData getAdvertiseData2(byte[] bs) {
        String[] uuids = bytes2List1(bs);
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

        for (String str : uuids) {
            String concat = "0000".concat(str).concat("-0000-1000-8000-00805f9b34fb");
            dataBuilder.addServiceUuid(ParcelUuid.fromString(concat));
        }
        return dataBuilder.build();
    }


    // 把 26 字节两两拼成 13 个 16 位 UUID 片段（低字节在后）
    static String[] bytes2List1(byte[] bytes) {
        String[] parts = new String[13];
        String[] hexes = new String[26];
        for (int i = 0; i < bytes.length; i++) {
            hexes[i] = String.format("%02X", Integer.valueOf(bytes[i] & 255));
        }
        for (int j = 0; j < 26; j += 2) {
            parts[j / 2] = hexes[j + 1] + hexes[j];
        }
        return parts;
    }

    private boolean startScanning() {
        if (!bluetoothAdapter.isEnabled()) {
            Log.i("BlePlugin", "蓝牙未打开");
            return false;
        }

        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner(); //获取蓝牙扫描类的实例
        if (bluetoothLeScanner == null) {
            Log.i("BlePlugin", "Bluetooth is open？");
            return false;
        }
        List<ScanFilter> scanFilters = null;
        ScanSettings settings = null;//创建一个扫描配置，包含扫描模式配置，这是可选的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            settings = new ScanSettings.Builder()
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)//设置硬件蓝牙模块扫描结果返回模式
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)//设置硬件蓝牙模块扫描模式，更耗电，但扫描结果返回更快
                    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT) //设置硬件蓝牙模块匹配广播个数
                    .setReportDelay(0L) //设置扫描结果回调延迟，0为立即回调
                    .build();
        }


        //蓝牙扫描类开始蓝牙扫描
        bluetoothLeScanner.startScan(scanFilters, settings, getScanCallback());
        isScanning = true;
        return true;
    }


    /***
     * APP下发地址给设备
     * @param localAdr
     * @param macKey
     * @param slaveMac
     * @param slaveAddress 设备地址
     */
    public void appDistributeAddr(byte[] localAdr, byte[] macKey, byte slaveMac[], int slaveAddress, int deviceType) {
        if (!deviceMap.containsKey(slaveAddress)) {
            deviceMap.put(slaveAddress, bytes2hex(slaveMac));
        }

        Tool2.setPairBleCode(macKey);
        Tool2.setBleCode(bleCode);
        byte[] toSlave = new byte[18];
        toSlave[0] = localAdr[0];
        toSlave[1] = localAdr[1];
        toSlave[2] = localAdr[2];
        toSlave[3] = localAdr[3];
        toSlave[4] = localAdr[4];
        toSlave[5] = localAdr[5];
        toSlave[6] = (byte) getLowAddress(slaveAddress);
        toSlave[7] = (byte) 0x01;
        toSlave[8] = (byte) bleCode[0];
        toSlave[9] = (byte) bleCode[1];
        toSlave[10] = (byte) bleCode[2];
        toSlave[11] = (byte) bleCode[3];
        toSlave[12] = (byte) deviceType;
        toSlave[13] = (byte) 0x00;
        toSlave[14] = (byte) 0x00;
        toSlave[15] = (byte) 0x00;
        toSlave[16] = (byte) 0x00;
        toSlave[17] = (byte) 0x00;
        data = toSlave;
        startAdv();
    }


    private int manufacturerIds = 0;

    private int address = 0;



    public void getVersion(byte[] bytes, byte[] mac) {
        int type = bytes[0] & 0x0f;
        if (type == 4) {
            int src = ((mac[0] & 0xf) << 8);
            src = src + (bytes[1] & 0xff);

            byte Major_version_num[] = interceptByteArry(3, 4, bytes);
            byte minor_version_num[] = interceptByteArry(4, 5, bytes);
            byte bug_version_num[] = interceptByteArry(5, 6, bytes);
            byte Hardware_version_num[] = interceptByteArry(6, 10, bytes);
            byte product_enum[] = interceptByteArry(10, 12, bytes);

            String majorNum = bytes2hex(Major_version_num);
            String minorNum = bytes2hex(minor_version_num);
            String hardwareNum = bytes2hex(product_enum);
            String bugNum = bytes2hex(Hardware_version_num);
            String softwareVersion = bytes2hex(bug_version_num);

            String str = majorNum + "." + minorNum + "." + hardwareNum + "." + bugNum + "." + softwareVersion;
            replyChannel.invokeMethod("device_info", deviceMap.get(src) + "-" + str + "-" + src + "-" + System.currentTimeMillis());
        }
    }

    public void getSlaveDeviceInformation(byte[] bytes, byte[] mac) {
        if (bytes == null || bytes.length < 5) {
            return;
        }
        int src = mac[0];
        int seq_status = bytes[2];
        int rpkt_cnt = bytes[3];
        int data_len = bytes[4];
        if (data_len < 0 || data_len > bytes.length - 5) {
            return;
        }


        byte data[] = interceptByteArry(5, (5 + data_len), bytes);
        String str = bytes2hex(data);
        replyChannel.invokeMethod("slave_version", str + "-" + System.currentTimeMillis());

    }

    /***
     * appMac 来源mac
     */
    public void deviceAck(byte data[], byte appMac[]) {
        String dataStr = bytes2hex(data);
        String appMacStr = bytes2hex(appMac);
        replyChannel.invokeMethod("device_ack", dataStr + "-" + appMacStr + "-" + System.currentTimeMillis());
    }

    public void getDeviceState(byte[] bytes, byte[] mac) {
        int src = ((mac[0] & 0xf) << 8);
        src = src + (bytes[1] & 0xff);
        int hwOnOffState = bytes[2] & 0xff;
        byte code[] = interceptByteArry(4, bytes.length, bytes);
        String dataStr = bytes2hex(code);
        replyChannel.invokeMethod("device_state", src + "-" + hwOnOffState + "-" + dataStr + "-" + System.currentTimeMillis());
    }

    public void getRhythmData(byte data[], byte[] mac) {
        int src = ((mac[0] & 0xf) << 8);
        src = src + (data[1] & 0xff);
        Log.i("BlePlugin", "getRhythmData address =" + src);
        byte code[] = interceptByteArry(2, 18, data);
        String str = bytes2hex(code);
        replyChannel.invokeMethod("rhythm_data", src + "-" + str + "-" + System.currentTimeMillis());

    }

    public void interconnectedControlReply(byte data[], byte[] mac) {
        String str = bytes2hex(data);
        replyChannel.invokeMethod("InterconnectedControlReply", str + "-" + System.currentTimeMillis());
    }

    // 解析四组定时器的时、分和标志位，并回传给 Flutter
    public void sendLightStatus(byte data[]) {
        Map<String, Integer> map = new HashMap<>();
        int timer1_hours = reverseByteArrayToDecimal(interceptByteArry(4, 5, data)) & 0x1F;
        int timer1_minute = reverseByteArrayToDecimal(interceptByteArry(5, 6, data));
        int timer1_repeat = reverseByteArrayToDecimal(interceptByteArry(4, 5, data)) & 0x80;
        int timer1_open_light = reverseByteArrayToDecimal(interceptByteArry(4, 5, data)) & 0x40;
        int timer1_use = reverseByteArrayToDecimal(interceptByteArry(4, 5, data)) & 0x20;

        int timer2_hours = reverseByteArrayToDecimal(interceptByteArry(6, 7, data)) & 0x1F;
        int timer2_minute = reverseByteArrayToDecimal(interceptByteArry(7, 8, data));
        int timer2_repeat = reverseByteArrayToDecimal(interceptByteArry(6, 7, data)) & 0x80;
        int timer2_open_light = reverseByteArrayToDecimal(interceptByteArry(6, 7, data)) & 0x40;
        int timer2_use = reverseByteArrayToDecimal(interceptByteArry(6, 7, data)) & 0x20;

        int timer3_hours = reverseByteArrayToDecimal(interceptByteArry(8, 9, data)) & 0x1F;
        int timer3_minute = reverseByteArrayToDecimal(interceptByteArry(9, 10, data));
        int timer3_repeat = reverseByteArrayToDecimal(interceptByteArry(8, 9, data)) & 0x80;
        int timer3_open_light = reverseByteArrayToDecimal(interceptByteArry(8, 9, data)) & 0x40;
        int timer3_use = reverseByteArrayToDecimal(interceptByteArry(8, 9, data)) & 0x20;

        int timer4_hours = reverseByteArrayToDecimal(interceptByteArry(10, 11, data)) & 0x1F;
        int timer4_minute = reverseByteArrayToDecimal(interceptByteArry(11, 12, data));
        int timer4_repeat = reverseByteArrayToDecimal(interceptByteArry(10, 11, data)) & 0x80;
        int timer4_open_light = reverseByteArrayToDecimal(interceptByteArry(10, 11, data)) & 0x40;
        int timer4_use = reverseByteArrayToDecimal(interceptByteArry(10, 11, data)) & 0x20;

        map.put("timer1Hours", timer1_hours);
        map.put("timer1Minute", timer1_minute);
        map.put("timer1Repeat", timer1_repeat);
        map.put("timer1OpenLight", timer1_open_light);
        map.put("timer1Use", timer1_use);
        map.put("timer2Hours", timer2_hours);
        map.put("timer2Minute", timer2_minute);
        map.put("timer2Repeat", timer2_repeat);
        map.put("timer2OpenLight", timer2_open_light);
        map.put("timer2Use", timer2_use);
        map.put("timer3Hours", timer3_hours);
        map.put("timer3Minute", timer3_minute);
        map.put("timer3Repeat", timer3_repeat);
        map.put("timer3OpenLight", timer3_open_light);
        map.put("timer3Use", timer3_use);
        map.put("timer4Hours", timer4_hours);
        map.put("timer4Minute", timer4_minute);
        map.put("timer4Repeat", timer4_repeat);
        map.put("timer4OpenLight", timer4_open_light);
        map.put("timer4Use", timer4_use);
        replyChannel.invokeMethod("light_status", map);

    }

    /**
     * 读取整数参数，不是数字时返回默认值
     */
    private static int argInt(MethodCall call, String key, int defaultValue) {
        Object value = call.argument(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return defaultValue;
    }

    /**
     * 读取 7 字节的定时器槽位，可来自 byte[] 或数字列表；不足 7 个时返回 null
     */
    private static byte[] readAquariumTimerSlot7(MethodCall call, String key) {
        Object value = call.argument(key);
        if (value instanceof byte[]) {
            byte[] raw = (byte[]) value;
            if (raw.length < 7) {
                return null;
            }
            byte[] slot = new byte[7];
            System.arraycopy(raw, 0, slot, 0, 7);
            return slot;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (list.size() < 7) {
                return null;
            }
            byte[] slot = new byte[7];
            for (int i = 0; i < 7; i++) {
                Object item = list.get(i);
                slot[i] = (byte) (item instanceof Number ? ((Number) item).intValue() : 0);
            }
            return slot;
        }
        return null;
    }

}
