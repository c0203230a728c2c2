package obfuscated;

/** Keys and action names the app shares. */
public class Constants {
    /** The presence command that has the engine send the user's presence again. */
    static final String PRESENCE_RETRY = "presenceRetry";

    public static String getPresenceRetryKey() {
        return PRESENCE_RETRY;
    }
}
