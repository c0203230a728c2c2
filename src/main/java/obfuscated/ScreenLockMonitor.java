package obfuscated;

/** Whether the screen is locked. */
public class ScreenLockMonitor {
    private static ScreenLockMonitor instance;

    public static synchronized ScreenLockMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenLockMonitor();
        }
        return instance;
    }
}
