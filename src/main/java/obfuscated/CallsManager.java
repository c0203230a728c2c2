package obfuscated;

/** The calls manager. */
public class CallsManager implements CallsInterface {
    private static CallsManager instance;

    public static synchronized CallsManager getInstance() {
        if (instance == null) {
            instance = new CallsManager();
        }
        return instance;
    }
}
