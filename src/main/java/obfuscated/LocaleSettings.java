package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;

/** The language the user chose for the app; "" when there is no override. */
public class LocaleSettings {
    static final String PREFERENCES = "locale_settings";
    static final String KEY_LANGUAGE = "language";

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
}
