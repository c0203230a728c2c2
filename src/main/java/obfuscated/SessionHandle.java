package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** The current session. */
public class SessionHandle {
    /** Engine event carrying the app's APP_STATE_* value. */
    static final int EVENT_APP_STATE = 47;
    private static SessionHandle instance;

    public static synchronized SessionHandle getInstance() {
        if (instance == null) {
            instance = new SessionHandle();
        }
        return instance;
    }

    /** Tells the engine the app's state, one of the AppState.APP_STATE_* values. */
    public void setAppState(int appState) {
        JNIBridge.receivedEvent(EVENT_APP_STATE, appState);
    }
}
