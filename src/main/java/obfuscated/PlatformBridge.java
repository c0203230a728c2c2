/*
 * Serves the web UI plugin's calls over three channels. Engine events go straight to
 * JNIBridge.receivedEvent as an event id plus a number. Commands that carry the UI's JSON go
 * through CdeManager.sendCommand. Device features use Android system services from the application
 * context. UI info is kept in the plt_info preferences, while the tab-screen flag and a lazily
 * made tone generator live on the singleton. The web view comes from WebViewBridge, so the
 * keyboard and touch calls only log until it exists.
 */
package obfuscated;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.att.eptt.StartupActivity;
import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** What the web UI's plugin asks of the device, the engine and the app. */
public class PlatformBridge {
    private static final String TAG = "PlatformBridge";
    /** Engine events (JNIBridge.receivedEvent). */
    public static final int EVENT_TAB_TRAVERSAL = 70;
    public static final int EVENT_CALL_SCREEN_TRAVERSAL = 71;
    public static final int EVENT_KEEP_ALIVE = 72;
    public static final int EVENT_APP_METRICS = 73;
    public static final int EVENT_EULA_CHANGED = 74;
    public static final int EVENT_WEBVIEW_TOUCH = 75;
    public static final int EVENT_METRICO = 76;
    /** Engine commands that carry the web UI's data (CDE executeApi). */
    public static final int API_TAB_SCREEN_TRAVERSAL = 902;
    public static final int API_CALLABLE_CONTACT_SELECTED = 903;
    public static final int API_EEI_EVENT_DATA = 904;
    /** Where the UI's info is kept. */
    public static final String PLT_PREFERENCES = "plt_info";
    static final String WEBUI_LOG_TAG = "WebUI";
    static final String KPI_LOG_TAG = "KPI";
    static final String AUDIT_LOG_TAG = "AuditUI";
    static final String TOUCH_TONE_KEYS = "0123456789*#";
    static final int TOUCH_TONE_MS = 150;

    private static PlatformBridge instance;
    /**
     * Volatile, so a value set on one thread is seen by readers on another without locking.
     */
    private volatile boolean tabScreenShown;
    /**
     * Created on the first valid playTouchTone call and reused after that; it is only touched
     * under that method's lock.
     */
    private ToneGenerator toneGenerator;

    /**
     * A single listener instance, so registering twice sets the same object again.
     */
    private final View.OnTouchListener touchForwarder = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, android.view.MotionEvent event) {
            JNIBridge.receivedEvent(EVENT_WEBVIEW_TOUCH, event.getActionMasked());
            // Returning false leaves the touch unconsumed, so the web view still handles it after
            // the engine is told.
            return false;
        }
    };

    public static synchronized PlatformBridge getInstance() {
        if (instance == null) {
            instance = new PlatformBridge();
        }
        return instance;
    }

    private static Context context() {
        return PocApplication.appContext;
    }

    private static SharedPreferences pltInfo() {
        return context().getSharedPreferences(PLT_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Unlike sendToEngine, this path returns the engine's JSON reply to the caller.
     */
    public JSONObject executeGenericApi(JSONObject command) {
        return ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE))
                .executeApi(command, false);
    }

    private void sendToEngine(int apiId, Object argument) {
        CdeManager.sendCommand(apiId, argument);
    }

    public void tabTraversal() {
        // Events with no payload pass -1 as their argument.
        JNIBridge.receivedEvent(EVENT_TAB_TRAVERSAL, -1L);
    }

    public void tabScreenTraversal(JSONArray data) {
        sendToEngine(API_TAB_SCREEN_TRAVERSAL, data);
    }

    public void callScreenTraversal() {
        JNIBridge.receivedEvent(EVENT_CALL_SCREEN_TRAVERSAL, -1L);
    }

    public void callableContactSelected(JSONArray contacts) {
        sendToEngine(API_CALLABLE_CONTACT_SELECTED, contacts);
    }

    public void sendKeepAlive() {
        JNIBridge.receivedEvent(EVENT_KEEP_ALIVE, -1L);
    }

    public void trackAppEvent(int event) {
        // The metric id is passed as the event's argument, widened to long.
        JNIBridge.receivedEvent(EVENT_APP_METRICS, event);
    }

    public void sendMetricoEvent(int eventType) {
        JNIBridge.receivedEvent(EVENT_METRICO, eventType);
    }

    public void onEulaChange(boolean changed) {
        // Events carry only a number, so the flag is sent as 1 or 0.
        JNIBridge.receivedEvent(EVENT_EULA_CHANGED, changed ? 1L : 0L);
    }

    public void sendEeiEventData(JSONObject event) {
        sendToEngine(API_EEI_EVENT_DATA, event);
    }

    /** The installed package's version name and code. */
    public JSONObject getAppVersion() {
        JSONObject version = new JSONObject();
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // On a lookup or JSON failure, the returned object holds whatever was put before the
            // failure, possibly nothing.
            version.put("versionName", info.versionName).put("versionCode", info.versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            AppLogger.error(TAG, "no version", e);
        }
        return version;
    }

    public void setTabScreenShown(boolean shown) {
        tabScreenShown = shown;
    }

    public boolean isTabScreenShown() {
        return tabScreenShown;
    }

    public void dismissSoftKeyboard() {
        WebView view = WebViewBridge.getInstance().getWebView();
        if (view == null) {
            AppLogger.log(TAG, "no web view, no keyboard to hide");
            return;
        }
        ((InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The SIM's operator is MCC (3 digits) then MNC; "" without a SIM. */
    private static String simOperator() {
        String operator = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // A valid operator is a 3-digit MCC plus a 2- or 3-digit MNC, so anything under 5
        // characters counts as no SIM; "12345" gives MCC "123" and MNC "45".
        return operator == null || operator.length() < 5 ? "" : operator;
    }

    public String getHomeMcc() {
        String operator = simOperator();
        return operator.isEmpty() ? "" : operator.substring(0, 3);
    }

    public String getHomeMnc() {
        String operator = simOperator();
        return operator.isEmpty() ? "" : operator.substring(3);
    }

    public void writeWebUiLog(String line) {
        AppLogger.log(WEBUI_LOG_TAG, line);
    }

    public void writeKpiLog(String line) {
        AppLogger.log(KPI_LOG_TAG, line);
    }

    public void auditUiLog(JSONObject entry) {
        AppLogger.log(AUDIT_LOG_TAG, entry.toString());
    }

    /** Brings StartupActivity to the front. */
    public void openPttApp() {
        // NEW_TASK is needed to start an activity from the application context; REORDER_TO_FRONT
        // brings an existing StartupActivity forward instead of stacking a new one.
        context().startActivity(new Intent(context(), StartupActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    public void moveToBackground() {
        Activity activity = ActivityStateManager.getInstance().getCurrentActivity();
        if (activity == null) {
            AppLogger.log(TAG, "no activity to move back");
            return;
        }
        // true moves the task back even when this activity is not its root.
        activity.moveTaskToBack(true);
    }

    public UUID getNameBasedUuid(String name) {
        // nameUUIDFromBytes makes a version-3 UUID from an MD5 hash of the UTF-8 bytes, so the
        // same name always gives the same UUID.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Removes every alert the app has posted. */
    public void clearIpaQueue(JSONArray alerts) {
        // The alerts are only logged; cancelAll removes all of the app's notifications, whatever
        // the list holds.
        AppLogger.log(TAG, "clearing alerts " + alerts);
        notifications().cancelAll();
    }

    public void dismissNotification(int id) {
        notifications().cancel(id);
    }

    public void showSubLcdErrorMessage(String message) {
        AppManager.Companion.getInstance().getLcd().setMessage(message);
    }

    public boolean isNetworkAvailable() {
        return ActivityStateManager.getInstance().isNetworkUp();
    }

    /** Opens the address in whichever map app handles geo: links. */
    public void openThirdPartyMap(String address) {
        try {
            // Encoding keeps spaces or & in the address from breaking the query; geo:0,0 with q=
            // asks the map app to search for the address.
            context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "no map app for " + address, e);
        }
    }

    /** Touches on the web UI go to the engine as EVENT_WEBVIEW_TOUCH with the motion action. */
    public void registerForWebViewTouch() {
        setTouchListener(touchForwarder);
    }

    public void deregisterForWebViewTouch() {
        // Null removes the forwarder, so touches stop reaching the engine.
        setTouchListener(null);
    }

    private void setTouchListener(View.OnTouchListener listener) {
        WebView view = WebViewBridge.getInstance().getWebView();
        if (view == null) {
            AppLogger.log(TAG, "no web view for touches");
            return;
        }
        view.setOnTouchListener(listener);
    }

    public void setClipboardText(String text) {
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's first item as text, "" when empty. */
    public String getClipboardText() {
        ClipData clip = ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // coerceToText also turns non-text items, such as a URI, into text.
        return clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).coerceToText(context()));
    }

    /** The LED follows the device's emergency mode. */
    public void setDeviceEmergencyMode(boolean on) {
        LedManager.getInstance().setEmergencyState(on);
    }

    public void savePrivilegeType(int type) {
        // apply writes in the background and reports nothing; savePtxLastEntry uses commit to get
        // a result.
        pltInfo().edit().putInt("privilegeType", type).apply();
    }

    public void saveTalkerInfo(String talker) {
        pltInfo().edit().putString("talkerInfo", talker).apply();
    }

    public void saveLocationWatcher(int watcher) {
        pltInfo().edit().putInt("locationWatcher", watcher).apply();
    }

    /** False when the entry could not be written. */
    public boolean savePtxLastEntry(JSONObject entry) {
        // commit writes synchronously and returns whether the write succeeded.
        return pltInfo().edit().putString("ptxLastEntry", entry.toString()).commit();
    }

    /** Plays the DTMF tone of the key in data[0] ("0"-"9", "*", "#"); false for anything else. */
    public synchronized boolean playTouchTone(JSONArray data) {
        // optString gives "" for a missing element, and a null array also becomes "", so both are
        // rejected below.
        String key = data == null ? "" : data.optString(0);
        // The key's index doubles as the ToneGenerator tone, because the DTMF tone constants
        // follow the same order: "5" gives 5, "*" gives 10 and "#" gives 11.
        int tone = TOUCH_TONE_KEYS.indexOf(key);
        // The length check is needed because indexOf also matches runs ("12" gives 1) and "" at 0.
        if (key.length() != 1 || tone < 0) {
            return false;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
        }
        // Returns false when the tone could not start.
        return toneGenerator.startTone(tone, TOUCH_TONE_MS);
    }

    /** Shows the toast's "msg" on the main thread. */
    public void showSystemToast(final JSONObject toast) {
        // Toasts need a looper thread, so the call is posted to the main handler whatever thread
        // the plugin calls from.
        PocApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // optString gives "" when "msg" is missing, so an empty toast is shown.
                Toast.makeText(context(), toast.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
