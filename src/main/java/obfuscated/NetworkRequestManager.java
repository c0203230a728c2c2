package obfuscated;

/** Requests the client sends to the network. */
public class NetworkRequestManager {
    private static NetworkRequestManager instance;

    public static synchronized NetworkRequestManager getInstance() {
        if (instance == null) {
            instance = new NetworkRequestManager();
        }
        return instance;
    }
}
