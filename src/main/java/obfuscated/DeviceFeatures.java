package obfuscated;

/** Device feature checks. */
public class DeviceFeatures {
}
