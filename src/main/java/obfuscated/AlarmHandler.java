package obfuscated;

/** Owns the app's AlarmManager timers. */
public class AlarmHandler {
    private static AlarmHandler instance;

    public static synchronized AlarmHandler getInstance() {
        if (instance == null) {
            instance = new AlarmHandler();
        }
        return instance;
    }
}
