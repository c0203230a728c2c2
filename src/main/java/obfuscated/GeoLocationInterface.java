package obfuscated;

import org.json.JSONArray;

/** The geolocation module registered under ENUM_GEOLOCATION_INTERFACE. */
public interface GeoLocationInterface {
    /**
     * [{"locLat","locLong" (degrees:minutes:seconds text), "locLatdd","locLongdd" (degrees),
     * "accuracy","altitude","vAccuracy","velocity","dirHor" (text), "timestamp"}], or null
     * when no fix is known.
     */
    JSONArray getLocation();

    /** Starts location updates. */
    void createLocationRequest();

    void stopLocationUpdates();

    /** Asks for a fresh fix; the module reports it where its location reports go. */
    void requestLocation();
}
