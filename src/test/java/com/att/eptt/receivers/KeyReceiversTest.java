/*
 * Sends key and accessory broadcasts to the running application and checks their effect on the web
 * UI, the engine and the activity stack. Tests that need the web UI call startUi first, because
 * scripts are read back as the last URL loaded into WebViewBridge's web view. Events handed to the
 * engine are read from JNIBridge's receivedEvent calls. Several receivers act only when a further
 * condition holds, such as loginState in JNIBridge.state, PTT enabled through GlobalSettingsAgent,
 * an active subscription or a build model set with ShadowBuild; the tests change that condition
 * between two broadcasts to show both outcomes.
 */
package com.att.eptt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.att.eptt.R;
import com.att.eptt.StartupActivity;
import com.fenmezo.jni.JNIBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import obfuscated.AppState;
import obfuscated.GlobalSettingsAgent;
import obfuscated.KnobConnectionManager;
import obfuscated.WebViewBridge;

/** The key receivers, each reached by its broadcast in the running app. */
@RunWith(RobolectricTestRunner.class)
public class KeyReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JNIBridge.reset();
    }

    /** The web UI up in front, as the user sees it. */
    private ActivityController<StartupActivity> startUi() {
        // setup runs create, start and resume; the launches made during start-up are cleared, so
        // getNextStartedActivity later shows only what a receiver started.
        ActivityController<StartupActivity> ui = Robolectric.buildActivity(StartupActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        return ui;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Runs the broadcast and any work it posts for now; work posted with a delay still needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent key(String action, int keyAction, int keyCode) {
        // Wraps a KeyEvent with the given action and key code in EXTRA_KEY_EVENT.
        return new Intent(action).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, keyCode));
    }

    private String lastScript() {
        // The app's scripts reach the web view as javascript: URLs, so the last loaded URL is the
        // last script run.
        return shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl();
    }

    private List<Object> engineEvents() {
        // One entry per call, each being its argument list, so a call compares as a list such as
        // [61, 0L].
        return JNIBridge.callsNamed("receivedEvent").stream().map(c -> c.args).collect(Collectors.toList());
    }

    @Test
    public void speedDialKeySendsTheStoredNumberAndBringsTheAppForward() {
        // KEY_CODE 5 selects the speedDialFive slot, and the URI stored there is passed to the web
        // UI.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("speedDialFive", "tel:5550100").commit();
        ActivityController<StartupActivity> ui = startUi();
        send(new Intent("com.fenmezo.intent.action.speed_dial").putExtra("KEY_CODE", 5));
        assertEquals("javascript:AppSettingsCB.makeSpeedDialDataCB([{\"channelIndex\":\"speedDialFive\",\"teluri\":\"tel:5550100\"}])", lastScript());
        // In front already: nothing to bring forward.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Paused and stopped, the app is in the background, so the same key now also launches
        // StartupActivity with flag_activity 21.
        ui.pause().stop();
        send(new Intent("com.fenmezo.intent.action.speed_dial").putExtra("KEY_CODE", 5));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(21, started.getIntExtra("flag_activity", 0));
    }

    @Test
    public void sosButtonSendsTheSosSlot() {
        startUi();
        // The SOS button uses the speedDialSOS slot; nothing is stored there, so the URI is empty.
        send(new Intent("android.intent.action.SOS_BUTTON"));
        assertEquals("javascript:AppSettingsCB.makeSpeedDialDataCB([{\"channelIndex\":\"speedDialSOS\",\"teluri\":\"\"}])", lastScript());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void speedDialOnAnRgModelReadsItsKeyEvent() {
        startUi();
        // A key that is no slot gives an empty list and no launch.
        ShadowBuild.setModel("RG500");
        send(key("com.fenmezo.intent.action.speed_dial", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        // The model is set after the UI is up, and with it the receiver takes the key code from
        // the KeyEvent rather than from a KEY_CODE extra.
        assertEquals("javascript:AppSettingsCB.makeSpeedDialDataCB([])", lastScript());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void endKeyEndsTheCallInProgressInTheWebUi() {
        startUi();
        // With no call in progress, the end key runs no EndKey script.
        send(new Intent("com.fenmezo.intent.action.END_KEY"));
        assertFalse(lastScript().contains("EndKey"));
        GlobalSettingsAgent.setCallInProgress(true);
        // With a call in progress, the red key ends the call through EndKey.endKey().
        send(new Intent("com.intent.action.RED_KEY_DOWN"));
        assertEquals("javascript: EndKey.endKey()", lastScript());
        // A ringing call is left to the web UI.
        WebViewBridge.getInstance().runScript("javascript: none()");
        GlobalSettingsAgent.setRinging(true);
        send(new Intent("com.fenmezo.intent.action.END_KEY"));
        assertEquals("javascript: none()", lastScript());
    }

    @Test
    public void cameraButtonPressesThePttKeyForItsPressTime() {
        send(new Intent("android.intent.action.CAMERA_BUTTON"));
        // The press reaches the engine at once as event 61 with 0L, and after 200 ms of looper
        // time event 62 follows.
        assertEquals(Arrays.asList(Arrays.asList(61, 0L)), engineEvents());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(Arrays.asList(61, 0L), Arrays.asList(62, 0L)), engineEvents());
    }

    @Test
    public void pttButtonIntentHandsDownAndUpToTheEngine() {
        send(key("com.fenmezo.intent.action.PTT_BUTTON", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        send(key("com.fenmezo.intent.action.PTT_BUTTON", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        send(key("com.fenmezo.intent.action.PTT_BUTTON", KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1));
        // The second down is not forwarded again: two downs and one up give exactly two events.
        assertEquals(Arrays.asList(Arrays.asList(61, 0L), Arrays.asList(62, 0L)), engineEvents());
        // On a model whose PTT extensions deliver the key as key events, the intent is dropped.
        JNIBridge.reset();
        ShadowBuild.setModel("LEX L11");
        // The model set above, together with this system shared library, is the case in which the
        // PTT intent is ignored.
        shadowOf(app.getPackageManager()).addSystemSharedLibraryName("com.fenmezo.pttextensions");
        send(key("com.fenmezo.intent.action.PTT_BUTTON", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        assertTrue(engineEvents().isEmpty());
    }

    @Test
    public void rockerKeyReachesTheWebUiOnLexRadioClients() {
        ShadowBuild.setModel("LEX L11e");
        startUi();
        // On this model, an up event of the next button reaches the web UI as the NEXT rocker
        // function.
        send(key("com.fenmezo.intent.action.ACTION_BUTTON_NEXT", KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("javascript: PlatformSpec.rockerFunctionKeyPress('NEXT',true)", lastScript());
    }

    @Test
    public void rotaryKnobConnectsAndRotatesWhileConnected() {
        JNIBridge.state.put("loginState", 2);
        startUi();
        // Start-up keeps the CPU awake until the knob connects.
        assertTrue(KnobConnectionManager.Companion.getInstance().isWaitingForKnob());
        // A down event on the connection action ends the wait.
        send(key("com.fenmezo.intent.action.ROTARY_KNOB_CONNECTION", KeyEvent.ACTION_DOWN, 0));
        assertFalse(KnobConnectionManager.Companion.getInstance().isWaitingForKnob());
        send(key("com.fenmezo.intent.action.ROTARY_KNOB_CONNECTION", KeyEvent.ACTION_UP, 0));
        // The up event reports the knob as connected, with status 1, while loginState is 2.
        assertEquals("javascript: PlatformSpec.rotaryKnobConnected([{\"connectionStatus\":1}])", lastScript());
        send(key("com.fenmezo.intent.action.ROTARY_KNOB", KeyEvent.ACTION_DOWN, 0)
                .putExtra("Intent.EXTRA_KNOB_ID", "k1").putExtra("Intent.EXTRA_KNOB_POSITION", 3));
        // The knob id and position are copied from the intent's extras into the rotate script.
        assertEquals("javascript: PlatformSpec.rotaryKnobRotate([{\"knobID\":\"k1\",\"rotateAction\":0,\"knobPosition\":3}])", lastScript());
        JNIBridge.state.put("loginState", 1);
        // With loginState at 1, another connection event sends no connection script, so the rotate
        // script is still the last one.
        send(key("com.fenmezo.intent.action.ROTARY_KNOB_CONNECTION", KeyEvent.ACTION_UP, 0));
        assertTrue(lastScript().contains("rotaryKnobRotate"));
    }

    @Test
    public void smKeyReachesTheWebUi() {
        startUi();
        send(key("com.motorolasolutions.intent.action.SendPTxMessage", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        // The key code of the event, here KEYCODE_F5, is passed as smKeyCode.
        assertEquals("javascript: GenericApi.handlePlatformNotification({\"eventType\":\"SM_KEY\"},{\"smKeyCode\":" + KeyEvent.KEYCODE_F5 + "})", lastScript());
    }

    @Test
    public void flipSelectedIndexReachesTheWebUiAndBringsTheAppForward() {
        ShadowBuild.setModel("E4710");
        startUi();
        // The selected index from the extra goes into setFlipState with flipState false, and the
        // app is launched with flag_activity 21 although its UI is already up.
        send(new Intent("com.kyocera.intent.action.PTT_SELECTED_INDEX").putExtra("EXTRA_PTT_SELECTED_INDEX", 2));
        assertEquals("javascript: PlatformSpec.setFlipState({\"flipState\":false,\"selectedIndex\":2})", lastScript());
        assertEquals(21, shadowOf(app).getNextStartedActivity().getIntExtra("flag_activity", 0));
    }

    @Test
    public void homeKeyTellsTheEngineTheAppIsInTheBackground() {
        ActivityController<StartupActivity> ui = startUi();
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Only the homekey reason is reported: recentapps gives nothing, while homekey gives event
        // 47 with the background app state.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals(Arrays.asList(Arrays.asList(47, (long) AppState.APP_STATE_BACKGROUND)), engineEvents());
        ui.pause().stop().destroy();
        // After the activity is destroyed, a home key adds no event.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals(1, engineEvents().size());
    }

    private void activate(boolean activated) {
        // The same subscription flag that the activation timeout test treats as an active client.
        app.getSharedPreferences(app.getPackageName() + "_preferences_new", Context.MODE_PRIVATE).edit()
                .putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", activated).commit();
    }

    private Intent mobileApi(String data) {
        return new Intent("com.fenmezo.intent.action.mobileapi").putExtra("PTTData", data);
    }

    @Test
    public void mobileApiStartsTheCallWhenConnected() {
        activate(true);
        // Activated and with loginState at 2, the receiver launches StartupActivity and passes the
        // PTTData value as argData of an executeApi call.
        JNIBridge.state.put("loginState", 2);
        send(mobileApi("ptt:+15550100"));
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(JNIBridge.lastCall("executeApi").args.get(0).toString().contains("\"argData\":[\"ptt:+15550100\"]"));
    }

    @Test
    public void mobileApiGates() {
        // Not connected and no offline calls: the command waits.
        activate(true);
        send(mobileApi("ptt:+15550100"));
        // The time of the waiting command is recorded, but nothing is sent to the engine.
        assertTrue(AppState.getInstance().lastMobileApiTime > 0);
        assertNull(JNIBridge.lastCall("executeApi"));
        // Not activated, or no PTTData: the app comes up, no call.
        JNIBridge.state.put("loginState", 2);
        activate(false);
        send(mobileApi("ptt:+15550101"));
        activate(true);
        // Without PTTData, as in the inactive case just before it, no executeApi call is made.
        send(new Intent("com.fenmezo.intent.action.mobileapi"));
        assertNull(JNIBridge.lastCall("executeApi"));
        // Checks only that some activity was started, not which of the two broadcasts started it.
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
    }

    /** PTT is turned on the way the app is told it: through the settings agent. */
    private void pttOn() {
        GlobalSettingsAgent.getInstance().setPttFeatureEnabled(true);
    }

    @Test
    public void radioEmergencyKeyDeclaresAndCancelsInTheWebUi() {
        startUi();
        // Before PTT is enabled, neither radio emergency broadcast runs a script.
        send(new Intent("com.motorolasolutions.intent.action.ACTION_EMERGENCY_ALERT"));
        send(new Intent("com.motorolasolutions.intent.action.ACTION_EMERGENCY_CLEAR"));
        assertFalse(lastScript().contains("emrgKeyPresssed"));
        pttOn();
        send(new Intent("com.motorolasolutions.intent.action.ACTION_EMERGENCY_ALERT"));
        // Once PTT is on, an alert is reported as 1 and a clear as 2.
        assertEquals("javascript:PlatformSpec.emrgKeyPresssed(1)", lastScript());
        send(new Intent("com.motorolasolutions.intent.action.ACTION_EMERGENCY_CLEAR"));
        assertEquals("javascript:PlatformSpec.emrgKeyPresssed(2)", lastScript());
        // A change the device made itself is not reported back.
        send(new Intent("com.motorolasolutions.intent.action.ACTION_EMERGENCY_ALERT").putExtra("isSelfChange", true));
        assertEquals("javascript:PlatformSpec.emrgKeyPresssed(2)", lastScript());
    }

    @Test
    public void sosKeyDeclaresAnEmergencyOnlyWhenHeldThreeSeconds() {
        startUi();
        // Without PTT, even a three-second hold declares nothing.
        send(key("com.fenmezo.intent.action.KEYCODE_SOS", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        send(key("com.fenmezo.intent.action.KEYCODE_SOS", KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F12));
        assertFalse(lastScript().contains("emrgKeyPresssed"));
        pttOn();
        send(key("com.fenmezo.intent.action.KEYCODE_SOS", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F12));
        // A short press only shows the long-press hint toast, and the release cancels the pending
        // declaration, so nothing follows three seconds later.
        send(key("com.fenmezo.intent.action.KEYCODE_SOS", KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F12));
        assertEquals(app.getString(R.string.str_emrg_long_press), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(lastScript().contains("emrgKeyPresssed"));
        // Held down for three seconds with no release, the delayed declaration runs and reports 1.
        send(key("com.fenmezo.intent.action.KEYCODE_SOS", KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("javascript:PlatformSpec.emrgKeyPresssed(1)", lastScript());
    }

    private void rsm(String event, int value) {
        // The vendor-specific headset event carries its arguments as an Object array: the event
        // name, then its value.
        send(new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[]{event, value}));
    }

    @Test
    public void bluetoothMicTalkKeyReachesTheWebUiInTheForeground() {
        startUi();
        // Value 1 presses and value 0 releases PTT in the web UI, with accessoryType 2 and the
        // screen reported as unlocked.
        rsm("TALK", 1);
        assertEquals("javascript: PlatformSpec.pttKeyPressed([{\"isPhoneScreenLocked\":false,\"accessoryType\":2}])", lastScript());
        rsm("TALK", 0);
        assertEquals("javascript: PlatformSpec.pttKeyReleased([{\"isPhoneScreenLocked\":false,\"accessoryType\":2}])", lastScript());
    }

    @Test
    public void bluetoothMicTalkKeyOnTheLockScreenPressesPttAndBringsTheAppForward() {
        JNIBridge.state.put("loginState", 2);
        // With the keyguard locked and the UI paused, the press is reported with
        // isPhoneScreenLocked true, and StartupActivity is launched.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        startUi().pause();
        rsm("TALK", 1);
        assertEquals("javascript: PlatformSpec.pttKeyPressed([{\"isPhoneScreenLocked\":true,\"accessoryType\":2}])", lastScript());
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The release of that press, still in the background, reaches the web UI too.
        rsm("TALK", 0);
        assertEquals("javascript: PlatformSpec.pttKeyReleased([{\"isPhoneScreenLocked\":true,\"accessoryType\":2}])", lastScript());
    }

    @Test
    public void bluetoothMicSosEndsTheCallInTheWebUi() {
        JNIBridge.state.put("loginState", 2);
        startUi();
        // The SOS event ends the call through the same EndKey script as the end key.
        rsm("SOS", 1);
        assertEquals("javascript: EndKey.endKey()", lastScript());
    }
}
