package obfuscated;

/** Another name of {@link LocationRegistry}. */
public class LocationSettings {
    public static LocationRegistry getInstance() {
        return LocationRegistry.getInstance();
    }
}
