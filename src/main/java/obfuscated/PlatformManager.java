/*
 * A singleton that hands location reports to the engine. getLocationReporter returns the same
 * instance, and both reportLocations and sendLocation pass the JSON array unchanged to
 * CdeManager.sendCommand under LOCATION_REPORT_API.
 */
package obfuscated;

import org.json.JSONArray;

/** The platform's location reporter: hands location reports to the engine. */
public class PlatformManager {
    public static final int LOCATION_REPORT_API = 302;
    private static PlatformManager instance;

    public static synchronized PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    public PlatformManager getLocationReporter() {
        return this;
    }

    /** locations: [{"Longitude","Latitude","Accuracy","clientReportTime","description"}]. */
    public void reportLocations(JSONArray locations) {
        CdeManager.sendCommand(LOCATION_REPORT_API, locations);
    }

    public void sendLocation(JSONArray locations) {
        reportLocations(locations);
    }
}
