package obfuscated;

/** Another name of {@link GeoLocationInterface}. */
public interface GeolocationInterface extends GeoLocationInterface {
    /** Answers the server's on-demand location request. */
    void requestLocation();
}
