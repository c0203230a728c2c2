package obfuscated;

/** Tracks the UI state the key handlers read. */
public class AppStateTracker {
    private static AppStateTracker instance;

    public static synchronized AppStateTracker getInstance() {
        if (instance == null) {
            instance = new AppStateTracker();
        }
        return instance;
    }
}
