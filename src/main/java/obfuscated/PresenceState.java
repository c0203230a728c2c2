package obfuscated;

/** The user's presence, with the value the engine and the settings keep. */
public enum PresenceState {
    ENUM_PRESENCE_AVAILABLE(1), ENUM_PRESENCE_DND(2), ENUM_PRESENCE_OFFLINE(0);

    private final int value;

    PresenceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
