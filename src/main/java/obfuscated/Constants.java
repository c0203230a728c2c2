package obfuscated;

/** Keys and action names the app shares. */
public class Constants {
    /** The fast-boot power-on broadcast of devices that skip the full boot. */
    public static String getQuickBootAction() {
        return "android.intent.action.QUICKBOOT_POWERON";
    }

    public static String getRebootAction() {
        return "android.intent.action.REBOOT";
    }

    /** The fast-boot power-off broadcast under its vendor name; the plain one is matched by name. */
    public static String getPowerOffAction() {
        return "com.htc.intent.action.QUICKBOOT_POWEROFF";
    }

    /** The model that never starts the app at boot; it is also the one start-up leaves crash reports off on. */
    public static String getExcludedModel() {
        return "AXD10";
    }

    /** The extra that carries the call id to StartupActivity, as the call service puts it. */
    public static String getCallIdKey() {
        return "flag_activity";
    }

    /** The presence command that has the engine send the user's presence again. */
    static final String PRESENCE_RETRY = "presenceRetry";

    public static String getPresenceRetryKey() {
        return PRESENCE_RETRY;
    }
}
