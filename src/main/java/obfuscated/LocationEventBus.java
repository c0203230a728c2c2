/*
 * Forwards status-message locations to the engine as command 308. It sends the record's latitude,
 * longitude, accuracy and fix time, in that order.
 */
package obfuscated;

/** Carries status-message locations to the engine's status-message service. */
public class LocationEventBus {
    public static final int STATUS_MESSAGE_LOCATION_API = 308;
    private static LocationEventBus instance;

    public static synchronized LocationEventBus getInstance() {
        if (instance == null) {
            instance = new LocationEventBus();
        }
        return instance;
    }

    public void post(LocationData data) {
        // Only these four fields are sent; provider, altitude, speed, bearing and the staged flag
        // are dropped.
        LocationRecord fix = data.location;
        CdeManager.sendCommand(STATUS_MESSAGE_LOCATION_API, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), fix.getTime());
    }
}
