package obfuscated;

/** The PTT menu's persisted values. */
public class PttPreferences {
    private static PttPreferences instance;

    public static synchronized PttPreferences getInstance() {
        if (instance == null) {
            instance = new PttPreferences();
        }
        return instance;
    }
}
