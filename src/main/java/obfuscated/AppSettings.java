package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;

/** The app's settings and service modes. */
public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** The activation flag GlobalSettingsAgent.setClientActivated writes to the "<package>_preferences_new" store. */
    public boolean isClientActivated() {
        Context ctx = PocApplication.appContext;
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences_new", Context.MODE_PRIVATE)
                .getBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false);
    }

    public boolean isActivated() {
        return isClientActivated();
    }

    /** The own number. */
    public String getSelfMdn() {
        return AppState.getInstance().getMsisdn();
    }

    /** The name the user knows the app by. */
    public String getUserName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
