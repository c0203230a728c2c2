package obfuscated;

/** Kinds of message the app notifies; each kind has its own notification, which a newer one replaces. */
public enum MessageType {
    ENUM_PTX_MSG
}
