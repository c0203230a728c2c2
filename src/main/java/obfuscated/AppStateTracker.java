package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** Tracks the UI state the key handlers read. */
public class AppStateTracker {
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

    public int getRgLoginState() {
        return getState();
    }
}
