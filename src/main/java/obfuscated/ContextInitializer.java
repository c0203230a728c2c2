package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;

/** Another name of the application context: makes it available from attachBaseContext on. */
public class ContextInitializer {
    public static void install(Context context) {
        if (PocApplication.appContext == null) {
            PocApplication.appContext = context;
        }
    }
}
