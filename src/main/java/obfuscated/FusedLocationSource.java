package obfuscated;

/** Another name of {@link GeoLocationInterface}. */
public interface FusedLocationSource extends GeoLocationInterface {
}
