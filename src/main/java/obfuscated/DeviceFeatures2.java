package obfuscated;

/** Device feature switches; DeviceSpecificConfiguration.loadConfiguration sets them for the device's model. */
public class DeviceFeatures2 {
    public static boolean wirelessAccNotification;
    public static boolean wifiSupported;
    public static boolean wifiDefaultOn;
    public static boolean explicitViaUserless;
    public static boolean useINetForMcpttUser;
    public static boolean switchProfileSupported;
    /** The device reports its location to the server. */
    public static boolean locationReportEnabled = true;
}
