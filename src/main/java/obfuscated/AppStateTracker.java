package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** Tracks the UI state the key handlers read. */
public class AppStateTracker {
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
}
