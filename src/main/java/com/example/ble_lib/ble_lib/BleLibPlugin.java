/*
 * Bridges Flutter method calls to Bluetooth LE advertising and scanning on Android. Each command
 * case in onMethodCall fills shared fields (seq, bleEncodeType, broadcastEvent, address, and
 * either the data payload or a TinySmartTool bean) and then calls startAdv, where getHead turns
 * them into AdvertiseData for SmartDeviceManager. startScanning registers one cached ScanCallback
 * that decodes manufacturer data with Tool2, or 16-bit service UUIDs with TinySmartTool, and
 * reports the results on the reply_data channel. initSdk must run before any advertising command,
 * since it creates SmartDeviceManager and sets the manufacturer ids used to build and filter
 * packets. Static helpers convert hex, slice arrays and pack aquarium timer bit fields.
 */
package com.example.ble_lib.ble_lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;
import com.cyrovan.encodelib.BleFastDecodeBean;
import com.cyrovan.encodelib.BleFastEncodeBean;
import com.cyrovan.encodelib.Tool2;
import com.cyrovan.tinysmartencodelib.BleTinySmartDecodeBean;
import com.cyrovan.tinysmartencodelib.BleTinySmartEncodeBean;
import com.cyrovan.tinysmartencodelib.TinySmartTool;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the Flutter plugin, the method-call handler and the activity listener.
 * All command state lives in instance fields, apart from the static Bluetooth objects and
 * channels, so two calls handled back to back share the same seq, address and data. Each call
 * overwrites what the previous one stored.
 */
public class BleLibPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Callback that SendThread and the stop cases hand to the framework advertiser. Only a failed
     * start produces output: a log line carrying the platform's error code. A successful start
     * does nothing beyond the superclass call.
     */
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
            Log.i(TAG, "发送广播包失败" + errorCode);
        }
    }

    /**
     * Produces the sequence numbers that getHead writes into the second header byte. onMethodCall
     * and SendThread both draw from the same instance, which is why getNextSequence is
     * synchronized: two threads must not read and advance the counter at the same moment.
     */
    public class PacketSequenceGenerator {
        private int currentSequence;

        public PacketSequenceGenerator() {
            currentSequence = 0; // 从0开始
        }

        /**
         * Values run from 1 to 255 and wrap. From the initial 0 the first call returns 1; after
         * 254 comes 255, and then 255 % 255 + 1 gives 1 again. Zero is therefore never returned
         * after construction, and every value fits in one unsigned byte.
         */
        public synchronized int getNextSequence() {
            currentSequence = (currentSequence % 255) + 1; // 确保循环在1到255之间
            return currentSequence;
        }
    }

    /**
     * Request code that the open case passes to startActivityForResult. onActivityResult does not
     * check it and returns false, so the platform's answer to the enable request is not consumed
     * here.
     */
    private static final int BLE_REQUEST_CODE = 80;
    private static final int BLUETOOTH_PERMISSION_REQUEST_CODE = 2;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final String TAG = "BlePlugin";
    /**
     * These fields are static, so every plugin instance shares one adapter, one advertiser and one
     * pair of channels. initBleController fills the adapter and advertiser lazily, and
     * onDetachedFromEngine sets them back to null so that the next use re-initializes them.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothLeAdvertiser bluetoothLeAdvertiser;
    private static MethodChannel channel;
    /**
     * Outgoing channel for everything the scan callback decodes and for the stop notifications.
     * Methods invoked on it include getAddress, device_info, device_ack, device_state,
     * slave_version, rhythm_data, light_status, InterconnectedControlReply and getTinySmartResult.
     * Each string payload is joined with '-' and usually ends with a millisecond timestamp.
     */
    private static MethodChannel replyChannel;
    private Activity activity;
    private AdvertiseData advertiseData;
    private AdvertiseData advertiseData2;
    private AdvertiseSettings advertiseSettings;
    /**
     * Key material for encoding. Several cases replace it, including setBleCode, tsSendAddress,
     * tsMatchDevice, dataRecovery and matchDevice. appDistributeAddr copies its first four bytes
     * into the address frame, and the TinySmartTool encoding calls receive it as their first
     * argument. Those callers need at least four bytes here.
     */
    private byte[] bleCode;
    private BleTinySmartEncodeBean bleTinySmartEncodeBean;
    private BluetoothManager bluetoothManager;
    private BroadcastEvent broadcastEvent;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Cached by getScanCallback so that startScan and stopScan receive the very same object. The
     * platform matches a stop request to the callback the scan was started with, so a fresh
     * callback would leave the scan running.
     */
    ScanCallback callback;
    /**
     * Payload for the events that Tool2 encodes. Command cases assign it just before startAdv, and
     * getHead hands it to Tool2.encode while building advertiseData, so the order of those two
     * steps decides which payload is sent.
     */
    byte[] data;
    /**
     * Four-byte header that getHead rebuilds on every call from broadcastEvent, address, seq and
     * member. The TinySmart events leave it untouched because their bean carries its own framing.
     */
    byte[] head;
    private boolean scanning;
    private SendThread sendThread;
    /**
     * Last sequence number drawn by a command, passed to getHead as seqStatus. A case that does
     * not call getNextSequence, such as sendAddress or matchDevice, therefore sends the number of
     * the previous command again.
     */
    private int seq;
    private SmartDeviceManager smartDeviceManager;
    private int srcAddr;
    /**
     * Used by testBleVersion5 for extended advertising, which runs apart from the
     * SmartDeviceManager path that every other command takes.
     */
    BleAdvertiserHelper bleAdvertiserHelper = new BleAdvertiserHelper();
    /**
     * Passed to Tool2.encode as bleEncodeType.value. The command cases set it before startAdv, and
     * a few choose it per call from their arguments: deleteMarqueeDevice, subGroupCtrl and
     * subTypeGroupCtrl.
     */
    private BleEncodeType bleEncodeType = BleEncodeType.TYPE1;
    /**
     * Zero until changeProtocolPara runs from initSdk. The outgoing AdvertiseData built in getHead
     * and the lookup in the scan callback both read it at the time of use, not at construction.
     */
    private int manufacturerId = 0;
    /**
     * Byte-swapped form of manufacturerId. The scan callback prints it into the AD structure it
     * rebuilds before calling Tool2.decode.
     */
    private int reversedManufacturerId = 0;
    /**
     * Posts work on the main looper. testBleVersion5 uses it to stop extended advertising after a
     * fixed delay without blocking the platform thread.
     */
    private Handler advHandler = new Handler(Looper.getMainLooper());
    /**
     * SendThread advertises only while this is below 8, and it counts up once per round except for
     * pairing and address events. The stop cases reset it to 20, which sends the thread into
     * threadLock on its next check.
     */
    private int sendCount = 20;
    /**
     * Destination address of the current command. getHead adds bits 8 to 11 to the header's first
     * byte, and the payloads carry bits 0 to 7 through getLowAddress, so addresses span twelve
     * bits. Example: 0x3A7 puts 3 in the header and 0xA7 in the payload.
     */
    private int address = 0;
    /**
     * Monitor shared by threadLock and threadNotify. Waiting and notifying must both synchronize
     * on this same object, or the wait would throw IllegalMonitorStateException.
     */
    private final Object lock = new Object();
    private BleAdvertiseCallback advertiseCallback = new BleAdvertiseCallback();
    /**
     * Single sequence source for this instance; the range and wrap rule are described in
     * PacketSequenceGenerator.
     */
    PacketSequenceGenerator generator = new PacketSequenceGenerator();
    /**
     * Maps a distributed device address to the hex string of appDistributeAddr's third argument,
     * which sendAddress fills from the deviceType bytes. Entries are added only for addresses not
     * already present. getVersion reads the map and stopScanning clears it.
     */
    private Map<Integer, String> deviceMap = new HashMap<>();
    private List<String> deviceListStr = new ArrayList<>();
    /**
     * Set by startScanning and cleared by stopScan, so stopScan calls the platform only when a
     * scan was started through this instance.
     */
    private boolean isScanning = false;
    /**
     * Passed to Tool2.init by initSdk as its second argument.
     */
    private int customId = 86;
    /**
     * Third header byte for EDITROOM, LIGHTCONTROLS and CREATEFINISH packets. setBleCode sets it
     * from its member argument; until then it is 0.
     */
    private int member = 0;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // When the engine attaches, the activity field is normally still null. The overload keeps
        // the field as it is in that case, and onAttachedToActivity fills it in later.
        onAttachedToEngine(flutterPluginBinding.getBinaryMessenger(), activity);
    }

    private void onAttachedToEngine(BinaryMessenger messenger, Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        // The channels are static, so attaching a second engine replaces the handler and the reply
        // channel for every instance, and only the latest engine receives replies.
        channel = new MethodChannel(messenger, "");
        channel.setMethodCallHandler(this);

        // No handler is set on reply_data. It only carries results from the scan callback and the
        // stop cases to Dart.
        replyChannel = new MethodChannel(messenger, "reply_data");
    }

    /**
     * Runs on the platform thread for each Dart call. Only some cases answer through result: the
     * stop cases, the store launches, the status queries, setAquariumLightSingleTimerGroup and
     * getPlatformVersion. The command cases return as soon as they have started an advertisement.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Scratch buffer for the mode cases. The mode loops overwrite it from index 0, so a mode
        // array shorter than six bytes leaves trailing zeros. A longer one makes Arrays.fill throw
        // ArrayIndexOutOfBoundsException once the range passes index 5.
        byte[] modeBytes = new byte[6];
        Arrays.fill(modeBytes, (byte) 0);
        String method = call.method;

        // Resolve the method name to a case index
        int methodIndex = -1;
        // The switch on hashCode narrows the name to one candidate, and equals then confirms it,
        // because distinct strings can share a hash. A name that matches no case leaves
        // methodIndex at -1 and falls to result.notImplemented in the second switch.
        switch (method.hashCode()) {
            case -2131971925: if (method.equals("changeRoom")) methodIndex = 0; break;
            case -2119215045: if (method.equals("setColorfulLightBrightnessChange")) methodIndex = 1; break;
            case -2110360115: if (method.equals("soundLightModeSettings")) methodIndex = 2; break;
            case -2110293248: if (method.equals("magicChangeMode")) methodIndex = 3; break;
            case -2088536168: if (method.equals("setFanRotationSpeed")) methodIndex = 4; break;
            case -2070111849: if (method.equals("setLightMode")) methodIndex = 5; break;
            case -2062998829: if (method.equals("stopScanning")) methodIndex = 6; break;
            case -2056709371: if (method.equals("")) methodIndex = 7; break;
            case -2050788358: if (method.equals("setAquariumLightBrightness")) methodIndex = 8; break;
            case -2043085643: if (method.equals("setLongPressEvent")) methodIndex = 9; break;
            case -2035602389: if (method.equals("setSolarLightDynamicMode")) methodIndex = 10; break;
            case -2015182792: if (method.equals("ctrlCurtainGroupBySuperPanel")) methodIndex = 11; break;
            case -1966848868: if (method.equals("setFanExtraFeatures")) methodIndex = 12; break;
            case -1927618666: if (method.equals("setSecuritySwitch")) methodIndex = 13; break;
            case -1917775380: if (method.equals("setAquariumLightDeviceTime")) methodIndex = 14; break;
            case -1912775828: if (method.equals("switchPanelSettingScene")) methodIndex = 15; break;
            case -1884364463: if (method.equals("")) methodIndex = 16; break;
            case -1882827171: if (method.equals("setLEDIndicatorWorkingStatus")) methodIndex = 17; break;
            case -1879462283: if (method.equals("setAquariumLightSingleTimer12")) methodIndex = 18; break;
            case -1868827566: if (method.equals("setDreamCurtainLampPosition")) methodIndex = 19; break;
            case -1866470913: if (method.equals("batchUpdateMarquee")) methodIndex = 20; break;
            case -1864256940: if (method.equals("setGroupCWWithK")) methodIndex = 21; break;
            case -1850665812: if (method.equals("backUpData")) methodIndex = 22; break;
            case -1844867701: if (method.equals("setAquariumLightSingleTimerGroup")) methodIndex = 23; break;
            case -1824668268: if (method.equals("startDataSynchronization")) methodIndex = 24; break;
            case -1806986510: if (method.equals("ctrlSceneBySensor")) methodIndex = 25; break;
            case -1805304982: if (method.equals("setInchingSwitch")) methodIndex = 26; break;
            case -1794355884: if (method.equals("openPairWindow")) methodIndex = 27; break;
            case -1759632928: if (method.equals("skyLightSetRGB")) methodIndex = 28; break;
            case -1753661619: if (method.equals("tsSendAddress")) methodIndex = 29; break;
            case -1734652000: if (method.equals("qrBroadcast")) methodIndex = 30; break;
            case -1733159207: if (method.equals("")) methodIndex = 31; break;
            case -1731134908: if (method.equals("checkApkVersion")) methodIndex = 32; break;
            case -1652147399: if (method.equals("curtainHouseCtrl")) methodIndex = 33; break;
            case -1622694037: if (method.equals("setSlowUpTime")) methodIndex = 34; break;
            case -1610790611: if (method.equals("deleteMarqueeDevice")) methodIndex = 35; break;
            case -1551177577: if (method.equals("sceneTransfer")) methodIndex = 36; break;
            case -1547288511: if (method.equals("addMarquee")) methodIndex = 37; break;
            case -1530011381: if (method.equals("lampNightModeSingle")) methodIndex = 38; break;
            case -1526493182: if (method.equals("setFanAngle")) methodIndex = 39; break;
            case -1504188619: if (method.equals("setSolarLightPirModeLinkOffLampTime")) methodIndex = 40; break;
            case -1489500306: if (method.equals("setDelayOff")) methodIndex = 41; break;
            case -1484858062: if (method.equals("WPLsetMode")) methodIndex = 42; break;
            case -1476369542: if (method.equals("auxiliaryLightGroupCtrl")) methodIndex = 43; break;
            case -1463483502: if (method.equals("setSolarLightModel")) methodIndex = 44; break;
            case -1457188946: if (method.equals("setSolarLightTimer")) methodIndex = 45; break;
            case -1438291411: if (method.equals("setBackLight")) methodIndex = 46; break;
            case -1437905788: if (method.equals("setHeatingSwitch")) methodIndex = 47; break;
            case -1422741981: if (method.equals("setAirConditionerMode")) methodIndex = 48; break;
            case -1413045047: if (method.equals("setPirModeGear")) methodIndex = 49; break;
            case -1411163316: if (method.equals("sendAddress")) methodIndex = 50; break;
            case -1383259779: if (method.equals("setLightControlSwitch")) methodIndex = 51; break;
            case -1360085244: if (method.equals("lampChangeTempSingle")) methodIndex = 52; break;
            case -1352924378: if (method.equals("setBleCode")) methodIndex = 53; break;
            case -1348192217: if (method.equals("cwSwap")) methodIndex = 54; break;
            case -1337118987: if (method.equals("setSolarLightSecurityModeStartTime")) methodIndex = 55; break;
            case -1325304541: if (method.equals("offlineVoiceSwitch")) methodIndex = 56; break;
            case -1323251779: if (method.equals("tsNightLight")) methodIndex = 57; break;
            case -1301086822: if (method.equals("WPLsetMotorSwitch")) methodIndex = 58; break;
            case -1289279137: if (method.equals("setMusicPlaybackControl")) methodIndex = 59; break;
            case -1276113996: if (method.equals("setAirConditionerSwitch")) methodIndex = 60; break;
            case -1271226213: if (method.equals("clearInfo")) methodIndex = 61; break;
            case -1262977033: if (method.equals("openLightDelay")) methodIndex = 62; break;
            case -1260305206: if (method.equals("setAirConditionerTiming")) methodIndex = 63; break;
            case -1221106137: if (method.equals("ctrLightGroupSettingByPanel")) methodIndex = 64; break;
            case -1206476313: if (method.equals("")) methodIndex = 65; break;
            case -1203215391: if (method.equals("deleteDevice")) methodIndex = 66; break;
            case -1182749493: if (method.equals("tsAllClear")) methodIndex = 67; break;
            case -1171628658: if (method.equals("tsAllOnOff")) methodIndex = 68; break;
            case -1164179144: if (method.equals("setAirConditionerScanCloud")) methodIndex = 69; break;
            case -1154927723: if (method.equals("cwCarLightSwitchGroup")) methodIndex = 70; break;
            case -1149756473: if (method.equals("setAirConditionerSpeed")) methodIndex = 71; break;
            case -1140543774: if (method.equals("setMarqueeParaSet")) methodIndex = 72; break;
            case -1116480861: if (method.equals("")) methodIndex = 73; break;
            case -1109843021: if (method.equals("launch")) methodIndex = 74; break;
            case -1081933002: if (method.equals("fanmode")) methodIndex = 75; break;
            case -1081746641: if (method.equals("fansway")) methodIndex = 76; break;
            case -1067187583: if (method.equals("ctrlSceneBySuperPanel")) methodIndex = 77; break;
            case -1061554381: if (method.equals("chinaStoreUpdate")) methodIndex = 78; break;
            case -1050591226: if (method.equals("tsTimer")) methodIndex = 79; break;
            case -890628361: if (method.equals("scanPair")) methodIndex = 80; break;
            case -868303505: if (method.equals("subTypeGroupSetScene")) methodIndex = 81; break;
            case -867720570: if (method.equals("curtainClose")) methodIndex = 82; break;
            case -865173929: if (method.equals("tsTips")) methodIndex = 83; break;
            case -800970312: if (method.equals("ctrlCurtainBySensor")) methodIndex = 84; break;
            case -797944457: if (method.equals("setGroupBrightnessWithK")) methodIndex = 85; break;
            case -774435578: if (method.equals("ctrlRelayBySuperPanel")) methodIndex = 86; break;
            case -771840305: if (method.equals("singleControlGetProps")) methodIndex = 87; break;
            case -762609869: if (method.equals("startScanning")) methodIndex = 88; break;
            case -759499589: if (method.equals("")) methodIndex = 89; break;
            case -723610851: if (method.equals("tsFanNaturalWind")) methodIndex = 90; break;
            case -714944785: if (method.equals("magicRipplesModeForGroup")) methodIndex = 91; break;
            case -664229997: if (method.equals("fanbuzzer")) methodIndex = 92; break;
            case -585173609: if (method.equals("setDefaultPowerOnStatus")) methodIndex = 93; break;
            case -523339087: if (method.equals("askNewVersionRhythmData")) methodIndex = 94; break;
            case -505743185: if (method.equals("setThreeColorsChangesNewVersion")) methodIndex = 95; break;
            case -460534664: if (method.equals("setDataAndTime")) methodIndex = 96; break;
            case -348700031: if (method.equals("setSolarLightBrightnessModel")) methodIndex = 97; break;
            case -322858466: if (method.equals("searchDevice")) methodIndex = 98; break;
            case -305271712: if (method.equals("subTypeGroupSetMode")) methodIndex = 99; break;
            case -297582714: if (method.equals("setAquariumLightSceneMode")) methodIndex = 100; break;
            case -293965739: if (method.equals("lightColorDynamicMode")) methodIndex = 101; break;
            case -274364650: if (method.equals("timingConfirm")) methodIndex = 102; break;
            case -205387546: if (method.equals("testBleVersion5")) methodIndex = 103; break;
            case -200565954: if (method.equals("LLGMotorChange")) methodIndex = 104; break;
            case -184435812: if (method.equals("setAirConditionerTem")) methodIndex = 105; break;
            case -184199156: if (method.equals("setCWCarLightTemp")) methodIndex = 106; break;
            case -183851017: if (method.equals("ctrlRelayBySensor")) methodIndex = 107; break;
            case -157738234: if (method.equals("magicBreathModeForGroup")) methodIndex = 108; break;
            case -154588010: if (method.equals("setCountdownTimer")) methodIndex = 109; break;
            case -143084064: if (method.equals("setNightLight")) methodIndex = 110; break;
            case -134991893: if (method.equals("setPirSwitch")) methodIndex = 111; break;
            case -92575116: if (method.equals("magicStackModeForGroup")) methodIndex = 112; break;
            case -88693058: if (method.equals("magicStaticMode")) methodIndex = 113; break;
            case -74287509: if (method.equals("magicCurtainOrOpenModeForGroup")) methodIndex = 114; break;
            case -70016061: if (method.equals("")) methodIndex = 115; break;
            case -55311207: if (method.equals("magicRipplesMode")) methodIndex = 116; break;
            case -26119931: if (method.equals("saveGroupInScene")) methodIndex = 117; break;
            case -11474923: if (method.equals("magicCurtainOrOpenMode")) methodIndex = 118; break;
            case -6525120: if (method.equals("magicGradientMode")) methodIndex = 119; break;
            case 2385619: if (method.equals("skipMusicPreviousOrNext")) methodIndex = 120; break;
            case 3241129: if (method.equals("")) methodIndex = 121; break;
            case 3417674: if (method.equals("open")) methodIndex = 122; break;
            case 3568830: if (method.equals("")) methodIndex = 123; break;
            case 16390162: if (method.equals("sendBOTAUpgradeInformation")) methodIndex = 124; break;
            case 27178359: if (method.equals("getSlaveVersion")) methodIndex = 125; break;
            case 62851338: if (method.equals("fanallclose")) methodIndex = 126; break;
            case 64043355: if (method.equals("WPLGsetMotorSwitch")) methodIndex = 127; break;
            case 70571693: if (method.equals("customizeSetScene")) methodIndex = 128; break;
            case 104872524: if (method.equals("setSwitchControllerTimerGroup")) methodIndex = 129; break;
            case 110633584: if (method.equals("tsOff")) methodIndex = 130; break;
            case 116584797: if (method.equals("setLightTempWithK")) methodIndex = 131; break;
            case 129107600: if (method.equals("setSwitchType")) methodIndex = 132; break;
            case 137462505: if (method.equals("tempControl")) methodIndex = 133; break;
            case 156179141: if (method.equals("setFanDisplaySwitch")) methodIndex = 134; break;
            case 195594180: if (method.equals("")) methodIndex = 135; break;
            case 204403998: if (method.equals("magicStackMode")) methodIndex = 136; break;
            case 212572636: if (method.equals("havenLightSetRGBW")) methodIndex = 137; break;
            case 212597477: if (method.equals("LLMotorChange")) methodIndex = 138; break;
            case 226229033: if (method.equals("sceneSettingByPanel")) methodIndex = 139; break;
            case 235055264: if (method.equals("WPLsetBrightness")) methodIndex = 140; break;
            case 262654619: if (method.equals("setPirLinkageArea")) methodIndex = 141; break;
            case 266550536: if (method.equals("WPLsetOpenAll")) methodIndex = 142; break;
            case 270507837: if (method.equals("clearRemoteData")) methodIndex = 143; break;
            case 291540324: if (method.equals("skyLightSendNodeColor")) methodIndex = 144; break;
            case 295191165: if (method.equals("curtainOpenAndClose")) methodIndex = 145; break;
            case 310831432: if (method.equals("srlDynamicModeControl")) methodIndex = 146; break;
            case 319099514: if (method.equals("highBeamSwitchGroup")) methodIndex = 147; break;
            case 329713940: if (method.equals("setCtLightBrightness")) methodIndex = 148; break;
            case 364117898: if (method.equals("setSingleMarqueeStatus")) methodIndex = 149; break;
            case 388012028: if (method.equals("curtainOpen")) methodIndex = 150; break;
            case 388135348: if (method.equals("curtainStop")) methodIndex = 151; break;
            case 405066536: if (method.equals("setLightModeGroup")) methodIndex = 152; break;
            case 414670774: if (method.equals("fanSecurityMode")) methodIndex = 153; break;
            case 430244973: if (method.equals("setXYPoint")) methodIndex = 154; break;
            case 438887467: if (method.equals("replaceGroup")) methodIndex = 155; break;
            case 439353697: if (method.equals("setSwitchControllerOnOffGroup")) methodIndex = 156; break;
            case 442747154: if (method.equals("setAquariumLightCustomScene")) methodIndex = 157; break;
            case 444517567: if (method.equals("isAvailable")) methodIndex = 158; break;
            case 447055333: if (method.equals("setFanSwitch")) methodIndex = 159; break;
            case 464927793: if (method.equals("forceOTA")) methodIndex = 160; break;
            case 467832581: if (method.equals("highBeamSwitch")) methodIndex = 161; break;
            case 476516011: if (method.equals("")) methodIndex = 162; break;
            case 505252892: if (method.equals("settingScene")) methodIndex = 163; break;
            case 511290302: if (method.equals("setSwitchControllerOnOff")) methodIndex = 164; break;
            case 528124255: if (method.equals("dataRecovery")) methodIndex = 165; break;
            case 555655225: if (method.equals("alexaConnectStatus")) methodIndex = 166; break;
            case 562212503: if (method.equals("doNotDisturb")) methodIndex = 167; break;
            case 572747288: if (method.equals("tsColorTemp")) methodIndex = 168; break;
            case 588257805: if (method.equals("srlModeControl")) methodIndex = 169; break;
            case 592319119: if (method.equals("setColorfulLightModel")) methodIndex = 170; break;
            case 602114526: if (method.equals("groupControl")) methodIndex = 171; break;
            case 611729194: if (method.equals("subGroupCtrl")) methodIndex = 172; break;
            case 622913066: if (method.equals("replaceDevice")) methodIndex = 173; break;
            case 633237992: if (method.equals("skyLightNewVersionSetModeCircle")) methodIndex = 174; break;
            case 634366751: if (method.equals("setColorfulLightModelChange")) methodIndex = 175; break;
            case 670514716: if (method.equals("setVolume")) methodIndex = 176; break;
            case 757069949: if (method.equals("tsStartGATT")) methodIndex = 177; break;
            case 760458918: if (method.equals("timingSetting")) methodIndex = 178; break;
            case 771442867: if (method.equals("setMarqueeModeChange")) methodIndex = 179; break;
            case 814457801: if (method.equals("fanguide")) methodIndex = 180; break;
            case 825324045: if (method.equals("fansnake")) methodIndex = 181; break;
            case 825387284: if (method.equals("fanspeed")) methodIndex = 182; break;
            case 855023378: if (method.equals("queryDeviceVersionInformation")) methodIndex = 183; break;
            case 859349116: if (method.equals("tsMatchDevice")) methodIndex = 184; break;
            case 914496286: if (method.equals("tsRgbChange")) methodIndex = 185; break;
            case 916898019: if (method.equals("ctrlSingleLightBySuperPanel")) methodIndex = 186; break;
            case 928489253: if (method.equals("pairLock")) methodIndex = 187; break;
            case 943128011: if (method.equals("tsFanDirection")) methodIndex = 188; break;
            case 951592539: if (method.equals("massagerSwitch")) methodIndex = 189; break;
            case 959192030: if (method.equals("curtainResetLimit")) methodIndex = 190; break;
            case 985524369: if (method.equals("WPLGsetMode")) methodIndex = 191; break;
            case 990017916: if (method.equals("")) methodIndex = 192; break;
            case 1007611136: if (method.equals("switchPanelSetting")) methodIndex = 193; break;
            case 1010309883: if (method.equals("setGroupNightLight")) methodIndex = 194; break;
            case 1061364704: if (method.equals("skyLightSetModeCircle")) methodIndex = 195; break;
            case 1068956606: if (method.equals("sendBOTATransferCompleted")) methodIndex = 196; break;
            case 1099011905: if (method.equals("magicSwitch")) methodIndex = 197; break;
            case 1105649437: if (method.equals("setTiltRight")) methodIndex = 198; break;
            case 1127497271: if (method.equals("setThreeColorsChanges")) methodIndex = 199; break;
            case 1133847894: if (method.equals("createGroupFinish")) methodIndex = 200; break;
            case 1164935497: if (method.equals("WPLGsetOpenAll")) methodIndex = 201; break;
            case 1166840822: if (method.equals("setDreamCurtainLampGroup")) methodIndex = 202; break;
            case 1167081838: if (method.equals("")) methodIndex = 203; break;
            case 1179051445: if (method.equals("devicetimeclose")) methodIndex = 204; break;
            case 1201847419: if (method.equals("matchDevice")) methodIndex = 205; break;
            case 1204071978: if (method.equals("")) methodIndex = 206; break;
            case 1213731346: if (method.equals("setScenario")) methodIndex = 207; break;
            case 1273820414: if (method.equals("lightColorStaticMode")) methodIndex = 208; break;
            case 1280878247: if (method.equals("curtainSettingPosition")) methodIndex = 209; break;
            case 1306428404: if (method.equals("")) methodIndex = 210; break;
            case 1342407542: if (method.equals("creatGroup")) methodIndex = 211; break;
            case 1359529568: if (method.equals("setSolarLightPirModeTriggerTime")) methodIndex = 212; break;
            case 1364934662: if (method.equals("subGroupSetMode")) methodIndex = 213; break;
            case 1365719447: if (method.equals("magicSwitchForGroup")) methodIndex = 214; break;
            case 1375440132: if (method.equals("getSingleMarqueePara")) methodIndex = 215; break;
            case 1385449135: if (method.equals("getPlatformVersion")) methodIndex = 216; break;
            case 1402175167: if (method.equals("")) methodIndex = 217; break;
            case 1466880821: if (method.equals("setMeixiLinkWay")) methodIndex = 218; break;
            case 1467222512: if (method.equals("set360RotarySwitch")) methodIndex = 219; break;
            case 1527943874: if (method.equals("ctrlGroupLightBySuperPanel")) methodIndex = 220; break;
            case 1528613236: if (method.equals("setMarqueeStartStatus")) methodIndex = 221; break;
            case 1534753102: if (method.equals("marqueeIdentify")) methodIndex = 222; break;
            case 1536811812: if (method.equals("tsFanSwaySwitch")) methodIndex = 223; break;
            case 1555906171: if (method.equals("auxiliaryLightCtrl")) methodIndex = 224; break;
            case 1559982488: if (method.equals("magicTimer")) methodIndex = 225; break;
            case 1577436743: if (method.equals("ctrlCurtainBySuperPanel")) methodIndex = 226; break;
            case 1590122416: if (method.equals("magicBreathMode")) methodIndex = 227; break;
            case 1608569428: if (method.equals("ctrlSingleLightBySensor")) methodIndex = 228; break;
            case 1623148170: if (method.equals("massagerMode")) methodIndex = 229; break;
            case 1635356070: if (method.equals("groupSetMode")) methodIndex = 230; break;
            case 1648608297: if (method.equals("ctrlCurtainGroupBySensor")) methodIndex = 231; break;
            case 1706793134: if (method.equals("sendBOTAPackageData")) methodIndex = 232; break;
            case 1713668288: if (method.equals("tsChangeDeviceRoom")) methodIndex = 233; break;
            case 1714778527: if (method.equals("stopScan")) methodIndex = 234; break;
            case 1723367696: if (method.equals("subTypeGroupCtrl")) methodIndex = 235; break;
            case 1732871718: if (method.equals("setGroupColor")) methodIndex = 236; break;
            case 1815952221: if (method.equals("setAquariumLightSwitch")) methodIndex = 237; break;
            case 1836596984: if (method.equals("setColorfulLightModelSpeed")) methodIndex = 238; break;
            case 1837525939: if (method.equals("ctrlGroupLightBySensor")) methodIndex = 239; break;
            case 1837595668: if (method.equals("magicStaticModeForGroup")) methodIndex = 240; break;
            case 1850065330: if (method.equals("setBrightnessWithK")) methodIndex = 241; break;
            case 1857579706: if (method.equals("openRemotePairWindow")) methodIndex = 242; break;
            case 1867371615: if (method.equals("curtainMotorReverse")) methodIndex = 243; break;
            case 1878629443: if (method.equals("groupSceneSetting")) methodIndex = 244; break;
            case 1883754286: if (method.equals("magicMusicRhythm")) methodIndex = 245; break;
            case 1893074379: if (method.equals("tsFanSleepWind")) methodIndex = 246; break;
            case 1899744499: if (method.equals("setProjectorLampTimer")) methodIndex = 247; break;
            case 1903761846: if (method.equals("batchSetting")) methodIndex = 248; break;
            case 1948321034: if (method.equals("initSdk")) methodIndex = 249; break;
            case 1984784677: if (method.equals("setMode")) methodIndex = 250; break;
            case 2017978261: if (method.equals("setAquariumLightSingleTimer1112")) methodIndex = 251; break;
            case 2076050241: if (method.equals("setResponseTimeBySensor")) methodIndex = 252; break;
            case 2079584695: if (method.equals("groupScenesControl")) methodIndex = 253; break;
            case 2080207039: if (method.equals("WPLGsetBrightness")) methodIndex = 254; break;
            case 2100724389: if (method.equals("getDeviceState")) methodIndex = 255; break;
            case 2128978582: if (method.equals("magicGradientModeForGroup")) methodIndex = 256; break;
            default:
                break;
        }

        // Each command case follows the same order: draw the next sequence number, pick the
        // encoding type and broadcast event, store the address fields, build data, and call
        // startAdv, which reads all of these fields. Building data after startAdv would advertise
        // the previous payload. A case that does not assign address leaves the previous command's
        // value, and bits 8 to 11 of that value still enter the header.
        switch (methodIndex) {
            case 0: { // changeRoom
                // seq is drawn before startAdv because getHead writes it into the second header
                // byte. Byte 1 keeps only the low eight bits of destAddr, while the high nibble
                // travels in the header. Example: destAddr 0x1F4 puts 0xF4 here and gives an
                // EDITROOM header byte of 0x50 + 1 = 0x51.
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                // The (Integer) casts unbox, so a missing argument throws NullPointerException. A
                // value that Dart sends as a Long, because it does not fit in 32 bits, throws
                // ClassCastException instead.
                address = (Integer) call.argument("destAddr");
                srcAddr = (Integer) call.argument("srcAddr");
                int roomId = (Integer) call.argument("roomId");
                this.data = new byte[]{33, (byte) getLowAddress(address), (byte) roomId, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 1: { // setColorfulLightBrightnessChange
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("address");
                // The address sits in byte 3, after the two-byte prefix and a sub-command byte.
                // (byte) para keeps only the low eight bits, so 256 would go out as 0. The 0, -73
                // family also carries 1, 2 and 3 in byte 2 for the model commands further down.
                this.data = new byte[]{0, -73, 0, (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 2: { // soundLightModeSettings
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                int mode = (Integer) call.argument("mode");
                int musicId = (Integer) call.argument("musicId");
                int lightPara = (Integer) call.argument("light_para");
                int volume = (Integer) call.argument("volume");
                int durationMins = (Integer) call.argument("durationMins");
                int timingMins = (Integer) call.argument("timingMins");
                int value3 = (Integer) call.argument("");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 3: { // magicChangeMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 4: { // setFanRotationSpeed
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int speed = (Integer) call.argument("speed");
                address = (Integer) call.argument("devAddr");
                // Fan commands share the prefix 0, -75 followed by the device byte. The next byte
                // selects the feature: 16 here, 18 for setFanExtraFeatures, 15 for setFanAngle, 17
                // for setFanDisplaySwitch, 0 for setFanSwitch, -1 for fanallclose and 8 for the
                // timer commands.
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 16, (byte) speed, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 5: { // setLightMode
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                int modeId = (Integer) call.argument("modeId");
                bleEncodeType = BleEncodeType.TYPE1;
                // Opcode 50 is followed by the device byte and then two parameter bytes. Here they
                // are modeId and para; WPLsetMode, highBeamSwitch and massagerSwitch send 0 and a
                // single parameter in the same slots.
                this.data = new byte[]{50, (byte) getLowAddress(address), (byte) modeId, (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 6: { // stopScanning
                // Stops advertising, not scanning. Clearing broadcastEvent makes SendThread's loop
                // condition false, sendCount is reset to 20 so the send branch stays idle, and the
                // device map and list are emptied before Dart is told with a null device_info.
                // smartDeviceManager must already exist, so initSdk has to have run.
                broadcastEvent = null;
                if (this.advertiseCallback != null && bluetoothLeAdvertiser != null) {
                    bluetoothLeAdvertiser.stopAdvertising(this.advertiseCallback);
                }
                smartDeviceManager.stopAdvertising();
                sendCount = 20;
                deviceMap.clear();
                deviceListStr.clear();
                result.success("true");
                replyChannel.invokeMethod("device_info", null);
                break;
            }
            case 7: {
                // Sets the code that TinySmartTool uses, and keeps it in bleCode for the ts cases
                // that pass it again on every encode. Tool2 receives its code separately through
                // setBleCode and appDistributeAddr.
                this.bleCode = (byte[]) call.argument("");
                TinySmartTool.setBleCode(this.bleCode);
                break;
            }
            case 8: { // setAquariumLightBrightness
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                // Aquarium commands share the 0, -93 prefix with a sub-command in byte 2: 0
                // switch, 1 brightness, 2 scene mode, 3 custom scene, 4 colour, 5 countdown, and 7
                // to 12 for the timer slots. In the first four the device byte follows a value
                // byte, while the timer frames put the device byte straight after the slot.
                this.data = new byte[]{0, -93, 1, (byte) ((Integer) call.argument("")).intValue(),
                        (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 9: { // setLongPressEvent
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // isOpen picks byte 2: 5 when true, 6 when false. Opcode 66 is reused by several
                // other cases with different values in this position, so byte 2 is what tells the
                // commands apart.
                this.data = new byte[]{66, (byte) getLowAddress(address), (byte) (!isOpen ? 6 : 5), 0, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 10: { // setSolarLightDynamicMode
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devOrGroupId");
                int para = (Integer) call.argument("para");
                // Solar-light cases share 0, -35, a value byte, the device byte and a sub-command:
                // 5 PIR switch, 6 PIR gear, 7 light control, 8 dynamic mode, 9 security, 10
                // linkage area, 13 off-lamp time, 14 brightness model and 15 model. The
                // sub-command's single parameter follows in byte 5.
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 8, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 11: { // ctrlCurtainGroupBySuperPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int channelId = (Integer) call.argument("channel");
                int groupId = (Integer) call.argument("groupID");
                // Super-panel commands with 4 in byte 2 put the group id in byte 3 and a kind in
                // byte 4: 2 for a curtain group, 1 for a light group in
                // ctrLightGroupSettingByPanel and ctrlGroupLightBySuperPanel, 0 for the scene form
                // in ctrlSceneBySuperPanel. The channel sits in byte 6 as a single byte.
                this.data = new byte[]{100, (byte) getLowAddress(address), 4, (byte) groupId, 2, 0, (byte) channelId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 12: { // setFanExtraFeatures
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 18, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 13: { // setSecuritySwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devOrGroupId");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 9, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 14: { // setAquariumLightDeviceTime
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int year = (Integer) call.argument("year");
                int month = (Integer) call.argument("month");
                int day = (Integer) call.argument("day");
                int value1 = (Integer) call.argument("");
                int hour = (Integer) call.argument("hour");
                int minute = (Integer) call.argument("minute");
                int second = (Integer) call.argument("second");
                int value2 = (Integer) call.argument("");
                // The fields go out one byte each, in the order year, month, day, value1, hour,
                // minute, second, value2. Each is truncated to its low eight bits, so every value
                // must already be below 256 to arrive unchanged.
                this.data = new byte[]{0, -37, (byte) getLowAddress(address), (byte) year, (byte) month, (byte) day,
                        (byte) value1, (byte) hour, (byte) minute, (byte) second, (byte) value2};
                startAdv();
                break;
            }
            case 15: { // switchPanelSettingScene
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                int sceneId = (Integer) call.argument("sceneID");
                int groupId = (Integer) call.argument("groupID");
                // The panel scene frame places destAddr's low byte, a zero, the group id, a zero,
                // the scene id, then value and para. Like the other EDITROOM-free panel commands
                // it uses the LIGHTCONTROLS header.
                this.data = new byte[]{116, (byte) getLowAddress(address), 0, (byte) groupId, 0, (byte) sceneId,
                        (byte) value, (byte) para, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 16: {
                // Stops only the framework advertiser and resets sendCount. Unlike stopScanning,
                // it leaves SmartDeviceManager, the device map and the reply channel as they are,
                // and then replies "true".
                broadcastEvent = null;
                if (this.advertiseCallback != null && bluetoothLeAdvertiser != null) {
                    bluetoothLeAdvertiser.stopAdvertising(this.advertiseCallback);
                }
                sendCount = 20;
                result.success("true");
                break;
            }
            case 17: { // setLEDIndicatorWorkingStatus
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{66, (byte) getLowAddress(address), 1, 0, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 18: { // setAquariumLightSingleTimer12
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int period1 = (Integer) call.argument("period1");
                int hour1 = (Integer) call.argument("hour1");
                int typeMinute1 = (Integer) call.argument("typeMinute1");
                int redMode1 = (Integer) call.argument("redMode1");
                int green1 = (Integer) call.argument("green1");
                int white1 = (Integer) call.argument("white1");
                int brightness1 = (Integer) call.argument("brightness1");
                int period2 = (Integer) call.argument("period2");
                int hour2 = (Integer) call.argument("hour2");
                int typeMinute2 = (Integer) call.argument("typeMinute2");
                int redMode2 = (Integer) call.argument("redMode2");
                int green2 = (Integer) call.argument("green2");
                int white2 = (Integer) call.argument("white2");
                int brightness2 = (Integer) call.argument("brightness2");
                // The frame is 18 bytes and uses TYPE2 encoding. Byte 2 is 7, the same slot that
                // setAquariumLightSingleTimerGroup computes for timers 1 and 2. The fourteen timer
                // fields are sent as raw bytes in argument order, with no packing or clamping.
                this.data = new byte[]{0, -93, 7, (byte) getLowAddress(address), (byte) period1,
                        (byte) hour1, (byte) typeMinute1, (byte) redMode1, (byte) green1, (byte) white1,
                        (byte) brightness1, (byte) period2, (byte) hour2, (byte) typeMinute2,
                        (byte) redMode2, (byte) green2, (byte) white2, (byte) brightness2};
                // A 300 ms duration applies to this advertisement only. startAdv restores the
                // manager's previous duration right after starting it.
                startAdv(300);
                break;
            }
            case 19: { // setDreamCurtainLampPosition
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                // Opcode 114 with -1 in byte 3 is shared by the curtain commands. Here value sits
                // in byte 2 and para in byte 4, where curtainClose and its siblings put a fixed
                // action byte.
                this.data = new byte[]{114, (byte) getLowAddress(address), (byte) value, -1, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 20: { // batchUpdateMarquee
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int dstDevNum = (Integer) call.argument("dstDevNum");
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("starDevNum");
                // dstDevNum is split little-endian into bytes 5 and 6; 300 becomes 0x2C and then
                // 0x01. The start device number is stored in address, so its bits 8 to 11 also
                // reach the header.
                this.data = new byte[]{0, -80, 2, (byte) ((Integer) call.argument("marqueeGroupId")).intValue(),
                        (byte) getLowAddress(address), (byte) (dstDevNum & 0xff), (byte) (dstDevNum >> 8 & 0xff), 0,
                        0, 0, 0, 0};
                startAdv();
                break;
            }
            case 21: { // setGroupCWWithK
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int value1 = (Integer) call.argument("");
                int specialByte = (Integer) call.argument("specialByte");
                int value2 = (Integer) call.argument("");
                // productType bytes go in array order here, [0] then [1], while many group
                // commands send [1] before [0]. productType needs at least two entries. value1
                // goes out as a little-endian 16-bit value, so 4000 becomes 0xA0, 0x0F.
                this.data = new byte[]{115, productType[0], productType[1], (byte) groupId, (byte) specialByte,
                        (byte) (value1 & 0xff), (byte) (value1 >> 8 & 0xff), (byte) value2, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 22: { // backUpData
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                this.data = new byte[]{0, -83, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 23: { // setAquariumLightSingleTimerGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                // The arguments are read as Number with defaults instead of being cast, so a
                // missing devAddr becomes 0 and a missing timerStartIndex becomes 1 rather than
                // throwing. Any numeric type Dart sends, Integer or Long, is accepted.
                Number devAddrArg = (Number) call.argument("devAddr");
                Number timerStartIndexArg = (Number) call.argument("timerStartIndex");
                address = devAddrArg != null ? devAddrArg.intValue() : 0;
                int timerStartIndex = timerStartIndexArg != null ? timerStartIndexArg.intValue() : 1;
                // The index is clamped into 1..11 so that the computed slot stays in 7..12 and
                // never addresses a slot past the last pair.
                if (timerStartIndex < 1) {
                    timerStartIndex = 1;
                }
                if (timerStartIndex > 11) {
                    timerStartIndex = 11;
                }
                // Timers go out in pairs starting at an odd index; pair slots begin at 7
                int slotIndex = ((timerStartIndex % 2 == 0 ? timerStartIndex - 1 : timerStartIndex) - 1) / 2 + 7;
                // A slot given as a ready seven-byte array or list takes precedence. Only when it
                // is absent or too short are the per-field arguments with suffix 1 or 2 packed by
                // packAquariumTimer7FromCall.
                byte[] timer1 = readAquariumTimerSlot7(call, "slot1");
                byte[] timer2 = readAquariumTimerSlot7(call, "slot2");
                if (timer1 == null) {
                    timer1 = packAquariumTimer7FromCall(call, 1);
                }
                if (timer2 == null) {
                    timer2 = packAquariumTimer7FromCall(call, 2);
                }
                // Layout: prefix, slot, device byte, then the two seven-byte timers, 18 bytes in
                // all, which fills the TYPE2 frame exactly.
                this.data = new byte[]{0, -93, (byte) slotIndex, (byte) getLowAddress(address), timer1[0], timer1[1],
                        timer1[2], timer1[3], timer1[4], timer1[5], timer1[6], timer2[0], timer2[1], timer2[2],
                        timer2[3], timer2[4], timer2[5], timer2[6]};
                startAdv(300);
                // One of the few command cases that replies. It does so right after starting the
                // advertisement, so success means the advertisement was started, not that a device
                // received it.
                result.success(null);
                break;
            }
            case 24: { // startDataSynchronization
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                srcAddr = (Integer) call.argument("srcAddr");
                int para = (Integer) call.argument("para");
                // Eighteen bytes with TYPE2 encoding and the EDITROOM header. Only the device byte
                // and para carry values; the remaining fourteen bytes are zero.
                this.data = new byte[]{0, -87, (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 25: { // ctrlSceneBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int sceneGid = (Integer) call.argument("sceneGid");
                int sceneId = (Integer) call.argument("sceneID");
                int channelId = (Integer) call.argument("channel");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 26: { // setInchingSwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("destAddr");
                // Opcode 66 with 4 in byte 2 and no parameter. destAddr's low byte follows the
                // opcode, as in the other 66 commands.
                this.data = new byte[]{66, (byte) getLowAddress(address), 4, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 27: { // openPairWindow
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.OPENPAIRWINDOW;
                seq = generator.getNextSequence();
                // The OPENPAIRWINDOW header has a fixed first byte of 0x80 and no address nibble,
                // so this frame targets no particular device and needs no address.
                this.data = new byte[]{2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 28: { // skyLightSetRGB
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                address = (Integer) call.argument("destAddr");
                int blue = (Integer) call.argument("blue");
                // The channels follow the device byte and the fixed sub-command 3, in red, green,
                // blue order, each truncated to one byte.
                this.data = new byte[]{0, -49, (byte) getLowAddress(address), 3, (byte) red, (byte) green, (byte) blue, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 29: { // tsSendAddress
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSSENDADDRESS;
                seq = generator.getNextSequence();
                // The address arrives as a hex string and is converted with hexStringToByteArray,
                // so it must have even length. This case also replaces bleCode, which the later ts
                // cases reuse.
                String addressHex = (String) call.argument("address");
                this.bleCode = (byte[]) call.argument("");
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                byte[] addressBytes = hexStringToByteArray(addressHex);
                byte[] padding = {0, 0};
                byte[] code = this.bleCode;
                // address bytes + two zero bytes + ble code
                byte[] payload = new byte[addressBytes.length + 2 + code.length];
                System.arraycopy(addressBytes, 0, payload, 0, addressBytes.length);
                System.arraycopy(padding, 0, payload, addressBytes.length, 2);
                System.arraycopy(code, 0, payload, addressBytes.length + 2, code.length);
                // The TinySmart bean carries this command instead of data. getHead's ts branch
                // consumes the bean and clears it. Example: a two-byte address with a four-byte
                // code makes an eight-byte payload, with dmac passed separately.
                bleTinySmartEncodeBean = TinySmartTool.sendAddress(this.bleCode, dmac, (byte) seq, payload);
                startAdv();
                break;
            }
            case 30: { // qrBroadcast
                int manufacturerId = (Integer) call.argument("manufaId");
                break;
            }
            case 31: {
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int modeId = (Integer) call.argument("modeID");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                byte[] values = (byte[]) call.argument("");
                int groupId = (Integer) call.argument("groupID");
                // The 18-byte frame is filled field by field. values supplies up to eleven bytes
                // from index 7, padded with zeros: four values fill bytes 7 to 10 and leave 11 to
                // 17 at zero, and any values beyond the eleventh are dropped.
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -50;
                this.data[2] = 1;
                this.data[3] = (byte) groupId;
                this.data[4] = (byte) modeId;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                for (int i = 0; i < 11; i++) {
                    if (i >= values.length) {
                        this.data[i + 7] = 0;
                    } else {
                        this.data[i + 7] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 32: { // checkApkVersion
                if (customId != 86) {
                    result.success("");
                    break;
                }
                result.success("");
                break;
            }
            case 33: { // curtainHouseCtrl
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] deviceType = (byte[]) call.argument("deviceType");
                int groupId = (Integer) call.argument("groupID");
                int para = (Integer) call.argument("para");
                // Bytes 1 and 2 take deviceType[1] and then deviceType[0], so deviceType needs at
                // least two entries. The frame is 13 bytes, with para followed by a fixed -1.
                this.data = new byte[]{-109, deviceType[1], deviceType[0], (byte) groupId, (byte) para, -1, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 34: { // setSlowUpTime
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int groupId = (Integer) call.argument("groupID");
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                // type is read inline and placed in byte 2, ahead of the device byte. The EDITROOM
                // header adds destAddr's high nibble to its own base value.
                this.data = new byte[]{0, 70, (byte) ((Integer) call.argument("type")).intValue(),
                        (byte) getLowAddress(address), (byte) para, (byte) value, (byte) groupId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 35: { // deleteMarqueeDevice
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                address = (Integer) call.argument("startDevNum");
                byte[] otherDevNum = (byte[]) call.argument("otherDevNum");
                int deleteType = (Integer) call.argument("deleteType");
                // A non-zero deleteType switches to TYPE2 encoding. The frame is 18 bytes either
                // way and reads twelve entries of otherDevNum, so a shorter array throws
                // ArrayIndexOutOfBoundsException while the frame is being built.
                if (deleteType != 0) {
                    bleEncodeType = BleEncodeType.TYPE2;
                } else {
                    bleEncodeType = BleEncodeType.TYPE1;
                }
                this.data = new byte[]{0, -80, 7, (byte) marqueeGroupId, (byte) deleteType, (byte) getLowAddress(address),
                        otherDevNum[0], otherDevNum[1], otherDevNum[2], otherDevNum[3], otherDevNum[4], otherDevNum[5],
                        otherDevNum[6], otherDevNum[7], otherDevNum[8], otherDevNum[9], otherDevNum[10], otherDevNum[11]};
                startAdv();
                break;
            }
            case 36: { // sceneTransfer
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                // Opcode 59 carries only the group and scene ids. No address is stored, so the
                // header takes its high nibble from the previous command's address.
                this.data = new byte[]{59, (byte) ((Integer) call.argument("groupID")).intValue(), 0,
                        (byte) ((Integer) call.argument("sceneID")).intValue(), 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 37: { // addMarquee
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] devNum = (byte[]) call.argument("devNum");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                byte[] totalDeviceCount = (byte[]) call.argument("totalDeviceCount");
                // devNum and totalDeviceCount each need two bytes, copied in array order. The
                // marquee family shares 0, -80 with a sub-command: 0 add, 2 batch update, 3 start
                // status, 5 mode change, 6 parameters, 7 delete and -1 to read parameters.
                this.data = new byte[]{0, -80, 0, (byte) getLowAddress(address), (byte) marqueeGroupId, devNum[0], devNum[1],
                        totalDeviceCount[0], totalDeviceCount[1], 0, 0, 0};
                startAdv();
                break;
            }
            case 38: { // lampNightModeSingle
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 39: { // setFanAngle
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int angle = (Integer) call.argument("data");
                address = (Integer) call.argument("devAddr");
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 15, (byte) angle, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 40: { // setSolarLightPirModeLinkOffLampTime
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int value = (Integer) call.argument("");
                int minutes = (Integer) call.argument("minutes");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 13, (byte) minutes, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 41: { // setDelayOff
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int time = (Integer) call.argument("time");
                address = (Integer) call.argument("destAddr");
                // time goes out little-endian in bytes 3 and 4. 600 becomes 0x58, 0x02, and a
                // value above 65535 loses its upper bits.
                this.data = new byte[]{66, (byte) getLowAddress(address), 2, (byte) (time & 0xff), (byte) (time >> 8 & 0xff), 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 42: { // WPLsetMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int mode = (Integer) call.argument("mode");
                address = (Integer) call.argument("devAddr");
                // Opcode 50 with 0 in byte 2 and mode in byte 3, the same layout that
                // highBeamSwitch and massagerSwitch use with para.
                this.data = new byte[]{50, (byte) getLowAddress(address), 0, (byte) mode, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 43: { // auxiliaryLightGroupCtrl
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupId");
                int para = (Integer) call.argument("para");
                byte[] productType = (byte[]) call.argument("productType");
                // address is zeroed so that the header's high nibble is 0 for this group command,
                // instead of whatever the previous command left. productType goes out [1] then
                // [0], and para comes before value.
                address = 0;
                this.data = new byte[]{83, productType[1], productType[0], (byte) groupId, (byte) para, (byte) value, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 44: { // setSolarLightModel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value = (Integer) call.argument("");
                int modelId = (Integer) call.argument("modelId");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 15, (byte) modelId, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 45: { // setSolarLightTimer
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devOrGroupId");
                int value = (Integer) call.argument("");
                int time = (Integer) call.argument("time");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 46: { // setBackLight
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 47: { // setHeatingSwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 48: { // setAirConditionerMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int mode = (Integer) call.argument("mode");
                address = (Integer) call.argument("address");
                // Air-conditioner commands share 0, -71, the device byte, a sub-command and the
                // fixed byte -12. The sub-commands are 16 switch, 17 speed, 18 temperature, 19
                // mode, 20 timing and 21 scan cloud. The parameters follow the fixed byte.
                this.data = new byte[]{0, -71, (byte) getLowAddress(address), 19, -12, (byte) mode, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 49: { // setPirModeGear
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devOrGroupId");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 6, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 50: { // sendAddress
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.SENDADDRESS;
                address = (Integer) call.argument("address");
                byte[] macHex = hexStringToByteArray((String) call.argument("mac"));
                byte[] probeKeyHex = hexStringToByteArray((String) call.argument("probeKey"));
                byte[] typeHex = hexStringToByteArray((String) call.argument("deviceType"));
                int groupId = (Integer) call.argument("groupID");
                // The three hex strings are converted first, and each must have even length. seq
                // is not advanced, so the SENDADDRESS header repeats the last number. groupID is
                // passed as appDistributeAddr's deviceType and ends up in byte 12 of the frame.
                appDistributeAddr(macHex, probeKeyHex, typeHex, address, groupId);
                break;
            }
            case 51: { // setLightControlSwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devOrGroupId");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 7, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 52: { // lampChangeTempSingle
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                // Opcode 0, -66 with only the device byte set; the remaining nine bytes are zero.
                this.data = new byte[]{0, -66, (byte) getLowAddress(address), 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 53: { // setBleCode
                // Stores the code that appDistributeAddr copies into bytes 8 to 11 and hands it to
                // Tool2. member becomes the third header byte of EDITROOM, LIGHTCONTROLS and
                // CREATEFINISH packets from the next command on.
                this.bleCode = (byte[]) call.argument("");
                member = (Integer) call.argument("member");
                Tool2.setBleCode(this.bleCode);
                break;
            }
            case 54: { // cwSwap
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                // Opcode 0, -70 with the device byte followed by para; the remaining bytes are
                // zero.
                this.data = new byte[]{0, -70, (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 55: { // setSolarLightSecurityModeStartTime
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                int mins = (Integer) call.argument("mins");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 56: { // offlineVoiceSwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devAddr");
                // Uses the EDITROOM header rather than LIGHTCONTROLS. value sits after the fixed
                // sub-command 2 in the 0, 67 frame.
                this.data = new byte[]{0, 67, (byte) getLowAddress(address), 2, (byte) value, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 57: { // tsNightLight
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                // TinySmart cases do not use data. The bean returned by TinySmartTool carries the
                // encoded bytes, and getHead's ts branch does not read bleEncodeType. dmac must be
                // an even-length hex string.
                bleTinySmartEncodeBean = TinySmartTool.controlNightLight(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 58: { // WPLsetMotorSwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                // Opcode 34 with para straight after the device byte. setCtLightBrightness uses
                // the same opcode for its brightness-only form.
                this.data = new byte[]{34, (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 59: { // setMusicPlaybackControl
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                // The music family uses 0, -34, value, the device byte and a sub-command: 2 here,
                // 1 for setVolume, 3 for skipMusicPreviousOrNext and 0 for one more parameter
                // command. The parameter follows the sub-command.
                this.data = new byte[]{0, -34, (byte) value, (byte) getLowAddress(address), 2, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 60: { // setAirConditionerSwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int onOff = (Integer) call.argument("onOff");
                int flag = (Integer) call.argument("flag");
                address = (Integer) call.argument("address");
                // flag comes before onOff here, while setAirConditionerScanCloud puts onOff first.
                // The two byte orders differ, so each case keeps its own layout.
                this.data = new byte[]{0, -71, (byte) getLowAddress(address), 16, -12, (byte) flag, (byte) onOff, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 61: { // clearInfo
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int value = (Integer) call.argument("");
                // Opcode 45 with the EDITROOM header; value sits straight after destAddr's low
                // byte.
                this.data = new byte[]{45, (byte) getLowAddress(address), (byte) value, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 62: { // openLightDelay
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int groupId = (Integer) call.argument("groupID");
                byte[] paraByte = (byte[]) call.argument("paraByte");
                int value = (Integer) call.argument("");
                // paraByte must hold two bytes, copied in array order between the device byte and
                // value. The group id closes the frame.
                this.data = new byte[]{0, -96, 0, (byte) getLowAddress(address), paraByte[0], paraByte[1], (byte) value,
                        (byte) groupId, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 63: { // setAirConditionerTiming
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int minute = (Integer) call.argument("minute");
                address = (Integer) call.argument("address");
                // minute goes out little-endian after the fixed byte; 90 becomes 0x5A, 0x00, and
                // 1500 becomes 0xDC, 0x05.
                this.data = new byte[]{0, -71, (byte) getLowAddress(address), 20, -12, (byte) (minute & 0xff), (byte) (minute >> 8 & 0xff), 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 64: { // ctrLightGroupSettingByPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int groupId = (Integer) call.argument("groupID");
                int channelId = (Integer) call.argument("channel");
                this.data = new byte[]{100, (byte) getLowAddress(address), 4, (byte) groupId, 1, 0, (byte) channelId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 65: {
                // Opens an app-market detail page for this package when an activity is attached,
                // and replies null whether or not anything opened.
                if (this.activity != null) {
                    String packageName = this.activity.getPackageName();
                    Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                    intent.setPackage("");
                    intent.putExtra("APP_PACKAGENAME", packageName);
                    this.activity.startActivity(intent);
                }
                result.success(null);
                break;
            }
            case 66: { // deleteDevice
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                // TYPE2 frame of 18 bytes that reads thirteen entries of otherAddrs after the
                // group, the type and the first device byte. A shorter array throws
                // ArrayIndexOutOfBoundsException.
                bleEncodeType = BleEncodeType.TYPE2;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupId");
                int type = (Integer) call.argument("type");
                address = (Integer) call.argument("devAddr");
                byte[] otherAddrs = (byte[]) call.argument("ortherdstaddr");
                this.data = new byte[]{0, -77, (byte) groupId, (byte) type, (byte) getLowAddress(address),
                        otherAddrs[0], otherAddrs[1], otherAddrs[2], otherAddrs[3], otherAddrs[4], otherAddrs[5],
                        otherAddrs[6], otherAddrs[7], otherAddrs[8], otherAddrs[9], otherAddrs[10], otherAddrs[11],
                        otherAddrs[12]};
                startAdv();
                break;
            }
            case 67: { // tsAllClear
                seq = generator.getNextSequence();
                // dmac is converted from hex before the bean is built. The bean is created with
                // the seq drawn just above, which the ts encoding takes as a byte.
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                bleTinySmartEncodeBean = TinySmartTool.controlAllClear(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 68: { // tsAllOnOff
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                boolean open = (Boolean) call.argument("open");
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                bleTinySmartEncodeBean = TinySmartTool.controlAllOnOff(this.bleCode, dmac, (byte) seq, open);
                startAdv();
                break;
            }
            case 69: { // setAirConditionerScanCloud
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int onOff = (Integer) call.argument("onOff");
                int flag = (Integer) call.argument("flag");
                address = (Integer) call.argument("address");
                this.data = new byte[]{0, -71, (byte) getLowAddress(address), 21, -12, (byte) onOff, (byte) flag, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 70: { // cwCarLightSwitchGroup
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int para = (Integer) call.argument("para");
                // Group opcode 67 with productType [1] then [0]. No address is stored, so the
                // header's high nibble comes from the previous command.
                this.data = new byte[]{67, productType[1], productType[0], (byte) groupId, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 71: { // setAirConditionerSpeed
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int speed = (Integer) call.argument("speed");
                int flag = (Integer) call.argument("flag");
                address = (Integer) call.argument("address");
                this.data = new byte[]{0, -71, (byte) getLowAddress(address), 17, -12, (byte) flag, (byte) speed, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 72: { // setMarqueeParaSet
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                int marqueeType = (Integer) call.argument("type");
                byte[] totalDeviceCount = (byte[]) call.argument("totalDeviceCount");
                byte[] time = (byte[]) call.argument("time");
                // totalDeviceCount and time each need two bytes, copied in array order.
                // Sub-command 6 of the marquee family puts the group id before the counts.
                this.data = new byte[]{0, -80, 6, (byte) marqueeGroupId, totalDeviceCount[0], totalDeviceCount[1],
                        (byte) marqueeType, time[0], time[1], 0, 0, 0};
                startAdv();
                break;
            }
            case 73: {
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int flag = (Integer) call.argument("flag");
                address = (Integer) call.argument("devAddr");
                int value = (Integer) call.argument("");
                byte[] modes = (byte[]) call.argument("modes");
                byte[] times = (byte[]) call.argument("times");
                // Builds a five-byte prefix and appends modes followed by times with byteMerger,
                // so the frame length depends on the two arrays.
                this.data = byteMerger(new byte[]{0, -52, (byte) flag, (byte) getLowAddress(address), (byte) value},
                        byteMerger(modes, times));
                startAdv();
                break;
            }
            case 74: { // launch
                // Falls back to this app's package name when no id argument is given, then opens
                // the Google Play details page. Without an attached activity nothing opens, but
                // the call still replies null.
                String appId = (String) call.argument("android_id");
                if (appId == null && this.activity != null) {
                    appId = this.activity.getPackageName();
                }
                if (this.activity != null) {
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                }
                result.success(null);
                break;
            }
            case 75: // fanmode
            case 76: // fansway
            case 92: // fanbuzzer
            case 133: // tempControl
            case 180: // fanguide
            case 181: // fansnake
            case 182: { // fanspeed
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                int value = (Integer) call.argument("data");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 77: { // ctrlSceneBySuperPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int sceneGid = (Integer) call.argument("sceneGid");
                int sceneId = (Integer) call.argument("sceneID");
                int channelId = (Integer) call.argument("channel");
                this.data = new byte[]{100, (byte) getLowAddress(address), 4, (byte) sceneGid, 0, (byte) sceneId,
                        (byte) channelId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 78: { // chinaStoreUpdate
                // brand is matched by hashCode and then equals, like the outer dispatch, so a null
                // brand throws NullPointerException at hashCode. packageName is null without an
                // activity, but every intent is guarded by the activity check. All branches,
                // unknown brands included, reply null.
                String brand = (String) call.argument("brand");
                String packageName = this.activity == null ? null : this.activity.getPackageName();
                Log.i(TAG, "" + brand + "" + packageName);
                int storeIndex = -1;
                switch (brand.hashCode()) {
                    case -1206476313: if (brand.equals("")) storeIndex = 0; break;
                    case -759499589: if (brand.equals("")) storeIndex = 1; break;
                    case 3418016: if (brand.equals("oppo")) storeIndex = 2; break;
                    case 3620012: if (brand.equals("vivo")) storeIndex = 3; break;
                    case 99462250: if (brand.equals("honor")) storeIndex = 4; break;
                    default:
                        break;
                }
                // Each recognized brand selects a store intent with its own URI scheme and target
                // package; every other value lands in the default branch and only replies.
                switch (storeIndex) {
                    case 0:
                        if (this.activity != null) {
                            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                            intent.setPackage("");
                            intent.putExtra("APP_PACKAGENAME", packageName);
                            this.activity.startActivity(intent);
                        }
                        result.success(null);
                        break;
                    case 1:
                        if (this.activity != null) {
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.activity.startActivity(intent);
                        }
                        result.success(null);
                        break;
                    case 2:
                        if (this.activity != null) {
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.heytap.market");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.activity.startActivity(intent);
                        }
                        result.success(null);
                        break;
                    case 3:
                        if (this.activity != null) {
                            Uri uri = Uri.parse("vivomarket://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.activity.startActivity(intent);
                        }
                        result.success(null);
                        break;
                    case 4:
                        if (this.activity != null) {
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.hihonor.appmarket");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.activity.startActivity(intent);
                        }
                        result.success(null);
                        break;
                    default:
                        result.success(null);
                        break;
                }
                break;
            }
            case 79: { // tsTimer
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                // para and dmac are both hex strings converted to bytes; para is passed to
                // controlTimer as it is.
                byte[] para = hexStringToByteArray((String) call.argument("para"));
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                bleTinySmartEncodeBean = TinySmartTool.controlTimer(this.bleCode, dmac, (byte) seq, para);
                startAdv();
                break;
            }
            case 80: { // scanPair
                bleEncodeType = BleEncodeType.TYPE1;
                // The PAIR header uses a fixed 0xFF and no address nibble. mac must be a
                // twelve-digit hex string giving six bytes, or reading mac[5] throws. SendThread
                // keeps advancing seq for this event instead of counting rounds.
                broadcastEvent = BroadcastEvent.PAIR;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] mac = hexStringToByteArray((String) call.argument("mac"));
                this.data = new byte[]{97, mac[0], mac[1], mac[2], mac[3], mac[4], mac[5], 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 81: { // subTypeGroupSetScene
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupID");
                int sceneId = (Integer) call.argument("sceneID");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                int sceneGid = (Integer) call.argument("sceneGid");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                int yLight = (Integer) call.argument("yLight");
                int wLight = (Integer) call.argument("wLight");
                int subType = (Integer) call.argument("subType");
                // Colour bytes go blue, red, green, then white and yellow, as in several other
                // scene and colour cases; setGroupColor and skyLightSetRGB use red, green, blue
                // instead. productType goes out [1] then [0].
                this.data = new byte[]{0, -88, productType[1], productType[0], (byte) subType, (byte) groupId, (byte) 10,
                        (byte) value, (byte) sceneGid, 0, (byte) sceneId, (byte) para, (byte) blue,
                        (byte) red, (byte) green, (byte) wLight, (byte) yLight, 0};
                startAdv();
                break;
            }
            case 82: { // curtainClose
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                // Curtain commands use opcode 114 with -1 in byte 3 and an action in byte 2: 1
                // open, 2 close, 3 stop. curtainOpenAndClose, curtainResetLimit and
                // curtainSettingPosition send 0 there and carry their parameter later in the
                // frame.
                this.data = new byte[]{114, (byte) getLowAddress(address), 2, -1, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 83: { // tsTips
                Log.i("tinySmart", "start tsTips");
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                // tsTips takes no dmac; TinySmartTool.tips receives only the code and the sequence
                // byte.
                bleTinySmartEncodeBean = TinySmartTool.tips(this.bleCode, (byte) seq);
                startAdv();
                break;
            }
            case 84: { // ctrlCurtainBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int addr = (Integer) call.argument("addr");
                int channelId = (Integer) call.argument("channel");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // Sensor commands send addr and channel as little-endian 16-bit values; addr
                // 0x0123 becomes 0x23, 0x01. isOpen selects the closing byte, 17 when true and 16
                // when false. Byte 4 is 2 for the curtain form and 1 for ctrlSingleLightBySensor.
                this.data = new byte[]{-108, (byte) getLowAddress(address), 4, 0, 2, (byte) (addr & 0xff),
                        (byte) (addr >> 8 & 0xff), (byte) (channelId & 0xff), (byte) (channelId >> 8 & 0xff),
                        (byte) (!isOpen ? 16 : 17), 0, 0};
                startAdv();
                break;
            }
            case 85: { // setGroupBrightnessWithK
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                // Same layout as setGroupCWWithK with a fixed 0 in byte 4 where that case puts
                // specialByte. value1 goes out little-endian.
                this.data = new byte[]{115, productType[0], productType[1], (byte) groupId, 0, (byte) (value1 & 0xff),
                        (byte) (value1 >> 8 & 0xff), (byte) value2, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 86: { // ctrlRelayBySuperPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int addr = (Integer) call.argument("addr");
                int addrChannel = (Integer) call.argument("addrChannel");
                int channelId = (Integer) call.argument("channel");
                int para = (Integer) call.argument("para");
                // The super-panel relay form sends addr, para, channel and addrChannel as single
                // bytes, while ctrlRelayBySensor sends addr and channel as 16-bit values.
                this.data = new byte[]{-124, (byte) getLowAddress(address), 4, 0, 3, (byte) addr,
                        (byte) para, (byte) channelId, (byte) addrChannel, 0, 0, 0};
                startAdv();
                break;
            }
            case 87: { // singleControlGetProps
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("dstAddr");
                byte[] payload = (byte[]) call.argument("data");
                // A three-byte prefix is followed by the caller's bytes unchanged. No length check
                // is made here, so the caller decides how full the TYPE2 frame is.
                this.data = byteMerger(new byte[]{21, -46, (byte) getLowAddress(address)}, payload);
                startAdv();
                break;
            }
            case 88: { // startScanning
                // The boolean result of startScanning is discarded and nothing is sent through
                // result.
                startScanning();
                break;
            }
            case 89: {
                // Opens a store details page for this package through a market URI when an
                // activity is attached, and replies null either way.
                if (this.activity != null) {
                    String packageName = this.activity.getPackageName();
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(intent);
                }
                result.success(null);
                break;
            }
            case 90: { // tsFanNaturalWind
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                bleTinySmartEncodeBean = TinySmartTool.controlNaturalWind(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 91: { // magicRipplesModeForGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int groupId = (Integer) call.argument("groupID");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int segmentNum = (Integer) call.argument("segmentNum");
                int lightRatio = (Integer) call.argument("lightRatio");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -55;
                this.data[2] = (byte) groupId;
                this.data[3] = 2;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) segmentNum;
                this.data[9] = (byte) lightRatio;
                // Group magic modes use 0, -55 with the group id in byte 2 and a mode number in
                // byte 3: 1 gradient, 2 ripples, 3 stack, 4 breath, 5 curtain or open, 0 static.
                // The single-device versions use -57 with the device byte instead. Here eight
                // values fill bytes 10 to 17.
                for (int i = 0; i < 8; i++) {
                    if (i >= values.length) {
                        this.data[i + 10] = 0;
                    } else {
                        this.data[i + 10] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 93: { // setDefaultPowerOnStatus
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{66, (byte) getLowAddress(address), 0, 0, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 94: { // askNewVersionRhythmData
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int nowWeekHour = (Integer) call.argument("nowWeekHour");
                int nowMins = (Integer) call.argument("nowMins");
                bleEncodeType = BleEncodeType.TYPE1;
                // Opcode 55 with the current week-hour and minutes after the device byte, each
                // truncated to one byte.
                this.data = new byte[]{55, (byte) getLowAddress(address), (byte) nowWeekHour, (byte) nowMins, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 95: { // setThreeColorsChangesNewVersion
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("dstAddr");
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                int direction = (Integer) call.argument("direction");
                int modelId = (Integer) call.argument("modelId");
                int value3 = (Integer) call.argument("");
                byte[] colors = (byte[]) call.argument("colors");
                // modelId goes out little-endian, and colors is appended after direction, so the
                // frame grows with the colour array.
                this.data = byteMerger(new byte[]{0, -54, (byte) value1, (byte) getLowAddress(address), (byte) value3,
                        (byte) (modelId & 0xff), (byte) (modelId >> 8 & 0xff), (byte) value2, (byte) direction}, colors);
                startAdv();
                break;
            }
            case 96: { // setDataAndTime
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupID");
                int year = (Integer) call.argument("year");
                byte[] dataTime = (byte[]) call.argument("dataTime");
                // dataTime needs at least six bytes, copied in order after the group and the year.
                // year keeps only its low eight bits.
                this.data = new byte[]{-119, (byte) groupId, (byte) year, dataTime[0], dataTime[1], dataTime[2],
                        dataTime[3], dataTime[4], dataTime[5], 0, 0, 0};
                startAdv();
                break;
            }
            case 97: { // setSolarLightBrightnessModel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value = (Integer) call.argument("");
                int model = (Integer) call.argument("model");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 14, (byte) model, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 98: { // searchDevice
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] mac = (byte[]) call.argument("mac");
                address = (Integer) call.argument("devAddr");
                // Unlike scanPair, mac arrives here as raw bytes rather than a hex string, and it
                // needs six of them.
                this.data = new byte[]{0, -72, (byte) getLowAddress(address), mac[0], mac[1], mac[2], mac[3], mac[4], mac[5], 0, 0, 0};
                startAdv();
                break;
            }
            case 99: { // subTypeGroupSetMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int speed = (Integer) call.argument("speed");
                int groupId = (Integer) call.argument("groupID");
                byte[] productType = (byte[]) call.argument("productType");
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] mode = (byte[]) call.argument("mode");
                int subType = (Integer) call.argument("subType");
                // Copies mode into modeBytes one element at a time; Arrays.fill over a one-element
                // range is a single assignment.
                for (int i = 0; i < mode.length; i++) {
                    Arrays.fill(modeBytes, i, i + 1, mode[i]);
                }
                // The length byte is ((mode.length + 5) << 4) + 12, because + binds tighter than
                // <<. Example: a two-byte mode gives (7 << 4) + 12 = 124, and six bytes give 188,
                // which is stored as the signed byte -68.
                this.data = new byte[]{0, -89, (byte) ((mode.length + 5 << 4) + 12), productType[1], productType[0],
                        (byte) subType, (byte) groupId, (byte) speed, modeBytes[0], modeBytes[1], modeBytes[2],
                        modeBytes[3], modeBytes[4], modeBytes[5], 0, 0, 0};
                startAdv();
                break;
            }
            case 100: { // setAquariumLightSceneMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{0, -93, 2, (byte) ((Integer) call.argument("")).intValue(),
                        (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 101: { // lightColorDynamicMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                address = (Integer) call.argument("destAddr");
                int brightness = (Integer) call.argument("brightness");
                int speed = (Integer) call.argument("speed");
                int modeId = (Integer) call.argument("modeId");
                // modeId goes out little-endian in bytes 8 and 9. Byte 2 is 1 for this dynamic
                // form and 0 in lightColorStaticMode, which sends three single-byte values in
                // those positions instead.
                this.data = new byte[]{0, -40, 1, 0, productType[1], productType[0], (byte) getLowAddress(address),
                        (byte) brightness, (byte) (modeId & 0xff), (byte) (modeId >> 8 & 0xff), (byte) speed, 0};
                startAdv();
                break;
            }
            case 102: { // timingConfirm
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int nowWeekHour = (Integer) call.argument("now_week_hour");
                int nowMinute = (Integer) call.argument("now_minute");
                // Same time fields as askNewVersionRhythmData but with opcode 58 and the EDITROOM
                // header.
                this.data = new byte[]{58, (byte) getLowAddress(address), (byte) nowWeekHour, (byte) nowMinute, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 103: { // testBleVersion5
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] payload = (byte[]) call.argument("data");
                // Extended advertising needs API 26 (O) and an activity. The stop is posted after
                // 3000 ms whether or not the start ran, so the helper's stopAdvertising must
                // tolerate being called with nothing running.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.activity != null) {
                    bleAdvertiserHelper.startExtendedAdvertising(this.activity);
                }
                advHandler.postDelayed(() -> bleAdvertiserHelper.stopAdvertising(), 3000L);
                break;
            }
            case 104: { // LLGMotorChange
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupId");
                int motor = (Integer) call.argument("motor");
                byte[] groupType = (byte[]) call.argument("groupType");
                // groupType goes out [1] then [0]; value, motor and para follow the group id.
                this.data = new byte[]{115, groupType[1], groupType[0], (byte) groupId, (byte) value, (byte) motor,
                        (byte) para, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 105: { // setAirConditionerTem
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                ((Integer) call.argument("flag")).intValue();
                address = (Integer) call.argument("address");
                this.data = new byte[]{0, -71, (byte) getLowAddress(address), 18, -12, (byte) (value & 0xff), (byte) (value >> 8 & 0xff), 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 106: { // setCWCarLightTemp
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int brightness = (Integer) call.argument("brightness");
                boolean isOpen = (Boolean) call.argument("isOpen");
                address = (Integer) call.argument("destAddr");
                int warmLight = (Integer) call.argument("warmLight");
                int coldLight = (Integer) call.argument("coldLight");
                // isOpen false sends brightness 0, so off is a zero brightness rather than a
                // separate flag. Warm light comes before cold light in bytes 6 and 7.
                this.data = new byte[]{114, (byte) getLowAddress(address), (byte) (!isOpen ? 0 : brightness), 0,
                        0, 0, (byte) warmLight, (byte) coldLight, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 107: { // ctrlRelayBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int addr = (Integer) call.argument("addr");
                int addrChannel = (Integer) call.argument("addrChannel");
                int channelId = (Integer) call.argument("channel");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // addr is 16-bit little-endian, and channel is its low byte followed by its high
                // byte. The last parameter byte repeats addrChannel when isOpen is true and is 0
                // otherwise.
                this.data = new byte[]{-92, (byte) getLowAddress(address), 4, 0, 3, (byte) (addr & 0xff),
                        (byte) (addr >> 8 & 0xff), (byte) channelId, (byte) (channelId >> 8 & 0xff),
                        (byte) addrChannel, (byte) (!isOpen ? 0 : addrChannel), 0};
                startAdv();
                break;
            }
            case 108: { // magicBreathModeForGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int groupId = (Integer) call.argument("groupID");
                int value1 = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int value2 = (Integer) call.argument("");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -55;
                this.data[2] = (byte) groupId;
                this.data[3] = 4;
                this.data[4] = (byte) value1;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) value2;
                // Nine values fill bytes 9 to 17; missing ones are zero.
                for (int i = 0; i < 9; i++) {
                    if (i >= values.length) {
                        this.data[i + 9] = 0;
                    } else {
                        this.data[i + 9] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 109: { // setCountdownTimer
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                // Read as Number with defaults, so a missing field becomes 0 instead of throwing.
                // The dimming arguments stay as Number because the fallback below may replace
                // them.
                Number devAddrArg = (Number) call.argument("devAddr");
                Number value1Arg = (Number) call.argument("");
                Number timeLArg = (Number) call.argument("timeL");
                Number timeHArg = (Number) call.argument("timeH");
                Number value2Arg = (Number) call.argument("");
                Number value3Arg = (Number) call.argument("");
                Number value4Arg = (Number) call.argument("");
                Number value5Arg = (Number) call.argument("");
                Number value6Arg = (Number) call.argument("");
                Number value7Arg = (Number) call.argument("");
                Number dimmingLArg = (Number) call.argument("dimmingDurationL");
                Number dimmingHArg = (Number) call.argument("dimmingDurationH");
                Number value8Arg = (Number) call.argument("");
                address = devAddrArg != null ? devAddrArg.intValue() : 0;
                int value1 = value1Arg != null ? value1Arg.intValue() : 0;
                int timeL = timeLArg != null ? timeLArg.intValue() : 0;
                int timeH = timeHArg != null ? timeHArg.intValue() : 0;
                int value2 = value2Arg != null ? value2Arg.intValue() : 0;
                int value3 = value3Arg != null ? value3Arg.intValue() : 0;
                int value4 = value4Arg != null ? value4Arg.intValue() : 0;
                int value5 = value5Arg != null ? value5Arg.intValue() : 0;
                int value6 = value6Arg != null ? value6Arg.intValue() : 0;
                // Fallback when dimmingDurationL is absent. If value8Arg is present, value7Arg's
                // number moves into dimmingL and value7 becomes 100; if it is absent, dimmingL is
                // 0. dimmingH then falls back to value8Arg, and to 0 when that is missing too.
                // Example: value7 30, value8 2 and no dimming keys give dimmingL 30, dimmingH 2
                // and value7 100.
                if (dimmingLArg == null) {
                    if (value8Arg != null) {
                        dimmingLArg = value7Arg;
                    } else {
                        dimmingLArg = 0;
                    }
                    if (value8Arg != null) {
                        value7Arg = 100;
                    }
                }
                if (dimmingHArg == null) {
                    dimmingHArg = value8Arg;
                }
                int value7 = value7Arg != null ? value7Arg.intValue() : 0;
                int dimmingL = dimmingLArg != null ? dimmingLArg.intValue() : 0;
                int dimmingH = dimmingHArg != null ? dimmingHArg.intValue() : 0;
                int out3;
                int out4;
                int out5;
                int out6;
                // Any non-zero colour value, or value7, sends the five colour values through
                // encodeAquariumRgbwy. They are passed as value3, value4, value2, value5, value6
                // so that encoded[2] is value2; clamping limits the first three to 0..255 and the
                // last two to 0..100.
                if (value7 != 0 || value3 != 0 || value4 != 0 || value2 != 0 || value5 != 0 || value6 != 0) {
                    int[] encoded = encodeAquariumRgbwy(value3, value4, value2, value5, value6);
                    out3 = encoded[0];
                    out4 = encoded[1];
                    value2 = encoded[2];
                    out5 = encoded[3];
                    out6 = encoded[4];
                } else {
                    out5 = value5;
                    out6 = value6;
                    out4 = value4;
                    out3 = value3;
                }
                // Bytes 5 and 6 are the time halves as given, and the colour bytes then run
                // value2, value3, value4, value5, value6. The frame is 15 bytes.
                this.data = new byte[]{0, -93, 5, (byte) value1, (byte) getLowAddress(address), (byte) timeL, (byte) timeH,
                        (byte) value2, (byte) out3, (byte) out4, (byte) out5, (byte) out6, (byte) value7,
                        (byte) dimmingL, (byte) dimmingH};
                startAdv();
                break;
            }
            case 110: { // setNightLight
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                // Opcode 0, -74 with 35 for a single device; setGroupNightLight uses 67 and puts
                // productType and the group id in the same frame.
                this.data = new byte[]{0, -74, 35, (byte) getLowAddress(address), 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 111: { // setPirSwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devOrGroupId");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 5, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 112: { // magicStackModeForGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int groupId = (Integer) call.argument("groupID");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int segmentNum = (Integer) call.argument("segmentNum");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -55;
                this.data[2] = (byte) groupId;
                this.data[3] = 3;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) segmentNum;
                for (int i = 0; i < 9; i++) {
                    if (i >= values.length) {
                        this.data[i + 9] = 0;
                    } else {
                        this.data[i + 9] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 113: { // magicStaticMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                int value1 = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int rBri = (Integer) call.argument("Rbri");
                int value2 = (Integer) call.argument("");
                int bBri = (Integer) call.argument("Bbri");
                // The single-device static mode puts 0 in the mode byte. Rbri, value2 and Bbri
                // follow step, and the rest of the 18 bytes is zero.
                this.data = new byte[]{0, -57, (byte) getLowAddress(address), 0, (byte) value1, (byte) speed,
                        (byte) len, (byte) step, (byte) rBri, (byte) value2, (byte) bBri, 0,
                        0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 114: { // magicCurtainOrOpenModeForGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int groupId = (Integer) call.argument("groupID");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int meetingPoint = (Integer) call.argument("meetingpoint");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -55;
                this.data[2] = (byte) groupId;
                this.data[3] = 5;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) meetingPoint;
                for (int i = 0; i < 9; i++) {
                    if (i >= values.length) {
                        this.data[i + 9] = 0;
                    } else {
                        this.data[i + 9] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 115: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                int gear = (Integer) call.argument("gear");
                // gear is truncated to one byte before TinySmartTool.controlFanGear builds the
                // bean.
                bleTinySmartEncodeBean = TinySmartTool.controlFanGear(this.bleCode, dmac, (byte) seq, (byte) gear);
                startAdv();
                break;
            }
            case 116: { // magicRipplesMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int segmentNum = (Integer) call.argument("segmentNum");
                int lightRatio = (Integer) call.argument("lightRatio");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -57;
                this.data[2] = (byte) getLowAddress(address);
                this.data[3] = 2;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) segmentNum;
                this.data[9] = (byte) lightRatio;
                for (int i = 0; i < 8; i++) {
                    if (i >= values.length) {
                        this.data[i + 10] = 0;
                    } else {
                        this.data[i + 10] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 117: { // saveGroupInScene
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupID");
                int sceneId = (Integer) call.argument("sceneID");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                int sceneGid = (Integer) call.argument("sceneGid");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                int yLight = (Integer) call.argument("yLight");
                int wLight = (Integer) call.argument("wLight");
                // A 17-byte TYPE2 frame with the fixed 11 in byte 5, where subTypeGroupSetScene
                // puts 10 and adds subType. productType goes out [1] then [0].
                this.data = new byte[]{0, 69, productType[1], productType[0], (byte) groupId, (byte) 11, 0, (byte) value,
                        (byte) sceneGid, 0, (byte) sceneId, (byte) para, (byte) blue, (byte) red,
                        (byte) green, (byte) wLight, (byte) yLight};
                startAdv();
                break;
            }
            case 118: { // magicCurtainOrOpenMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int meetingPoint = (Integer) call.argument("meetingpoint");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -57;
                this.data[2] = (byte) getLowAddress(address);
                this.data[3] = 5;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) meetingPoint;
                for (int i = 0; i < 9; i++) {
                    if (i >= values.length) {
                        this.data[i + 9] = 0;
                    } else {
                        this.data[i + 9] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 119: { // magicGradientMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -57;
                this.data[2] = (byte) getLowAddress(address);
                this.data[3] = 1;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                // Ten values fill bytes 8 to 17, since the gradient mode has no segment or ratio
                // byte before them.
                for (int i = 0; i < 10; i++) {
                    if (i >= values.length) {
                        this.data[i + 8] = 0;
                    } else {
                        this.data[i + 8] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 120: { // skipMusicPreviousOrNext
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                int musicId = (Integer) call.argument("musicId");
                // musicId follows para, directly after sub-command 3.
                this.data = new byte[]{0, -34, (byte) value, (byte) getLowAddress(address), 3, (byte) para,
                        (byte) musicId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 121: {
                // Reports the adapter's enabled state. The static adapter stays null until
                // initBleController has run, so this answers false before isAvailable or any
                // advertising command.
                if (bluetoothAdapter != null) {
                    result.success(bluetoothAdapter.isEnabled());
                    break;
                }
                result.success(false);
                return;
            }
            case 122: { // open
                // The platform's enable dialog is started and true is returned at once, before the
                // user answers. onActivityResult does not consume the outcome.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (this.activity != null) {
                    this.activity.startActivityForResult(intent, BLE_REQUEST_CODE);
                }
                result.success(true);
                break;
            }
            case 123: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                // Builds an on command for the device named by dmac; the bean is consumed by
                // getHead and then cleared.
                bleTinySmartEncodeBean = TinySmartTool.controlOn(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 124: { // sendBOTAUpgradeInformation
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int type = (Integer) call.argument("type");
                int configParaSize = (Integer) call.argument("configParaSize");
                int fwSize = (Integer) call.argument("fwSize");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 125: { // getSlaveVersion
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 126: { // fanallclose
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                // Fan sub-command -1 with no parameter; the rest of the frame is zero.
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), -1, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 127: { // WPLGsetMotorSwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                int groupId = (Integer) call.argument("groupId");
                byte[] groupType = (byte[]) call.argument("groupType");
                // groupType goes out [1] then [0]; para follows the group id under opcode 67.
                this.data = new byte[]{67, groupType[1], groupType[0], (byte) groupId, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 128: { // customizeSetScene
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int groupId = (Integer) call.argument("groupID");
                int sceneId = (Integer) call.argument("sceneID");
                boolean isOpen = (Boolean) call.argument("isOpen");
                int brightness = (Integer) call.argument("brightness");
                int yLight = (Integer) call.argument("yLight");
                int wLight = (Integer) call.argument("wLight");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                // Opcode -76 frame with scene colours in blue, red, green, white, yellow order;
                // isOpen false replaces the brightness with 0.
                this.data = new byte[]{-76, (byte) getLowAddress(address), 0, (byte) groupId, 0, (byte) sceneId,
                        (byte) (!isOpen ? 0 : brightness), (byte) blue, (byte) red,
                        (byte) green, (byte) wLight, (byte) yLight};
                startAdv();
                break;
            }
            case 129: { // setSwitchControllerTimerGroup
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int timeL = (Integer) call.argument("timeL");
                int timeH = (Integer) call.argument("timeH");
                // timeL and timeH arrive as separate bytes, so no splitting happens here. 2 in
                // byte 4 selects this timer form of opcode 99.
                this.data = new byte[]{99, productType[1], productType[0], (byte) groupId, 2, (byte) timeL, (byte) timeH, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 130: { // tsOff
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                bleTinySmartEncodeBean = TinySmartTool.controlOff(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 131: { // setLightTempWithK
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int tempK = (Integer) call.argument("tempK");
                address = (Integer) call.argument("destAddr");
                int value = (Integer) call.argument("");
                int flag = (Integer) call.argument("flag");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 132: { // setSwitchType
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{66, (byte) getLowAddress(address), 3, 0, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 134: { // setFanDisplaySwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 17, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 135: {
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                byte[] paras = (byte[]) call.argument("paras");
                bleEncodeType = BleEncodeType.TYPE2;
                // A two-byte prefix is followed by paras unchanged, using TYPE2 encoding.
                this.data = byteMerger(new byte[]{-9, (byte) getLowAddress(address)}, paras);
                startAdv();
                break;
            }
            case 136: { // magicStackMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int segmentNum = (Integer) call.argument("segmentNum");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -57;
                this.data[2] = (byte) getLowAddress(address);
                this.data[3] = 3;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) segmentNum;
                for (int i = 0; i < 9; i++) {
                    if (i >= values.length) {
                        this.data[i + 9] = 0;
                    } else {
                        this.data[i + 9] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 137: { // havenLightSetRGBW
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("destAddr");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                int value3 = (Integer) call.argument("");
                // Each channel goes out as 16-bit little-endian, so values up to 65535 survive;
                // red 1000 becomes 0xE8, 0x03. One byte value is read inline for byte 2.
                this.data = new byte[]{0, -4, (byte) ((Integer) call.argument("")).intValue(),
                        (byte) getLowAddress(address), (byte) value3, (byte) (red & 0xff),
                        (byte) (red >> 8 & 0xff), (byte) (green & 0xff), (byte) (green >> 8 & 0xff),
                        (byte) (blue & 0xff), (byte) (blue >> 8 & 0xff), (byte) (value1 & 0xff),
                        (byte) (value1 >> 8 & 0xff), (byte) (value2 & 0xff), (byte) (value2 >> 8 & 0xff),
                        0, 0, 0};
                startAdv();
                break;
            }
            case 138: { // LLMotorChange
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                int motor = (Integer) call.argument("motor");
                address = (Integer) call.argument("devAddr");
                // Opcode 82 with value, motor and para after the device byte.
                this.data = new byte[]{82, (byte) getLowAddress(address), (byte) value, (byte) motor, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 139: { // sceneSettingByPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int sceneId = (Integer) call.argument("sceneID");
                int groupId = (Integer) call.argument("groupID");
                int channelId = (Integer) call.argument("channel");
                int value = (Integer) call.argument("");
                this.data = new byte[]{100, (byte) getLowAddress(address), (byte) value, (byte) groupId, 0,
                        (byte) sceneId, (byte) channelId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 140: { // WPLsetBrightness
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devAddr");
                byte[] paraByte = (byte[]) call.argument("paraByte");
                // paraByte needs two bytes, copied in order after value.
                this.data = new byte[]{66, (byte) getLowAddress(address), (byte) value, paraByte[0], paraByte[1], 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 141: { // setPirLinkageArea
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("devAddr");
                int groupId = (Integer) call.argument("groupId");
                this.data = new byte[]{0, -35, (byte) value, (byte) getLowAddress(address), 10, (byte) groupId, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 142: { // WPLsetOpenAll
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                this.data = new byte[]{82, (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 143: { // clearRemoteData
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                address = (Integer) call.argument("destAddr");
                srcAddr = (Integer) call.argument("srcAddr");
                // Opcode 29 with the EDITROOM header and no parameters.
                this.data = new byte[]{29, (byte) getLowAddress(address), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 144: { // skyLightSendNodeColor
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("destAddr");
                int value = (Integer) call.argument("");
                byte[] colorsBytes = (byte[]) call.argument("colorsBytes");
                int index = (Integer) call.argument("index");
                this.data = byteMerger(new byte[]{}, colorsBytes);
                startAdv();
                break;
            }
            case 145: { // curtainOpenAndClose
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{114, (byte) getLowAddress(address), 0, (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 146: { // srlDynamicModeControl
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devOrGroupId");
                int value = (Integer) call.argument("");
                int brightness = (Integer) call.argument("brightness");
                int mainModeId = (Integer) call.argument("mainModeId");
                int subModeId = (Integer) call.argument("subModeId");
                // The product type arrives as two separate ints, productTypeL before productTypeH,
                // placed ahead of the device byte.
                this.data = new byte[]{0, -40, 1, (byte) value,
                        (byte) ((Integer) call.argument("productTypeL")).intValue(),
                        (byte) ((Integer) call.argument("productTypeH")).intValue(), (byte) getLowAddress(address),
                        (byte) brightness, (byte) mainModeId, (byte) subModeId, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 147: { // highBeamSwitchGroup
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int para = (Integer) call.argument("para");
                bleEncodeType = BleEncodeType.TYPE1;
                // Group opcode 83 with 0 in byte 4 and para in byte 5.
                this.data = new byte[]{83, productType[1], productType[0], (byte) groupId, 0, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 148: { // setCtLightBrightness
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int brightness = (Integer) call.argument("brightness");
                srcAddr = (Integer) call.argument("srcAddr");
                boolean isOpen = (Boolean) call.argument("isOpen");
                address = (Integer) call.argument("destAddr");
                int yLight = (Integer) call.argument("yLight");
                int wLight = (Integer) call.argument("wLight");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                // The white/yellow fields win when either is non-zero, then RGB, and with all
                // colour channels at zero a brightness-only frame under opcode 34 is sent.
                // Example: red 255 with white and yellow at 0 takes the second form. isOpen false
                // sends brightness 0 in every form.
                if (yLight != 0 || wLight != 0) {
                    this.data = new byte[]{114, (byte) getLowAddress(address),
                            (byte) (!isOpen ? 0 : brightness), 0, 0, 0, (byte) wLight, (byte) yLight, 0,
                            0, 0, 0};
                } else if (red != 0 || blue != 0 || green != 0) {
                    this.data = new byte[]{114, (byte) getLowAddress(address),
                            (byte) (!isOpen ? 0 : brightness), (byte) blue, (byte) red,
                            (byte) green, 0, 0, 0, 0, 0, 0};
                } else {
                    this.data = new byte[]{34, (byte) getLowAddress(address), (byte) (!isOpen ? 0 : brightness),
                            0, 0, 0, 0, 0, 0, 0, 0, 0};
                }
                startAdv();
                break;
            }
            case 149: { // setSingleMarqueeStatus
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                ((Integer) call.argument("marqueeGroupId")).intValue();
                address = (Integer) call.argument("address");
                int para = (Integer) call.argument("para");
                int blue = (Integer) call.argument("blue");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                int cLight = (Integer) call.argument("cLight");
                int wLight = (Integer) call.argument("wLight");
                // Sub-command 3 of the -79 family, with the fixed 6 before para. White comes
                // before cLight in the last two bytes.
                this.data = new byte[]{0, -79, 3, (byte) getLowAddress(address), (byte) marqueeGroupId, 6,
                        (byte) para, (byte) blue, (byte) red, (byte) green, (byte) wLight,
                        (byte) cLight};
                startAdv();
                break;
            }
            case 150: { // curtainOpen
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{114, (byte) getLowAddress(address), 1, -1, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 151: { // curtainStop
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{114, (byte) getLowAddress(address), 3, -1, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 152: { // setLightModeGroup
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int para = (Integer) call.argument("para");
                int modeId = (Integer) call.argument("modeId");
                bleEncodeType = BleEncodeType.TYPE1;
                // Group opcode 83 with modeId in byte 4 and para in byte 5, the group form of
                // setLightMode.
                this.data = new byte[]{83, productType[1], productType[0], (byte) groupId, (byte) modeId, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 153: { // fanSecurityMode
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 154: { // setXYPoint
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 155: { // replaceGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                int length = (Integer) call.argument("length");
                byte[] paraByte = (byte[]) call.argument("paraByte");
                // A five-byte prefix is followed by paraByte. length is sent as given and is not
                // checked against paraByte's size.
                this.data = byteMerger(new byte[]{0, -90, (byte) getLowAddress(address), (byte) para, (byte) length}, paraByte);
                startAdv();
                break;
            }
            case 156: { // setSwitchControllerOnOffGroup
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{83, productType[1], productType[0], (byte) groupId, (byte) value, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 157: { // setAquariumLightCustomScene
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int value1 = (Integer) call.argument("");
                int mode = (Integer) call.argument("mode");
                int enable = (Integer) call.argument("enable");
                int value2 = (Integer) call.argument("");
                int value3 = (Integer) call.argument("");
                int value4 = (Integer) call.argument("");
                int value5 = (Integer) call.argument("");
                int value6 = (Integer) call.argument("");
                int value7 = (Integer) call.argument("");
                // The values are clamped through encodeAquariumRgbwy in the order value3, value4,
                // value2, value5, value6, and the frame writes encoded[2] first, so the bytes run
                // value2 to value6 in order. value7 is sent without clamping.
                int[] encoded = encodeAquariumRgbwy(value3, value4, value2, value5, value6);
                this.data = new byte[]{0, -93, 3, (byte) value1, (byte) getLowAddress(address), (byte) mode,
                        (byte) enable, (byte) encoded[2], (byte) encoded[0], (byte) encoded[1], (byte) encoded[3],
                        (byte) encoded[4], (byte) value7};
                startAdv();
                break;
            }
            case 158: { // isAvailable
                initBleController();
                // Initializes the Bluetooth objects first, so this call also sets the adapter and
                // advertiser that later commands use. Replies false when no adapter exists or
                // Bluetooth is off.
                boolean isEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
                result.success(isEnabled);
                break;
            }
            case 159: { // setFanSwitch
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                boolean open = (Boolean) call.argument("open");
                address = (Integer) call.argument("devAddr");
                // open maps to 1 or 0 under fan sub-command 0.
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 0, (byte) (!open ? 0 : 1), 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 160: { // forceOTA
                broadcastEvent = BroadcastEvent.PRODUCTTEST;
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 161: { // highBeamSwitch
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                bleEncodeType = BleEncodeType.TYPE1;
                // Opcode 50 with 0 in byte 2 and para in byte 3.
                this.data = new byte[]{50, (byte) getLowAddress(address), 0, (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 162: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                int groupId = (Integer) call.argument("groupId");
                byte[] groupType = (byte[]) call.argument("groupType");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                // Group opcode -125 with groupType [1] then [0], followed by value, para and the
                // colours in blue, red, green order.
                this.data = new byte[]{-125, groupType[1], groupType[0], (byte) groupId, (byte) value, (byte) para,
                        (byte) blue, (byte) red, (byte) green, 0, 0, 0};
                startAdv();
                break;
            }
            case 163: { // settingScene
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupID");
                int sceneId = (Integer) call.argument("sceneID");
                // Opcode 84 with value before the group id and the scene id after a zero;
                // groupScenesControl sends the same frame without storing srcAddr.
                this.data = new byte[]{84, (byte) getLowAddress(address), (byte) value, (byte) groupId, 0,
                        (byte) sceneId, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 164: { // setSwitchControllerOnOff
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{50, (byte) getLowAddress(address), (byte) value, (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 165: { // dataRecovery
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.PRODUCTTEST;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] code = (byte[]) call.argument("");
                this.bleCode = code;
                // Saves the code as bleCode and copies its first four bytes, so code needs at
                // least four. The PRODUCTTEST header uses fixed bytes and no address.
                this.data = new byte[]{0, -82, code[0], code[1], code[2], code[3], 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 166: { // alexaConnectStatus
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int value = (Integer) call.argument("");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 167: { // doNotDisturb
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int flag = (Integer) call.argument("flag");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 168: { // tsColorTemp
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] para = hexStringToByteArray((String) call.argument("para"));
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                bleTinySmartEncodeBean = TinySmartTool.controlColorTemp(this.bleCode, dmac, (byte) seq, para);
                startAdv();
                break;
            }
            case 169: { // srlModeControl
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int flag = (Integer) call.argument("flag");
                int value = (Integer) call.argument("");
                int modeId = (Integer) call.argument("modeID");
                // modeId goes out little-endian after brightness. No address is stored, so the
                // header nibble comes from the previous command.
                this.data = new byte[]{0, -54, (byte) flag, (byte) value,
                        (byte) ((Integer) call.argument("brightness")).intValue(), (byte) (modeId & 0xff),
                        (byte) (modeId >> 8 & 0xff), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 170: { // setColorfulLightModel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int modelId = (Integer) call.argument("modelId");
                int modelType = (Integer) call.argument("modelType");
                address = (Integer) call.argument("address");
                // modelType and modelId each go out as 16-bit little-endian values; modelType
                // 0x0102 becomes 0x02, 0x01.
                this.data = new byte[]{0, -73, 3, (byte) getLowAddress(address),
                        (byte) (modelType & 0xff), (byte) (modelType >> 8 & 0xff), (byte) (modelId & 0xff),
                        (byte) (modelId >> 8 & 0xff), 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 171: { // groupControl
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupID");
                boolean isOpen = (Boolean) call.argument("isOpen");
                int brightness = (Integer) call.argument("brightness");
                int yLight = (Integer) call.argument("yLight");
                int wLight = (Integer) call.argument("wLight");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                // Same priority as setCtLightBrightness: white/yellow first, then RGB, and
                // otherwise a brightness-only frame under opcode 67. productType goes out [1] then
                // [0].
                if (yLight != 0 || wLight != 0) {
                    this.data = new byte[]{-109, productType[1], productType[0], (byte) groupId,
                            (byte) (!isOpen ? 0 : brightness), 0, 0, 0, (byte) wLight, (byte) yLight, 0, 0};
                } else if (red != 0 || blue != 0 || green != 0) {
                    this.data = new byte[]{-109, productType[1], productType[0], (byte) groupId,
                            (byte) (!isOpen ? 0 : brightness), (byte) blue, (byte) red,
                            (byte) green, 0, 0, 0, 0};
                } else {
                    this.data = new byte[]{67, productType[1], productType[0], (byte) groupId,
                            (byte) (!isOpen ? 0 : brightness), 0, 0, 0, 0, 0, 0, 0};
                }
                startAdv();
                break;
            }
            case 172: { // subGroupCtrl
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = 0;
                int para = (Integer) call.argument("para");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                int wLight = (Integer) call.argument("wLight");
                int yLight = (Integer) call.argument("yLight");
                byte[] productType = (byte[]) call.argument("productType");
                byte[] subGroupId = (byte[]) call.argument("subGroupId");
                // address is zeroed for the header. White or yellow, or any RGB channel, selects
                // an 18-byte TYPE2 frame with -77 in byte 2, and otherwise a 12-byte TYPE1 frame
                // with 99. subGroupId needs three bytes.
                if (wLight != 0 || yLight != 0) {
                    bleEncodeType = BleEncodeType.TYPE2;
                    this.data = new byte[]{0, -95, -77, productType[1], productType[0], subGroupId[0], subGroupId[1],
                            subGroupId[2], (byte) para, 0, 0, 0, (byte) yLight, (byte) wLight, 0, 0, 0, 0};
                } else if (red != 0 || blue != 0 || green != 0) {
                    bleEncodeType = BleEncodeType.TYPE2;
                    this.data = new byte[]{0, -95, -77, productType[1], productType[0], subGroupId[0], subGroupId[1],
                            subGroupId[2], (byte) para, (byte) blue, (byte) red, (byte) green, 0, 0, 0, 0, 0, 0};
                } else {
                    bleEncodeType = BleEncodeType.TYPE1;
                    this.data = new byte[]{0, -95, 99, productType[1], productType[0], subGroupId[0], subGroupId[1],
                            subGroupId[2], (byte) para, 0, 0, 0};
                }
                startAdv();
                break;
            }
            case 173: { // replaceDevice
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                byte[] mac = hexStringToByteArray((String) call.argument("mac"));
                // mac is an even-length hex string giving six bytes. destAddr's low byte comes
                // after the MAC, not before it as in most device frames.
                this.data = new byte[]{-111, 0, 0, mac[0], mac[1], mac[2], mac[3], mac[4], mac[5],
                        (byte) getLowAddress(address), 0, 0};
                startAdv();
                break;
            }
            case 174: { // skyLightNewVersionSetModeCircle
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value1 = (Integer) call.argument("");
                address = (Integer) call.argument("destAddr");
                int seconds = (Integer) call.argument("seconds");
                int para = (Integer) call.argument("para");
                int value2 = (Integer) call.argument("");
                byte[] modeIds = (byte[]) call.argument("modeIds");
                // seconds goes out little-endian, and modeIds is appended, so the frame length
                // follows the number of modes.
                this.data = byteMerger(new byte[]{0, -43, (byte) value1, (byte) getLowAddress(address),
                        (byte) value2, (byte) para, (byte) (seconds & 0xff),
                        (byte) (seconds >> 8 & 0xff)}, modeIds);
                startAdv();
                break;
            }
            case 175: { // setColorfulLightModelChange
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("address");
                this.data = new byte[]{0, -73, 1, (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 176: { // setVolume
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value = (Integer) call.argument("");
                int volume = (Integer) call.argument("volume");
                // Music sub-command 1 with volume in the parameter byte.
                this.data = new byte[]{0, -34, (byte) value, (byte) getLowAddress(address), 1, (byte) volume, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 177: { // tsStartGATT
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                // Builds the bean for the device named by dmac with the current sequence byte.
                bleTinySmartEncodeBean = TinySmartTool.startGatt(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 178: { // timingSetting
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int nowWeekHour = (Integer) call.argument("now_week_hour");
                int nowMinute = (Integer) call.argument("now_minute");
                byte[] paraByte = (byte[]) call.argument("paraByte");
                byte[] minuteByte = (byte[]) call.argument("minuteByte");
                // paraByte and minuteByte are interleaved as four pairs, para then minute, so each
                // array needs at least four bytes.
                this.data = new byte[]{-71, (byte) getLowAddress(address), (byte) nowWeekHour, (byte) nowMinute,
                        paraByte[0], minuteByte[0], paraByte[1], minuteByte[1], paraByte[2], minuteByte[2],
                        paraByte[3], minuteByte[3]};
                startAdv();
                break;
            }
            case 179: { // setMarqueeModeChange
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                int mode = (Integer) call.argument("mode");
                byte[] totalDeviceCount = (byte[]) call.argument("totalDeviceCount");
                // totalDeviceCount needs two bytes; mode follows them under marquee sub-command 5.
                this.data = new byte[]{0, -80, 5, (byte) marqueeGroupId, totalDeviceCount[0], totalDeviceCount[1], (byte) mode, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 183: { // queryDeviceVersionInformation
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                // Opcode 0, -38 with sub-command 1 after the device byte.
                this.data = new byte[]{0, -38, (byte) getLowAddress(address), 1, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 184: { // tsMatchDevice
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSPAIR;
                this.bleCode = (byte[]) call.argument("");
                seq = generator.getNextSequence();
                // Replaces bleCode before pairing, so every later ts command encodes with this
                // code.
                bleTinySmartEncodeBean = TinySmartTool.pair(this.bleCode, (byte) seq);
                startAdv();
                break;
            }
            case 185: { // tsRgbChange
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                int value3 = (Integer) call.argument("");
                // The three values are truncated to bytes and passed in the order they were read.
                bleTinySmartEncodeBean = TinySmartTool.controlRgbChange(this.bleCode, dmac, (byte) seq,
                        (byte) value1, (byte) value2, (byte) value3);
                startAdv();
                break;
            }
            case 186: { // ctrlSingleLightBySuperPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int channelId = (Integer) call.argument("channel");
                int addr = (Integer) call.argument("addr");
                int para = (Integer) call.argument("para");
                // Opcode 116 with 4 in byte 2 and 1 in byte 4 for a single light;
                // ctrlCurtainBySuperPanel uses 2 in byte 4 with the same remaining layout.
                this.data = new byte[]{116, (byte) getLowAddress(address), 4, 0, 1, (byte) addr, (byte) para, (byte) channelId, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 187: { // pairLock
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int flag = (Integer) call.argument("flag");
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupID");
                // The enduring argument selects byte 1: 74 when true, -86 when false. A missing
                // enduring argument throws NullPointerException on unboxing.
                this.data = new byte[]{0,
                        !((Boolean) call.argument("enduring")).booleanValue() ? (byte) -86 : (byte) 74, 0,
                        (byte) getLowAddress(address), (byte) flag, (byte) value, (byte) groupId, 0, 0, 0,
                        0, 0};
                startAdv();
                break;
            }
            case 188: { // tsFanDirection
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                boolean isForward = (Boolean) call.argument("isForward");
                // isForward is passed to TinySmartTool as a boolean; the tool chooses the bytes.
                bleTinySmartEncodeBean = TinySmartTool.controlFanDirection(this.bleCode, dmac, (byte) seq, isForward);
                startAdv();
                break;
            }
            case 189: { // massagerSwitch
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                bleEncodeType = BleEncodeType.TYPE1;
                this.data = new byte[]{50, (byte) getLowAddress(address), 0, (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 190: { // curtainResetLimit
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                // Curtain opcode 114 with 0 in byte 2 and the fixed 10 in byte 6.
                this.data = new byte[]{114, (byte) getLowAddress(address), 0, -1, 0, 0, 10, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 191: { // WPLGsetMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int mode = (Integer) call.argument("mode");
                int groupId = (Integer) call.argument("groupId");
                byte[] groupType = (byte[]) call.argument("groupType");
                // Group opcode 83 with 0 in byte 4 and mode in byte 5.
                this.data = new byte[]{83, groupType[1], groupType[0], (byte) groupId, 0, (byte) mode, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 192: {
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                byte[] paras = (byte[]) call.argument("paras");
                int value = (Integer) call.argument("");
                bleEncodeType = BleEncodeType.TYPE2;
                // A four-byte prefix is followed by paras unchanged, with value before the device
                // byte.
                this.data = byteMerger(new byte[]{0, -51, (byte) value, (byte) getLowAddress(address)}, paras);
                startAdv();
                break;
            }
            case 193: { // switchPanelSetting
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                this.data = new byte[]{50, (byte) getLowAddress(address), (byte) value, (byte) para, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 194: { // setGroupNightLight
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int groupId = (Integer) call.argument("groupId");
                byte[] productType = (byte[]) call.argument("productType");
                // The group form of setNightLight: 67 instead of 35, then productType [1] then [0]
                // and the group id.
                this.data = new byte[]{0, -74, 67, productType[1], productType[0], (byte) groupId, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 195: { // skyLightSetModeCircle
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value = (Integer) call.argument("");
                address = (Integer) call.argument("destAddr");
                int seconds = (Integer) call.argument("seconds");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 196: { // sendBOTATransferCompleted
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int type = (Integer) call.argument("type");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 197: { // magicSwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("address");
                int para2 = (Integer) call.argument("para2");
                // Opcode 0, -58 with para and para2 after the device byte; setting the group form,
                // magicSwitchForGroup, uses -56 with the group id.
                this.data = new byte[]{0, -58, (byte) getLowAddress(address), (byte) para, (byte) para2, 0,
                        0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 198: { // setTiltRight
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 199: { // setThreeColorsChanges
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("dstAddr");
                int value1 = (Integer) call.argument("");
                int direction = (Integer) call.argument("direction");
                int value2 = (Integer) call.argument("");
                byte[] colors = (byte[]) call.argument("colors");
                // Three-colour form with a fixed 6 and direction before value2, followed by the
                // appended colour bytes.
                this.data = byteMerger(new byte[]{0, -36, (byte) value1, (byte) getLowAddress(address), 6,
                        (byte) direction, (byte) value2}, colors);
                startAdv();
                break;
            }
            case 200: { // createGroupFinish
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.CREATEFINISH;
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupID");
                boolean isBatchSetting = (Boolean) call.argument("isBatchSetting");
                // A non-batch call sends the 0, 65 frame with only the group id; the CREATEFINISH
                // header adds 0xD1 to the address nibble.
                if (!isBatchSetting) {
                    this.data = new byte[]{0, 65, (byte) groupId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    this.data = new byte[]{};
                }
                startAdv();
                break;
            }
            case 201: { // WPLGsetOpenAll
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] type = (byte[]) call.argument("type");
                int groupId = (Integer) call.argument("groupId");
                int para = (Integer) call.argument("para");
                // type needs two bytes and goes out [1] then [0] under opcode 115.
                this.data = new byte[]{115, type[1], type[0], (byte) groupId, (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 202: { // setDreamCurtainLampGroup
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int groupId = (Integer) call.argument("groupId");
                byte[] productType = (byte[]) call.argument("productType");
                int para = (Integer) call.argument("para");
                int value = (Integer) call.argument("");
                // Opcode 99 with 0 in byte 4, then para and value.
                this.data = new byte[]{99, productType[1], productType[0], (byte) groupId, 0, (byte) para, (byte) value,
                        0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 203: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                boolean open = (Boolean) call.argument("open");
                // open is passed to TinySmartTool as a boolean for the device named by dmac.
                bleTinySmartEncodeBean = TinySmartTool.controlAidLight(this.bleCode, dmac, (byte) seq, open);
                startAdv();
                break;
            }
            case 204: { // devicetimeclose
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                int type = (Integer) call.argument("type");
                byte[] minuteByte = (byte[]) call.argument("minuteByte");
                // Fan sub-command 8 with type and the two minuteByte entries; magicTimer uses the
                // same sub-command with devType and separate time bytes.
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 8, (byte) type, minuteByte[0], minuteByte[1], 0,
                        0, 0, 0, 0};
                startAdv();
                break;
            }
            case 205: { // matchDevice
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.PAIR;
                // seq is not advanced, so the PAIR header carries the previous number. This case
                // also replaces bleCode, and the frame is twelve zero bytes.
                this.bleCode = (byte[]) call.argument("");
                this.data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 206: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                // Opcode 98 with value and para after the device byte, then colours in blue, red,
                // green order.
                this.data = new byte[]{98, (byte) getLowAddress(address), (byte) value, (byte) para,
                        (byte) blue, (byte) red, (byte) green, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 207: { // setScenario
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] paraBytes = (byte[]) call.argument("paraBytes");
                int value = (Integer) call.argument("");
                // paraBytes needs eleven entries. Unlike the 0-prefixed frames, -34 is the first
                // byte here.
                this.data = new byte[]{-34, (byte) getLowAddress(address), (byte) value, paraBytes[0], paraBytes[1],
                        paraBytes[2], paraBytes[3], paraBytes[4], paraBytes[5], paraBytes[6], paraBytes[7],
                        paraBytes[8], paraBytes[9], paraBytes[10], 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 208: { // lightColorStaticMode
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                address = (Integer) call.argument("destAddr");
                int brightness = (Integer) call.argument("brightness");
                int value1 = (Integer) call.argument("");
                int value2 = (Integer) call.argument("");
                int value3 = (Integer) call.argument("");
                // Static form of lightColorStaticMode's family: byte 2 is 0 and three single-byte
                // values follow brightness.
                this.data = new byte[]{0, -40, 0, 0, productType[1], productType[0], (byte) getLowAddress(address),
                        (byte) brightness, (byte) value1, (byte) value2, (byte) value3, 0};
                startAdv();
                break;
            }
            case 209: { // curtainSettingPosition
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // isOpen selects byte 6: 1 when true and 4 when false, under curtain opcode 114.
                this.data = new byte[]{114, (byte) getLowAddress(address), 0, -1, 0, 0,
                        (byte) (!isOpen ? 4 : 1), 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 210: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                boolean open = (Boolean) call.argument("open");
                // open is passed to TinySmartTool as a boolean; this bean controls a buzzer
                // switch.
                bleTinySmartEncodeBean = TinySmartTool.controlBuzzerSwitch(this.bleCode, dmac, (byte) seq, open);
                startAdv();
                break;
            }
            case 211: { // creatGroup
                bleEncodeType = BleEncodeType.TYPE2;
                seq = generator.getNextSequence();
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupID");
                int startAddr = (Integer) call.argument("startdstaddr");
                byte[] otherAddrs = (byte[]) call.argument("ortherdstaddr");
                address = startAddr;
                // address takes the start address so that its high nibble reaches the header.
                // otherAddrs needs thirteen bytes. createGroupFinish reuses the same 0, 65 opening
                // bytes.
                this.data = new byte[]{0, 65, (byte) groupId, (byte) ((Integer) call.argument("para")).intValue(),
                        (byte) getLowAddress(startAddr), otherAddrs[0], otherAddrs[1], otherAddrs[2], otherAddrs[3],
                        otherAddrs[4], otherAddrs[5], otherAddrs[6], otherAddrs[7], otherAddrs[8], otherAddrs[9],
                        otherAddrs[10], otherAddrs[11], otherAddrs[12]};
                startAdv();
                break;
            }
            case 212: { // setSolarLightPirModeTriggerTime
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int value = (Integer) call.argument("");
                int seconds = (Integer) call.argument("seconds");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 213: { // subGroupSetMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = 0;
                int speed = (Integer) call.argument("speed");
                byte[] subGroupId = (byte[]) call.argument("subGroupId");
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] mode = (byte[]) call.argument("mode");
                for (int i = 0; i < mode.length; i++) {
                    Arrays.fill(modeBytes, i, i + 1, mode[i]);
                }
                // The length byte is ((mode.length + 4) << 4) + 12. Example: three mode bytes give
                // (7 << 4) + 12 = 124. subGroupId needs three bytes.
                this.data = new byte[]{0, -95, (byte) ((mode.length + 4 << 4) + 12), subGroupId[0], subGroupId[1],
                        subGroupId[2], (byte) speed, modeBytes[0], modeBytes[1], modeBytes[2], modeBytes[3],
                        modeBytes[4], modeBytes[5], 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 214: { // magicSwitchForGroup
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int para = (Integer) call.argument("para");
                // The group id and para2 are read inline; the frame is 13 bytes with -56 as the
                // opcode.
                this.data = new byte[]{0, -56, (byte) ((Integer) call.argument("groupID")).intValue(),
                        (byte) para, (byte) ((Integer) call.argument("para2")).intValue(), 0, 0, 0, 0, 0, 0, 0,
                        0};
                startAdv();
                break;
            }
            case 215: { // getSingleMarqueePara
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.EDITROOM;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                address = (Integer) call.argument("address");
                // Marquee sub-command -1 with the EDITROOM header; the device byte comes before
                // the marquee group id.
                this.data = new byte[]{0, -80, -1, (byte) getLowAddress(address), (byte) marqueeGroupId, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 216: { // getPlatformVersion
                // Build.VERSION.RELEASE is the user-visible version string, such as 14.
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            }
            case 217: {
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int value = (Integer) call.argument("");
                // The five clamped values are written with encoded[2] first, then 0, 1, 3 and 4,
                // matching the order used by the custom-scene case. The frame is 10 bytes.
                int[] encoded = encodeAquariumRgbwy((Integer) call.argument(""), (Integer) call.argument(""),
                        (Integer) call.argument(""), (Integer) call.argument(""), (Integer) call.argument(""));
                this.data = new byte[]{0, -93, 4, (byte) value, (byte) getLowAddress(address), (byte) encoded[2],
                        (byte) encoded[0], (byte) encoded[1], (byte) encoded[3], (byte) encoded[4]};
                startAdv();
                break;
            }
            case 218: { // setMeixiLinkWay
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("");
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                // Music sub-command 0 with para; the layout matches setVolume apart from that
                // byte.
                this.data = new byte[]{0, -34, (byte) value, (byte) getLowAddress(address), 0, (byte) para, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 219: { // set360RotarySwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 220: { // ctrlGroupLightBySuperPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupID");
                int channelId = (Integer) call.argument("channel");
                address = (Integer) call.argument("destAddr");
                this.data = new byte[]{100, (byte) getLowAddress(address), 4, (byte) groupId, 1, 0, (byte) channelId, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 221: { // setMarqueeStartStatus
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int para = (Integer) call.argument("para");
                int blue = (Integer) call.argument("blue");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int marqueeGroupId = (Integer) call.argument("marqueeGroupId");
                int cLight = (Integer) call.argument("cLight");
                // The group form of setSingleMarqueeStatus: no device byte, and the white value is
                // read inline.
                this.data = new byte[]{0, -80, 3, (byte) marqueeGroupId, 6, (byte) para, (byte) blue,
                        (byte) red, (byte) green, (byte) ((Integer) call.argument("wLight")).intValue(),
                        (byte) cLight, 0};
                startAdv();
                break;
            }
            case 222: { // marqueeIdentify
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("address");
                // Sub-command 0 of the -79 family with only the device byte.
                this.data = new byte[]{0, -79, 0, (byte) getLowAddress(address), 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 223: { // tsFanSwaySwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                boolean open = (Boolean) call.argument("open");
                // open is passed to TinySmartTool as a boolean for the device named by dmac.
                bleTinySmartEncodeBean = TinySmartTool.controlSwaySwitch(this.bleCode, dmac, (byte) seq, open);
                startAdv();
                break;
            }
            case 224: { // auxiliaryLightCtrl
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                bleEncodeType = BleEncodeType.TYPE1;
                int value = (Integer) call.argument("");
                int para = (Integer) call.argument("para");
                address = (Integer) call.argument("devAddr");
                // Opcode 50 with para before value; the group form puts para before value too.
                this.data = new byte[]{50, (byte) getLowAddress(address), (byte) para, (byte) value, 0, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 225: { // magicTimer
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int devType = (Integer) call.argument("devType");
                bleEncodeType = BleEncodeType.TYPE1;
                int timeL = (Integer) call.argument("timeL");
                int timeH = (Integer) call.argument("timeH");
                int value = (Integer) call.argument("");
                // Fan sub-command 8 with devType, timeL, timeH and value, in a 13-byte frame.
                this.data = new byte[]{0, -75, (byte) getLowAddress(address), 8, (byte) devType, (byte) timeL,
                        (byte) timeH, (byte) value, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 226: { // ctrlCurtainBySuperPanel
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int addr = (Integer) call.argument("addr");
                int channelId = (Integer) call.argument("channel");
                int para = (Integer) call.argument("para");
                // Opcode 116 with 4 in byte 2 and 2 in byte 4, then addr, para and channel as
                // single bytes.
                this.data = new byte[]{116, (byte) getLowAddress(address), 4, 0, 2, (byte) addr,
                        (byte) para, (byte) channelId, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 227: { // magicBreathMode
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("address");
                int value1 = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int value2 = (Integer) call.argument("");
                byte[] values = (byte[]) call.argument("");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -57;
                this.data[2] = (byte) getLowAddress(address);
                this.data[3] = 4;
                this.data[4] = (byte) value1;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                this.data[8] = (byte) value2;
                for (int i = 0; i < 9; i++) {
                    if (i >= values.length) {
                        this.data[i + 9] = 0;
                    } else {
                        this.data[i + 9] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 228: { // ctrlSingleLightBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int channelId = (Integer) call.argument("channel");
                int addr = (Integer) call.argument("addr");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // Same layout as ctrlCurtainBySensor with 1 in byte 4; addr and channel go out
                // little-endian, and isOpen picks 17 or 16.
                this.data = new byte[]{-108, (byte) getLowAddress(address), 4, 0, 1, (byte) (addr & 0xff),
                        (byte) (addr >> 8 & 0xff), (byte) (channelId & 0xff), (byte) (channelId >> 8 & 0xff),
                        (byte) (!isOpen ? 16 : 17), 0, 0};
                startAdv();
                break;
            }
            case 229: { // massagerMode
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("devAddr");
                int mainMode = (Integer) call.argument("mainMode");
                int subMode = (Integer) call.argument("subMode");
                bleEncodeType = BleEncodeType.TYPE1;
                // Opcode 66 with 1 in byte 2, then mainMode and subMode.
                this.data = new byte[]{66, (byte) getLowAddress(address), 1, (byte) mainMode, (byte) subMode, 0,
                        0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 230: { // groupSetMode
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int speed = (Integer) call.argument("speed");
                int groupId = (Integer) call.argument("groupID");
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] mode = (byte[]) call.argument("mode");
                for (int i = 0; i < mode.length; i++) {
                    Arrays.fill(modeBytes, i, i + 1, mode[i]);
                }
                // The length byte is ((mode.length + 2) << 4) + 12. Example: three mode bytes give
                // (5 << 4) + 12 = 92. The group id and speed come before the mode bytes.
                this.data = new byte[]{(byte) ((mode.length + 2 << 4) + 12), (byte) groupId, (byte) speed,
                        modeBytes[0], modeBytes[1], modeBytes[2], modeBytes[3], modeBytes[4], modeBytes[5], 0, 0, 0};
                startAdv();
                break;
            }
            case 231: { // ctrlCurtainGroupBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int channelId = (Integer) call.argument("channel");
                int groupId = (Integer) call.argument("groupID");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // Opcode -124 with the group id in byte 3; channel goes out little-endian and
                // isOpen picks 17 or 16.
                this.data = new byte[]{-124, (byte) getLowAddress(address), 4, (byte) groupId, 2, 0,
                        (byte) (channelId & 0xff), (byte) (channelId >> 8 & 0xff), (byte) (!isOpen ? 16 : 17),
                        0, 0, 0};
                startAdv();
                break;
            }
            case 232: { // sendBOTAPackageData
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int typeAndSeq = (Integer) call.argument("typeAndSeq");
                int totalFrameAndCurrent = (Integer) call.argument("totalFrameAndCurrent");
                byte[] payload = (byte[]) call.argument("payload");
                this.data = byteMerger(new byte[]{}, payload);
                startAdv();
                break;
            }
            case 233: { // tsChangeDeviceRoom
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                Log.i(TAG, "deviceMac1 :" + (String) call.argument("deviceMac"));
                byte[] deviceMac = hexStringToByteArray((String) call.argument("deviceMac"));
                byte[] roomAddress = hexStringToByteArray((String) call.argument("address"));
                // The room address arrives as a hex string, like dmac and deviceMac, so each must
                // have even length.
                bleTinySmartEncodeBean = TinySmartTool.changeDeviceRoom(this.bleCode, dmac, deviceMac, (byte) seq, roomAddress);
                startAdv();
                break;
            }
            case 234: { // stopScan
                // The same cached callback is passed to stopScan, which is what lets the platform
                // find the running scan. A null device_info tells Dart that scanning ended.
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null && isScanning) {
                    bluetoothLeScanner.stopScan(getScanCallback());
                    isScanning = false;
                }
                replyChannel.invokeMethod("device_info", null);
                break;
            }
            case 235: { // subTypeGroupCtrl
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupID");
                boolean isOpen = (Boolean) call.argument("isOpen");
                int brightness = (Integer) call.argument("brightness");
                int yLight = (Integer) call.argument("yLight");
                int wLight = (Integer) call.argument("wLight");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                int subType = (Integer) call.argument("subType");
                // Only white or yellow switches to the 18-byte TYPE2 frame with -93 in byte 2.
                // Colour-only input takes the TYPE1 branch, which sends no colour bytes.
                if (yLight != 0 || wLight != 0) {
                    bleEncodeType = BleEncodeType.TYPE2;
                    this.data = new byte[]{0, -89, -93, productType[1], productType[0], (byte) subType, (byte) groupId,
                            (byte) (!isOpen ? 0 : brightness), (byte) blue, (byte) red,
                            (byte) green, (byte) wLight, (byte) yLight, 0, 0, 0, 0, 0};
                } else {
                    bleEncodeType = BleEncodeType.TYPE1;
                    this.data = new byte[]{0, -89, 83, productType[1], productType[0], (byte) subType, (byte) groupId,
                            (byte) (!isOpen ? 0 : brightness), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                }
                startAdv();
                break;
            }
            case 236: { // setGroupColor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                byte[] productType = (byte[]) call.argument("productType");
                int groupId = (Integer) call.argument("groupId");
                int red = (Integer) call.argument("red");
                int green = (Integer) call.argument("green");
                int blue = (Integer) call.argument("blue");
                // productType goes out [0] then [1], and the colours in red, green, blue order
                // after the fixed 3.
                this.data = new byte[]{115, productType[0], productType[1], (byte) groupId, 3, (byte) red, (byte) green,
                        (byte) blue, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 237: { // setAquariumLightSwitch
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int para = (Integer) call.argument("para");
                // Aquarium sub-command 0 with a value byte read inline before the device byte.
                this.data = new byte[]{0, -93, 0, (byte) ((Integer) call.argument("")).intValue(),
                        (byte) getLowAddress(address), (byte) para, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 238: { // setColorfulLightModelSpeed
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int modelId = (Integer) call.argument("modelId");
                int modelType = (Integer) call.argument("modelType");
                int speed = (Integer) call.argument("speed");
                address = (Integer) call.argument("address");
                // modelType and modelId go out little-endian, followed by speed, under sub-command
                // 2.
                this.data = new byte[]{0, -73, 2, (byte) getLowAddress(address),
                        (byte) (modelType & 0xff), (byte) (modelType >> 8 & 0xff), (byte) (modelId & 0xff),
                        (byte) (modelId >> 8 & 0xff), (byte) speed, 0, 0, 0};
                startAdv();
                break;
            }
            case 239: { // ctrlGroupLightBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupID");
                int channelId = (Integer) call.argument("channel");
                address = (Integer) call.argument("destAddr");
                boolean isOpen = (Boolean) call.argument("isOpen");
                // Opcode -124 with 1 in byte 4 for a light group; channel goes out little-endian.
                this.data = new byte[]{-124, (byte) getLowAddress(address), 4, (byte) groupId, 1, 0,
                        (byte) (channelId & 0xff), (byte) (channelId >> 8 & 0xff), (byte) (!isOpen ? 16 : 17),
                        0, 0, 0};
                startAdv();
                break;
            }
            case 240: { // magicStaticModeForGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value1 = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                int rBri = (Integer) call.argument("Rbri");
                int value2 = (Integer) call.argument("");
                int bBri = (Integer) call.argument("Bbri");
                // The group static mode puts 0 in the mode byte, like magicStaticMode, with the
                // group id read inline.
                this.data = new byte[]{0, -55, (byte) ((Integer) call.argument("groupID")).intValue(), 0,
                        (byte) value1, (byte) speed, (byte) len, (byte) step, (byte) rBri,
                        (byte) value2, (byte) bBri, 0, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 241: { // setBrightnessWithK
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int value1 = (Integer) call.argument("");
                address = (Integer) call.argument("destAddr");
                int value2 = (Integer) call.argument("");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 242: { // openRemotePairWindow
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                int devAddr = (Integer) call.argument("devAddr");
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupId");
                byte[] type = (byte[]) call.argument("type");
                // devAddr stays local, so address keeps the previous value for the header. type
                // needs two bytes, sent [1] then [0].
                this.data = new byte[]{0, -84, 0, (byte) getLowAddress(devAddr), (byte) value,
                        (byte) groupId, type[1], type[0], 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 243: { // curtainMotorReverse
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int para = (Integer) call.argument("para");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 244: { // groupSceneSetting
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                // Opcode 84 with the group and scene ids read inline and no device byte.
                this.data = new byte[]{84, 0, 0, (byte) ((Integer) call.argument("groupID")).intValue(), 0,
                        (byte) ((Integer) call.argument("sceneID")).intValue(), 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 245: { // magicMusicRhythm
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int modeId = (Integer) call.argument("modeID");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                byte[] values = (byte[]) call.argument("");
                int devAddr = (Integer) call.argument("devAddr");
                this.data = new byte[18];
                this.data[0] = 0;
                this.data[1] = -50;
                this.data[2] = 0;
                // devAddr is cast straight to a byte, which keeps the same low eight bits as
                // getLowAddress. address is not set, so the header nibble is the previous
                // command's. Eleven values fill bytes 7 to 17.
                this.data[3] = (byte) devAddr;
                this.data[4] = (byte) modeId;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                for (int i = 0; i < 11; i++) {
                    if (i >= values.length) {
                        this.data[i + 7] = 0;
                    } else {
                        this.data[i + 7] = values[i];
                    }
                }
                startAdv();
                break;
            }
            case 246: { // tsFanSleepWind
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.TSBLECOMMON;
                seq = generator.getNextSequence();
                byte[] dmac = hexStringToByteArray((String) call.argument("dmac"));
                // Builds the sleep-wind bean for the device named by dmac.
                bleTinySmartEncodeBean = TinySmartTool.controlSleepWind(this.bleCode, dmac, (byte) seq);
                startAdv();
                break;
            }
            case 247: { // setProjectorLampTimer
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int timeL = (Integer) call.argument("timeL");
                int timeH = (Integer) call.argument("timeH");
                bleEncodeType = BleEncodeType.TYPE1;
                // Opcode 66 with 0 in byte 2 and timeL, timeH as given.
                this.data = new byte[]{66, (byte) getLowAddress(address), 0, (byte) timeL, (byte) timeH, 0,
                        0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 248: { // batchSetting
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                srcAddr = (Integer) call.argument("srcAddr");
                int groupId = (Integer) call.argument("groupID");
                address = (Integer) call.argument("startdstaddr");
                int startAddr = address;
                byte[] otherAddrs = (byte[]) call.argument("ortherdstaddr");
                int currentTimeMsL = (Integer) call.argument("currentTimeMsL");
                int currentTimeMsH = (Integer) call.argument("currentTimeMsH");
                // The frame opens with 69 and no 0 prefix; thirteen otherAddrs bytes follow the
                // two time bytes, so the array must hold thirteen.
                this.data = new byte[]{69, (byte) groupId, (byte) getLowAddress(startAddr), (byte) currentTimeMsL,
                        (byte) currentTimeMsH, otherAddrs[0], otherAddrs[1], otherAddrs[2], otherAddrs[3],
                        otherAddrs[4], otherAddrs[5], otherAddrs[6], otherAddrs[7], otherAddrs[8], otherAddrs[9],
                        otherAddrs[10], otherAddrs[11], otherAddrs[12]};
                startAdv();
                break;
            }
            case 249: { // initSdk
                // Tool2.init gets 0, customId and the two byte arrays. changeProtocolPara(0) then
                // fixes the manufacturer ids before any packet is built. SmartDeviceManager is
                // created only once, so repeated calls keep the same manager and its settings.
                byte[] value = (byte[]) call.argument("");
                byte[] key = (byte[]) call.argument("key");
                Tool2.init(0, this.customId, value, key);
                this.changeProtocolPara(0);
                if (smartDeviceManager == null) {
                    smartDeviceManager = new SmartDeviceManager();
                }
                break;
            }
            case 250: { // setMode
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                int speed = (Integer) call.argument("speed");
                address = (Integer) call.argument("destAddr");
                srcAddr = (Integer) call.argument("srcAddr");
                byte[] mode = (byte[]) call.argument("mode");
                for (int i = 0; i < mode.length; i++) {
                    Arrays.fill(modeBytes, i, i + 1, mode[i]);
                }
                // The length byte is ((mode.length + 2) << 4) + 8. Example: three mode bytes give
                // (5 << 4) + 8 = 88, or 0x58.
                this.data = new byte[]{(byte) ((mode.length + 2 << 4) + 8), (byte) getLowAddress(address),
                        (byte) speed, modeBytes[0], modeBytes[1], modeBytes[2], modeBytes[3], modeBytes[4],
                        modeBytes[5], 0, 0, 0};
                startAdv();
                break;
            }
            case 251: { // setAquariumLightSingleTimer1112
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                address = (Integer) call.argument("devAddr");
                int period1 = (Integer) call.argument("period1");
                int hour1 = (Integer) call.argument("hour1");
                int typeMinute1 = (Integer) call.argument("typeMinute1");
                int redMode1 = (Integer) call.argument("redMode1");
                int green1 = (Integer) call.argument("green1");
                int white1 = (Integer) call.argument("white1");
                int brightness1 = (Integer) call.argument("brightness1");
                int period2 = (Integer) call.argument("period2");
                int hour2 = (Integer) call.argument("hour2");
                int typeMinute2 = (Integer) call.argument("typeMinute2");
                int redMode2 = (Integer) call.argument("redMode2");
                int green2 = (Integer) call.argument("green2");
                int white2 = (Integer) call.argument("white2");
                int brightness2 = (Integer) call.argument("brightness2");
                // Byte 2 is 12, the slot that setAquariumLightSingleTimerGroup computes for timers
                // 11 and 12; the fields are raw bytes as in the slot-7 case.
                this.data = new byte[]{0, -93, 12, (byte) getLowAddress(address), (byte) period1,
                        (byte) hour1, (byte) typeMinute1, (byte) redMode1, (byte) green1, (byte) white1,
                        (byte) brightness1, (byte) period2, (byte) hour2, (byte) typeMinute2,
                        (byte) redMode2, (byte) green2, (byte) white2, (byte) brightness2};
                startAdv(300);
                break;
            }
            case 252: { // setResponseTimeBySensor
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                srcAddr = (Integer) call.argument("srcAddr");
                address = (Integer) call.argument("destAddr");
                int channelId = (Integer) call.argument("channel");
                int time = (Integer) call.argument("time");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 253: { // groupScenesControl
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                address = (Integer) call.argument("destAddr");
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupID");
                int sceneId = (Integer) call.argument("sceneID");
                // Unlike settingScene, srcAddr is not read; the frame is otherwise identical.
                this.data = new byte[]{84, (byte) getLowAddress(address), (byte) value, (byte) groupId, 0,
                        (byte) sceneId, 0, 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 254: { // WPLGsetBrightness
                bleEncodeType = BleEncodeType.TYPE1;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                int groupId = (Integer) call.argument("groupId");
                byte[] groupType = (byte[]) call.argument("groupType");
                byte[] paraByte = (byte[]) call.argument("paraByte");
                // groupType goes out [1] then [0], and paraByte's two bytes follow value.
                this.data = new byte[]{99, groupType[1], groupType[0], (byte) groupId, (byte) value, paraByte[0],
                        paraByte[1], 0, 0, 0, 0, 0};
                startAdv();
                break;
            }
            case 255: { // getDeviceState
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                bleEncodeType = BleEncodeType.TYPE1;
                address = (Integer) call.argument("devAddr");
                int lenType = (Integer) call.argument("lenType");
                this.data = new byte[]{};
                startAdv();
                break;
            }
            case 256: { // magicGradientModeForGroup
                bleEncodeType = BleEncodeType.TYPE2;
                broadcastEvent = BroadcastEvent.LIGHTCONTROLS;
                seq = generator.getNextSequence();
                int value = (Integer) call.argument("");
                int speed = (Integer) call.argument("speed");
                int len = (Integer) call.argument("len");
                int step = (Integer) call.argument("step");
                byte[] values = (byte[]) call.argument("");
                int groupId = (Integer) call.argument("groupID");
                this.data = new byte[18];
                this.data[0] = 0;
                // Ten values fill bytes 8 to 17 after the group gradient header.
                this.data[1] = -55;
                this.data[2] = (byte) groupId;
                this.data[3] = 1;
                this.data[4] = (byte) value;
                this.data[5] = (byte) speed;
                this.data[6] = (byte) len;
                this.data[7] = (byte) step;
                for (int i = 0; i < 10; i++) {
                    if (i >= values.length) {
                        this.data[i + 8] = 0;
                    } else {
                        this.data[i + 8] = values[i];
                    }
                }
                startAdv();
                break;
            }
            default:
                // Reached when the name matched no entry in the first switch, so methodIndex
                // stayed -1.
                result.notImplemented();
                break;
        }
    }

    /**
     * Lazily obtains the manager, adapter, advertiser and advertise settings. It returns early
     * without an activity, without an adapter, or while Bluetooth is off, so callers must cope
     * with the advertiser still being null afterwards. Any exception is swallowed and leaves
     * whatever was already assigned.
     */
    private void initBleController() {
        try {
            // Initializes a Bluetooth adapter through BluetoothManager.
            Log.i(TAG, "初始化蓝牙");
            // The manager is fetched once through the activity. After onDetachedFromEngine clears
            // it, the next call fetches it again.
            if (bluetoothManager == null) {
                if (activity == null)
                    return;
                bluetoothManager =
                        (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            // The adapter is reassigned on every call; the advertiser below is taken only while
            // none is held.
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                return;
            }

            // Returning while Bluetooth is off leaves the advertiser unset, since the platform
            // does not hand one out with the adapter disabled.
            if (!bluetoothAdapter.isEnabled()) {
                return;
            }
            if (bluetoothLeAdvertiser == null) {
                bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            }
            if (advertiseCallback == null)
                advertiseCallback = new BleAdvertiseCallback();

            // The settings are built once: low latency, connectable and high transmit power,
            // reused by SendThread for every start.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                if (advertiseSettings == null)
                    advertiseSettings = new AdvertiseSettings.Builder().setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).setConnectable(true).setTxPowerLevel((AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)).build();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Catching the exception turns a null adapter into false rather than a NullPointerException.
     */
    private boolean isAdapterOn() {
        boolean isOn = false;
        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                isOn = true;
            } else {
                isOn = false;
            }

        } catch (Exception e) {
            isOn = false;
        }
        return isOn;

    }

    /**
     * 开始发送广播
     */
    private void startAdv() {
        // Zero means no duration override; startAdv(int) then leaves the manager's duration alone.
        startAdv(0);
    }

    /**
     * @param durationMs 大于 0 时只覆盖本次广播的时长，启动后立即恢复原来的时长。
     */
    private void startAdv(int durationMs) {
        // Missing Bluetooth objects trigger initialization first. SmartDeviceManager is not
        // created here, so initSdk must have run or the startAdvertising call below throws
        // NullPointerException.
        if (bluetoothLeAdvertiser == null || advertiseCallback == null || advertiseSettings == null) {
            initBleController();
        }
        // getHead must run before startAdvertising because it rebuilds advertiseData from the
        // fields that the command case just set.
        getHead(seq);//首先设置广播包协议头
        final boolean durationOverridden;
        final int savedAdvertiseDurationMs;
        // An override needs both a positive duration and an existing manager. The saved value is
        // captured before setting the new one so that it can be put back.
        if (durationMs > 0 && smartDeviceManager != null) {
            savedAdvertiseDurationMs = smartDeviceManager.getAdvertiseDurationMs();
            smartDeviceManager.setAdvertiseDuration(durationMs);
            durationOverridden = true;
        } else {
            durationOverridden = false;
            savedAdvertiseDurationMs = 0;
        }
        // Passes only advertiseData; how long and how often it is sent is decided by
        // SmartDeviceManager. The callback only logs when the manager reports completion.
        this.smartDeviceManager.startAdvertising(this.advertiseData, new SmartDeviceManager.ScanResultCallback() {
            @Override
            public void onDeviceDiscovered(List<Integer> device) {
                Log.i(TAG, "广播完成");
            }
        });
        // The start has taken its duration already; restoring only when it ends would leave the short
        // duration to a command that interrupts it.
        if (durationOverridden) {
            smartDeviceManager.setAdvertiseDuration(savedAdvertiseDurationMs);
        }
    }


    /**
     * 线程唤醒
     */
    private void threadNotify() {
        // notify wakes one thread waiting on lock; SendThread is the one that waits there.
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 线程挂起
     */
    private void threadLock() {
        // wait releases lock until threadNotify runs. An interrupt is printed and the method
        // returns, so SendThread's loop re-checks its state either way, as it must after any
        // spurious wakeup.
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 组装广播包头
     */
    private void getHead(int seqStatus) {


        // Byte 0 is a per-event base value, plus bits 8 to 11 of address for EDITROOM,
        // LIGHTCONTROLS, SENDADDRESS and CREATEFINISH. Byte 1 is the sequence, and byte 2 is
        // member or a fixed value. A null broadcastEvent makes the switch throw
        // NullPointerException, and the TinySmart events match no case here.
        switch (broadcastEvent) {
            case PAIR:
                head = new byte[]{0x00, (byte) seqStatus, (byte) 0xFF, (byte) 0x00};
                break;
            case EDITROOM:
                head = new byte[]{(byte) (0x50 + getHighAddress(address)), (byte) seqStatus, (byte) member, (byte) 0x00};
                break;
            case LIGHTCONTROLS:
                // Example: address 0x3A7 with seq 5 and member 2 gives D3 05 02 00.
                head = new byte[]{(byte) (0xD0 + getHighAddress(address)), (byte) seqStatus, (byte) member, (byte) 0x00};
                break;
            case SENDADDRESS:
                head = new byte[]{(byte) (0x20 + getHighAddress(address)), (byte) seqStatus, (byte) 0xFF, (byte) 0x00};
                break;
            case CREATEFINISH:
                // With address 0 this byte is 0xD1. The addition carries into the upper nibble
                // when the high bits reach 15, which gives 0xE0.
                head = new byte[]{(byte) (0xD1 + getHighAddress(address)), (byte) seqStatus, (byte) member, (byte) 0x00};
                break;
            case OPENPAIRWINDOW:
                head = new byte[]{(byte) (0x80), (byte) seqStatus, (byte) 0xFF, (byte) 0x00};
                break;
            case PRODUCTTEST:
                head = new byte[]{(byte) (0xF0), (byte) seqStatus, (byte) 0x00, (byte) 0x00};
                break;
        }

        // The Tool2 events encode head and data and keep the result from index 15 onward as
        // manufacturer data under manufacturerId. The TinySmart events take their ready bean from
        // index 5 onward and spread it across service UUIDs. The three false flags go to
        // Tool2.encode unchanged for every event.
        switch (broadcastEvent) {
            case LIGHTCONTROLS:
            case PAIR:
            case CREATEFINISH:
            case EDITROOM:
            case SENDADDRESS:
            case OPENPAIRWINDOW:
            case PRODUCTTEST:
                BleFastEncodeBean bleFastEncodeBean = Tool2.encode(head, data, false, false, false, bleEncodeType.value);
                // interceptByteArry copies indices 15 to the end, so an encoding of n bytes yields
                // n - 15 bytes of manufacturer data. An encoding shorter than 15 bytes makes
                // Arrays.copyOfRange throw.
                byte manufacturerData[] = interceptByteArry(15,bleFastEncodeBean.getEncode().length,bleFastEncodeBean.getEncode());
                // Built with the manufacturerId current at this moment, which stays 0 until
                // initSdk has run changeProtocolPara.
                this.advertiseData = new AdvertiseData.Builder().addManufacturerData(manufacturerId, manufacturerData).build();
                return;

            case TSPAIR:
            case TSSENDADDRESS:
            case TSBLECOMMON:
                // With no bean pending, the method returns without touching advertiseData, so
                // startAdv hands over whatever advertiseData held before.
                if(bleTinySmartEncodeBean==null)
                    return;
                // Dropping the first five bytes must leave exactly 26 for bytes2UuidParts, which
                // turns them into 13 sixteen-bit UUIDs.
                byte uuidBytes[]=interceptByteArry(5,bleTinySmartEncodeBean.getEncode().length,bleTinySmartEncodeBean.getEncode());
                advertiseData = getAdvertiseData2(uuidBytes);
                // Cleared so that each bean is encoded once; the next TinySmart case has to build
                // a new one.
                bleTinySmartEncodeBean=null;
                return;
        }
    }

    /**
     * Expands each four-hex-digit part to a full 128-bit UUID on the Bluetooth base UUID and adds
     * it as a service UUID. receiveAdvertiseData2 reverses this on the scan side. The order of the
     * parts is preserved in the builder.
     */
    public static AdvertiseData getAdvertiseData2(byte[] bs) {
        String[] uuids = bytes2UuidParts(bs);
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();

        for (String str : uuids) {
            // Example: part 3412 becomes 00003412 followed by the base suffix, which
            // ParcelUuid.fromString accepts.
            String concat = "0000".concat(str).concat("-0000-1000-8000-00805f9b34fb");
            dataBuilder.addServiceUuid(ParcelUuid.fromString(concat));
        }
        return dataBuilder.build();
    }


    // 把 26 字节两两拼成 13 个 16 位 UUID 片段（低字节在后）
    static String[] bytes2UuidParts(byte[] bytes) {
        // Sized for 26 input bytes and 13 parts. A longer input overruns the hex table with
        // ArrayIndexOutOfBoundsException, and a shorter one leaves trailing entries null, which
        // concatenate as the text null.
        String[] parts = new String[13];
        String[] hexes = new String[26];
        // %02X with the & 255 mask gives two uppercase digits for every byte, including negative
        // ones: -1 becomes FF.
        for (int i = 0; i < bytes.length; i++) {
            hexes[i] = String.format("%02X", bytes[i] & 255);
        }
        for (int j = 0; j < 26; j += 2) {
            // Each part is the hex of byte j + 1 followed by byte j. Example: bytes 0x12, 0x34
            // become part 3412, and receiveAdvertiseData2 swaps the halves back to 12 34.
            parts[j / 2] = hexes[j + 1] + hexes[j];
        }
        return parts;
    }

    private boolean startScanning() {
        // A null adapter throws NullPointerException here, so initBleController, through
        // isAvailable or a command, has to have run first.
        if (!bluetoothAdapter.isEnabled()) {
            Log.i(TAG, "蓝牙未打开");
            return false;
        }

        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner(); //获取蓝牙扫描类的实例
        if (bluetoothLeScanner == null) {
            Log.i(TAG, "Bluetooth is open？");
            return false;
        }
        // Null filters mean every advertisement is reported; the callback does its own filtering
        // by manufacturerId and UUID count.
        List<ScanFilter> scanFilters = null;
        ScanSettings settings = null;//创建一个扫描配置，包含扫描模式配置，这是可选的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // setMatchMode and setNumOfMatches exist only from API 23 (M), so older devices pass
            // null settings. A report delay of 0 delivers every result through onScanResult
            // instead of batches.
            settings = new ScanSettings.Builder()
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)//设置硬件蓝牙模块扫描结果返回模式
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)//设置硬件蓝牙模块扫描模式，更耗电，但扫描结果返回更快
                    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT) //设置硬件蓝牙模块匹配广播个数
                    .setReportDelay(0L) //设置扫描结果回调延迟，0为立即回调
                    .build();
        }


        //蓝牙扫描类开始蓝牙扫描
        bluetoothLeScanner.startScan(scanFilters, settings, getScanCallback());
        // Set without waiting for confirmation; start failures arrive through onScanFailed, which
        // the callback does not override.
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
        // Only the first distribution for an address is recorded; a later one with different bytes
        // keeps the original entry.
        if (!deviceMap.containsKey(slaveAddress)) {
            deviceMap.put(slaveAddress, bytes2hex(slaveMac));
        }

        // Tool2 receives the pairing key and then the current bleCode before startAdv encodes the
        // frame, so bleCode must already be set by setBleCode.
        Tool2.setPairBleCode(macKey);
        Tool2.setBleCode(bleCode);
        // Frame layout: six bytes of the first argument, the address's low byte, a fixed 1, four
        // bytes of bleCode, the device type byte, then five zeros, 18 bytes in all. The first
        // argument needs six bytes and bleCode four.
        byte[] toSlave = new byte[18];
        toSlave[0] = localAdr[0];
        toSlave[1] = localAdr[1];
        toSlave[2] = localAdr[2];
        toSlave[3] = localAdr[3];
        toSlave[4] = localAdr[4];
        toSlave[5] = localAdr[5];
        // Only the low byte goes in the frame; bits 8 to 11 reach the SENDADDRESS header through
        // the address field that sendAddress set.
        toSlave[6] = (byte) getLowAddress(slaveAddress);
        toSlave[7] = (byte) 0x01;
        toSlave[8] = bleCode[0];
        toSlave[9] = bleCode[1];
        toSlave[10] = bleCode[2];
        toSlave[11] = bleCode[3];
        toSlave[12] = (byte) deviceType;
        toSlave[13] = (byte) 0x00;
        toSlave[14] = (byte) 0x00;
        toSlave[15] = (byte) 0x00;
        toSlave[16] = (byte) 0x00;
        toSlave[17] = (byte) 0x00;
        // Assigned directly, without the sequence step that other cases take, so the header
        // repeats the current seq.
        data = toSlave;
        startAdv();
    }



    public void getVersion(byte[] bytes, byte[] mac) {
        // Only frames whose first byte has low nibble 4 are version reports; others are ignored
        // here.
        int type = bytes[0] & 0x0f;
        if (type == 4) {
            // The source address joins the low nibble of the first header byte as bits 8 to 11
            // with data byte 1. Example: header byte 0x32 and data byte 0x10 give 0x210 = 528.
            int src = ((mac[0] & 0xf) << 8);
            src = src + (bytes[1] & 0xff);

            // Each field keeps the original byte order: one byte each for major, minor and bug,
            // four bytes of hardware and two of product.
            byte Major_version_num[] = interceptByteArry(3, 4, bytes);
            byte minor_version_num[] = interceptByteArry(4, 5, bytes);
            byte bug_version_num[] = interceptByteArry(5, 6, bytes);
            byte Hardware_version_num[] = interceptByteArry(6, 10, bytes);
            byte product_enum[] = interceptByteArry(10, 12, bytes);

            String majorNum = bytes2hex(Major_version_num);
            String minorNum = bytes2hex(minor_version_num);
            String productNum = bytes2hex(product_enum);
            String hardwareNum = bytes2hex(Hardware_version_num);
            String bugNum = bytes2hex(bug_version_num);

            // The string order is major, minor, product, hardware, bug, which differs from the
            // order the bytes appear in.
            String str = majorNum + "." + minorNum + "." + productNum + "." + hardwareNum + "." + bugNum;
            // An address never passed to appDistributeAddr yields null from the map, and the
            // string then starts with null. A stored address matches only if it fits in twelve
            // bits.
            replyChannel.invokeMethod("device_info", deviceMap.get(src) + "-" + str + "-" + src + "-" + System.currentTimeMillis());
        }
    }

    public void getSlaveDeviceInformation(byte[] bytes, byte[] mac) {
        // Frames shorter than five bytes have no length byte and are dropped.
        if (bytes == null || bytes.length < 5) {
            return;
        }
        int src = mac[0];
        int seq_status = bytes[2];
        int rpkt_cnt = bytes[3];
        int data_len = bytes[4];
        // data_len is a signed byte, so values of 128 and above read as negative and are rejected
        // along with lengths that overrun the frame. Example: a 10-byte frame with data_len 5
        // copies bytes 5 to 9.
        if (data_len < 0 || data_len > bytes.length - 5) {
            return;
        }


        byte data[] = interceptByteArry(5, (5 + data_len), bytes);
        String str = bytes2hex(data);
        // Only the hex of the data bytes and a timestamp are sent; the source and sequence fields
        // are not forwarded.
        replyChannel.invokeMethod("slave_version", str + "-" + System.currentTimeMillis());

    }

    /***
     * appMac 来源mac
     */
    public void deviceAck(byte data[], byte appMac[]) {
        // Sent for every successfully decoded Tool2 frame before type-specific handling, so Dart
        // receives an ack even for frames that are otherwise ignored.
        String dataStr = bytes2hex(data);
        String appMacStr = bytes2hex(appMac);
        replyChannel.invokeMethod("device_ack", dataStr + "-" + appMacStr + "-" + System.currentTimeMillis());
    }

    public void getDeviceState(byte[] bytes, byte[] mac) {
        // Same twelve-bit source rule as getVersion: the header's low nibble above data byte 1.
        int src = ((mac[0] & 0xf) << 8);
        src = src + (bytes[1] & 0xff);
        int hwOnOffState = bytes[2] & 0xff;
        // Byte 2 is sent as the on/off value, byte 3 is skipped, and everything from byte 4 to the
        // end goes out as hex.
        byte code[] = interceptByteArry(4, bytes.length, bytes);
        String dataStr = bytes2hex(code);
        replyChannel.invokeMethod("device_state", src + "-" + hwOnOffState + "-" + dataStr + "-" + System.currentTimeMillis());
    }

    public void getRhythmData(byte data[], byte[] mac) {
        // The source address combines the header nibble with data byte 1, as in getVersion.
        int src = ((mac[0] & 0xf) << 8);
        src = src + (data[1] & 0xff);
        Log.i(TAG, "getRhythmData address =" + src);
        // Copies bytes 2 to 17. Arrays.copyOfRange pads with zeros when the frame is shorter than
        // 18 bytes, so a short frame reports trailing 00 pairs.
        byte code[] = interceptByteArry(2, 18, data);
        String str = bytes2hex(code);
        replyChannel.invokeMethod("rhythm_data", src + "-" + str + "-" + System.currentTimeMillis());

    }

    public void interconnectedControlReply(byte data[], byte[] mac) {
        // The whole decoded frame is forwarded as hex; the head argument is not used.
        String str = bytes2hex(data);
        replyChannel.invokeMethod("InterconnectedControlReply", str + "-" + System.currentTimeMillis());
    }

    // 解析四组定时器的时、分和标志位，并回传给 Flutter
    public void sendLightStatus(byte data[]) {
        // Four timers are read from byte pairs 4 to 5, 6 to 7, 8 to 9 and 10 to 11.
        Map<String, Integer> map = new HashMap<>();
        // Single-byte slices make reverseByteArrayToDecimal return the unsigned byte value. The
        // low five bits hold the hour, so 0..31 can be reported.
        int timer1_hours = reverseByteArrayToDecimal(interceptByteArry(4, 5, data)) & 0x1F;
        int timer1_minute = reverseByteArrayToDecimal(interceptByteArry(5, 6, data));
        // The flags are masked but not shifted, so Dart receives 0 or 128 for repeat, 0 or 64 for
        // open light and 0 or 32 for use. Example: 0xA7 gives hour 7, repeat 128, open light 0 and
        // use 32.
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
        // Sent as a map of Integer values, which the Flutter codec delivers to Dart as a map of
        // ints.
        replyChannel.invokeMethod("light_status", map);

    }

    /**
     * 读取整数参数，不是数字时返回默认值
     */
    private static int argInt(MethodCall call, String key, int defaultValue) {
        // A missing key, null or any non-number returns the default; Integer, Long and Double all
        // pass through intValue, so a double is truncated.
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
        // Accepts either raw bytes or a list of numbers, and copies only the first seven. A
        // shorter value, or any other type, returns null so that the caller falls back to
        // per-field arguments.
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
                // Non-numeric list items become 0, and each number keeps its low eight bits.
                slot[i] = (byte) (item instanceof Number ? ((Number) item).intValue() : 0);
            }
            return slot;
        }
        return null;
    }

    /**
     * Reads the per-field arguments with the given suffix, so index 2 reads period2, hour2 and so
     * on, and packs them into seven bytes.
     */
    private static byte[] packAquariumTimer7FromCall(MethodCall call, int index) {
        String suffix = String.valueOf(index);
        // typeMinute doubles as a source of defaults: its low six bits stand in for a missing
        // minute, and its bit 7 marks a scene.
        int rawEnabled = argInt(call, "period" + suffix, 0);
        int hour = argInt(call, "hour" + suffix, 0);
        int minuteByte = argInt(call, "typeMinute" + suffix, 0);
        // sceneMode falls back to redMode, so scene timers without an explicit mode reuse the red
        // value. Example: typeMinute 0x9E with no minute or isScene gives minute 30 and a scene
        // slot.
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
     * Packs one timer into seven bytes: period, brightness with bit 7 as the scene flag, a 24-bit
     * little-endian time-and-white field, and a 16-bit little-endian colour field.
     */
    private static byte[] packAquariumTimer7(int period, int hour, int minute, int brightness, boolean isScene,
                                             int sceneMode, int redMode, int green, int blue, int white, int yellow) {
        // Bit 7 of the brightness byte marks a scene slot
        int brightnessValue = Math.max(0, Math.min(100, brightness)) & 0x7F | (isScene ? 0x80 : 0);
        // Layout: hour in bits 0 to 4, minute in bits 5 to 10, white in 11 to 16, yellow in 17 to
        // 22. Example: hour 8, minute 30, white 100 and yellow 0 give 0x01FBC8, sent as C8 FB 01.
        int typeMin = 0;
        // The hour is clamped into 0..23 before masking, so out-of-range input cannot spill into
        // the minute bits.
        typeMin |= Math.max(0, Math.min(23, hour)) & 0x1F;
        typeMin |= (Math.max(0, Math.min(59, minute)) & 0x3F) << 5;
        // White and yellow are percentages scaled to six bits, 0..63, before shifting.
        typeMin |= (scaleAquariumToBits(white, 63) & 0x3F) << 11;
        typeMin |= (scaleAquariumToBits(yellow, 63) & 0x3F) << 17;

        int colorBits;
        // A scene slot sends the low sixteen bits of sceneMode in place of the colour bits.
        if (isScene) {
            colorBits = sceneMode & 0xFFFF;
        } else {
            colorBits = 0;
            // Otherwise red takes five bits, green six bits at bit 5, and blue five bits at bit
            // 11. Example: red 100, green 50 and blue 0 give 31 | 32 << 5 = 0x041F, sent as 1F 04.
            colorBits |= scaleAquariumToBits(redMode, 31) & 0x1F;
            colorBits |= (scaleAquariumToBits(green, 63) & 0x3F) << 5;
            colorBits |= (scaleAquariumToBits(blue, 31) & 0x1F) << 11;
        }

        // period is truncated to a byte without clamping; everything else was already clamped.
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
     * Maps a percentage onto 0..maxBitValue, with values at or below 0 giving 0 and values at or
     * above 100 giving the maximum.
     */
    private static int scaleAquariumToBits(int value, int maxBitValue) {
        if (value <= 0) return 0;
        if (value >= 100) return maxBitValue;
        // The product is formed in int and divided as a float, then rounded. Example: 50 with
        // maxBitValue 63 gives 31.5, which rounds to 32.
        return Math.round(value * maxBitValue / 100f);
    }

    /**
     * With bit 7 of type set, returns the first colour's low byte, 0 and 255. Otherwise it returns
     * the clamped first, second and fourth inputs from encodeAquariumRgbwy.
     */
    private static int[] encodeAquariumTimerSlot(int type, int r, int g, int b, int w, int y) {
        if ((type & 0x80) != 0) return new int[]{r & 0xFF, 0, 0xFF};
        int[] rgbwy = encodeAquariumRgbwy(r, g, b, w, y);
        return new int[]{rgbwy[0], rgbwy[1], rgbwy[3]};
    }

    /**
     * The first three inputs are clamped into 0..255 and the last two into 0..100; positions in
     * the returned array match the argument order.
     */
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
     * Treats the array as little-endian and returns its unsigned value. Example: 0x34, 0x12 gives
     * 0x1234 = 4660.
     */
    public static int reverseByteArrayToDecimal(byte[] bytes) {
        byte[] reversedBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversedBytes[i] = bytes[bytes.length - 1 - i];
        }
        return byteArrayToDecimal(reversedBytes);
    }

    /**
     * Big-endian accumulation; more than four bytes push the earliest bytes out of the int.
     */
    public static int byteArrayToDecimal(byte[] bytes) {
        int decimal = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xFF mask stops negative bytes from sign-extending into the upper bits.
            decimal = (decimal << 8) | (bytes[i] & 0xFF);
        }
        return decimal;
    }

    /**
     * Parses decimal text and returns its low sixteen bits big-endian: 300 gives 0x01, 0x2C.
     * Non-decimal text throws NumberFormatException, and values above 65535 lose their upper bits.
     */
    public static byte[] stringToByteArray(String decimalString) {
        int value = Integer.parseInt(decimalString);
        byte[] byteArray = new byte[2];
        byteArray[0] = (byte) ((value >> 8) & 0xFF);
        byteArray[1] = (byte) (value & 0xFF);
        return byteArray;
    }

    /**
     * Joins lowercase two-digit hex per byte with colons: 0x0A, 0xFF gives 0a:ff.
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

    /**
     * Produces lowercase hex with no separators. Formatting a Byte with %02x yields its unsigned
     * two-digit form, so -1 prints as ff.
     */
    public static String encodeHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b)); // x表示小写加十六进制，0('零')表示任何空白用0填充
        }
        return sb.toString();
    }

    /**
     * Expects an even-length string of hex digits in either case. A null string throws
     * NullPointerException.
     */
    private byte[] hexStringToByteArray(String data) {
        int k = 0;
        // The result holds length / 2 bytes; with odd length the loop reads past the end and
        // throws StringIndexOutOfBoundsException.
        byte[] results = new byte[data.length() / 2];
        for (int i = 0; i < data.length(); ) {
            // Character.digit returns -1 for a non-hex character, which corrupts the byte instead
            // of failing. Example: 1f gives (1 << 4) + 15 = 31.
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
        // The handler is cleared and the static Bluetooth references are dropped, so a later
        // attach re-initializes them through initBleController.
        channel.setMethodCallHandler(null);
        bluetoothAdapter = null;
        bluetoothManager = null;
        bluetoothLeAdvertiser = null;
    }

    /**
     * The activity is needed for system services, store intents and the enable request; the cases
     * check it for null because it is cleared on detach.
     */
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    /**
     * A configuration change drops the activity until onReattachedToActivityForConfigChanges
     * provides the new one.
     */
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


    /**
     * Returning false leaves the result to other listeners; the enable request's outcome is not
     * processed here.
     */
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
            // The & 0xFF mask keeps negative bytes positive, and single-digit results get a
            // leading zero, so each byte gives exactly two lowercase digits.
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
        // Below API 9 (GINGERBREAD) an empty array is returned; otherwise Arrays.copyOfRange
        // applies its rules: end past the length pads with zeros, and begin past the length
        // throws.
        byte[] bs = new byte[0];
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
        // reversedManufacturerId is manufacturerId with its two bytes swapped. Any other tag leaves
        // both values unchanged.
        if (tag == 0){
            manufacturerId = 0xFFE0;
            reversedManufacturerId = 0xE0FF;
        }else if (tag == 1){
            manufacturerId =0xFFF0;
            reversedManufacturerId = 0xF0FF;
        }
    }

    /**
     * 字节拼接
     * @param data1
     * @param data2
     * @return
     */
    public static byte[] byteMerger(byte[] data1,byte[] data2){
        // Concatenates into a new array, so the result shares no storage with its inputs; a null
        // input throws NullPointerException.
        byte[] data3 = new byte[data1.length+data2.length];
        System.arraycopy(data1,0,data3,0,data1.length);
        System.arraycopy(data2,0,data3,data1.length,data2.length);
        return data3;
    }

    /**
     * Created once and reused. manufacturerId is read on every result, so a later
     * changeProtocolPara call affects filtering.
     */
    private ScanCallback getScanCallback() {
        // Built once on first use. Scanning and stopping both go through this method, which lets
        // the platform match them.
        if (callback == null) {
            callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // This local data shadows the payload field, which stays untouched. The lookup
                    // uses the manufacturerId current at each result.
                    byte[] data = result.getScanRecord().getManufacturerSpecificData(manufacturerId);
                    List<ParcelUuid> parcelUuids = result.getScanRecord().getServiceUuids();
                    // Without matching manufacturer data the result is tried as a TinySmart frame,
                    // which needs at least 13 service UUIDs, one per part built by
                    // bytes2UuidParts.
                    if (data == null || data.length <= 0) {
                        if (parcelUuids != null && parcelUuids.size() > 12) {
                            receiveAdvertiseData2(parcelUuids );
                        }
                        return;
                    }
                    // The AD length counts the type byte and the two-byte id as well as the data,
                    // hence the + 3. Only 16 or 24 data bytes, giving lengths 19 and 27, are
                    // decoded; everything else is dropped.
                    int length = data.length + 3;

                    //此处长度进行判断
                    if (19 == length || 27 == length) {

                      //一般广播类型
                        String dataLen = String.format("%02X",(data.length+3));
                        // FF is the AD type for manufacturer-specific data, placed between the
                        // length byte and the swapped id to rebuild the structure as it appeared
                        // on air.
                        String manufactureStr = "FF";
                        String dataStr = encodeHexString(data);
                        // Rebuilds the raw AD structure for the decoder. reversedManufacturerId must
                        // print as exactly four hex digits to keep the string even-length. Both ids
                        // set in changeProtocolPara do.
                        String reverseBytes = dataLen+manufactureStr + Integer.toHexString(reversedManufacturerId)+ dataStr;
                        // hexStringToByteArray turns the rebuilt string back into bytes;
                        // Tool2.decode reports success through getSuccessFlag, and 0 means the
                        // frame decoded.
                        BleFastDecodeBean decode = Tool2.decode(hexStringToByteArray(reverseBytes));
                        if (decode.getSuccessFlag() == 0) {
                            // flag is bit 7 of the first header byte and type is bits 4 to 6.
                            // Example: 0xB5 gives flag 1 and type 3.
                            int flag = (decode.getHead()[0] & 0xff) >> 7;
                            int type = (decode.getHead()[0] & 0xff) >> 4 & 0x07;

                            // Every decoded frame is acknowledged to Dart first, whatever its
                            // type, before any type-specific handling.
                            deviceAck(decode.getData(),decode.getHead());
                            // Type 1 frames are rejoined into six hyphen-separated hex fields:
                            // bytes 0 to 5, 8 to 11, 6 to 7, 12, 13 and 14 to 15. Decoded data
                            // must hold at least 16 bytes, or the slices are zero-padded.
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
                                // Type 3 frames dispatch on the low nibble of data byte 0: 4 for
                                // version reports and 0x0b for the four-timer light status.
                                if ((decode.getData()[0] & 0xf) == 0x04){
                                    getVersion(decode.getData(), decode.getHead());
                                }else if ((decode.getData()[0] & 0xf) == 0x0b){//写灯
                                    sendLightStatus(decode.getData());
                                }
                            } else if (flag == 0 && type == 4) {
                                // Type 4 frames are handled only when they start with 00 b0, the
                                // marquee count reply.
                                if (decode.getData()[0] == 0x00 && decode.getData()[1] == (byte)0xb0){ //查询跑马灯个数
                                    marqueeRequestNum(decode.getData(), decode.getHead());
                                }

                            }else if (flag == 1 && type == 3) {
                                Log.i(TAG, "FLAG = " + String.valueOf(flag) + "type = " + String.valueOf(type) + " opc = " + String.valueOf(decode.getData()[0]));
                                // Flag 1, type 3 frames dispatch on the opcode bytes: 00 bd for
                                // slave information, f7 for rhythm data, a low nibble of 9 for
                                // device state, and anything else goes to
                                // interconnectedControlReply.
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
        // The result is 12 bits: the low nibble of head[0] supplies the high bits and data[2], after
        // the 00 b0 opcode, the low byte. Example: head 0x42, data[2] 0x10 gives 0x210 = 528.
        int high = (head[0] & 0xf) << 8;
        int low = data[2] & 0xff;
        int marqueeCount = high + low;
        replyChannel.invokeMethod("device_info",marqueeCount);
    }

    //处理广播回调数据
    public String receiveAdvertiseData2(List<ParcelUuid> parcelUuids) {
        // Rebuilds a TinySmart frame from the 16-bit parts of the service UUIDs, in the order the
        // scan record lists them.
        StringBuilder stringBuilder = new StringBuilder();
        for (ParcelUuid parcelUuid : parcelUuids) {
            // Characters 4 to 7 of the UUID's text form are its 16-bit part, since base UUIDs
            // print as 0000XXXX followed by the fixed suffix.
            String manufactureMac = parcelUuid.toString().substring(4,8);
            // 取 UUID 的 16 位部分并交换两个字节的顺序
            stringBuilder.append((manufactureMac.substring(2,4) + manufactureMac.substring(0,2)));
        }
        // A fixed five-byte prefix goes in front of the UUID bytes before decoding, so the byte
        // positions match what TinySmartTool.decode reads.
        String front = "0201021b03";
        String reverseBytes = front + stringBuilder.toString();
        Log.i("tinySmart123"," reverseBytes.toString() = " + reverseBytes);
        // ParcelUuid prints lowercase hex; Character.digit in hexStringToByteArray accepts either
        // case.
        byte[] bytes = hexStringToByteArray(reverseBytes);

        // TinySmartTool.decode works on the whole rebuilt frame; only checkSuccess decides whether
        // anything is reported.
        BleTinySmartDecodeBean decode = TinySmartTool.decode(bytes);


        String reverseBytes2 = encodeHexString(bytes);
        Log.i("tinySmart123"," reverseBytes.toString() = " + reverseBytes2);


        // Failed decodes are dropped silently, and the method still returns the rebuilt string.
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
            // Fields are sent as source MAC, parameters, command, destination MAC and timestamp,
            // joined with '-', so Dart splits on that character.
            replyChannel.invokeMethod("getTinySmartResult",smacstr + "-" + parastr + "-" + cmdstr + "-"+ dmacstr + "-" + System.currentTimeMillis() + "");
        }
        // The hex string is returned for callers; the scan callback ignores it.
        return reverseBytes;
    }

    //获取高地址
    public int getHighAddress(int address) {
        // Bits 8 to 11 of address; 0x3A7 gives 3. Bits above 11 are dropped, so only twelve-bit
        // addresses round-trip.
        return (address >> 8) & 0x0F;
    }

    //获取低地址
    public int getLowAddress(int address) {
        // Bits 0 to 7; 0x3A7 gives 0xA7. Payloads carry this byte while the header carries the
        // high nibble.
        return address & 0xFF;
    }

    /**
     * Repeats the framework advertisement while an event is active. Each round stops and restarts
     * advertiseData with advertiseSettings, and the thread parks on lock when the round limit is
     * reached.
     */
    class SendThread extends Thread {
        @Override
        public void run() {
            super.run();
            // broadcastEvent is read without synchronization, so a change made on the platform
            // thread may be seen late. Clearing it ends the loop on the next check.
            while (broadcastEvent != null) {
                // Missing Bluetooth objects trigger initBleController and the loop starts again
                // without sleeping, so the thread spins until Bluetooth is available.
                if (bluetoothAdapter == null || advertiseCallback == null || bluetoothLeAdvertiser == null) {
                    initBleController();
                    continue;
                }
                // Sends only while fewer than eight rounds have been counted and Bluetooth is on;
                // otherwise the thread stops advertising and waits.
                if (sendCount < 8 && bluetoothAdapter.isEnabled()) {
                    try {
                        // Stopping first makes each start a fresh advertisement with the current
                        // advertiseData; an IllegalStateException, raised when the adapter is off,
                        // is printed and the loop goes on.
                        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
                        bluetoothLeAdvertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    try {
                        // 200 ms between restarts bounds how often the advertisement is refreshed.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Pairing and address events are not counted, so they keep repeating until
                    // broadcastEvent changes or Bluetooth turns off.
                    if (broadcastEvent != BroadcastEvent.PAIR && broadcastEvent != BroadcastEvent.SENDADDRESS) {
                        sendCount++;
                    }
                    // For those two events each round advances seq; getHead is not called here, so
                    // advertiseData keeps the header it was built with.
                    if (broadcastEvent==BroadcastEvent.PAIR||broadcastEvent==BroadcastEvent.SENDADDRESS){
                      seq = generator.getNextSequence();
                    }
                } else {
                    // A null check before stopAdvertising, because initBleController may have left
                    // the callback unset.
                    if (advertiseCallback != null) {
                        bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
                    }
                    // The thread parks here until threadNotify runs, then re-checks broadcastEvent
                    // and sendCount.
                    threadLock();
                }
            }
        }
    }
}
