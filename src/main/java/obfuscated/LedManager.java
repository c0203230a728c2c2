package obfuscated;

import org.json.JSONObject;

/**
 * The LED display of the LED device models: what it shows, and what it goes back to after a transient event
 * (the camped group, the home-screen content, the camped info saved when an emergency was declared).
 */
public class LedManager {
    private static final String TAG = "LedManager";
    private static LedManager instance;
    private JSONObject displayed;
    private JSONObject campedGroupInfo;
    private JSONObject homeScreenInfo;
    /** Saved when an emergency is declared; the emergency restore shows it. */
    private JSONObject savedCampedInfo;
    private boolean emergencyState;

    public static synchronized LedManager getInstance() {
        if (instance == null) {
            instance = new LedManager();
        }
        return instance;
    }

    public static boolean isLedSupported() {
        String model = DeviceConfig.getDeviceModel();
        return model.contains(AppConstants.getPrimaryLedModel()) || model.contains(AppConstants.getSecondaryLedModel());
    }

    /** The web UI's home is its tab screen, which it reports with the isTabScreen action. */
    public static boolean isHomeScreenShown() {
        return PlatformBridge.getInstance().isTabScreenShown();
    }

    /** The camped group was last shown in a scanned state. */
    public static boolean isScannedState() {
        JSONObject camped = getInstance().getCampedGroupInfo();
        return camped != null && isOneOf(camped.optInt("eventtype", -1), AppConstants.getScannedEventType(),
                AppConstants.getDynamicScannedEventType());
    }

    private static boolean isOneOf(int type, int... types) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows one LED screen. A camped-group event is kept as the camped group; any other lasting screen sent while
     * the home screen is up is kept as the home-screen content. Null (nothing kept yet) leaves the display as is.
     */
    public synchronized void updateLed(JSONObject info) {
        if (info == null) {
            AppLogger.log(TAG, "nothing to show");
            return;
        }
        displayed = info;
        int type = info.optInt("eventtype", -1);
        if (isOneOf(type, AppConstants.getScannedEventType(), AppConstants.getDynamicScannedEventType(),
                AppConstants.getActiveEventType(), AppConstants.getDynamicActiveEventType())) {
            campedGroupInfo = info;
        } else if (!isOneOf(type, AppConstants.getAlertEventType(), AppConstants.getErrorEventType(),
                AppConstants.getWarningEventType(), AppConstants.getInfoEventType(), AppConstants.getNoticeEventType(),
                AppConstants.getStatusEventType()) && isHomeScreenShown()) {
            homeScreenInfo = info;
        }
        AppLogger.log(TAG, "LED shows " + info);
    }

    /** The LED's key-entry screen. */
    public synchronized void showKeyboard(JSONObject keyboard) {
        displayed = keyboard;
        AppLogger.log(TAG, "LED shows keyboard " + keyboard);
    }

    /** A screen of the LED settings menu; like the key-entry screen, no content to go back to. */
    public synchronized void showMenu(JSONObject menu) {
        displayed = menu;
        AppLogger.log(TAG, "LED shows menu " + menu);
    }

    public synchronized JSONObject getDisplayed() {
        return displayed;
    }

    public synchronized void saveEmergencyCampedInfo(JSONObject info) {
        savedCampedInfo = info;
    }

    public synchronized JSONObject getEmergencyCampedInfo() {
        return savedCampedInfo;
    }

    public synchronized JSONObject getSavedCampedInfo() {
        return savedCampedInfo;
    }

    /** The device's emergency mode, as the web UI sets it; ending it drops the saved camped info. */
    public synchronized void setEmergencyState(boolean on) {
        emergencyState = on;
        if (!on) {
            savedCampedInfo = null;
        }
    }

    public synchronized boolean isEmergencyState() {
        return emergencyState;
    }

    public synchronized JSONObject getHomeScreenInfo() {
        return homeScreenInfo;
    }

    public synchronized JSONObject getCampedGroupInfo() {
        return campedGroupInfo;
    }
}
