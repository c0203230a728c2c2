package obfuscated;

/** The engine's calls. */
public class CallManager {
    static final int API_IS_CALL_BUSY = 109;
    private static CallManager instance;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /** Whether the engine is busy with a call (setting one up or tearing one down). */
    public boolean isBusy() {
        return Boolean.TRUE.equals(CdeManager.getInstance().queryValue(API_IS_CALL_BUSY));
    }
}
