package obfuscated;

/** What the user assigned the PTT key to: its normal device action, or the app's PTT. */
public enum PttKeyAction {
    ENUM_ACTION_NORMAL, ENUM_ACTION_PTT
}
