package obfuscated;

/** How the device logs in, stored by its value; implicit is the default login. */
public enum LoginType {
    ENUM_DEV_LOGIN_IMPLICIT(1);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
