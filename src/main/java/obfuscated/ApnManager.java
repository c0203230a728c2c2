package obfuscated;

/** APN configuration and the traffic decision. */
public class ApnManager {
    private static ApnManager instance;

    public static synchronized ApnManager getInstance() {
        if (instance == null) {
            instance = new ApnManager();
        }
        return instance;
    }
}
