package obfuscated;

/** A wired headset was plugged in or pulled out. */
public enum HeadsetEvent {
    ENUM_WIRED_HEADSET_CONNECTED, ENUM_WIRED_HEADSET_DISCONNECTED
}
