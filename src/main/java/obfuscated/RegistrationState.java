package obfuscated;

/** The client's registration with the server, as the engine reports it. */
public class RegistrationState {
    static final int API_GET_REGISTRATION_STATE = 107;
    static final int API_IS_REGISTERED = 108;
    private static RegistrationState instance;

    public static synchronized RegistrationState getInstance() {
        if (instance == null) {
            instance = new RegistrationState();
        }
        return instance;
    }

    /** The engine's registration state; 0 while it reports none. */
    public int getState() {
        Object state = CdeManager.getInstance().queryValue(API_GET_REGISTRATION_STATE);
        return state instanceof Number ? ((Number) state).intValue() : 0;
    }

    public boolean isRegistered() {
        return Boolean.TRUE.equals(CdeManager.getInstance().queryValue(API_IS_REGISTERED));
    }
}
