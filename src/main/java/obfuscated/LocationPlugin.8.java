/*
 * Takes raw platform location fixes for one LocationInstance, decides whether each becomes the fix
 * queued for the CDE, and registers fallback provider listeners. processLocationUpdate turns a
 * Location into a LocationRecord and records it in the shared static lastFix and in latestFix. It
 * then queues it, rejects it, or starts a fallback timer, depending on the instance and on its
 * accuracy. regAccLocUpdates registers the fallback listeners with the LocationManager, and
 * updateAndResetFenceInfo stores fence coordinates and can drop cached fixes.
 */
package obfuscated;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationPlugin {

    /**
     * Static, so every LocationPlugin overwrites the same field; it holds whatever fix any
     * instance processed last.
     */
    public static LocationRecord lastFix;
    public LocationFix geoFenceLocation;
    public LocationFix locationFix;
    public LocationManager locationManager = null;
    public double longitude;
    public double latitude;
    public final String baseTag;
    public final String fallbackTag;
    public final String sourceTag;
    public double fenceLatitude;
    public double fenceLongitude;
    /**
     * Integer accuracy of the last accepted fix per provider; defLocAccuracy is the tolerance used
     * both for subsequent-fix comparison and for the SLC first-fix check.
     */
    public int gpsAccuracy;
    public int networkAccuracy;
    public int defLocAccuracy;
    public LocationRecord latestFix;
    public LocationRecord queuedLocForCDE; // This is the location which will be updated to the CDE
    public LocationListener gpsFallbackListener;
    public LocationListener networkFallbackListener;
    public LocationInstance locationInstance;

    public final void updateAndResetFenceInfo(double latitude, double longitude, boolean needToResetLocData) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin",
                "updateAndResetFenceInfo lat : " + latitude + ", lng : " + longitude
                + ", needToResetLocData : " + needToResetLocData);
        this.fenceLatitude = latitude;
        this.fenceLongitude = longitude;
        // Fence coordinates are stored either way; only the cached fixes depend on the flag.
        if (needToResetLocData) {
            geoFenceLocation = null;
            locationFix = null;
        }
    }

    public final void processLocationUpdate(Location rawLocation, String provider) {
        try {
            DebugLog.log("com.fenmezo.platform.LocationPlugin",
                    "Processing Genuine LocationUpdate rawLocation " + rawLocation + " for instance "
                    + this.locationInstance);
            LocationRecord record = LocationRecord.Companion.fromLocation(rawLocation, provider);
            // Accuracy is truncated to int, so 12.9 becomes 12, and that value is what gets
            // compared and stored.
            int accuracy = (int) record.getAccuracy();
            boolean stageLocation = shouldStageLocation(this.locationInstance);
            // This runs before any acceptance check, so even a fix rejected below still replaces
            // lastFix and latestFix.
            latestFix = (lastFix = record.copy()).staged(stageLocation);
            DebugLog.log("com.fenmezo.platform.LocationPlugin",
                    "Processing Genuine LocationUpdate latestFwLocPerInstance " + latestFix + " for instance "
                    + this.locationInstance);
            LocationInstance instance = this.locationInstance;
            LocationInstance apiAgent = LocationInstance.INSTANCE_APIAGENT;
            String fallbackProvider = "gps";
            // For these two instances, once a fix is queued, later fixes are judged against it
            // rather than treated as first fixes.
            if (instance == apiAgent || instance == LocationInstance.INSTANCE_SLC) {
                LocationRecord queued = this.queuedLocForCDE;
                if (queued != null) {
                    // A location is already staged: accept the new one only if its accuracy is close enough
                    if (accuracy <= queued.getAccuracy() + defLocAccuracy) {
                        // Example: queued accuracy 20 and defLocAccuracy 30 accept any new
                        // accuracy up to 50; a fix of 51 is rejected and the queued fix stays.
                        DebugLog.log("com.fenmezo.platform.LocationPlugin",
                                "Accepted and staged new location from Genuine(Subsequent location), new accuracy is within limit "
                                + latestFix + " for locationInstance " + this.locationInstance);
                        this.queuedLocForCDE = latestFix.copy();
                        // Any provider other than "gps" is counted as network.
                        if ("gps".equals(provider)) {
                            gpsAccuracy = accuracy;
                        } else {
                            networkAccuracy = accuracy;
                        }
                        cacheLocationData(this.queuedLocForCDE, stageLocation);
                        return;
                    }
                    DebugLog.log("com.fenmezo.platform.LocationPlugin",
                            "Rejected not staged new location from Genuine(Subsequent location) " + latestFix
                            + " locationInstance " + this.locationInstance);
                    // Rejection leaves queuedLocForCDE and the per-provider accuracies untouched.
                    return;
                }
            }
            // The API agent's first fix is queued whatever its accuracy, and nothing is sent here.
            if (instance == apiAgent) {
                this.queuedLocForCDE = latestFix.copy();
                if ("gps".equals(provider)) {
                    gpsAccuracy = accuracy;
                } else {
                    networkAccuracy = accuracy;
                }
                cacheLocationData(this.queuedLocForCDE, stageLocation);
                DebugLog.log("com.fenmezo.platform.LocationPlugin",
                        "Accepted and staged new location from Genuine(First location) " + this.queuedLocForCDE
                        + " locationInstance " + this.locationInstance);
                return;
            }
            // Example: defLocAccuracy 50 and a first gps fix of 80 leads to fallback on "network";
            // a poor non-gps fix falls back to the "gps" default.
            if (instance == LocationInstance.INSTANCE_SLC && accuracy > defLocAccuracy) {
                // Poor first fix: fall back to the other provider
                if ("gps".equals(provider)) {
                    fallbackProvider = "network";
                }
                DebugLog.log("com.fenmezo.platform.LocationPlugin",
                        "Rejected not staged new location from Genuine " + latestFix + " locationInstance "
                        + this.locationInstance + " Due to poor accuracy: " + accuracy
                        + " on first location, Starting fallback with fallbackProvider " + fallbackProvider);
                LocationTimerManager timerManager = LocationTimerManager.Companion.getInstance();
                LocationInstance currentInstance = this.locationInstance;
                // A 10000 ms duration and this plugin are handed to the timer manager, which owns
                // the fallback from here; the poor fix is never queued.
                timerManager.startFallback(this, currentInstance, 10000L, fallbackProvider);
                return;
            }
            // Reached by every other instance, and by SLC when its first fix is within
            // defLocAccuracy.
            this.queuedLocForCDE = latestFix.copy();
            if ("gps".equals(provider)) {
                gpsAccuracy = accuracy;
            } else {
                networkAccuracy = accuracy;
            }
            cacheLocationData(this.queuedLocForCDE, stageLocation);
            DebugLog.log("com.fenmezo.platform.LocationPlugin",
                    "Accepted and staged new location from Genuine(First location) " + this.queuedLocForCDE
                    + " locationInstance " + this.locationInstance);
            // The fix is sent at once only when this instance has no active accurate-location
            // timer; otherwise it stays queued and the method returns.
            if (!LocationTimerManager.Companion.getInstance().hasActiveAccLocTimer(this.locationInstance, true)) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin",
                        "Since There was no AccLocTimer active on the " + this.locationInstance
                        + " ,Invoking the sendLocToCDEIfValid manually " + this.queuedLocForCDE
                        + " for locationInstance " + this.locationInstance);
                LocationRecord queued = this.queuedLocForCDE;
                sendLocToCDEIfValid(queued, (int) queued.getAccuracy(), this.locationInstance,
                        "Genuine location update accepted");
                return;
            }
        } catch (Exception ex) {
            DebugLog.error("com.fenmezo.platform.LocationPlugin", "Error in processLocationUpdate", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Only "network" and "gps" register a listener; any other provider name does nothing.
     */
    public void regAccLocUpdates(String provider) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin",
                "regAccLocUpdates: Entering method with provider: " + provider + " locationInstance "
                + locationInstance);
        // The manager is fetched lazily once and reused; if it stays null, no listener is
        // registered.
        if (locationManager == null) {
            locationManager = (LocationManager) AppContext.get().getContext().getSystemService("location");
        }
        if (locationManager != null) {
            if ("network".equals(provider)) {
                // A 0 ms interval and 0 m distance ask for every update, delivered on the app
                // looper to the network fallback listener.
                locationManager.requestLocationUpdates("network", 0L, 0.0F, networkFallbackListener,
                        AppContext.get().getLooper());
                DebugLog.log("com.fenmezo.platform.LocationPlugin",
                        "NETWORK_PROVIDER fallback registered with (0ms & 0m) for locationInstance "
                        + locationInstance);
                return;
            }
            if ("gps".equals(provider)) {
                // Same registration for the gps fallback listener.
                locationManager.requestLocationUpdates("gps", 0L, 0.0F, gpsFallbackListener,
                        AppContext.get().getLooper());
                DebugLog.log("com.fenmezo.platform.LocationPlugin",
                        "GPS_PROVIDER fallback registered with (0ms & 0m) for locationInstance "
                        + locationInstance);
            }
        }
    }
}
