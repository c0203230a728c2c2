/*
 * Drives the media-button receiver under Robolectric. Each test starts the startup activity if it
 * needs one, sends a MEDIA_BUTTON broadcast carrying a KeyEvent, and idles the main looper so the
 * receiver runs. It then checks the engine calls JNIBridge records, the last script loaded into
 * the web UI's WebView, or the app's broadcasts. The device model is set through ShadowBuild to
 * pick the model-specific handling under test.
 */
package com.att.eptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.att.eptt.receivers.AlertRepeateReceiver;
import com.fenmezo.jni.JNIBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import obfuscated.AppState;
import obfuscated.CallType;
import obfuscated.SessionHandle;
import obfuscated.WebViewBridge;

/** Headset and media-button keys, delivered as MEDIA_BUTTON broadcasts to the running app. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetControlEventReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // JNIBridge keeps its recorded calls and state in statics, and the two AppState flags are
        // statics too; resetting them keeps one test's effects out of the next test's assertions.
        JNIBridge.reset();
        AppState.pttInitiated = false;
        AppState.floorGranted = false;
    }

    private ActivityController<StartupActivity> startUi() {
        // setup() takes the activity through create, start and resume, so the web UI and its
        // bridge exist before any key is sent.
        ActivityController<StartupActivity> ui = Robolectric.buildActivity(StartupActivity.class).setup();
        // Drops the activities that start-up itself launched, so getNextStartedActivity later
        // returns only one that a key caused.
        shadowOf(app).clearNextStartedActivities();
        return ui;
    }

    private void key(int action, int keyCode, Intent extras) {
        // Down time and event time are both the current uptime; the trailing arguments are repeat
        // 0, meta state 0, device id 1 and scan code 1.
        long now = SystemClock.uptimeMillis();
        // setAction replaces any action on the passed intent, which is mutated and sent, so
        // callers pass an intent holding only extras.
        app.sendBroadcast(extras.setAction(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, action, keyCode, 0, 0, 1, 1)));
        // The broadcast is queued on the main looper; idling delivers it to the receiver before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int action, int keyCode) {
        key(action, keyCode, new Intent());
    }

    /**
     * getLastLoadedUrl gives the last loadUrl argument, here the javascript: URL the app sent to
     * the page.
     */
    private String lastScript() {
        return shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl();
    }

    /** The flip-closed handling runs on its own thread; waits until its script is in. */
    private String awaitScript(String part) throws InterruptedException {
        // Polls up to 500 rounds of 20 ms, about ten seconds, idling the looper each round so
        // posted work runs. On timeout it returns whatever script came last, and the assertion
        // reports the mismatch.
        for (int i = 0; i < 500 && !lastScript().contains(part); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastScript();
    }

    /**
     * Every broadcast sent through the application so far, as action strings in sending order.
     */
    private List<String> localBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    @Test
    public void pressAndReleaseGoToTheEngineAsThePttKey() {
        startUi();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        // The screen's event, then the PTT key's press and release through the in-app broadcasts.
        assertEquals(Arrays.asList(Arrays.asList(60, 1L), Arrays.asList(61, 0L), Arrays.asList(62, 0L)),
                JNIBridge.callsNamed("receivedEvent").stream().map(c -> c.args).collect(Collectors.toList()));
        // containsAll ignores order and any other broadcasts, so only the presence of both key
        // actions is checked.
        assertTrue(localBroadcasts().containsAll(Arrays.asList("com.att.eptt.action.headset_down_key_pressed",
                "com.att.eptt.action.headset_up_key_pressed")));
    }

    @Test
    public void fakeLexEventAndOtherKeysAreDropped() {
        startUi();
        // Under this model, the event below must not reach the engine: it has zero times, device
        // id -1 and scan code 0, unlike the events the key helper builds.
        ShadowBuild.setModel("LEX L11e");
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0, 0, -1, 0)));
        // A volume key, sent the normal way, is expected to produce no engine event either.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // A further idle drains anything the two broadcasts posted in turn before the empty check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JNIBridge.callsNamed("receivedEvent").isEmpty());
    }

    @Test
    public void flipInACallTogglesTheFloorInTheWebUi() {
        // With this model, a PTT call active and one call-history entry, the key is expected to go
        // to the web UI as pttKeyPressed with accessoryType 1.
        ShadowBuild.setModel("E4710");
        SessionHandle.getInstance().setCallTypeState(CallType.CALL_TYPE_PTT, true);
        JNIBridge.state.put("callHistorySize", 1);
        startUi();
        key(KeyEvent.ACTION_DOWN, 290);
        // No entry is selected on the flip's display.
        assertEquals("javascript: PlatformSpec.pttKeyPressed([{\"isPhoneScreenLocked\":false,\"accessoryType\":1,\"index\":-1}])", lastScript());
        // With the floor marked granted, the release is expected to send pttKeyReleased with the
        // same payload.
        AppState.floorGranted = true;
        key(KeyEvent.ACTION_UP, 290);
        assertEquals("javascript: PlatformSpec.pttKeyReleased([{\"isPhoneScreenLocked\":false,\"accessoryType\":1,\"index\":-1}])", lastScript());
    }

    @Test
    public void closedFlipPressAndReleaseTheSelectedGroup() throws Exception {
        ShadowBuild.setModel("E4710");
        // Engine login state 2 is set before start-up; the closed-flip path is checked against it.
        JNIBridge.state.put("loginState", 2);
        startUi();
        // The selected-index extra rides on the media-button intent and comes back as index 1 in
        // the script, with accessoryType 3 rather than the 1 of the in-call case.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, new Intent().putExtra("EXTRA_PTT_SELECTED_INDEX", 1));
        assertEquals("javascript: PlatformSpec.pttKeyPressed([{\"isPhoneScreenLocked\":false,\"accessoryType\":3,\"index\":1}])",
                awaitScript("pttKeyPressed"));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, new Intent().putExtra("EXTRA_PTT_SELECTED_INDEX", 1));
        assertEquals("javascript: PlatformSpec.pttKeyReleased([{\"isPhoneScreenLocked\":false,\"accessoryType\":3,\"index\":1}])",
                awaitScript("pttKeyReleased"));
        // AppState.pttInitiated is expected to be false once the release has been handled.
        assertFalse(AppState.pttInitiated);
    }

    @Test
    public void closedFlipWithNoGroupBringsTheAppHome() throws Exception {
        ShadowBuild.setModel("E4710");
        JNIBridge.state.put("loginState", 2);
        // Pausing leaves the activity out of front. The key must then both load moveToHomeScreen
        // and start StartupActivity again.
        startUi().pause();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals("javascript: PlatformSpec.moveToHomeScreen()", awaitScript("moveToHomeScreen"));
        // The start-up's own launch was cleared in startUi, so the activity found here was started
        // by the key.
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inTheBackgroundAPressSilencesTheRepeatingAlertAndReportsTheNoneButton() {
        startUi().pause();
        // No active network is reported.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        JNIBridge.state.put("loginState", 2);
        // The keyguard is reported locked.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // A non-zero repeat count stands in for a repeating alert; the key press is expected to
        // reset it to 0.
        AlertRepeateReceiver.repeatCounter = 3;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("alertMode", 1).commit();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(0, AlertRepeateReceiver.repeatCounter);
        // lastCall gives the most recent receivedEvent. Its second value is 0 here, where the
        // foreground press test got 1 for the same event.
        assertEquals(Arrays.asList(60, 0L), JNIBridge.lastCall("receivedEvent").args);
    }

    @Test
    public void permissionCheckNeedsEveryPermission() {
        HeadsetControlEventReceiver receiver = new HeadsetControlEventReceiver();
        // No permissions have been granted yet, so the check is false.
        assertFalse(receiver.allPermissionsGranted());
        // These eight permissions granted together make the check return true.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(receiver.allPermissionsGranted());
    }
}
