package obfuscated;

/** Device feature switches. */
public class DeviceFeatures2 {
    /** The device reports its location to the server. */
    public static boolean locationReportEnabled = true;
}
