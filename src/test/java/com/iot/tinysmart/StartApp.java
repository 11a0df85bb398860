/*
 * Replays a text script against the launched app. run reads each line of the calls file, splits it
 * with TOKEN and either plays a device advertising to the running scans or invokes a channel
 * method; report then prints what changed. Call lines take the form CHANNEL METHOD key=value,
 * where a quoted channel or key may be empty; device lines take mfr with a hex frame, or uuids
 * with 13 hex UUIDs. The fields lastAdvertised, extendedSet and replies carry state from one
 * report to the next, so each advertisement, set and reply_data call is printed when it first
 * shows up.
 */
package com.iot.tinysmart;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.os.ParcelUuid;

import com.example.ble_lib.ble_lib.BleLibPlugin;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app as Android and Flutter do and plays the Dart side and the radio from a calls file:
 * mvn -B test -Dtest=StartApp -Dcalls=FILE (the format is in README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * A quoted token may carry an =value suffix, so a line such as "" setBleCode ""=hex:0102 gives
     * three tokens; anything else splits on spaces.
     */
    private static final Pattern TOKEN = Pattern.compile("\"[^\"]*\"(=\\S+)?|\\S+");

    private App app;
    /**
     * Compared by identity in report, so advertising data that has not changed is not printed
     * twice.
     */
    private AdvertiseData lastAdvertised;
    /**
     * Set by call after each method and cleared by report, so it describes only the latest call.
     */
    private boolean extendedSet;
    /**
     * Index in app.replies of the first reply_data call not yet printed; it only grows, because
     * app.replies is never cleared here.
     */
    private int replies;

    @Test
    public void run() throws IOException {
        // Falls back to the example script when no calls property is given.
        String file = System.getProperty("calls", "src/test/java/com/iot/tinysmart/example.calls");
        app = new App(true);
        System.out.println("launched " + app.activity.getClass().getName() + " with Bluetooth on");
        for (String line : Files.readAllLines(Paths.get(file))) {
            List<String> tokens = new ArrayList<>();
            Matcher matcher = TOKEN.matcher(line.trim());
            while (matcher.find()) {
                tokens.add(matcher.group());
            }
            // Blank lines and lines starting with # are skipped without being echoed.
            if (tokens.isEmpty() || tokens.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (tokens.get(0).equals("device")) {
                deviceAdvertises(tokens);
            } else {
                call(tokens);
            }
            report();
        }
    }

    private void call(List<String> tokens) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (String token : tokens.subList(2, tokens.size())) {
            // Worked: ""=hex:0102 splits at 2, so the key unquotes to an empty string and the
            // value is hex:0102; other tokens split at their first '='.
            int split = token.startsWith("\"\"=") ? 2 : token.indexOf('=');
            arguments.put(unquote(token.substring(0, split)), value(token.substring(split + 1)));
        }
        // The first token is the channel, unquoted, and the second the method name, taken as
        // written.
        App.Reply reply = app.call(unquote(tokens.get(0)), tokens.get(1), arguments);
        // A set that no legacy advertisement wraps is an extended one (the framework's own maps).
        BluetoothLeAdvertiser advertiser = App.adapter().getBluetoothLeAdvertiser();
        Map<?, ?> legacy = ReflectionHelpers.getField(advertiser, "mLegacyAdvertisers");
        Map<?, ?> sets = ReflectionHelpers.getField(advertiser, "mCallbackWrappers");
        // A set callback key that is not among the legacy wrappers' values marks the call as
        // having started an extended set.
        extendedSet = !legacy.values().containsAll(sets.keySet());
        Object timeout = arguments.get("timeoutMs");
        // A ble_self_check call with an Integer timeoutMs idles for that long; every other call
        // idles 3000 ms, long enough for a three-second advertisement to end.
        App.idleFor(tokens.get(0).equals("ble_self_check") && timeout instanceof Integer ? (Integer) timeout : 3000);
        // An unanswered call is reported first, then not implemented, then an error, and only then
        // the value.
        System.out.println(!reply.answered ? "  no reply"
                : reply.notImplemented ? "  not implemented"
                : reply.error != null ? "  error " + reply.error
                : "  reply " + text(reply.value));
    }

    /** device mfr HEX (a frame under 0xFFE0) or device uuids U1 .. U13 (16-bit service UUIDs in hex). */
    private void deviceAdvertises(List<String> tokens) {
        byte[] raw;
        if (tokens.get(1).equals("mfr")) {
            // The hex frame is wrapped into a record under 0xFFE0 by App.record.
            raw = App.record(hex(tokens.get(2)));
        } else {
            int[] uuids = new int[13];
            for (int i = 0; i < 13; i++) {
                // Needs 13 hex tokens after uuids; fewer make tokens.get throw.
                uuids[i] = Integer.parseInt(tokens.get(2 + i), 16);
            }
            raw = App.uuidRecord(uuids);
        }
        App.deviceAdvertises(raw);
        // 100 ms gives the scan callback's replies time to arrive before report reads them.
        App.idleFor(100);
    }

    private void report() {
        AdvertiseData data = App.advertiser().getLastAdvertisingData();
        // Advertising data that became null after a stop is not printed but still replaces
        // lastAdvertised below.
        if (data != null && data != lastAdvertised) {
            String kind = extendedSet ? "  extended advertising set" : "  advertised";
            for (int i = 0; i < data.getManufacturerSpecificData().size(); i++) {
                System.out.println(kind + ": manufacturer 0x" + Integer.toHexString(
                        data.getManufacturerSpecificData().keyAt(i)).toUpperCase() + " "
                        + text(data.getManufacturerSpecificData().valueAt(i)));
            }
            if (!data.getServiceUuids().isEmpty()) {
                StringBuilder uuids = new StringBuilder();
                for (ParcelUuid uuid : data.getServiceUuids()) {
                    // Characters 4 to 8 of the UUID string are the 16-bit part of a 0000xxxx base
                    // UUID.
                    uuids.append(' ').append(uuid.toString(), 4, 8);
                }
                System.out.println(kind + ": service UUIDs" + uuids);
            }
        }
        lastAdvertised = data;
        extendedSet = false;
        Intent intent;
        // Drains every activity started since the last report.
        while ((intent = shadowOf(app.activity).getNextStartedActivity()) != null) {
            System.out.println("  started activity: " + intent.toUri(0));
        }
        for (; replies < app.replies.size(); replies++) {
            MethodCall call = app.replies.get(replies);
            System.out.println("  reply_data: " + call.method + " " + text(call.arguments));
        }
    }

    private static String unquote(String token) {
        // A token starting with a quote loses its first and last characters.
        return token.startsWith("\"") ? token.substring(1, token.length() - 1) : token;
    }

    /**
     * Checked in order: null, booleans, hex: bytes, bracketed int lists, integers, and otherwise a
     * string with its quotes removed.
     */
    private static Object value(String text) {
        if (text.equals("null")) {
            return null;
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.startsWith("hex:")) {
            return hex(text.substring(4));
        }
        if (text.startsWith("[")) {
            List<Integer> list = new ArrayList<>();
            // Worked: "[1, 0x20]" gives [1, 32], and "[]" gives an empty list because blank items
            // are skipped.
            for (String item : text.substring(1, text.length() - 1).split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(Integer.decode(item.trim()));
                }
            }
            return list;
        }
        // Signed decimal and hex both pass, so -0x10 decodes to -16.
        if (text.matches("-?(0x[0-9a-fA-F]+|\\d+)")) {
            return Integer.decode(text);
        }
        return unquote(text);
    }

    private static byte[] hex(String text) {
        // Each pair of hex digits makes one byte; an odd trailing digit is dropped.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String text(Object value) {
        // Byte arrays print as hex through the plugin's encoder; everything else prints through
        // String.valueOf.
        return value instanceof byte[] ? BleLibPlugin.encodeHexString((byte[]) value) : String.valueOf(value);
    }
}
