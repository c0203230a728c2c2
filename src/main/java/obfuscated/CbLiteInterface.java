package obfuscated;

/** The Couchbase Lite module, loaded by class name when it is present. */
public interface CbLiteInterface {
    void initialize();

    /** The push token, for the server to reach this install. */
    void sendDeviceToken(String token);

    default void sendToken(String token) {
        sendDeviceToken(token);
    }
}
