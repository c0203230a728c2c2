package obfuscated;

/** Device-level switches for bringing the app forward from a key. */
public class DeviceFlags {
    /** A tablet is always brought forward. */
    public static boolean isTablet = false;
    /** Brings the app forward even where background launch is allowed. */
    public static boolean launchOverride = false;
}
