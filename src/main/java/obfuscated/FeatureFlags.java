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
    /** On until a device without mobile data, or a model that needs none, turns it off. */
    public static boolean forceDataSupported = true;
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
    /** The rotary knob's switches are one feature: start-up keeps the CPU awake until the knob connects. */
    public static boolean knobConnectionEnabled = true;
    /** A ringer change the web UI is not up to take is shown on the current activity 100 ms later. */
    public static boolean isRingerDelayEnabled = true;
    /*
     * The switches of the receivers the manifest declares for a device's keys are on: the device decides whether
     * the key is there. The flip switches act only on flip models (DeviceInfo.isFlipDevice).
     */
    public static boolean speedDialEnabled = true;
    public static boolean sosEnabled = true;
    /** Emergency keys go to the web UI as emrgKeyPresssed while PTT is on; a build that declares alerts turns this on. */
    public static boolean emergencyAlertEnabled = false;
    public static boolean isRadioClient = true;
    public static boolean knobEnabled = true;
    public static boolean knobSupported = true;
    public static boolean flipPttSupported = true;
    public static boolean headsetPttEnabled = true;
    /** Off in this build, as start-up's feature log states ("pttKeyAssignmentSupported: false"). */
    public static boolean keyAssignmentSupported = false;
    public static boolean indexSupported = true;
    /** The app needs WRITE_EXTERNAL_STORAGE before it may start. */
    public static boolean isExternalStorageRequired = false;
}
