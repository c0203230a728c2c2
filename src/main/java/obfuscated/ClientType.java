package obfuscated;

/** The client type, stored by its value. */
public enum ClientType {
    ENUM_INVALID_CLIENT_TYPE(0);

    private final int value;

    ClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this value; the invalid type for a value no type has. */
    public static ClientType fromValue(int value) {
        for (ClientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return ENUM_INVALID_CLIENT_TYPE;
    }
}
