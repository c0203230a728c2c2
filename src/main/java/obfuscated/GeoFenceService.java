/*
 * Takes the geofence plugin's position from the location timer manager and sends each
 * latitude/longitude pair to the engine as command 309. When there is no position, it logs and
 * sends nothing.
 */
package obfuscated;

import java.util.Map;

/** Hands the geofence instance's position to the engine, which checks it against the fences. */
public class GeoFenceService {
    public static final int GEO_FENCE_LOCATION_API = 309;
    private static GeoFenceService instance;

    public static synchronized GeoFenceService getInstance() {
        if (instance == null) {
            instance = new GeoFenceService();
        }
        return instance;
    }

    public void runGeoFenceCheck(boolean needToResetLocData) {
        Map<Double, Double> position = LocationTimerManager.Companion.getInstance()
                .getPlugin(LocationPlugin.InstanceType.INSTANCE_GEO_FENCE_LOCATION).getLatLong(needToResetLocData);
        if (position == null) {
            AppLogger.log("com.fenmezo.platform.GeoFenceService", "runGeoFenceCheck: no location");
            return;
        }
        // Each key is a latitude and its value the longitude; every entry becomes one command, so
        // an empty map sends none.
        for (Map.Entry<Double, Double> latLong : position.entrySet()) {
            CdeManager.sendCommand(GEO_FENCE_LOCATION_API, latLong.getKey(), latLong.getValue());
        }
    }
}
