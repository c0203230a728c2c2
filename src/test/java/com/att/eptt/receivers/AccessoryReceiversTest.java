/*
 * Sends each platform broadcast a receiver listens for through the application, idles the main
 * looper, and checks the effect on shared state. That state includes BleManager,
 * ActivityStateManager, AppState, AudioManager routing, alarms, preferences, toasts and the engine
 * calls JNIBridge records. setUp clears JNIBridge and replaces the BleManager and
 * ActivityStateManager singletons through reflection, so every test starts with fresh instances.
 * Effects that arrive from other threads are waited for by events, which polls the recorded
 * receivedEvent calls.
 */
package com.att.eptt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.att.eptt.HeadsetControlEventReceiver;
import com.att.eptt.StartupActivity;
import com.fenmezo.jni.JNIBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obfuscated.ActivityStateManager;
import obfuscated.AppState;
import obfuscated.BleManager;
import obfuscated.BluetoothEvent;
import obfuscated.ClientController;
import obfuscated.GlobalSettingsAgent;
import obfuscated.HeadsetEvent;
import obfuscated.WiredAccessoryManager;
import obfuscated.WebViewBridge;

/** The accessory and device-state receivers, each fed the broadcast the platform sends. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryReceiversTest {
    private static final String ACCESSORY = "AA:BB:CC:DD:EE:01";
    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        JNIBridge.reset();
        // Nulling the static instance makes getInstance build a new one, dropping connection state
        // from earlier tests.
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ActivityStateManager.class, "instance", null);
        // The fresh ActivityStateManager is initialised with this test's application before any
        // broadcast is sent.
        ActivityStateManager.getInstance().init(app);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BluetoothDevice device(String address, int type) {
        // The shadow's setType decides whether the device counts as classic or LE for the
        // receiver's checks.
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(address);
        shadowOf(device).setType(type);
        return device;
    }

    private Intent adapterState(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    /** The values of the engine events {@code event} received so far, waiting a little for worker threads. */
    private List<Object> events(int event) throws InterruptedException {
        List<Object> values = new ArrayList<>();
        // Polls up to 250 rounds, sleeping 20 ms before every round but the first, about five
        // seconds in all. It stops at the first round with any match, so an empty list comes back
        // only on timeout.
        for (int i = 0; i < 250 && values.isEmpty(); i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            for (JNIBridge.Call call : JNIBridge.callsNamed("receivedEvent")) {
                // The recorded first argument is boxed, so equals compares it with the boxed int
                // event.
                if (call.args.get(0).equals(event)) {
                    values.add(call.args.get(1));
                }
            }
        }
        return values;
    }

    @Test
    public void bluetoothOffReleasesTheBleFloorAndClosesTheAccessory() {
        Robolectric.buildActivity(StartupActivity.class).setup();
        WebView webView = WebViewBridge.getInstance().getWebView();
        // With floorHeld set and the BLE accessory active, STATE_OFF is expected to send
        // pttKeyReleased with accessoryType 4 and leave BleManager disconnected.
        JNIBridge.state.put("floorHeld", true);
        BleManager.getInstance().setDeviceAddress(ACCESSORY);
        BleManager.getInstance().setActive(true);
        send(adapterState(BluetoothAdapter.STATE_OFF));
        assertEquals("javascript: PlatformSpec.pttKeyReleased([{\"accessoryType\":4,\"isPhoneScreenLocked\":false}])",
                shadowOf(webView).getLastLoadedUrl());
        assertFalse(BleManager.getInstance().isConnected());
    }

    @Test
    public void bluetoothStateOfAClassicDeviceLeavesTheBleAccessory() {
        BleManager.getInstance().setDeviceAddress(ACCESSORY);
        BleManager.getInstance().setActive(true);
        // The same STATE_OFF, but naming a classic device at the accessory's address, is expected
        // to leave the BLE accessory connected.
        send(adapterState(BluetoothAdapter.STATE_OFF).putExtra(BluetoothDevice.EXTRA_DEVICE, device(ACCESSORY, BluetoothDevice.DEVICE_TYPE_CLASSIC)));
        assertTrue(BleManager.getInstance().isConnected());
    }

    @Test
    public void bluetoothOnScansForThePairedLeAccessoryAndConnectsIt() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice accessory = device(ACCESSORY, BluetoothDevice.DEVICE_TYPE_LE);
        // The only bonded device is the LE accessory, so the scan filter is expected to carry its
        // address.
        shadowOf(adapter).setBondedDevices(Collections.singleton(accessory));
        send(adapterState(BluetoothAdapter.STATE_ON));
        assertEquals(ACCESSORY, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).scanFilters().get(0).getDeviceAddress());
        // Index 1 because the first recorded broadcast is the test's own STATE_ON; the second is
        // the app's discovery broadcast.
        assertEquals("com.att.eptt.action.ble_device_discovered", shadowOf(app).getBroadcastIntents().get(1).getAction());
        // Off then on again: the accessory is looked for anew.
        send(adapterState(BluetoothAdapter.STATE_OFF));
        send(adapterState(BluetoothAdapter.STATE_ON));
        // After off and on, the first active scan must name the accessory again.
        assertEquals(ACCESSORY, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).scanFilters().get(0).getDeviceAddress());
    }

    @Test
    public void batteryLowSoundsTheAlertOnceAndOkayStopsIt() throws InterruptedException {
        // The capacity set here, 14, is expected back as the value of engine event 49.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 14);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        send(new Intent(Intent.ACTION_BATTERY_LOW));
        // The defaults passed to getInt are the opposite of the expected value, so a missing write
        // fails the check: 0 after low, 1 after okay.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("battery_status", 1));
        assertEquals(Collections.singletonList(14L), events(49));
        // The scheduled alarm's PendingIntent targets the tone repeat receiver.
        assertEquals(".receivers.ToneAlertRepeateReceiver",
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getShortClassName());
        send(new Intent(Intent.ACTION_BATTERY_LOW));
        // A second BATTERY_LOW must not send event 49 again.
        assertEquals(1, events(49).size());
        send(new Intent(Intent.ACTION_BATTERY_OKAY));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("battery_status", 0));
        // BATTERY_OKAY is expected to cancel that alarm, leaving none scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void a2dpConnectionFollowsTheDeviceState() {
        Intent state = new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(ACCESSORY, BluetoothDevice.DEVICE_TYPE_CLASSIC));
        send(new Intent(state).putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_CONNECTED));
        send(new Intent(state).putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTING));
        // This DISCONNECTED intent has no EXTRA_DEVICE, and like DISCONNECTING it is expected to
        // leave A2DP counted as connected. Only the disconnect that names the device clears it.
        send(new Intent(state.getAction()).putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED));
        assertTrue(ActivityStateManager.getInstance().isA2dpConnected());
        send(new Intent(state).putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED));
        assertFalse(ActivityStateManager.getInstance().isA2dpConnected());
    }

    @Test
    public void bluetoothHeadsetTakesTheCallAudioAndTellsTheObserver() {
        List<BluetoothEvent> events = new ArrayList<>();
        BluetoothHeadsetStateReceiver.setBluetoothObserver(events::add);
        Intent state = new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device(ACCESSORY, BluetoothDevice.DEVICE_TYPE_CLASSIC));
        send(new Intent(state).putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED));
        // headsetMode is 1 after a Bluetooth headset connects; the wired test expects 2 when
        // plugged and 0 when unplugged.
        assertEquals(1, AppState.headsetMode);
        assertTrue(audio.isBluetoothScoOn());
        send(new Intent(state).putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
        assertFalse(audio.isBluetoothScoOn());
        // On disconnect, SCO is off and call audio is back on the speaker.
        assertTrue(audio.isSpeakerphoneOn());
        // A headset the user does not allow: the observer hears of the disconnect only.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bluetoothHeadset", false).commit();
        send(new Intent(state).putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED));
        send(new Intent(state).putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
        BluetoothHeadsetStateReceiver.clearBluetoothObserver();
        // The enum constants' toString form, in the order the observer received them.
        assertEquals("[ENUM_BLUETOOTH_HEADSET_CONNECTED, ENUM_BLUETOOTH_HEADSET_DISCONNECTED, ENUM_BLUETOOTH_HEADSET_DISCONNECTED]",
                events.toString());
    }

    @Test
    public void ringerChangeMovesCallAudioOffTheSpeakerAndIsShownWithoutTheWebUi() {
        // With the ringer silent, call audio is expected off the speaker, and the app sends its
        // own ringer-change broadcast.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertFalse(audio.isSpeakerphoneOn());
        // Index 1 because index 0 is the test's own RINGER_MODE_CHANGED broadcast.
        assertEquals("com.att.eptt.action.ringer.mode.change", shadowOf(app).getBroadcastIntents().get(1).getAction());
        Robolectric.buildActivity(StartupActivity.class).setup();
        // The activity is up with no page attached. The ringer-on message is then expected as a
        // toast that appears only after a delay.
        WebViewBridge.getInstance().attach(null);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertNull(ShadowToast.getTextOfLatestToast());
        // idleFor advances the looper clock by 100 ms, running the delayed toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Ringer on", ShadowToast.getTextOfLatestToast());
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void wiredHeadsetTakesTheCallAudioAndItsKeyWhilePluggedIn() {
        // The start-up's registration, made again into this test's application.
        ReflectionHelpers.setStaticField(WiredAccessoryManager.class, "instance", null);
        // enable registers the receiver only while its enabled flag is unset, which is why a fresh
        // manager is needed here.
        GlobalSettingsAgent.getInstance().enableWiredAccessorySupport();
        List<HeadsetEvent> events = new ArrayList<>();
        WiredHeadsetplugReciever.getInstance().setObserver(events::add);
        // In the platform's HEADSET_PLUG broadcast the state extra is 1 for plugged in and 0 for
        // unplugged.
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(2, AppState.headsetMode);
        assertFalse(audio.isSpeakerphoneOn());
        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, HeadsetControlEventReceiver.class));
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. A non-null
        // result means the app created one for the media-button receiver while the headset was
        // plugged in.
        assertNotNull(PendingIntent.getBroadcast(app, 0, mediaButton, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(0, AppState.headsetMode);
        assertTrue(audio.isSpeakerphoneOn());
        WiredHeadsetplugReciever.getInstance().clearObserver();
        assertEquals("[ENUM_WIRED_HEADSET_CONNECTED, ENUM_WIRED_HEADSET_DISCONNECTED]", events.toString());
        // Plugging and unplugging each reach the engine as well, as events 61 and 62, each with
        // value 1.
        assertEquals("[receivedEvent[61, 1], receivedEvent[62, 1]]", JNIBridge.callsNamed("receivedEvent").toString());
    }

    @Test
    public void userSwitchTellsTheEngine() throws InterruptedException {
        // Without multi-user support, USER_BACKGROUND is expected to make no engine call at all.
        send(new Intent(Intent.ACTION_USER_BACKGROUND));
        assertTrue(JNIBridge.calls.isEmpty());
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setSupportsMultipleUsers(true);
        JNIBridge.state.put("loginState", 2);
        send(new Intent(Intent.ACTION_USER_BACKGROUND));
        // backgroundData is false after going to the background and true after coming back. Each
        // switch also sends one engine event, 1 and then 23, with value -1.
        assertEquals(false, JNIBridge.state.get("backgroundData"));
        assertEquals(Collections.singletonList(-1L), events(1));
        // The speaker is turned off first so the foreground handling can be seen turning it back
        // on.
        audio.setSpeakerphoneOn(false);
        send(new Intent(Intent.ACTION_USER_FOREGROUND));
        assertEquals(true, JNIBridge.state.get("backgroundData"));
        assertEquals(Collections.singletonList(-1L), events(23));
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void pseudoPowerOffAndOnReachTheEngine() throws InterruptedException {
        send(new Intent("com.fenmezo.intent.action.PSEUDOPOWEROFF"));
        // ClientController.pseudoPowerOff follows the off and on broadcasts; events 45 and 46 each
        // reach the engine with value -1.
        assertTrue(ClientController.pseudoPowerOff);
        assertEquals(Collections.singletonList(-1L), events(45));
        send(new Intent("com.fenmezo.intent.action.PSEUDOPOWERON"));
        assertFalse(ClientController.pseudoPowerOff);
        assertEquals(Collections.singletonList(-1L), events(46));
    }
}
