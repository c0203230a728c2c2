package obfuscated;

/** The app's settings and service modes. */
public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
