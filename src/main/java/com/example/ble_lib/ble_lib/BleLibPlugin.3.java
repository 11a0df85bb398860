package com.example.ble_lib.ble_lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.cyrovan.encodelib.BleFastDecodeBean;
import com.cyrovan.encodelib.Tool2;
import com.cyrovan.tinysmartencodelib.BleTinySmartDecodeBean;
import com.cyrovan.tinysmartencodelib.TinySmartTool;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import java.util.Arrays;
import java.util.List;

public class BleLibPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    private static MethodChannel replyChannel;
    private static MethodChannel channel;
    private int manufacturerIds =0;
    private int revId = 0;
    private int sendCount = 20;
    private int seq;
    private BleAdvertiseCallback advertiseCallback = new BleAdvertiseCallback();


    private static BluetoothAdapter bluetoothAdapter;
    private AdvertiseData advertiseData;
    private AdvertiseSettings advertiseSettings;
    private static BluetoothLeAdvertiser bluetoothLeAdvertiser;
    private BluetoothManager bluetoothManager;
    private Activity activity;
    private BroadcastEvent broadcastEvent;
    private BroadcastReceiver broadcastReceiver;
    ScanCallback callback;
    PacketSequenceGenerator generator = new PacketSequenceGenerator();

    private static byte[] packAquariumTimer7FromCall(MethodCall call, int index) {
        String suffix = String.valueOf(index);
        // Keys are suffixed with the slot index, so slot 3 reads "period3", "hour3" and so on.
        int rawEnabled = argInt(call, "period" + suffix, 0);
        int hour = argInt(call, "hour" + suffix, 0);
        // typeMinute is a packed byte. Its low six bits are passed to argInt as the minute value,
        // and bit 7 also marks the slot as a scene. sceneMode is passed the red mode in the same
        // way.
        int minuteByte = argInt(call, "typeMinute" + suffix, 0);
        return packAquariumTimer7(
                rawEnabled,
                hour,
                argInt(call, "minute" + suffix, minuteByte & 0x3F),
                argInt(call, "brightness" + suffix, 0),
                argInt(call, "isScene" + suffix, 0) != 0 || (minuteByte & 0x80) != 0,
                argInt(call, "sceneMode" + suffix, argInt(call, "redMode" + suffix, 0)),
                argInt(call, "redMode" + suffix, 0),
                argInt(call, "green" + suffix, 0),
                argInt(call, "blue" + suffix, 0),
                argInt(call, "white" + suffix, 0),
                argInt(call, "yellow" + suffix, 0));
    }

    /**
     * Packs one timer slot into 7 bytes: period, brightness, a 24-bit little-endian
     * time/white/yellow word, then a 16-bit little-endian colour or scene word. Out-of-range
     * inputs are clamped, not rejected.
     */
    private static byte[] packAquariumTimer7(int period, int hour, int minute, int brightness, boolean isScene,
                                             int sceneMode, int redMode, int green, int blue, int white, int yellow) {
        // Bit 7 of the brightness byte marks a scene slot
        int brightnessValue = Math.max(0, Math.min(100, brightness)) & 0x7F | (isScene ? 0x80 : 0);
        // Bit layout: hour in bits 0-4, minute in 5-10, white in 11-16, yellow in 17-22. Example:
        // 07:30 with white and yellow 0 gives 7 | 30<<5 = 0x3C7, sent as C7 03 00.
        int typeMin = 0;
        typeMin |= Math.max(0, Math.min(23, hour)) & 0x1F;
        typeMin |= (Math.max(0, Math.min(59, minute)) & 0x3F) << 5;
        typeMin |= (scaleAquariumToBits(white, 63) & 0x3F) << 11;
        typeMin |= (scaleAquariumToBits(yellow, 63) & 0x3F) << 17;

        // A scene slot carries the scene mode in these 16 bits. Otherwise red, green and blue take
        // 5, 6 and 5 bits at positions 0, 5 and 11. Example: all three at 100 give 31 | 63<<5 |
        // 31<<11 = 0xFFFF.
        int colorBits;
        if (isScene) {
            colorBits = sceneMode & 0xFFFF;
        } else {
            colorBits = 0;
            colorBits |= scaleAquariumToBits(redMode, 31) & 0x1F;
            colorBits |= (scaleAquariumToBits(green, 63) & 0x3F) << 5;
            colorBits |= (scaleAquariumToBits(blue, 31) & 0x1F) << 11;
        }

        return new byte[]{
                (byte) period,
                (byte) brightnessValue,
                (byte) (typeMin & 0xFF),
                (byte) ((typeMin >> 8) & 0xFF),
                (byte) ((typeMin >> 16) & 0xFF),
                (byte) (colorBits & 0xFF),
                (byte) ((colorBits >> 8) & 0xFF)
        };
    }

    /**
     * Maps a 0-100 percentage onto 0..maxBitValue with rounding. Example: 50 with max 63 gives
     * 31.5, rounded to 32. Values of 0 or below give 0, and 100 or above give the maximum.
     */
    private static int scaleAquariumToBits(int value, int maxBitValue) {
        if (value <= 0) return 0;
        if (value >= 100) return maxBitValue;
        return Math.round(value * maxBitValue / 100f);
    }

    private static int[] encodeAquariumTimerSlot(int type, int r, int g, int b, int w, int y) {
        // Scene slots (type bit 7) return red, 0 and 0xFF. Other slots return the clamped red,
        // green and white values, in that order.
        if ((type & 0x80) != 0) return new int[]{r & 0xFF, 0, 0xFF};
        int[] rgbwy = encodeAquariumRgbwy(r, g, b, w, y);
        return new int[]{rgbwy[0], rgbwy[1], rgbwy[3]};
    }

    private static int[] encodeAquariumRgbwy(int r, int g, int b, int w, int y) {
        return new int[]{
                Math.max(0, Math.min(255, r)),
                Math.max(0, Math.min(255, g)),
                Math.max(0, Math.min(255, b)),
                Math.max(0, Math.min(100, w)),
                Math.max(0, Math.min(100, y)),
        };
    }

    /**
     * Reads bytes as little-endian. Example: {0x34, 0x12} gives 0x1234 = 4660.
     */
    public static int reverseByteArrayToDecimal(byte[] bytes) {
        byte[] reversedBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversedBytes[i] = bytes[bytes.length - 1 - i];
        }
        return byteArrayToDecimal(reversedBytes);
    }

    /**
     * Reads bytes as big-endian and unsigned. With more than 4 bytes only the last four survive
     * the shifts.
     */
    public static int byteArrayToDecimal(byte[] bytes) {
        int decimal = 0;
        for (int i = 0; i < bytes.length; i++) {
            decimal = (decimal << 8) | (bytes[i] & 0xFF);
        }
        return decimal;
    }

    public static byte[] stringToByteArray(String hexString) {
        // Parses decimal digits, not hex, and throws NumberFormatException on anything else.
        // Example: "4660" gives {0x12, 0x34}. Bits above 16 are dropped.
        int value = Integer.parseInt(hexString);
        byte[] byteArray = new byte[2];
        byteArray[0] = (byte) ((value >> 8) & 0xFF);
        byteArray[1] = (byte) (value & 0xFF);
        return byteArray;
    }

    /**
     * Example: {0xAA, 0x0B} gives "aa:0b". An empty array gives "".
     */
    public static String byte2MacString(byte[] macByte) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < macByte.length; i++) {
            buffer.append(bytes2hex(interceptByteArry(i, i + 1, macByte)));
            if (i < macByte.length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    public static String encodeHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b)); // x表示小写加十六进制，0('零')表示任何空白用0填充
        }
        return sb.toString();
    }

    private byte[] hexStringToByteArray(String data) {
        int k = 0;
        byte[] results = new byte[data.length() / 2];
        // Needs an even length; an odd length throws StringIndexOutOfBoundsException on the second
        // read. A non-hex character yields -1 from Character.digit and corrupts that byte without
        // an exception.
        for (int i = 0; i < data.length(); ) {
            results[k] = (byte) ((Character.digit(data.charAt(i++), 16) << 4)
                    + Character.digit(data.charAt(i++), 16));
            k++;
        }
        return results;
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (activity != null) {
            activity.unregisterReceiver(broadcastReceiver);
        }
        // channel and the Bluetooth handles are static, so clearing them here affects every
        // instance.
        channel.setMethodCallHandler(null);
        bluetoothAdapter = null;
        bluetoothManager = null;
        bluetoothLeAdvertiser = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 字节数组转 十六进制字符串
     *
     * @param b 需要转换的字节数组
     * @return 十六进制字符串，数组为空时返回空字符串
     */
    public static String bytes2hex(byte[] b) {
        String hex = "";
        if (b == null){
            return hex;
        }
        if (b.length == 0){
            return hex;
        }
        StringBuilder hs = new StringBuilder();
        for (byte aB : b) {
            hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hs.append(hex);
        }
        return hs.toString();
    }

    /**
     * 截取byte数组   不改变原数组
     *
     * @param begin 开始位置：包含
     * @param end 结束位置：不包含
     * @return 截取后生成的数组
     */
    public static byte[] interceptByteArry(int begin, int end, byte[] bytes) {
        byte[] bs = new byte[0];
        // Below GINGERBREAD an empty array is returned. copyOfRange zero-pads when end exceeds the
        // source length.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            bs = Arrays.copyOfRange(bytes, begin, end);
        }
        return bs;
    }

    /**
     * 修改协议参数
     * @param tag 0  厂商id：ffe0，自定义e0ff 1  厂商id:fff0，自定义f0ff
     */
    private void changeProtocolPara(int tag){
        // revId is manufacturerIds with its two bytes swapped. Any other tag leaves both values
        // unchanged.
        if (tag == 0){
            manufacturerIds = 0xFFE0;
            revId = 0xE0FF;
        }else if (tag == 1){
            manufacturerIds =0xFFF0;
            revId = 0xF0FF;
        }
    }

    /**
     * 字节拼接
     * @param data1
     * @param data2
     * @return
     */
    public static byte[] byteMerger(byte[] data1,byte[] data2){
        byte[] data3 = new byte[data1.length+data2.length];
        System.arraycopy(data1,0,data3,0,data1.length);
        System.arraycopy(data2,0,data3,data1.length,data2.length);
        return data3;
    }

    /**
     * Created once and reused. manufacturerIds is read on every result, so a later
     * changeProtocolPara call affects filtering.
     */
    private ScanCallback getScanCallback() {
        if (callback == null) {
            callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    byte[] data = result.getScanRecord().getManufacturerSpecificData(manufacturerIds);
                    List<ParcelUuid> parcelUuids = result.getScanRecord().getServiceUuids();
                    if (data == null || data.length <= 0) {
                        // Frames without our manufacturer data are tried as a UUID-list frame, but
                        // only when more than 12 service UUIDs are present.
                        if (parcelUuids != null && parcelUuids.size() > 12) {
                            receiveAdvertiseData2(parcelUuids );
                        }
                        return;
                    }
                    // The length byte counts the 0xFF type byte and the two id bytes on top of the
                    // payload. So only 16- or 24-byte payloads give frames of 19 or 27.
                    int length = data.length + 3;

                    //此处长度进行判断
                    if (19 == length || 27 == length) {

                      //一般广播类型
                        String dataLen = String.format("%02X",(data.length+3));
                        String manufactureStr = "FF";
                        String dataStr = encodeHexString(data);
                        // Rebuilds the raw AD structure for the decoder. revId must print as
                        // exactly four hex digits to keep the string even-length. Both ids set in
                        // changeProtocolPara do.
                        String reverseBytes = dataLen+manufactureStr + Integer.toHexString(revId)+ dataStr;
                        BleFastDecodeBean decode = Tool2.decode(hexStringToByteArray(reverseBytes));
                        if (decode.getSuccessFlag() == 0) {
                            // Head byte: bit 7 is the flag and bits 4-6 are the message type.
                            int flag = (decode.getHead()[0] & 0xff) >> 7;
                            int type = (decode.getHead()[0] & 0xff) >> 4 & 0x07;

                            // Every successfully decoded frame is acknowledged before it is
                            // dispatched by type.
                            deviceAck(decode.getData(),decode.getHead());
                            if (flag == 0 && type == 1) {
                                //重组蓝牙地址
                                String address = bytes2hex(interceptByteArry(0, 6, decode.getData())) + "-"
                                        + bytes2hex(interceptByteArry(8, 12, decode.getData())) + "-"
                                        + bytes2hex(interceptByteArry(6, 8, decode.getData())) + "-"
                                        + bytes2hex(interceptByteArry(12, 13, decode.getData())) + "-"
                                        + bytes2hex(interceptByteArry(13, 14, decode.getData())) + "-"
                                        + bytes2hex(interceptByteArry(14, 16, decode.getData()));
                                replyChannel.invokeMethod("getAddress",address);

                            } else if (flag == 0 && type == 3) {//收到类型三的一般消息类型
                                if ((decode.getData()[0] & 0xf) == 0x04){
                                    getVersion(decode.getData(), decode.getHead());
                                }else if ((decode.getData()[0] & 0xf) == 0x0b){//写灯
                                    sendLightStatus(decode.getData());
                                }
                            } else if (flag == 0 && type == 4) {
                                if (decode.getData()[0] == 0x00 && decode.getData()[1] == (byte)0xb0){ //查询跑马灯个数
                                    marqueeRequestNum(decode.getData(), decode.getHead());
                                }

                            }else if (flag == 1 && type == 3) {
                                Log.i("BlePlugin", "FLAG = " + String.valueOf(flag) + "type = " + String.valueOf(type) + " opc = " + String.valueOf(decode.getData()[0]));
                                if (decode.getData()[0] == 0x00 && (decode.getData()[1] & 0xff) == 0xbd) {
                                    getSlaveDeviceInformation(decode.getData(), decode.getHead());
                                } else if ((decode.getData()[0] & 0xff) == 0xf7) {
                                    getRhythmData(decode.getData(), decode.getHead());
                                } else if ((decode.getData()[0] & 0xf) == 0x09) {
                                    getDeviceState(decode.getData(), decode.getHead());
                                } else {
                                    interconnectedControlReply(decode.getData(), decode.getHead());
                                }
                            }
                        }
                    }

                }
            };
        }
        return callback;
    }

    //查询跑马灯个数处理
    public void marqueeRequestNum(byte[] data, byte[] head){
        // The result is 12 bits: the low nibble of head[0] supplies the high bits and data[1] the
        // low byte. Example: head 0x32, data[1] 0x10 gives 0x210 = 528.
        int high = (head[0] & 0xf) << 8;
        int low = data[1] & 0xff;
        int baud = high + low;
        replyChannel.invokeMethod("device_info",baud);
    }

    //处理广播回调数据
    public String receiveAdvertiseData2(List<ParcelUuid> parcelUuids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (ParcelUuid parcelUuid : parcelUuids) {
            // Characters 4-8 of the UUID string are its 16-bit part. The swap emits it in
            // little-endian order, as it appears on air.
            String manufactureMac = parcelUuid.toString().substring(4,8);
            // 取 UUID 的 16 位部分并交换两个字节的顺序
            stringBuilder.append((manufactureMac.substring(2,4) + manufactureMac.substring(0,2)));
        }
        // Flags structure (length 2, type 0x01) followed by a 16-bit UUID list header with length
        // 0x1b. That length fits exactly 13 UUIDs: 1 type byte plus 26.
        String front = "0201021b03";
        String reverseBytes = front + stringBuilder.toString();
        Log.i("tinySmart123"," reverseBytes.toString() = " + reverseBytes);
        byte[] bytes = hexStringToByteArray(reverseBytes);

        BleTinySmartDecodeBean decode = TinySmartTool.decode(bytes);


        String reverseBytes2 = encodeHexString(bytes);
        Log.i("tinySmart123"," reverseBytes.toString() = " + reverseBytes2);


        if (decode.checkSuccess()){
            byte[] smac = decode.getSmac();
            byte[] dmac = decode.getDmac();
            byte[] para = decode.getPara();
            int cmd = decode.getCmd();
            String smacstr = encodeHexString(smac);
            String dmacstr = encodeHexString(dmac);
            String parastr = encodeHexString(para);
            Log.i("tinySmart123","cmd = " + cmd);
            String cmdstr =String.format("%02x",cmd);
            Log.i("tinySmart123","smacstr = " + smacstr + "-" + parastr + "-" + cmdstr.toString());
            replyChannel.invokeMethod("getTinySmartResult",smacstr + "-" + parastr + "-" + cmdstr + "-"+ dmacstr + "-" + System.currentTimeMillis() + "");
        }
        return reverseBytes;
    }

    //获取高地址
    public int getHighAddress(int address) {
        return (address >> 8) & 0x0F;
    }

    //获取低地址
    public int getLowAddress(int address) {
        return address & 0xFF;
    }


    class BleAdvertiseCallback extends AdvertiseCallback {

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.i("BlePlugin", "发送广播包失败" + errorCode);
        }
    }

    public class PacketSequenceGenerator {
        private int currentSequence;

        public PacketSequenceGenerator() {
            currentSequence = 0; // 从0开始
        }

        public synchronized int getNextSequence() {
            // Cycles 1..255 and never returns 0. After 255 the next value is 1. Synchronized so
            // concurrent callers never share a value.
            currentSequence = (currentSequence % 255) + 1; // 确保循环在1到255之间
            return currentSequence;
        }
    }

    class SendThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs until broadcastEvent is cleared. Missing Bluetooth handles are re-initialised
            // and checked again immediately.
            while (broadcastEvent != null) {
                if (bluetoothAdapter == null || advertiseCallback == null || bluetoothLeAdvertiser == null) {
                    initBleController();
                    continue;
                }
                // Sending only happens while sendCount is below 8. With its initial value of 20
                // nothing is sent until it is lowered.
                if (sendCount < 8 && bluetoothAdapter.isEnabled()) {
                    try {
                        // Stopping first lets the same callback start again. Starting with a
                        // callback already in use fails with ADVERTISE_FAILED_ALREADY_STARTED.
                        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
                        bluetoothLeAdvertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // PAIR and SENDADDRESS never advance sendCount, so they repeat until the event
                    // changes, and each pass takes a new sequence number.
                    if (broadcastEvent != BroadcastEvent.PAIR && broadcastEvent != BroadcastEvent.SENDADDRESS) {
                        sendCount++;
                    }
                    if (broadcastEvent==BroadcastEvent.PAIR||broadcastEvent==BroadcastEvent.SENDADDRESS){
                      seq = generator.getNextSequence();
                    }
                } else {
                    if (advertiseCallback != null) {
                        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
                    }
                    threadLock();
                }
            }
        }
    }

}
