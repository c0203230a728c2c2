package obfuscated;

/** The keys that can act as the PTT key. */
public enum PttKeyType {
    ENUM_PTT_KEY_DEVICE, ENUM_PTT_KEY_WIRED_HEADSET
}
