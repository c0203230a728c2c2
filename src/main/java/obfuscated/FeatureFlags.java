package obfuscated;

/** Build- and device-level feature switches; start-up tunes them for the device. */
public class FeatureFlags {
    public static boolean isCBClient = false;
    public static boolean audioProfileSupported = true;
    public static boolean accessoryCompatibilitySupported = true;
    public static boolean callPrioritySupported = true;
    public static boolean pttKeyUserAssignSupported = true;
    public static boolean emrCallAndAlertsSupported = false;
    public static boolean emrDeviceOverride = false;
    public static boolean playInCallToneUsingSoundPool = false;
    public static boolean extendedSetupDisabled = false;
    public static boolean nativeDialerSpeedDialEnabled = true;
    public static boolean statusMessageEnabled = false;
    public static boolean subLcdSupported = true;
    public static boolean forceDataSupported = false;
    public static boolean javaTimersSupported = true;
    public static boolean isSimpleUI = false;
    public static boolean cblFipsSupported = false;
    public static boolean restBasedPtx = false;
    public static boolean oneTouchPttKeyAction = true;
    public static boolean nonTouchSpeedDial = false;
    public static boolean volumeSliderSupported = true;
    public static boolean ptxSupported = true;
    public static boolean inCallTones = true;
    public static boolean cbsApnSupported = false;
    public static boolean languageSupport = true;
    public static boolean stealthModeEnabled = false;
    public static boolean uadFeatureEnabled = false;
    public static boolean knobConnectionEnabled = false;
    /** A ringer change the web UI is not up to take is shown on the current activity 100 ms later. */
    public static boolean isRingerDelayEnabled = true;
    public static boolean speedDialEnabled = false;
    public static boolean sosEnabled = false;
    public static boolean emergencyAlertEnabled = false;
    public static boolean isRadioClient = false;
    public static boolean knobEnabled = false;
    public static boolean knobSupported = false;
    public static boolean flipPttSupported = false;
    public static boolean headsetPttEnabled = false;
    public static boolean keyAssignmentSupported = false;
    public static boolean indexSupported = false;
    /** The app needs WRITE_EXTERNAL_STORAGE before it may start. */
    public static boolean isExternalStorageRequired = false;
}
