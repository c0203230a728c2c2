package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;

/** Another name of the application context, {@code com.fenmezo.PocApplication.appContext}. */
public class AppContextHolder {
    private static AppContextHolder instance;

    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public static Context getContext() {
        return PocApplication.appContext;
    }
}
