package obfuscated;

/** The current activity and the device and operator state the app reads. */
public class ActivityStateManager {
    private static ActivityStateManager instance;

    public static synchronized ActivityStateManager getInstance() {
        if (instance == null) {
            instance = new ActivityStateManager();
        }
        return instance;
    }
}
