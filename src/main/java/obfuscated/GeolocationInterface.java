package obfuscated;

/** Another name of {@link GeoLocationInterface}. */
public interface GeolocationInterface extends GeoLocationInterface {
}
