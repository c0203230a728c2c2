package obfuscated;

/** The outcome of an operation, as the engine receives it. */
public enum ResultCode {
    ENUM_SUCCESS(0);

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
