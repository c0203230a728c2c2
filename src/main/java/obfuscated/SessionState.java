package obfuscated;

/** The client's session with the PTT server. */
public class SessionState {
    private static SessionState instance;

    public static synchronized SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    /** The client is logged in, so the engine and the web UI can take what comes. */
    public boolean isActive() {
        return AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected;
    }
}
