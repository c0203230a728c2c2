package obfuscated;

/** Build- and device-level feature switches. */
public class FeatureFlags {
}
