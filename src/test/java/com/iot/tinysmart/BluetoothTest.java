/*
 * Drives the main channel's Bluetooth and store methods through App and checks what Android sees:
 * the adapter state that isAvailable reports, the enable request that open starts, the extended
 * advertising set that testBleVersion5 keeps for three seconds, and the store intents that launch
 * and chinaStoreUpdate start. Each test builds a fresh App, so the Robolectric shadows start
 * clean. Detaching the engine from its activity shows which calls then answer without doing
 * anything.
 */
package com.iot.tinysmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** Bluetooth state, the BLE 5 test and the store pages. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    @Test
    public void isAvailableFollowsTheAdapterAndOpenAsksAndroidToEnableIt() {
        // The adapter starts off and is switched on between two calls, so isAvailable must read
        // the live adapter state on each call rather than a value kept from launch.
        App app = new App(false);
        assertEquals(false, app.call("", "isAvailable").value);
        shadowOf(App.adapter()).setEnabled(true);
        assertEquals(true, app.call("", "isAvailable").value);

        // open answers true at once; the enable request goes out through startActivityForResult
        // with request code 80, so its result comes back to the activity under that code.
        assertEquals(true, app.call("", "open").value);
        ShadowActivity.IntentForResult asked = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
        assertEquals(80, asked.requestCode);
    }

    @Test
    public void bleVersion5StartsAnExtendedSetAndStopsItAfterThreeSeconds() {
        App app = new App(true);
        // The advertised payload checked below is 180 bytes under 0xFFE0, whatever the one-byte
        // data argument holds.
        app.call("", "testBleVersion5", "data", new byte[]{1});
        // 100 ms lets the looper run the set's start callback before the count is read.
        App.idleFor(100);
        assertEquals(1, App.advertiser().getAdvertisingSetRequestCount());
        assertEquals(180, App.advertiser().getLastAdvertisingData().getManufacturerSpecificData().get(0xFFE0).length);
        // 100 + 2900 puts the clock 3000 ms after the call, by which time the set must be gone.
        App.idleFor(2900);
        assertEquals(0, App.advertiser().getAdvertisingSetRequestCount());
    }

    @Test
    public void bleVersion5StopsBeforeAdvertisingAtEachMissingCapabilityOrWithoutAnActivity() {
        // Each capability is switched off in turn and restored before the next call, so each of
        // these calls lacks exactly one of them.
        App app = new App(true);
        ShadowBluetoothAdapter adapter = shadowOf(App.adapter());
        adapter.setIsMultipleAdvertisementSupported(false);
        app.call("", "testBleVersion5");
        adapter.setIsMultipleAdvertisementSupported(true);
        adapter.setIsLe2MPhySupported(false);
        app.call("", "testBleVersion5");
        adapter.setIsLe2MPhySupported(true);
        adapter.setIsLeExtendedAdvertisingSupported(false);
        app.call("", "testBleVersion5");
        adapter.setIsLeExtendedAdvertisingSupported(true);
        adapter.setEnabled(false);
        app.call("", "testBleVersion5");
        adapter.setEnabled(true);
        // With no activity attached, the call still answers without an error. The final two checks
        // cover all five calls, since none of them may leave a set or advertising data behind.
        app.activity.getFlutterEngine().detachFromActivity();
        assertNull(app.call("", "testBleVersion5").error);
        App.idleFor(100);
        assertEquals(0, App.advertiser().getAdvertisingSetRequestCount());
        assertNull(App.advertiser().getLastAdvertisingData());
    }

    @Test
    public void storePagesOpenThePlayStoreOnlyWithAnActivityAndCheckApkVersionAnswersEmpty() {
        App app = new App(true);
        // android_id chooses the package whose store page opens; without it the app's own package
        // is used.
        app.call("", "launch", "android_id", "com.example.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other",
                shadowOf(app.activity).getNextStartedActivity().getDataString());
        app.call("", "launch");
        assertEquals("https://play.google.com/store/apps/details?id=" + app.activity.getPackageName(),
                shadowOf(app.activity).getNextStartedActivity().getDataString());
        // checkApkVersion answers with an empty string rather than null.
        assertEquals("", app.call("", "checkApkVersion").value);

        // While no activity is attached, the store calls answer without an error and open nothing.
        app.activity.getFlutterEngine().detachFromActivity();
        assertNull(app.call("", "launch").error);
        assertNull(app.call("", "chinaStoreUpdate", "brand", "oppo").error);
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void chinaStoreUpdateOpensTheStoreOfThePhoneBrand() {
        App app = new App(true);
        // Both store link schemes below end in the same details path with the app's package.
        String id = "details?id=" + app.activity.getPackageName();
        app.call("", "chinaStoreUpdate", "brand", "oppo");
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("market://" + id, intent.getDataString());
        assertEquals("com.heytap.market", intent.getPackage());
        // The flags must equal NEW_TASK exactly, so no other flag may be added to this intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        app.call("", "chinaStoreUpdate", "brand", "vivo");
        assertEquals("vivomarket://" + id, shadowOf(app.activity).getNextStartedActivity().getDataString());
        app.call("", "chinaStoreUpdate", "brand", "honor");
        assertEquals("com.hihonor.appmarket", shadowOf(app.activity).getNextStartedActivity().getPackage());

        // A brand the code does not know still gets a success reply, with a null value, and no
        // activity is started for it.
        App.Reply other = app.call("", "chinaStoreUpdate", "brand", "nokia");
        assertEquals(true, other.answered);
        assertNull(other.value);
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}
