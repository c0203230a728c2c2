package obfuscated;

/** The language override. */
public class LocaleSettings {
    private static LocaleSettings instance;

    public static synchronized LocaleSettings getInstance() {
        if (instance == null) {
            instance = new LocaleSettings();
        }
        return instance;
    }
}
