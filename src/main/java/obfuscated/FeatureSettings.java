package obfuscated;

/** Capabilities the client was provisioned with. */
public class FeatureSettings {
    private static FeatureSettings instance;

    public static synchronized FeatureSettings getInstance() {
        if (instance == null) {
            instance = new FeatureSettings();
        }
        return instance;
    }
}
