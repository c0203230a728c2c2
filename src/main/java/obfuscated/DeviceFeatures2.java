package obfuscated;

/** Device feature switches. */
public class DeviceFeatures2 {
}
