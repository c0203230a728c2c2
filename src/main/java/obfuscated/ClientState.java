package obfuscated;

import org.json.JSONObject;

/** The client's call, sub-LCD and LED state, its activation and its connection to the PTT server. */
public class ClientState {
    /** CDE API command that answers whether the engine is connected to the PTT server. */
    public static final int API_IS_SERVER_CONNECTED = 901;

    public static volatile boolean cancelEmergencyPopUpActive;
    /** An LED option (for example the exit on "Standard mode not supported") waits for its key. */
    public static volatile boolean ledOptionPending;
    /** The keyboard the LED shows, as the web UI sent it. */
    public static volatile JSONObject ledKeyboardData;

    private static ClientState instance;

    public static synchronized ClientState getInstance() {
        if (instance == null) {
            instance = new ClientState();
        }
        return instance;
    }

    /** Start-up turns FeatureFlags.subLcdSupported off on devices without a sub LCD. */
    public static boolean hasSubLcd() {
        return FeatureFlags.subLcdSupported;
    }

    /** A call has been set up and not yet ended, as the settings agent holds it. */
    public static boolean isCallInProgress() {
        return GlobalSettingsAgent.isCallInProgress();
    }

    /** The session has a call of some type. */
    public static boolean isCallActive() {
        return SessionHandle.getInstance().isCallActive();
    }

    public static void setCancelEmergencyPopUpActive(boolean active) {
        cancelEmergencyPopUpActive = active;
    }

    public static void setLedOptionPending(boolean pending) {
        ledOptionPending = pending;
    }

    public static void saveLedKeyboardData(JSONObject keyboard) {
        ledKeyboardData = keyboard;
    }

    /** The activation the settings agent holds. */
    public boolean isActivated() {
        return GlobalSettingsAgent.getInstance().isActivated();
    }

    /** Asks the engine; false when it gives no answer. */
    public boolean isServerConnected() {
        return Boolean.TRUE.equals(CdeManager.getInstance().queryValue(API_IS_SERVER_CONNECTED));
    }
}
