package obfuscated;

/** The carrier the client is activated on. */
public enum Carrier {
    ENUM_OFF_CARRIER
}
