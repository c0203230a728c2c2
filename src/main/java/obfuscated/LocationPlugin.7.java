/*
 * Builds one location report as a ';'-separated string from the best fix it can find, and records
 * which fix was reported. The instance keeps a queued fix (queuedLocForCDE), separate GPS and
 * network values, and the last published coordinates. Two static records are shared by every
 * instance. getLocationInfo2 first fills the queue from last-known GPS, network, fused or global
 * fixes. It then runs a GPS branch, a network branch, or a polling loop over both providers that
 * falls back to the geolocation interface. Every branch writes the same nine leading fields and
 * may stop updates; the method then copies the sent fix into the "sent" records and clears the
 * queue.
 */
package obfuscated;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationPlugin {
    /**
     * Static, so all instances share it. It is the last candidate passed to pickBest when nothing
     * is queued, and this method only reads it.
     */
    public static LocationRecord latestFwGlobalLoc;
    /**
     * Static copy of the last fix sent by any instance. It is overwritten at the end of every call
     * that produces a non-null record.
     */
    public static LocationRecord lastGlobalLocSentToCde;
    /**
     * Each branch fetches this lazily from the system LOCATION_SERVICE if it is still null. While
     * it is null, the last-known GPS and network lookups at the start of the method are skipped.
     */
    public LocationManager locationManager = null;
    // Status flags for GPS/Network Location managers.
    public boolean gpsLocationFound = false;
    /**
     * Set true when the queued fix comes from the network provider, which selects the network
     * branch. Both this flag and gpsLocationFound are reset to false at the end of any call that
     * does not throw.
     */
    public boolean hasCallback = false;
    /**
     * Used as the dHex field in the GPS branches. In the queued-GPS branch it is used only while
     * the GPS provider is enabled, and null gives "NA".
     */
    public String cellId;
    /**
     * Used as the wHex field in the GPS branches, with the same provider and null rules as cellId.
     */
    public String fallbackLongitude;
    /**
     * fixCount and sampleCounter are both reset to zero after every call that completes without an
     * exception.
     */
    public int fixCount;
    public int sampleCounter;
    public long gpsFixTime;
    /**
     * Last coordinates written into a report. They move to a new GPS or network fix only when it
     * lies farther away than the remote displacement threshold, so small drift keeps the previous
     * values.
     */
    public double lastPublishedLatitude;
    public double lastPublishedLongitude;
    /**
     * Taken from the queued or polled GPS fix and compared with the published coordinates to
     * decide whether those move.
     */
    public double lastGpsLatitude;
    public double lastGpsLongitude;
    /**
     * Taken from the queued or polled network fix and compared in the same way, but against the
     * network threshold.
     */
    public double lastNetworkLatitude;
    public double lastNetworkLongitude;
    /**
     * Used as dHex and wHex in the network branches. In the queued-network branch they are used
     * only while the network provider is enabled.
     */
    public String lastNetworkLatitudeText;
    public String lastNetworkLongitudeText;
    public long networkFixTime;
    public final String providerLabel;
    public final String gpsTag;
    public final String networkTag;
    public double altitude;
    public double gpsAltitude;
    /**
     * Holds the altitude of the network fix, which becomes altitudeText in the network branches.
     */
    public double lastBearing;
    public float gpsVerticalAccuracy;
    /**
     * Holds the vertical accuracy of the network fix and feeds velocityText in the network
     * branches.
     */
    public float lastAccuracy;
    public float gpsBearing;
    public float networkBearing;
    /**
     * Holds the speed of the GPS fix and feeds speedText in the GPS branches.
     */
    public float lastAccuracy2;
    /**
     * Holds the speed of the network fix and feeds speedText in the network branches.
     */
    public float lastSpeed;
    // Building location string fields.
    public String altitudeText;
    public String accuracyText;
    /**
     * Fix time in milliseconds, formatted into the third record field. It is zero when the extras
     * are not filled, and the current time when a poll finds no fix.
     */
    public long timestamp;
    public String velocityText;
    public String distanceFromLastFix;
    public String bearingText;
    public String speedText;
    public String velocityOnDeltaDistance;
    public String fixTypeText;
    /**
     * Accuracy of the queued GPS fix cast to int, which truncates it: 12.9 becomes 12.
     */
    public int gpsAccuracy;
    public int networkAccuracy;
    /**
     * Only logged by this method.
     */
    public LocationRecord latestFix;
    /**
     * Per-instance copy of the last sent fix, set together with lastGlobalLocSentToCde.
     */
    public LocationRecord lastInstanceLocSentToCDE;
    /**
     * Fix waiting to be reported. If it is already set on entry, it wins over every lookup.
     * Otherwise it is filled from pickBest or from the polling loop. The finally block always
     * clears it before the method returns.
     */
    public LocationRecord queuedLocForCDE;
    /**
     * Registered for GPS updates in the polling loop, with a 1000 ms interval and a 0 m minimum
     * distance.
     */
    public LocationListener gpsListener;
    public final LocationListener networkListener;
    /**
     * Decides which extra fields are filled and whether location updates are removed after
     * reporting.
     */
    public InstanceType locationInstance;

    // Collects the current location and returns it as a ';'-separated record.
    public String getLocationInfo2() {
        // The steps run in a fixed order. Cell identifiers are normalised, the queue is filled,
        // and the queued fix is mapped onto the per-provider fields and flags. Then the text
        // defaults are reset, one of three branches builds the record, and the sent fix is
        // recorded. An exception in the main part is printed, and the partly built record is still
        // returned.
        String logTag = "com.fenmezo.platform.LocationPlugin";
        Logger.log(logTag, "--------- Entering getLocationInfo :- " + locationInstance);
        // Holds the record being built. Each polling step clears it before appending, so a retry
        // never appends to an earlier attempt.
        StringBuffer coordinates = new StringBuffer();
        // These four text fields start as "NA" and keep that value unless a branch finds one. They
        // fill record positions one (eHex), two (enhex), four (dHex) and five (wHex).
        String eHex = "NA";
        String wHex = "NA";
        String enhex = "NA";
        String dHex = "NA";
        // Accuracy of a polled fix. It stays 0.0 unless a polled location reports hasAccuracy, and
        // it is passed to the fallback record built at the end.
        float spd = 0.0F;
        Context appContext = AppRegistry.getInstance().getContext();
        // Computed once, before any state changes, and later passed to withStage for a fix picked
        // from the last-known sources.
        boolean geofenceMatch = shouldStageLocation(locationInstance);
        String locationProvider = null;
        try {
            String mcc = AppRegistry.getInstance().getMcc();
            String mnc_ = AppRegistry.getInstance().getMnc();
            String lac = AppRegistry.getInstance().getLac();
            String cid = AppRegistry.getInstance().getCid();
            // Empty or all-zero identifiers become "NA". For example, mcc "000" gives "NA", lac
            // "0" or "0000" gives "NA", and cid "0000000" gives "NA". Any other value, such as lac
            // "1A2B", is kept unchanged.
            if (mcc.equals("000") || mcc.equals("")) mcc = "NA";
            if (mnc_.equals("000") || mnc_.equals("")) mnc_ = "NA";
            if (!lac.equals("000")) {
                if (lac.equals("0000") || lac.equals("") || lac.equals("0")) lac = "NA";
            } else lac = "NA";
            if (cid.equals("000") || cid.equals("0000000") || cid.equals("") || cid.equals("0"))
                cid = "NA";
            Logger.log(logTag, "getLocationInfo Entry: QueuedLocForCDE " + queuedLocForCDE + " latestFwGlobalLoc " + latestFwGlobalLoc + " lastGlobalLocSentToCDE "
                    + lastGlobalLocSentToCde + " lastInstanceLocSentToCDE " + lastInstanceLocSentToCDE + " locationInstance " + locationInstance);
            // A fix that is already queued is used as it is. No last-known lookups run, and only
            // its provider is recorded for logging.
            if (queuedLocForCDE != null) {
                locationProvider = "QueuedLocForCDE " + queuedLocForCDE.getProvider();
            } else {
                // The fused client reports through a listener that calls storeFusedLocation with
                // this reference. pickBest receives whatever the reference holds when it is read
                // below.
                AtomicReference<LocationRecord> tempLoc = new AtomicReference<>();
                LocationRecord gpsLastKnownLoc = null;
                LocationRecord networkLastKnownLoc = null;
                try {
                    if (locationManager != null) {
                        // Each provider is queried only when its own permission is granted: fine
                        // location for GPS, coarse location for network. A null last-known fix
                        // leaves that candidate null.
                        if (PermissionHelper.checkPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            Location lastKnownGPSLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastKnownGPSLocation != null) {
                                gpsLastKnownLoc = LocationRecord.factory.fromLocation(lastKnownGPSLocation, LocationManager.GPS_PROVIDER);
                                Logger.log(logTag, "Last known GPS location: " + gpsLastKnownLoc);
                            }
                        }
                        if (PermissionHelper.checkPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            Location lastKnownNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastKnownNetworkLocation != null) {
                                networkLastKnownLoc = LocationRecord.factory.fromLocation(lastKnownNetworkLocation, LocationManager.NETWORK_PROVIDER);
                                Logger.log(logTag, "Last known Network location: " + networkLastKnownLoc);
                            }
                        }
                    }
                    // The fused client is asked only when the availability check returns 0. A
                    // failure is only logged.
                    if (PlayServicesApi.getInstance().getAvailability(appContext) == 0) {
                        FusedLocationHolder.getClient(appContext).getLastLocation()
                                .addOnSuccessListener(fusedLocation -> storeFusedLocation(tempLoc, (Location) fusedLocation))
                                .addOnFailureListener(failure -> Logger.log(logTag,
                                        "Error retrieving location from FusedLocationClient: " + failure.getMessage()));
                    } else {
                        Logger.log(logTag, "Google Play Services not available");
                    }
                } catch (SecurityException e) {
                    // A failure here leaves the remaining candidates as they are, and selection
                    // below still runs.
                    Logger.logError(logTag, "Permission issue while retrieving last known location", e);
                } catch (Exception e) {
                    Logger.logError(logTag, "Unexpected error while retrieving last known location", e);
                }
                // pickBest chooses among the GPS, network, fused and shared global candidates, any
                // of which may be null. If it returns null, the queue stays empty and both flags
                // are cleared below.
                LocationRecord mostRecentLoc = LocationRecord.factory.pickBest(gpsLastKnownLoc, networkLastKnownLoc, tempLoc.get(), latestFwGlobalLoc);
                Logger.log(logTag, "getLocationInfo: QueuedLocForCDE is null so copying the mostRecentLastKnownLocation " + mostRecentLoc + " locationInstance " + locationInstance);
                if (mostRecentLoc != null) {
                    queuedLocForCDE = mostRecentLoc.withStage(geofenceMatch);
                    locationProvider = "latestFwGlobalLoc " + queuedLocForCDE.getProvider();
                }
                Logger.log(logTag, "getLocationInfo: latestFwLocPerInstance " + latestFix + " latestFwGlobalLoc " + latestFwGlobalLoc + " locationInstance " + locationInstance);
            }
            Logger.log(logTag, "getLocationInfo: getLocationProvider " + locationProvider + " QueuedLocForCDE " + queuedLocForCDE + " locationInstance " + locationInstance);
            // The queued fix, from either source above, is now mapped onto the per-provider fields
            // that the branches read.
            if (queuedLocForCDE != null) {
                // Only GPS and network fixes set the per-provider fields. A queued fix from any
                // other provider leaves both flags as they were before this call.
                if (queuedLocForCDE.getProvider().equals(LocationManager.GPS_PROVIDER) || queuedLocForCDE.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                    if (queuedLocForCDE.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                        gpsAccuracy = (int) queuedLocForCDE.getAccuracy();
                        lastGpsLatitude = queuedLocForCDE.getLatitude();
                        lastGpsLongitude = queuedLocForCDE.getLongitude();
                        gpsFixTime = queuedLocForCDE.getTime();
                        gpsLocationFound = true;
                        // The staging check runs again here. It decides whether altitude, vertical
                        // accuracy, bearing and speed are copied as well; otherwise these keep
                        // their earlier values.
                        if (shouldStageLocation(locationInstance)) {
                            gpsAltitude = queuedLocForCDE.getAltitude();
                            gpsVerticalAccuracy = queuedLocForCDE.getVerticalAccuracy();
                            gpsBearing = queuedLocForCDE.getBearing();
                            lastAccuracy2 = queuedLocForCDE.getSpeed();
                        }
                    } else {
                        networkAccuracy = (int) queuedLocForCDE.getAccuracy();
                        lastNetworkLatitude = queuedLocForCDE.getLatitude();
                        lastNetworkLongitude = queuedLocForCDE.getLongitude();
                        networkFixTime = queuedLocForCDE.getTime();
                        hasCallback = true;
                        if (shouldStageLocation(locationInstance)) {
                            lastBearing = queuedLocForCDE.getAltitude();
                            lastAccuracy = queuedLocForCDE.getVerticalAccuracy();
                            networkBearing = queuedLocForCDE.getBearing();
                            lastSpeed = queuedLocForCDE.getSpeed();
                        }
                    }
                }
            } else {
                // Nothing was queued, so both flags are cleared and the polling branch below runs.
                hasCallback = false;
                gpsLocationFound = false;
            }
            // These defaults are reset on every call so values from an earlier report never leak
            // into this one. Instance types outside the listed set keep them.
            altitudeText = "0.0"; // Default altitude.
            accuracyText = "0";
            velocityText = "0.0";
            distanceFromLastFix = "0.0";
            bearingText = "0.0";
            speedText = "0.0";
            velocityOnDeltaDistance = "0.0";
            fixTypeText = "0";
            timestamp = 0;
            // GPS takes priority: the network branch runs only when gpsLocationFound is false.
            if (gpsLocationFound) {
                Logger.log(logTag, "getLocationInfo from GpsLocationProvider");
                if (locationManager == null) {
                    // The provider-enabled check below needs the manager, so it is fetched here if
                    // the earlier lookup never created it.
                    locationManager = (LocationManager) AppRegistry.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                boolean gProvider = false;
                if (locationManager != null) {
                    gProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    Logger.log(logTag, "--------- Location Providers State :- " + gProvider);
                }
                Logger.log(logTag, " GPS Before mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                Logger.log(logTag, " GPS mLastKnownGLatitudeDegrees =" + lastGpsLatitude + " mLastKnownGLongitudeDegrees = " + lastGpsLongitude);
                // Distance in whole metres between the published position and the new GPS
                // position. For example, with a threshold of 50, a distance of 80 moves the
                // published point to the new fix. A distance of 30 keeps the old point, so the
                // report repeats the previous coordinates.
                int difffLocation = computeDistanceMeters(lastPublishedLatitude, lastPublishedLongitude, lastGpsLatitude, lastGpsLongitude);
                Logger.log(logTag, "Location provider difffLocation = " + difffLocation);
                if (difffLocation > LocationRegistry.getInstance().getRemoteGpsLocDisplacement()) {
                    lastPublishedLatitude = lastGpsLatitude;
                    lastPublishedLongitude = lastGpsLongitude;
                }
                // The record carries the published coordinates, which may differ from the raw fix.
                eHex = String.valueOf(lastPublishedLatitude);
                enhex = String.valueOf(lastPublishedLongitude);
                // The final argument is true for GPS coordinates and false for network ones.
                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, true);
                Logger.log(logTag, " GPS After mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                // Provider state decides these two fields. With GPS disabled, both are "NA" even
                // when cellId is set.
                dHex = gProvider ? (cellId != null ? cellId : "NA") : "NA";
                wHex = gProvider ? (fallbackLongitude != null ? fallbackLongitude : "NA") : "NA";
                // Only these instance types report altitude, vertical accuracy, speed, bearing,
                // fix time and accuracy. Other types keep the defaults set above, including a
                // timestamp of 0.
                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                        || locationInstance == InstanceType.INSTANCE_SLC
                        || locationInstance == InstanceType.INSTANCE_ODL
                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                    altitudeText = "" + gpsAltitude;
                    velocityText = "" + gpsVerticalAccuracy;
                    speedText = "" + lastAccuracy2;
                    bearingText = "" + gpsBearing;
                    timestamp = gpsFixTime;
                    accuracyText = "" + gpsAccuracy;
                }
                updateLocationSource("GPS_PROVIDER");
                // Record layout: published latitude; published longitude; formatted fix time;
                // dHex; wHex; cid; mcc; mnc; lac. Metadata is then appended by
                // appendLocationMetaData.
                coordinates.append(eHex + ";" + enhex + ";" + AppRegistry.getInstance().formatTime(gpsFixTime) + ";" + dHex + ";" + wHex + ";" + cid + ";" + mcc + ";"
                        + mnc_ + ";" + lac);
                appendLocationMetaData(coordinates);
                Logger.log(logTag, "--------- Gps Location is Found :- " + coordinates.toString() + " locationInstace " + locationInstance + " mPeriodicityVal " + LocationTimerManager.periodicityValue);
                // Updates keep running for emergency and SLC instances, for geofence instances
                // without the person-down bit, and for API agent instances with a periodicity of
                // 60 or less. Every other case removes them. For example, APIAGENT with
                // periodicity 120 removes updates, while 60 keeps them.
                if (locationInstance != InstanceType.INSTANCE_EMERGENCY && locationInstance != InstanceType.INSTANCE_SLC
                        && (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled())
                        && (locationInstance != InstanceType.INSTANCE_APIAGENT || LocationTimerManager.periodicityValue > 60L)) {
                    removeAllUpdates();
                }
            } else if (hasCallback) {
                // This branch follows the GPS branch step for step, using the network threshold
                // and the network text fields.
                Logger.log(logTag, "getLocationInfo from Network LocationProvider");
                if (locationManager == null) {
                    locationManager = (LocationManager) AppRegistry.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                boolean nwProvider = false;
                if (locationManager != null) {
                    nwProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    Logger.log(logTag, "--------- Location Providers State :- " + nwProvider);
                }
                Logger.log(logTag, " Network Before mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                Logger.log(logTag, " Network mLastKnownNLatitudeDegrees =" + lastNetworkLatitude + " mLastKnownNLongitudeDegrees = " + lastNetworkLongitude);
                int difffLocation = computeDistanceMeters(lastPublishedLatitude, lastPublishedLongitude, lastNetworkLatitude, lastNetworkLongitude);
                Logger.log(logTag, " Network Provider difffLocation = " + difffLocation);
                // Uses the network displacement threshold, a separate registry value from the GPS
                // threshold.
                if (difffLocation > LocationRegistry.getInstance().getRemoteNetworkLocDisplacement()) {
                    lastPublishedLatitude = lastNetworkLatitude;
                    lastPublishedLongitude = lastNetworkLongitude;
                }
                eHex = String.valueOf(lastPublishedLatitude);
                enhex = String.valueOf(lastPublishedLongitude);
                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, false);
                Logger.log(logTag, " Network After mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                dHex = nwProvider ? (lastNetworkLatitudeText != null ? lastNetworkLatitudeText : "NA") : "NA";
                wHex = nwProvider ? (lastNetworkLongitudeText != null ? lastNetworkLongitudeText : "NA") : "NA";
                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                        || locationInstance == InstanceType.INSTANCE_SLC
                        || locationInstance == InstanceType.INSTANCE_ODL
                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                    // Network altitude, vertical accuracy, speed and bearing come from
                    // lastBearing, lastAccuracy, lastSpeed and networkBearing.
                    altitudeText = "" + lastBearing;
                    velocityText = "" + lastAccuracy;
                    speedText = "" + lastSpeed;
                    bearingText = "" + networkBearing;
                    timestamp = networkFixTime;
                    accuracyText = "" + networkAccuracy;
                }
                updateLocationSource("NETWORK_PROVIDER");
                coordinates.append(eHex + ";" + enhex + ";" + AppRegistry.getInstance().formatTime(networkFixTime) + ";" + dHex + ";" + wHex + ";" + cid + ";" + mcc + ";"
                        + mnc_ + ";" + lac);
                appendLocationMetaData(coordinates);
                Logger.log(logTag, "--------- Network Location is Found :- " + coordinates.toString() + " locationInstace " + locationInstance + " mPeriodicityVal " + LocationTimerManager.periodicityValue);
                if (locationInstance != InstanceType.INSTANCE_EMERGENCY && locationInstance != InstanceType.INSTANCE_SLC
                        && (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled())
                        && (locationInstance != InstanceType.INSTANCE_APIAGENT || LocationTimerManager.periodicityValue > 60L)) {
                    removeAllUpdates();
                }
            } else {
                // Neither flag is set, so the providers are polled directly. If the location
                // service cannot be obtained, the record stays empty.
                Logger.log(logTag, "getLocationInfo from last known location");
                Logger.log(logTag, "No callback from both the providers GSP or Network fetching last known location");
                if (locationManager == null) {
                    locationManager = (LocationManager) AppRegistry.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                if (locationManager != null) {
                    boolean gProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean nwProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    Logger.log(logTag, "--------- isGProviderEnabled:- " + gProvider);
                    Logger.log(logTag, "--------- isNwrkProviderEnabled:- " + nwProvider);
                    // The loop runs while no fix is found and attempts is not 3. Starting at 0,
                    // that allows up to three passes.
                    int attempts = 0;
                    boolean hasLocationInfoFound = false;
                    // In fast mode only a single attempt is made.
                    if (Config.fastMode) {
                        attempts = 2;
                    }
                    while (hasLocationInfoFound != true && attempts != 3) {
                        if (gProvider) {
                            // Each pass rebuilds the record, so only the record from the last pass
                            // survives.
                            if (coordinates.toString().length() > 0) {
                                coordinates.delete(0, coordinates.length());
                            }
                            try {
                                // Updates are requested unless this is a geofence instance without
                                // the person-down bit. The contains check keeps the instance in
                                // the GPS provider list only once.
                                if (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled()) {
                                    Logger.log(logTag, "requesting gps location updates in loop");
                                    Logger.log(logTag, "Before getLocationInfo GPS_PROVIDER_LIST size : " + LocationRegistry.getInstance().getGpsProviderList().size());
                                    Logger.log(logTag, "Before getLocationInfo GPS_PROVIDER_LIST data :" + LocationRegistry.getInstance().getGpsProviderList());
                                    // Callbacks go to gpsListener on the registry's looper. A
                                    // rejected request is caught below, and the read after it
                                    // still runs.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, gpsListener, AppRegistry.getInstance().getLooper());
                                    if (LocationRegistry.getInstance().getGpsProviderList().contains(locationInstance)) {
                                        Logger.log(logTag, "getLocationInfo instance exist in GPS_LIST");
                                    } else {
                                        LocationRegistry.getInstance().getGpsProviderList().add(locationInstance);
                                        Logger.log(logTag, "getLocationInfo adding instance to the GPS_LIST");
                                    }
                                    Logger.log(logTag, "After getLocationInfo GPS_PROVIDER_LIST size : " + LocationRegistry.getInstance().getGpsProviderList().size());
                                    Logger.log(logTag, "After getLocationInfo GPS_PROVIDER_LIST data :" + LocationRegistry.getInstance().getGpsProviderList());
                                } else {
                                    Logger.log(logTag, "not requesting gps location updates in loop");
                                }
                            } catch (IllegalArgumentException el) {
                                Logger.log(logTag, "Exception : " + el.getMessage());
                            } catch (SecurityException se) {
                                Logger.log(logTag, "Exception : " + se.getMessage());
                            }
                            // The pause gives the provider time to refresh its last-known fix
                            // before it is read. Fast mode skips the pause.
                            if (!Config.fastMode) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                            Location location = null;
                            try {
                                // This permission check only logs. The read still runs, and a
                                // SecurityException or any other failure is treated as no fix.
                                if (PermissionHelper.checkPermission(AppRegistry.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                        && PermissionHelper.checkPermission(AppRegistry.getInstance().getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    Logger.log(logTag, "----- getLocationInfo() >> Location Permission not enabled ----");
                                }
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            } catch (Exception e) {
                                Logger.log(logTag, "Exception : " + e.getMessage());
                                location = null;
                            }

                            if (location != null) {
                                double currentLatitude = location.getLatitude();
                                double currentLongitude = location.getLongitude();
                                // The polled fix becomes the queued fix, so it is the one copied
                                // into the sent records at the end.
                                queuedLocForCDE = LocationRecord.factory.fromLocation(location, LocationManager.GPS_PROVIDER);
                                lastGpsLatitude = currentLatitude;
                                lastGpsLongitude = currentLongitude;
                                // The registry caches the raw fix, not the published coordinates,
                                // together with its time and, when available, its accuracy.
                                LocationRegistry.getInstance().setCachedLatitude(currentLatitude);
                                LocationRegistry.getInstance().setCachedLongitude(currentLongitude);
                                Logger.log(logTag, "getLocationInfo GPS latitude =" + currentLatitude + " longtitude = " + currentLongitude);
                                Logger.log(logTag, " GPS Before mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                                Logger.log(logTag, " GPS mLastKnownGLatitudeDegrees =" + lastGpsLatitude + " mLastKnownGLongitudeDegrees = " + lastGpsLongitude);
                                int difffLocation = computeDistanceMeters(lastPublishedLatitude, lastPublishedLongitude, lastGpsLatitude, lastGpsLongitude);
                                Logger.log(logTag, "Location provider difffLocation = " + difffLocation);
                                if (difffLocation > LocationRegistry.getInstance().getRemoteGpsLocDisplacement()) {
                                    lastPublishedLatitude = lastGpsLatitude;
                                    lastPublishedLongitude = lastGpsLongitude;
                                }
                                Logger.log(logTag, "GPS Provider getAccuracy : " + location.getAccuracy());
                                timestamp = location.getTime();
                                LocationRegistry.getInstance().setCachedTime(timestamp);
                                eHex = String.valueOf(lastPublishedLatitude);
                                enhex = String.valueOf(lastPublishedLongitude);
                                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, true);
                                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                                        || locationInstance == InstanceType.INSTANCE_SLC
                                        || locationInstance == InstanceType.INSTANCE_ODL
                                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                                    gpsBearing = location.getBearing();
                                    lastAccuracy2 = location.getSpeed();
                                    gpsAltitude = location.getAltitude();
                                    gpsVerticalAccuracy = getVerticalAccuracy(location);
                                    accuracyText = "" + location.getAccuracy();
                                    altitudeText = "" + gpsAltitude;
                                    velocityText = "" + gpsVerticalAccuracy;
                                    speedText = "" + lastAccuracy2;
                                    bearingText = "" + gpsBearing;
                                    timestamp = location.getTime();
                                }
                                // Unlike the queued-GPS branch, these fall back to the current
                                // value, initially "NA", without checking whether the provider is
                                // enabled.
                                dHex = cellId != null ? cellId : dHex;
                                wHex = fallbackLongitude != null ? fallbackLongitude : wHex;
                                Logger.log(logTag, "--------- GPS_PROVIDER hasAccuracy :- " + location.hasAccuracy());
                                // Accuracy is cached only when the fix has one, and the int cast
                                // drops the fraction: 7.6 is cached as 7.
                                if (location.hasAccuracy()) {
                                    spd = location.getAccuracy();
                                    LocationRegistry.getInstance().setCachedAccuracy((int) spd);
                                }
                                hasLocationInfoFound = true;
                            } else {
                                // With no fix, the record gets the current time plus whatever
                                // coordinate fields earlier passes left, and the loop tries again.
                                timestamp = System.currentTimeMillis();
                                Logger.log(logTag, "--------- GPS_PROVIDER Null :- ");
                            }
                            coordinates.append(eHex + ";" + enhex + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + dHex + ";" + wHex + ";" + cid + ";" + mcc + ";"
                                    + mnc_ + ";" + lac);
                        }
                        // Network is polled only when GPS found nothing in this pass. A GPS fix
                        // therefore overrides network within the same pass.
                        if (nwProvider && !hasLocationInfoFound) {
                            Location location = null;
                            if (coordinates.toString().length() > 0) {
                                coordinates.delete(0, coordinates.length());
                            }
                            try {
                                // Gated the same way as the GPS request. Network updates use
                                // networkListener and the registry's open list.
                                if (locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION && !LocationRegistry.getInstance().isPersonDownFeatureBitEnabled()) {
                                    Logger.log(logTag, "not requesting gps location updates in loop");
                                } else {
                                    Logger.log(logTag, "requesting network location updates in loop");
                                    Logger.log(logTag, "Before getLocationInfo NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getOpenList().size());
                                    Logger.log(logTag, "Before getLocationInfo NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getOpenList());
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, networkListener, AppRegistry.getInstance().getLooper());
                                    if (LocationRegistry.getInstance().getOpenList().contains(locationInstance)) {
                                        Logger.log(logTag, "getLocationInfo Instance exist in NET_LIST");
                                    } else {
                                        LocationRegistry.getInstance().getOpenList().add(locationInstance);
                                        Logger.log(logTag, "getLocationInfo Instance added in NET_LIST");
                                    }
                                    Logger.log(logTag, "After getLocationInfo NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getOpenList().size());
                                    Logger.log(logTag, "After getLocationInfo NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getOpenList());
                                }
                            } catch (Exception ee) {
                                Logger.log(logTag, "Exception : " + ee.getMessage());
                            }
                            if (!Config.fastMode) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }
                            }
                            try {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception ex) {
                                Logger.log(logTag, "Exception : " + ex.getMessage());
                            }
                            if (location != null) {
                                double currentLatitude = location.getLatitude();
                                double currentLongitude = location.getLongitude();
                                // As in the GPS pass, the polled network fix becomes the queued
                                // fix that is reported at the end.
                                queuedLocForCDE = LocationRecord.factory.fromLocation(location, LocationManager.NETWORK_PROVIDER);
                                lastNetworkLatitude = currentLatitude;
                                lastNetworkLongitude = currentLongitude;
                                LocationRegistry.getInstance().setCachedLatitude(currentLatitude);
                                LocationRegistry.getInstance().setCachedLongitude(currentLongitude);
                                Logger.log(logTag, "getLocationInfo NETWORK latitude =" + currentLatitude + " longtitude = " + currentLongitude);
                                Logger.log(logTag, " Network Before mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                                Logger.log(logTag, " Network mLastKnownNLatitudeDegrees =" + lastNetworkLatitude + " mLastKnownNLongitudeDegrees = " + lastNetworkLongitude);
                                int difffLocation = computeDistanceMeters(lastPublishedLatitude, lastPublishedLongitude, lastNetworkLatitude, lastNetworkLongitude);
                                Logger.log(logTag, " Network Provider difffLocation = " + difffLocation);
                                if (difffLocation > LocationRegistry.getInstance().getRemoteNetworkLocDisplacement()) {
                                    lastPublishedLatitude = lastNetworkLatitude;
                                    lastPublishedLongitude = lastNetworkLongitude;
                                }
                                Logger.log(logTag, "Network Provider getAccuracy : " + location.getAccuracy());
                                timestamp = location.getTime();
                                LocationRegistry.getInstance().setCachedTime(timestamp);
                                eHex = String.valueOf(lastPublishedLatitude);
                                enhex = String.valueOf(lastPublishedLongitude);
                                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, false);
                                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                                        || locationInstance == InstanceType.INSTANCE_SLC
                                        || locationInstance == InstanceType.INSTANCE_ODL
                                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                                    networkBearing = location.getBearing();
                                    lastSpeed = location.getSpeed();
                                    lastBearing = location.getAltitude();
                                    accuracyText = "" + location.getAccuracy();
                                    lastAccuracy = getVerticalAccuracy(location);
                                    altitudeText = "" + lastBearing;
                                    velocityText = "" + lastAccuracy;
                                    speedText = "" + lastSpeed;
                                    bearingText = "" + networkBearing;
                                    timestamp = location.getTime();
                                }
                                dHex = lastNetworkLatitudeText != null ? lastNetworkLatitudeText : dHex;
                                wHex = lastNetworkLongitudeText != null ? lastNetworkLongitudeText : wHex;
                                Logger.log(logTag, "--------- NETWORK_PROVIDER hasAccuracy :- " + location.hasAccuracy());
                                if (location.hasAccuracy()) {
                                    spd = location.getAccuracy();
                                    LocationRegistry.getInstance().setCachedAccuracy((int) spd);
                                }
                                hasLocationInfoFound = true; // mark that a network location sample obtained.
                            } else {
                                timestamp = System.currentTimeMillis();
                            }
                            coordinates.append(eHex + ";" + enhex + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + dHex + ";" + wHex + ";" + cid + ";" + mcc + ";"
                                    + mnc_ + ";" + lac);
                        } else {
                            // Reached when the network provider is disabled or a fix was already
                            // found in this pass.
                            Logger.log(logTag, "--------- Network Provider Not Enabled Or Gps Location Found :- ");
                            Logger.log(logTag, "-------hasLocationInfoFound?----" + hasLocationInfoFound);
                            // When a fix was found, the record built above is kept. Otherwise it
                            // is rebuilt with the current time, which also covers both providers
                            // being disabled.
                            if (!hasLocationInfoFound) {
                                if (coordinates.toString().length() > 0) {
                                    coordinates.delete(0, coordinates.length());
                                }
                                timestamp = System.currentTimeMillis();
                                coordinates.append(eHex + ";" + enhex + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + dHex + ";" + wHex + ";" + cid + ";" + mcc + ";" + mnc_ + ";" + lac);
                            }
                            Logger.log(logTag, "------mTimeStamp----" + timestamp);
                        }
                        attempts++;
                    }
                    // Runs once after the loop, whether or not a fix was found.
                    updateLocationSource("last known location");
                    appendLocationMetaData(coordinates);
                    Logger.log(logTag, "--------- Last Known Location Info :- " + coordinates.toString() + " locationInstace " + locationInstance + " mPeriodicityVal " + LocationTimerManager.periodicityValue);
                    if (locationInstance != InstanceType.INSTANCE_EMERGENCY && locationInstance != InstanceType.INSTANCE_SLC
                            && (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled())
                            && (locationInstance != InstanceType.INSTANCE_APIAGENT || LocationTimerManager.periodicityValue > 60L)) {
                        removeAllUpdates();
                    }
                    // Attempt to fetch Fused Location if nothing found.
                    if (!hasLocationInfoFound) {
                        // retrievalTime starts at the current time and is replaced by the JSON
                        // timestamp when the interface answers.
                        long retrievalTime = System.currentTimeMillis();
                        Logger.log(logTag, "No Location callback. Query using Fused Location API");
                        // If the interface is absent or returns null, the fields keep their
                        // previous values and the record is rebuilt with the current time.
                        GeoLocationInterface geoIface = (GeoLocationInterface) ServiceRegistry.getInstance().getInterface(InterfaceType.ENUM_GEOLOCATION_INTERFACE);
                        if (geoIface != null) {
                            JSONArray response = geoIface.getLocation();
                            if (response != null) {
                                // Only the first array element is read. A missing key makes
                                // getString or getLong throw JSONException, which the outer catch
                                // handles, so the loop's record is returned instead.
                                JSONObject obj = response.getJSONObject(0);
                                if (obj != null) {
                                    // The four text fields come from these keys. accuracyText is
                                    // replaced for every instance type, while the other extras are
                                    // replaced only for the listed types.
                                    wHex = obj.getString("locLong");
                                    dHex = obj.getString("locLat");
                                    eHex = obj.getString("locLatdd");
                                    enhex = obj.getString("locLongdd");
                                    accuracyText = obj.getString("accuracy");
                                    retrievalTime = obj.getLong("timestamp");
                                    if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                                            || locationInstance == InstanceType.INSTANCE_SLC
                                            || locationInstance == InstanceType.INSTANCE_ODL
                                            || locationInstance == InstanceType.INSTANCE_APIAGENT
                                            || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                                            || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                                        altitudeText = obj.getString("altitude");
                                        velocityText = obj.getString("vAccuracy");
                                        speedText = obj.getString("velocity");
                                        bearingText = obj.getString("dirHor");
                                    }
                                }
                            }
                        }
                        // The record from the fused answer replaces the one built by the loop.
                        if (coordinates.toString().length() > 0) {
                            coordinates.delete(0, coordinates.length());
                        }
                        Logger.log(logTag, "Location permission is mandatory, so not storing in shared preferences.");
                        timestamp = retrievalTime;
                        coordinates.append(eHex + ";" + enhex + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + dHex + ";" + wHex + ";" + cid + ";" + mcc + ";" + mnc_ + ";" + lac);
                        updateLocationSource("Fused Location");
                        Logger.log(logTag, "Coordinates are not read from preferences");
                        appendLocationMetaData(coordinates);
                        Logger.log(logTag, "--------- Fused Location Info :- " + coordinates.toString());
                    }
                    Logger.log(logTag, "--------- Received recent Location Co-Ordinates :- " + coordinates.toString());
                }
            }
            Logger.log(logTag, "--------- Sending Location info :- " + coordinates.toString());
            Logger.log(logTag, "Location permission is mandatory, so not storing in shared preferences.");
            // Flags and counters are cleared only after a successful build, so the next call picks
            // its branch afresh. An exception skips this reset.
            gpsLocationFound = false;
            hasCallback = false;
            fixCount = 0;
            sampleCounter = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(logTag, "getLocationInfo Entry: QueuedLocForCDE " + queuedLocForCDE + " latestFwGlobalLoc " + latestFwGlobalLoc + " lastGlobalLocSentToCDE " + lastGlobalLocSentToCde + " lastInstanceLocSentToCDE " + lastInstanceLocSentToCDE + " coordinates " + coordinates + " getLocationProvider " + locationProvider + " locationInstance " + locationInstance);
        // The sent record is a copy of the queued fix. With nothing queued, it is built from dHex,
        // wHex and the text extras. A parse failure, for example on "NA", is logged and leaves it
        // null.
        LocationRecord _locationData = null;
        try {
            if (queuedLocForCDE != null) {
                _locationData = queuedLocForCDE.copy();
            } else {
                _locationData = new LocationRecord("UNKNOWN", Double.parseDouble(dHex), Double.parseDouble(wHex), timestamp, spd, Double.parseDouble(altitudeText), Float.parseFloat(velocityText), Float.parseFloat(speedText), Float.parseFloat(bearingText));
            }
        } catch (Exception ex) {
            Logger.logError(logTag, "Exception in getLocationInfo with _locationData: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            Logger.log(logTag, "getLocationInfo End with _locationData " + _locationData);
            // A null result leaves both sent records unchanged.
            if (_locationData != null) {
                lastGlobalLocSentToCde = _locationData.copy();
                lastInstanceLocSentToCDE = _locationData.copy();
            }
            // Cleared in finally, so every call, including a failed one, ends with an empty queue.
            queuedLocForCDE = null;
        }

        Logger.log(logTag, "Location send to CDE : _locationData " + _locationData + " locationInstance " + locationInstance + " coordinates "
                + coordinates + " LocationProvider " + locationProvider);
        // Returns the record built above. It is empty when no branch appended anything, for
        // example when the location service is unavailable.
        return coordinates.toString();
    }
}
