package obfuscated;

import android.preference.PreferenceManager;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

/** Tracks the UI state the key handlers read. */
public class AppStateTracker {
    static final String KEY_BATTERY_ALERT = "batteryAlert";
    /** The state in which the client is logged in and connected. */
    public static final int stateConnected = 2;
    private static AppStateTracker instance;

    public static synchronized AppStateTracker getInstance() {
        if (instance == null) {
            instance = new AppStateTracker();
        }
        return instance;
    }

    /** The client's login state as the engine reports it; 2 is connected. */
    public int getState() {
        return JNIBridge.getLoginState();
    }

    /** The user's battery-alert setting in the default preferences, on unless turned off. */
    public boolean isBatteryAlertEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext).getBoolean(KEY_BATTERY_ALERT, true);
    }

    public int getRgLoginState() {
        return getState();
    }
}
