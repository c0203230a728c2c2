package obfuscated;

/** The current session. */
public class SessionHandle {
    private static SessionHandle instance;

    public static synchronized SessionHandle getInstance() {
        if (instance == null) {
            instance = new SessionHandle();
        }
        return instance;
    }
}
