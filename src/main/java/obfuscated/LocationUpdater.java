package obfuscated;

/** Asks the geolocation module for a fix; without the module there is none to ask, and that is logged. */
public class LocationUpdater {
    private static final String TAG = "LocationUpdater";
    private static LocationUpdater instance;

    public static synchronized LocationUpdater getInstance() {
        if (instance == null) {
            instance = new LocationUpdater();
        }
        return instance;
    }

    public void update() {
        GeoLocationInterface geoLocation = (GeoLocationInterface) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_GEOLOCATION_INTERFACE);
        if (geoLocation == null) {
            AppLogger.warn(TAG, "no geolocation module, no fix asked");
            return;
        }
        geoLocation.requestLocation();
    }
}
