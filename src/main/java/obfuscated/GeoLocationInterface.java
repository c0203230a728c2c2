package obfuscated;

/** The geolocation module registered under ENUM_GEOLOCATION_INTERFACE. */
public interface GeoLocationInterface {
}
