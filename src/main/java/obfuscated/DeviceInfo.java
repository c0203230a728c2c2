package obfuscated;

/** Device-model predicates and per-device setup. */
public class DeviceInfo {
}
