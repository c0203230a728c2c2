package obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.fenmezo.PocApplication;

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
    /** The accessory call audio goes to: 0 none, 1 Bluetooth, 2 wired headset. */
    public static int headsetMode;
    /** The user's setting that lets a Bluetooth headset carry calls (default preferences, on unless turned off). */
    static final String KEY_BLUETOOTH_HEADSET = "bluetoothHeadset";
    /** An emergency alert is declared on this device. */
    public static boolean emergencyAlertActive;
    /** On-demand logging runs until its timer ends it. */
    public static boolean loggingOnDemand;
    /** The alert-mode setting in the default preferences: 0 plays an alert once, 1 repeats it. */
    static final String KEY_ALARM_MODE = "alertMode";

    /** When the SOS key went down; 0 while it is up. */
    public static long keyPressTime;
    public static boolean floorGranted;
    /** PTT keys are not blocked here: nothing in the app blocks them. */
    public static boolean pttBlocked;
    public static boolean pttInitiated;
    public static boolean screenLocked;
    public static boolean isScreenDisplayOff;
    /** A key brings the app forward: nothing in the app restricts that. */
    public static boolean launchRestricted;
    public static boolean backgroundLaunchAllowed;
    public static boolean pdrClientActive;
    /** The action the user assigned to the PTT key: its normal action until the user assigns another. */
    public static PttKeyAction currentAction = PttKeyAction.ENUM_ACTION_NORMAL;
    public static PttKeyAction pttKeyAction = PttKeyAction.ENUM_ACTION_NORMAL;

    private static AppState instance;

    /** Set once the APN configuration has been parsed in this process. */
    public boolean apnParsed;
    private boolean initialized;
    /** When a Mobile-API command last came in while the client was not connected. */
    public long lastMobileApiTime;
    private InterOpType interOpType = InterOpType.ENUM_INTER_OP_NONE;
    public boolean cbsEnabled;
    public boolean cbsSupported;

    /** A flip phone's flip is open while its keypad shows. */
    public static boolean isFlipOpen() {
        return PocApplication.appContext.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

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

    /** Another name of the settings agent's traffic decision. */
    public void decideTraffic(boolean trafficState, boolean iskap) {
        GlobalSettingsAgent.getInstance().decisionMakerForTraffic(trafficState, iskap);
    }

    /** The DRX feature bit: the client was provisioned with the primary capability. */
    public boolean isDrxFeatureEnabled() {
        return primaryCapability;
    }

    /** The own number (MSISDN) the settings agent holds. */
    public String getMsisdn() {
        return GlobalSettingsAgent.getInstance().getSelfMobileNumber();
    }

    /** The account that mails the app's logs and crash reports. */
    public String getSenderEmail() {
        return logPublishSettings().getString("log_publish.sender_email", "");
    }

    public String getSenderPassword() {
        return logPublishSettings().getString("log_publish.sender_password", "");
    }

    /** The log settings of the secret menu: logger switches, the mail account and its SMTP server. */
    public static SharedPreferences logPublishSettings() {
        return PocApplication.appContext.getSharedPreferences("SECRET", Context.MODE_PRIVATE);
    }

    /** The settings agent's store. */
    static SharedPreferences settings() {
        return AppUtils.getPreferences(PocApplication.appContext, PocApplication.appContext.getPackageName() + "_preferences_new");
    }

    public boolean isActivated() {
        return AppSettings.getInstance().isClientActivated();
    }

    /** An activated account whose client is up. */
    public boolean isAccountReady() {
        return initialized && isActivated();
    }

    public boolean isAuthenticated() {
        return isAccountReady();
    }

    /** Sets the activation through the settings agent; after a SIM change the account must be activated again. */
    public void resetRegistration(boolean activated) {
        GlobalSettingsAgent.getInstance().setClientActivated(activated);
    }

    public void setImsiCheckPending(boolean activated) {
        resetRegistration(activated);
    }

    /** The user's "use Wi-Fi" choice, as the settings agent holds it. */
    public boolean isWifiUsageEnabled() {
        return GlobalSettingsAgent.getInstance().isUseWifiEnabled();
    }

    /** Reads the interop mode and the CBS switches again. */
    public void refresh(Context ctx) {
        SharedPreferences prefs = settings();
        interOpType = InterOpType.values()[prefs.getInt("interOpType", InterOpType.ENUM_INTER_OP_NONE.ordinal())];
        cbsEnabled = prefs.getBoolean("cbsEnabled", false);
        cbsSupported = FeatureFlags.cbsApnSupported;
    }

    public void initialize(Context ctx) {
        refresh(ctx);
    }

    public InterOpType getInterOpType() {
        return interOpType;
    }

    public int getAlarmMode() {
        return PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext).getInt(KEY_ALARM_MODE, 0);
    }

    public boolean isBluetoothHeadsetEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext).getBoolean(KEY_BLUETOOTH_HEADSET, true);
    }

    public String getSubscriberMdn() {
        return GlobalSettingsAgent.getInstance().getSelfMobileNumber();
    }

    /** The GCM sender id the settings agent holds. */
    public String getSenderId() {
        return GlobalSettingsAgent.getInstance().gcmSenderId;
    }

    /** The web UI is up to take the app's calls. */
    public boolean isWebUi() {
        return WebViewBridge.getInstance().getWebView() != null;
    }

    /** The login state the settings agent holds. */
    public boolean isLoggedIn() {
        return GlobalSettingsAgent.getInstance().loggedIn;
    }

    /**
     * Before a key event goes to the web UI the per-event screen state is dropped, so that the next event reads
     * the screen afresh. refreshUi is another name.
     */
    public void clearCallState() {
        isScreenDisplayOff = false;
    }

    public void refreshUi() {
        clearCallState();
    }
}
