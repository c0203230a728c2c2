package obfuscated;

import android.content.Context;

import com.fenmezo.jni.JNIBridge;

/** The app's start-up sequence: the interface registry, then the engine's client. */
public class AppStartup {
    private static final String TAG = "AppStartup";

    public static synchronized void start() {
        AppLogger.log(TAG, "interfaces loaded: " + AppInterfaceFactory.getInstance().interfaces.size());
        JNIBridge.startClient();
        AppState.getInstance().setInitialized(true);
    }

    /** Sets the user's presence, as {@link PresenceManager#setPresence} does. */
    public static void updatePresence(Context ctx, PresenceState state, boolean publish) {
        PresenceManager.getInstance().setPresence(ctx, state, publish);
    }
}
