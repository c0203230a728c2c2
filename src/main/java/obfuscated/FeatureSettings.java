package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** The capabilities the client was provisioned with, as the engine holds them. */
public class FeatureSettings {
    static final int CAPABILITY_PRIMARY = 1;
    static final int CAPABILITY_SECONDARY = 2;

    private static FeatureSettings instance;

    public static synchronized FeatureSettings getInstance() {
        if (instance == null) {
            instance = new FeatureSettings();
        }
        return instance;
    }

    public boolean getPrimaryCapability() {
        return JNIBridge.isCapabilityEnabled(CAPABILITY_PRIMARY);
    }

    public boolean getSecondaryCapability() {
        return JNIBridge.isCapabilityEnabled(CAPABILITY_SECONDARY);
    }

    /** Keeps the on-demand logging state with the logger settings ("SECRET", as the Application writes them). */
    public void setOnDemandLogging(boolean enabled) {
        AppState.logPublishSettings().edit().putBoolean("logger.ondemand", enabled).apply();
    }
}
