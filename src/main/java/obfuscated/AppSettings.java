package obfuscated;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import java.util.Map;

/** The app's settings and service modes, kept in the {@code <package>_preferences_new} store. */
public class AppSettings {
    /** The engine event telling it the network's roaming state (value 1 roaming, 0 home). */
    static final int EVENT_ROAMING_CHANGED = 63;
    static final String KEY_ROAMING = "roaming";
    /** Video calls are on when the build has the video modules. */
    public static boolean videoEnabled = Config.mcVideoEnabled;
    private static AppSettings instance;

    private boolean roamingEnabled;
    /** Raised while presence is set for a boot after a manual logout. */
    boolean manualLogin;
    /** Raised while presence is set for a boot that may not start the app. */
    boolean restrictedBoot;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Starts the service unless it is running. */
    public static void ensureService(Class<?> service) {
        if (!AppUtils.isServiceRunning(service)) {
            PocApplication.appContext.startForegroundService(new Intent(PocApplication.appContext, service));
        }
    }

    public void init(Context ctx) {
        roamingEnabled = prefs().getBoolean(KEY_ROAMING, false);
    }

    private SharedPreferences prefs() {
        return AppState.settings();
    }

    /** 1: follow the network's roaming state. */
    public int getServiceMode() {
        return prefs().getInt("serviceMode", 0);
    }

    /** 1: the network decides the traffic path. */
    public int getNetworkMode() {
        return prefs().getInt("networkMode", 0);
    }

    public boolean isRoamingEnabled() {
        return roamingEnabled;
    }

    public void setRoamingEnabled(boolean roaming, boolean notifyEngine) {
        roamingEnabled = roaming;
        if (notifyEngine) {
            JNIBridge.receivedEvent(EVENT_ROAMING_CHANGED, roaming ? 1 : 0);
        }
    }

    public void saveRoaming(boolean roaming) {
        prefs().edit().putBoolean(KEY_ROAMING, roaming).apply();
    }

    /** Any login type other than the implicit one (1, the settings agent's "logintype"). */
    public boolean isManualMode() {
        return GlobalSettingsAgent.getInstance().getLoginType() != LoginType.ENUM_DEV_LOGIN_IMPLICIT.getValue();
    }

    /** The service runs for an activated subscription. */
    public boolean isServiceEnabled() {
        return AppState.getInstance().isActivated();
    }

    /** Mobile data is on. */
    public boolean isDataEnabled() {
        return ((TelephonyManager) PocApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
    }

    /** The app's label, as the settings agent reads it. */
    public String getAppName(Context ctx) {
        return GlobalSettingsAgent.getInstance().getApplicationName(ctx);
    }

    /** The user's display name: the "displayname" of the settings the agent holds, else the app's label. */
    public String getUserName(Context ctx) {
        GlobalSettingsAgent agent = GlobalSettingsAgent.getInstance();
        Map all = agent.getSettingsHashMap();
        Object name = all != null && all.get("settings") instanceof Map ? ((Map) all.get("settings")).get("displayname") : null;
        return name != null ? name.toString() : agent.getApplicationName(ctx);
    }

    public void setManualLogin(boolean value) {
        manualLogin = value;
    }

    public void setRestrictedBoot(boolean value) {
        restrictedBoot = value;
    }

    /** The activation the settings agent holds. */
    public boolean isClientActivated() {
        return GlobalSettingsAgent.getInstance().isActivated();
    }

    public boolean isActivated() {
        return isClientActivated();
    }

    public String getSelfMdn() {
        return GlobalSettingsAgent.getInstance().getSelfMobileNumber();
    }
}
