package obfuscated;

/** Another name of {@link GeoLocationInterface}. */
public interface GeoLocationService extends GeoLocationInterface {
    /** Answers the server's on-demand location request. */
    void fetchLocation();
}
