package obfuscated;

import com.fenmezo.jni.JNIBridge;

/**
 * The app's process-wide state: a singleton with static state. It also carries the APP_STATE_* values that the
 * session is told.
 */
public class AppState {
    public static final int APP_STATE_UNKNOWN = 0;
    public static final int APP_STATE_FOREGROUND = 1;
    public static final int APP_STATE_BACKGROUND = 2;
    public static final int APP_STATE_BACKGROUND_LOCKSCREEN = 3;
    public static final int APP_STATE_BACKGROUND_NATIVEDIALOG = 4;
    public static final int APP_STATE_BACKGROUND_PTXINTENT = 5;
    public static final int APP_STATE_BACKGROUND_TO_FOREGROUND = 6;
    public static final int APP_STATE_LOCKSCREEN_TO_FOREGROUND = 7;

    public static boolean primaryCapability;
    public static boolean secondaryCapability;

    private static AppState instance;

    /** Set once the APN configuration has been parsed in this process. */
    public boolean apnParsed;
    private boolean initialized;
    private boolean dedicatedTraffic;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public void setInitialized(boolean value) {
        initialized = value;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** PTT traffic goes over the dedicated APN when the SIM's operator has one; the engine is told when asked. */
    public void decideTraffic(boolean dedicated, boolean notifyEngine) {
        dedicatedTraffic = dedicated;
        if (notifyEngine) {
            JNIBridge.setTrafficMode(dedicated);
        }
    }

    public boolean isDedicatedTraffic() {
        return dedicatedTraffic;
    }

    /** The DRX feature bit: the client was provisioned with the primary capability. */
    public boolean isDrxFeatureEnabled() {
        return primaryCapability;
    }
}
