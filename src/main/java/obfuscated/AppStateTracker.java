package obfuscated;

import android.preference.PreferenceManager;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

/** Tracks the UI state the key handlers read. */
public class AppStateTracker {
    static final String KEY_BATTERY_ALERT = "batteryAlert";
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
}
