package obfuscated;

/** Which way a call goes. */
public enum CallDirection {
    ENUM_RECEIVED, ENUM_DIALLED, ENUM_DIR_UNKNOWN
}
