package obfuscated;

/**
 * The app's process-wide state: a singleton with static state. It also carries the APP_STATE_* values that the
 * session is told.
 */
public class AppState {
    public static final int APP_STATE_UNKNOWN = 0;
    public static final int APP_STATE_FOREGROUND = 1;
    public static final int APP_STATE_BACKGROUND = 2;
    public static final int APP_STATE_BACKGROUND_LOCKSCREEN = 3;
    public static final int APP_STATE_BACKGROUND_NATIVEDIALOG = 4;
    public static final int APP_STATE_BACKGROUND_PTXINTENT = 5;
    public static final int APP_STATE_BACKGROUND_TO_FOREGROUND = 6;
    public static final int APP_STATE_LOCKSCREEN_TO_FOREGROUND = 7;

    private static AppState instance;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
