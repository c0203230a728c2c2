package obfuscated;

/** The geolocation module registered under ENUM_GEOLOCATION_INTERFACE. */
public interface GeoLocationInterface {
    /** Asks for a fresh fix; the module reports it where its location reports go. */
    void requestLocation();
}
