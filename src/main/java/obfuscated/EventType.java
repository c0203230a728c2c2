package obfuscated;

/** Emergency events, as the web UI's PlatformSpec.emrgKeyPresssed takes them. */
public enum EventType {
    ENUM_EVENT_DECLARE(1), ENUM_EVENT_CANCEL(2);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
