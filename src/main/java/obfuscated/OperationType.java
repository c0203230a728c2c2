package obfuscated;

/** Device operations whose outcome the engine is told, as the event id it receives. */
public enum OperationType {
    ENUM_OPERATION_SYSTEM_DATE_CHANGED(64), ENUM_OPERATION_TIME_ZONE_CHANGED(65), ENUM_OPERATION_DEVICE_TIME_CHANGED(66);

    private final int value;

    OperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
