package obfuscated;

/** The user's presence. */
public class PresenceManager {
    private static PresenceManager instance;

    public static synchronized PresenceManager getInstance() {
        if (instance == null) {
            instance = new PresenceManager();
        }
        return instance;
    }
}
