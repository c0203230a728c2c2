package obfuscated;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.fenmezo.PocApplication;

/** The language the user chose for the app; "" when there is no override. */
public class LocaleSettings {
    static final String PREFERENCES = "locale_settings";
    static final String KEY_LANGUAGE = "language";
    /** The second alert's mode in the default preferences, beside AppState's alert mode: 0 once, 1 repeat. */
    static final String KEY_SECOND_ALERT_MODE = "alertMode2";

    private static LocaleSettings instance;

    public static synchronized LocaleSettings getInstance() {
        if (instance == null) {
            instance = new LocaleSettings();
        }
        return instance;
    }

    public String getLanguage() {
        return PocApplication.appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
    }

    public int getAlertMode1() {
        return AppState.getInstance().getAlarmMode();
    }

    public int getAlertMode2() {
        return PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext).getInt(KEY_SECOND_ALERT_MODE, 0);
    }

    /** The system lets the app run in the background, so a key need not bring it forward. */
    public boolean isBackgroundAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || !((ActivityManager) PocApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
    }

    public boolean isLaunchAllowed() {
        return isBackgroundAllowed();
    }
}
