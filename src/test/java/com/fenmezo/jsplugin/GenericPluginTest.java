/*
 * Drives each GenericPlugin action through Cordova's PluginManager on a Robolectric-started Host
 * activity, then checks where the action's effect landed: engine calls recorded by JNIBridge,
 * device shadows, the app log, shared preferences, posted notifications or the LED display. Host's
 * web view records the first PluginResult for each callback id. exec polls that map because
 * several actions answer from other threads. JNIBridge is reset before each test, so engineEvents
 * and engineCommand see only that test's calls, indexed from its first one. Some tests set
 * process-wide statics such as FeatureFlags, the build model or the call state, and later steps of
 * the same test depend on them.
 */
package com.fenmezo.jsplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.att.eptt.StartupActivity;
import com.fenmezo.jni.JNIBridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.AppLogger;
import obfuscated.AppManager;
import obfuscated.ClientState;
import obfuscated.FeatureFlags;
import obfuscated.GlobalSettingsAgent;
import obfuscated.LedManager;
import obfuscated.PlatformBridge;
import obfuscated.WebViewBridge;

/** Each GenericPlugin action, called as Cordova's bridge calls it on the running StartupActivity. */
@RunWith(RobolectricTestRunner.class)
public class GenericPluginTest {
    /** StartupActivity whose web view keeps the first result each callback gets, as the web UI's callback does. */
    public static class Host extends StartupActivity {
        /**
         * This is a concurrent map because sendPluginResult can run on a plugin's worker thread
         * while the test thread polls it; putIfAbsent keeps the first result, so a later result
         * sent with the same id cannot replace the one the test reads.
         */
        final Map<String, PluginResult> results = new ConcurrentHashMap<>();

        /**
         * Every result the plugin sends passes through this web view, so it is recorded here
         * before Cordova delivers it.
         */
        @Override
        protected CordovaWebView makeWebView() {
            return new CordovaWebViewImpl(makeWebViewEngine()) {
                @Override
                public void sendPluginResult(PluginResult result, String callbackId) {
                    results.putIfAbsent(callbackId, result);
                    // Still forwarded, so Cordova's normal delivery runs as it does in the app.
                    super.sendPluginResult(result, callbackId);
                }
            };
        }

        /**
         * Gives the test the plugin manager of the activity's web view, so actions go through the
         * same exec path the web UI uses.
         */
        PluginManager plugins() {
            return appView.getPluginManager();
        }

        CordovaWebView view() {
            return appView;
        }
    }

    private Host host;
    private Context app;
    /**
     * Counts exec calls so that each one gets its own callback id, "GenericPlugin1",
     * "GenericPlugin2" and so on; a new test instance starts again from 1.
     */
    private int callbackId;

    @Before
    public void setUp() {
        // The reset runs before the activity starts, so calls made during start-up are recorded
        // too; the exact lists asserted below hold only if start-up makes no receivedEvent or
        // executeApi call.
        JNIBridge.reset();
        // setup() takes the activity through create, start and resume, so the plugins are loaded
        // before any exec.
        host = Robolectric.buildActivity(Host.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the action through PluginManager.exec and waits for the result that work on other threads sends. */
    private PluginResult exec(String action, String args) throws Exception {
        String id = "GenericPlugin" + (++callbackId);
        host.plugins().exec("GenericPlugin", action, id, args);
        // Waits at most 1000 × 10 ms, about ten seconds; if no result arrives it returns null and
        // the caller's status check fails.
        for (int i = 0; i < 1000 && !host.results.containsKey(id); i++) {
            Thread.sleep(10);
        }
        return host.results.get(id);
    }

    private static void assertStatus(PluginResult.Status status, PluginResult result) {
        // PluginResult keeps its status as the enum's ordinal int, so the ordinals are compared.
        assertEquals(status.ordinal(), result.getStatus());
    }

    private void assertOk(String action, String args) throws Exception {
        assertStatus(PluginResult.Status.OK, exec(action, args));
    }

    /**
     * Each receivedEvent call's argument list is printed as text, for example "[73, 5]", so a
     * whole sequence can be compared as one string.
     */
    private static List<String> engineEvents() {
        List<String> events = new ArrayList<>();
        for (JNIBridge.Call call : JNIBridge.callsNamed("receivedEvent")) {
            events.add(call.args.toString());
        }
        return events;
    }

    private static JSONObject engineCommand(int index) throws Exception {
        // The index counts executeApi calls from the start of the test, and the first argument is
        // the command's JSON text.
        return new JSONObject((String) JNIBridge.callsNamed("executeApi").get(index).args.get(0));
    }

    /** Threads idle in a scheduled executor's queue. */
    private static long scheduledThreads() {
        // Counts threads that are parked waiting for a task of a ScheduledThreadPoolExecutor, so a
        // test can tell when a timer's worker thread has ended.
        return Thread.getAllStackTraces().values().stream().filter(stack -> stack.length > 0
                && List.of(stack).toString().contains("ScheduledThreadPoolExecutor$DelayedWorkQueue.take")).count();
    }

    private static String led() {
        // String.valueOf turns a null display into "null", so contains checks do not throw.
        return String.valueOf(LedManager.getInstance().getDisplayed());
    }

    @Test
    public void eventActionsReachTheEngine() throws Exception {
        assertOk("tabTraversal", "[]");
        assertOk("callScreenTraversal", "[]");
        assertOk("sendKeepAlive", "[]");
        assertOk("trackAppEvent", "[\"5\"]");
        assertOk("eulaChangeDetected", "[true]");
        assertOk("sendMetricoEventData", "[{\"eventType\":12}]");
        // Each action sends one event: "-1" where it has no argument, the parsed number for "5", 1
        // for true and eventType 12 as given; the order matches the calls because exec waits for
        // each result.
        assertEquals("[[70, -1], [71, -1], [72, -1], [73, 5], [74, 1], [76, 12]]", engineEvents().toString());
        // A data object without eventType cannot be read, so the action answers JSON_EXCEPTION.
        assertStatus(PluginResult.Status.JSON_EXCEPTION, exec("sendMetricoEventData", "[{}]"));
    }

    @Test
    public void dataActionsReachTheEngineAndItsAnswerComesBack() throws Exception {
        // A "api:<id>" entry in JNIBridge.state is the engine's answer for that apiId; the plugin
        // wraps it as argumenData[0].value, spelled as the assertion shows.
        JNIBridge.state.put("api:7", "pong");
        PluginResult answer = exec("executeGenericAPI", "[{\"apiId\":7}]");
        assertEquals("{\"argumenData\":[{\"value\":\"pong\"}]}", answer.getMessage());
        assertOk("tabScreenTraversal", "[1]");
        // Both null and a nested array are sent to the engine unchanged as argData, as the checks
        // on commands 2 and 3 show.
        assertOk("callableContactSelected", "[null]");
        assertOk("callableContactSelected", "[[\"bob\"]]");
        assertOk("sendEEIEventData", "[{\"event\":\"sos\"}]");
        // Command 0 is the executeGenericAPI call above, so commands 1 to 4 are the four actions
        // in the order they ran.
        assertEquals(PlatformBridge.API_TAB_SCREEN_TRAVERSAL, engineCommand(1).getInt("apiId"));
        assertEquals("[null]", engineCommand(2).getJSONArray("argData").toString());
        assertEquals("[[\"bob\"]]", engineCommand(3).getJSONArray("argData").toString());
        assertEquals(PlatformBridge.API_EEI_EVENT_DATA, engineCommand(4).getInt("apiId"));
        assertEquals("[{\"event\":\"sos\"}]", engineCommand(4).getJSONArray("argData").toString());
        // With no object, apiId cannot be read and the answer is JSON_EXCEPTION.
        assertStatus(PluginResult.Status.JSON_EXCEPTION, exec("executeGenericAPI", "[]"));
    }

    @Test
    public void deviceQueriesAnswerFromTheDevice() throws Exception {
        // With operator "310410", homeMCC answers the first three digits and homeMNC the rest,
        // each as a JSON-quoted string.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310410");
        assertEquals("\"310\"", exec("homeMCC", "[]").getMessage());
        assertEquals("\"410\"", exec("homeMNC", "[]").getMessage());
        assertEquals("1.0", new JSONObject(exec("getAppVersion", "[]").getMessage()).getString("versionName"));
        // The expected value is Java's name-based UUID of the UTF-8 bytes of the uuid field, which
        // the data nests as an object inside an array.
        String uuid = UUID.nameUUIDFromBytes("alice".getBytes("UTF-8")).toString();
        assertEquals(JSONObject.quote(uuid), exec("getUUIDNameBased", "[[{\"uuid\":\"alice\"}]]").getMessage());
        assertOk("getNetworkState", "[]");
        // With no active network the state cannot be read, and the action answers ERROR.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertStatus(PluginResult.Status.ERROR, exec("getNetworkState", "[]"));
    }

    @Test
    public void logActionsWriteToTheAppLog() throws Exception {
        assertOk("webUILogs", "[[{\"logStr\":\"ui line\",\"sensitiveLog\":false}]]");
        // A sensitive line must not reach the file: the checks below look for the raw text to be
        // absent and for "<redacted>" to be there.
        assertOk("webUILogs", "[[{\"logStr\":\"pin 1234\",\"sensitiveLog\":true}]]");
        assertOk("writeKpiLog", "[[{\"logStr\":\"kpi line\"}]]");
        // Audit data is logged as the whole JSON object, not as one field.
        assertOk("auditUILogs", "[[{\"who\":\"me\"}]]");
        String log = new String(Files.readAllBytes(AppLogger.getLogFile().toPath()));
        assertTrue(log.contains("WebUI: ui line"));
        assertFalse(log.contains("pin 1234"));
        assertTrue(log.contains("WebUI: <redacted>"));
        assertTrue(log.contains("KPI: kpi line"));
        assertTrue(log.contains("AuditUI: {\"who\":\"me\"}"));
    }

    @Test
    public void clipboardTextGoesAndComesBack() throws Exception {
        assertOk("setClipboardText", "[{\"str\":\"copied\"}]");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clipboard text comes back as a JSON-quoted string.
        assertEquals("\"copied\"", exec("getClipboardText", "[]").getMessage());
    }

    @Test
    public void screenActionsActOnTheApp() throws Exception {
        WebView webView = WebViewBridge.getInstance().getWebView();
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so that its dismissal can be seen.
        keyboard.showSoftInput(webView, 0);
        assertOk("dismissSoftKeyboard", "[]");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        assertOk("openPttApp", "[]");
        // getNextStartedActivity removes the intent it returns, so the next call sees the map
        // intent.
        assertEquals(StartupActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertOk("openThirdpartyMapApp", "[{\"mapAddr\":\"1 Main St\"}]");
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address goes into a geo query with a placeholder position and is URL-encoded, so the
        // space becomes %20.
        assertEquals("geo:0,0?q=1%20Main%20St", map.getDataString());
        assertOk("moveToBackground", "[]");
        assertTrue(shadowOf(host).isTaskMovedToBack());

        assertOk("showSystemToast", "[{\"msg\":\"saved\"}]");
        // The toast is posted to the main thread, so the looper runs before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertOk("sendContactsGroupsData", "[]");
    }

    @Test
    public void webViewTouchesReachTheEngineWhileRegistered() throws Exception {
        WebView webView = WebViewBridge.getInstance().getWebView();
        assertOk("registerforWebViewTouch", "[]");
        // Two identical touches are sent, but only the first falls inside the registration, so a
        // single [75, 0] event is expected.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertOk("deRegisterforWebViewTouch", "[]");
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("[[75, 0]]", engineEvents().toString());
    }

    @Test
    public void touchTonePlaysTheKeysTone() throws Exception {
        assertOk("playTouchTone", "[\"5\"]");
        // The key "5" plays tone type 5; a key that is not a digit gives JSON_EXCEPTION.
        assertEquals(5, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertStatus(PluginResult.Status.JSON_EXCEPTION, exec("playTouchTone", "[\"x\"]"));
    }

    @Test
    public void notificationIsPostedThenDismissed() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The answer is an array whose first object holds the new notification id and whose second
        // holds the caller's context; the id is then used to find the posted notification.
        PluginResult shown = exec("showNotification", "[{\"title\":\"Alert\",\"content\":\"Call me\","
                + "\"context\":{\"a\":1},\"headsUp\":true,\"intent\":{\"action\":\"open\",\"actionParam\":\"p\",\"actionData\":\"d\"}}]");
        assertStatus(PluginResult.Status.OK, shown);
        JSONArray answer = new JSONArray(shown.getMessage());
        int id = answer.getJSONObject(0).getInt("id");
        assertEquals("{\"a\":1}", answer.getJSONObject(1).getJSONObject("context").toString());
        assertEquals("Alert", shadowOf(notifications).getNotification(id).extras.getString("android.title"));
        // The intent object's action is carried as an extra of the notification's content intent.
        assertEquals("open", shadowOf(shadowOf(notifications).getNotification(id).contentIntent)
                .getSavedIntent().getStringExtra("action"));

        assertOk("dismissNotification", "[{\"id\":" + id + "}]");
        assertNull(shadowOf(notifications).getNotification(id));
        // A notification with no title is refused with JSON_EXCEPTION.
        assertStatus(PluginResult.Status.JSON_EXCEPTION, exec("showNotification", "[{\"content\":\"no title\"}]"));

        assertOk("showNotification", "[{\"title\":\"A\",\"content\":\"B\"}]");
        // An empty list still clears every posted notification, including the one just shown.
        assertOk("dismissAllAlert", "[[]]");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void uiInfoIsSavedAndTheTalkerShownOnTheSubLcd() throws Exception {
        // All three fields are stored in PLT_PREFERENCES, and the talker's name and a state of 1
        // are put on the sub-LCD.
        assertOk("saveInfoAtPLT", "[{\"privilegeType\":2,\"talkerInfo\":\"Ann\",\"locationWatcher\":1}]");
        SharedPreferences saved = app.getSharedPreferences(PlatformBridge.PLT_PREFERENCES, Context.MODE_PRIVATE);
        assertEquals(2, saved.getInt("privilegeType", 0));
        assertEquals("Ann", saved.getString("talkerInfo", null));
        assertEquals(1, saved.getInt("locationWatcher", 0));
        assertEquals("Ann", AppManager.Companion.getInstance().getLcd().talkerName);
        assertEquals(1, AppManager.Companion.getInstance().getLcd().talkerState);
        // A privilegeType that is not a number gives JSON_EXCEPTION.
        assertStatus(PluginResult.Status.JSON_EXCEPTION, exec("saveInfoAtPLT", "[{\"privilegeType\":\"x\"}]"));

        assertOk("ptxLastEntry", "[{\"msg\":\"hi\"}]");
        // The whole entry is stored as its JSON text.
        assertEquals("{\"msg\":\"hi\"}", saved.getString("ptxLastEntry", null));
    }

    @Test
    public void subLcdMessageAndKeysUnlessACallIsActive() throws Exception {
        // While subLcdSupported is off, the action answers ERROR.
        assertStatus(PluginResult.Status.ERROR, exec("setPttBusy", "[{\"msg\":\"Busy\"}]"));
        // The flag is static, so it stays on for the rest of this test.
        FeatureFlags.subLcdSupported = true;
        AppManager.Lcd lcd = AppManager.Companion.getInstance().getLcd();
        assertOk("setPttBusy", "[{\"msg\":\"Busy\",\"eLskText\":\"Back\",\"isCancelEmergencyPopUpActive\":true}]");
        assertEquals("Busy", lcd.message);
        assertEquals("Back", lcd.leftKeyText);
        // No right-key text was given, so that key is cleared to "" and not left at an earlier
        // value.
        assertEquals("", lcd.rightKeyText);
        assertTrue(ClientState.cancelEmergencyPopUpActive);
        // Without msg the action answers ERROR, even with the sub-LCD supported.
        assertStatus(PluginResult.Status.ERROR, exec("setPttBusy", "[{}]"));

        // A call is set up and rings.
        GlobalSettingsAgent.setCallInProgress(true);
        GlobalSettingsAgent.setRinging(true);
        // While the call rings, the action still answers OK, but the message stays "Busy" and the
        // left key is cleared.
        assertOk("setPttBusy", "[{\"msg\":\"Other\",\"eLskText\":\"Back\"}]");
        assertEquals("Busy", lcd.message);
        assertEquals("", lcd.leftKeyText);
    }

    @Test
    public void ledShowsTheEventOnLedModelsOnly() throws Exception {
        // On a model without an LED, nothing from the event reaches the display.
        ShadowBuild.setModel("Pixel");
        assertOk("sendInfoOnLED", "[{\"line1\":\"not shown\"}]");
        assertFalse(led().contains("not shown"));

        ShadowBuild.setModel("Edmonton");
        assertOk("isTabScreen", "[false]");
        assertOk("sendInfoOnLED", "[{\"id\":3,\"line1\":\"a<br>b\",\"Option_1\":\"Yes\",\"Option_2\":\"No\",\"eventtype\":7}]");
        // The traced result: "<br>" becomes a newline, the missing line2 becomes " ", Option_1 and
        // Option_2 become optionlist, and timeout true, newtimeout 8000, eventallowed 0 and
        // grptype -1 are filled in.
        assertEquals("{\"id\":3,\"line1\":\"a\\nb\",\"line2\":\" \",\"timeout\":true,\"newtimeout\":8000,"
                + "\"optionlist\":[\"Yes\",\"No\"],\"eventallowed\":0,\"eventtype\":7,\"grptype\":-1}", led());
        // An event with options leaves an option pending until it is answered.
        assertTrue(ClientState.ledOptionPending);

        assertOk("showLEDKeyboard", "[{\"keys\":\"abc\"}]");
        // The keyboard replaces the event on the display, and its data is also kept in
        // ClientState.
        assertEquals("{\"keys\":\"abc\"}", led());
        assertEquals("{\"keys\":\"abc\"}", ClientState.ledKeyboardData.toString());
        assertOk("updateCampedGroupOnLED", "[]");
        // Once the keyboard is gone, the display shows the last event again, so eventtype 7 is
        // back.
        assertTrue(led().contains("\"eventtype\":7"));
    }

    @Test
    public void ledGoesBackToTheEmergencyCampedInfoAfterAnAlert() throws Exception {
        ShadowBuild.setModel("Edmonton");
        // The subscription setting is enabled before emergency mode, and the emergency camped info
        // is saved while it is on.
        app.getSharedPreferences(app.getPackageName() + "_preferences_new", Context.MODE_PRIVATE).edit()
                .putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true).commit();
        assertOk("isTabScreen", "[false]");
        assertOk("setDeviceEmrgMode", "[true]");
        assertOk("sendInfoOnLED", "[{\"line2\":\"Declared\",\"emerginfo\":{\"altline1\":\"Group A\"}}]");
        String saved = "{\"id\":\"\",\"line1\":\"\\n Emergency\",\"line2\":\"Group A\",\"timeout\":false,\"eventtype\":-1}";
        // The saved info puts "\n Emergency" in line1 and the emerginfo's altline1 in line2.
        assertEquals(saved, LedManager.getInstance().getSavedCampedInfo().toString());

        // The number of timer threads already waiting, so the check after the alert looks only for
        // threads the alert adds.
        long idle = scheduledThreads();
        assertOk("sendInfoOnLED", "[{\"line1\":\"Alert\",\"eventtype\":1}]");
        assertTrue(led().contains("Alert"));
        // The alert is temporary: the loop waits up to about ten seconds for it to leave the
        // display and for its timer thread to end.
        for (int i = 0; i < 1000 && (led().contains("Alert") || scheduledThreads() > idle); i++) {
            Thread.sleep(10);
        }
        assertEquals(saved, led());
        assertEquals(idle, scheduledThreads());
        assertOk("setDeviceEmrgMode", "[false]");
        // Leaving emergency mode drops the saved camped info.
        assertNull(LedManager.getInstance().getSavedCampedInfo());

        // Out of the emergency, the camped group comes back while the engine is connected to the server.
        JNIBridge.state.put("api:" + ClientState.API_IS_SERVER_CONNECTED, true);
        assertOk("sendInfoOnLED", "[{\"line1\":\"Group B\",\"eventtype\":9}]");
        // The eventtype 2 line is temporary and gives way to the Group B line shown before it.
        assertOk("sendInfoOnLED", "[{\"line1\":\"Failed\",\"eventtype\":2}]");
        for (int i = 0; i < 1000 && led().contains("Failed"); i++) {
            Thread.sleep(10);
        }
        assertTrue(led().contains("Group B"));
    }

    @Test
    public void standardModeNotSupportedExitsTheAppAfter15Seconds() throws Exception {
        ShadowBuild.setModel("Edmonton");
        assertOk("sendInfoOnLED", "[{\"line1\":\"Standard mode not supported\",\"Option_1\":\"OK\"}]");
        // The OK option is replaced by the exit message.
        assertTrue(led().contains("\"optionlist\":[\"App Exiting Re activate as Radio Client\"]"));
        // The exit is timed on the main looper: nothing happens at 14 seconds, and the process is
        // killed and the activity finished at 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(host.isFinishing());
    }

    @Test
    public void unknownActionAndNullDataGiveError() throws Exception {
        // An action the plugin does not know answers ERROR.
        assertStatus(PluginResult.Status.ERROR, exec("noSuchAction", "[]"));
        CordovaWebView view = host.view();
        // Calls the plugin directly with null data; the result is read without polling, so the
        // error must be sent before execute returns.
        host.plugins().getPlugin("GenericPlugin").execute("showSystemToast", (JSONArray) null,
                new CallbackContext("nullData", view));
        assertStatus(PluginResult.Status.ERROR, host.results.get("nullData"));
    }
}
