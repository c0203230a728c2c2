package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;

/** Another name of the application context, {@code com.fenmezo.PocApplication.appContext}. */
public class Platform {
    public static Context getAppContext() {
        return PocApplication.appContext;
    }
}
