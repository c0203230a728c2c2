/*
 * Collects location fixes from the platform LocationManager for one LocationKind and decides
 * whether each fix is kept, cached and passed on. Fallback fixes enter through
 * processFallbackLocationUpdate, which refreshes latestFix and, when the accuracy passes
 * acceptableAccuracy, stages a copy in queuedLocForCDE, writes it to LocationRegistry through
 * cacheLocationData and tells LocationTimerManager. unRegAccLocUpdates later removes the fallback
 * listener and can hand the queued fix to sendLocToCDEIfValid, which dispatches it according to
 * the instance kind. restartAlarm registers the GPS and network listeners again, and
 * appendLocationMetaData turns the text fields into a semicolon-separated record. Writes to
 * geoFenceLocation happen under the geoFenceLock monitor.
 */
package obfuscated;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Message;

import com.kn.jni.KN_LOCATION_TRIGGER_IDS;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationPlugin {

    /**
     * Time of the current fix; it becomes field 2 of the metadata record and is the later time
     * passed to computeVelocityFromDistance.
     */
    public long timestamp;
    /**
     * Passed unchanged to reportCallLocation for the mid-call and mid-video-call instances.
     */
    public long gpsFixTime;
    public long networkFixTime;
    /**
     * Text forms of fix attributes, concatenated as they are by appendLocationMetaData and
     * logLocationInfo, so a field that is still null shows up as the text null in the record.
     */
    public String accuracyText;
    public String altitudeText;
    public String verticalAccuracyText;
    /**
     * Along with lastFixGpsTimestamp and velocityOnDeltaDistance, this is overwritten on every
     * appendLocationMetaData call and is not set by the listeners.
     */
    public String distanceFromLastFix;
    public String lastFixGpsTimestamp;
    public String bearingText;
    public String speedText;
    public String locationType;
    public String gpsStatus;
    public String velocityOnDeltaDistance;
    public String networkStatus;
    public String networkType;
    public String satelliteCount;
    public String providerDetail;
    public String fixSourceText;
    public String fixQuality;
    /**
     * Set the first time a geo-fence fix is dispatched, so later geo-fence fixes for this object
     * only refresh geoFenceLocation and do not start another check thread.
     */
    public boolean fenceCached = false;
    /**
     * Final so that it can act as a stable monitor object; geoFenceLocation itself may still be
     * null and replaced, which is why it is not the thing locked on.
     */
    public final LocationFix geoFenceLock;
    /**
     * Fetched from the application context when needed; restartAlarm fetches it again on each
     * call, while unRegAccLocUpdates fetches it only when it is still null.
     */
    public LocationManager locationManager = null;
    /**
     * The fallback listeners are the only ones unRegAccLocUpdates removes; which of the two it
     * removes depends on the provider string it is given.
     */
    public LocationListener gpsFallbackListener;
    public LocationListener networkFallbackListener;
    /**
     * gpsListener and networkListener are the listeners restartAlarm registers for one-second
     * updates.
     */
    public LocationListener gpsListener;
    public final LocationListener networkListener;
    public double gpsLatitude;
    public double gpsLongitude;
    public double gpsAltitude;
    public String lastNetworkLatitudeText;

    public double networkLatitude;
    public float gpsVerticalAccuracy;
    public float lastBearing;
    public float lastSpeed;

    /**
     * Best accepted accuracy per provider. A fallback fix updates the one that matches its
     * provider only after it passes acceptableAccuracy, and the stored value is then used as the
     * bar that later fixes must meet before latestFix is replaced.
     */
    public int gpsAccuracy;
    public int networkAccuracy;
    /**
     * Staging limit in the same units as Location accuracy, where a smaller value is better; a fix
     * is staged only when its truncated accuracy is at or below this value.
     */
    public int acceptableAccuracy;
    /**
     * The kind of request this object serves; it selects the branch taken in sendLocToCDEIfValid
     * and the entry added to the registry provider lists.
     */
    public LocationKind locationInstance;
    /**
     * Most recent fix good enough to replace the previous one, even if it was not staged;
     * unRegAccLocUpdates falls back to it when nothing is queued.
     */
    public LocationRecord latestFix;
    /**
     * Candidate fix waiting to be dispatched; the SLC branch sets it to null whenever it rejects
     * the candidate, so a null value means nothing is pending.
     */
    public LocationRecord queuedLocForCDE;
    /**
     * Last fix reported for this instance. It is only read here, and whether it is null decides
     * between the first-publish path and the distance check in the SLC branch.
     */
    public LocationRecord lastInstanceLocSentToCDE;
    public final String providerLabel;
    public LocationFix geoFenceLocation;

    /**
     * Static, so every LocationPlugin overwrites the same value; it is replaced on every fallback
     * fix, including fixes that are later rejected.
     */
    public static LocationRecord lastFix;

    /**
     * Coordinates last published for SLC, used as the reference point for distanceFromLastFix. A
     * pair of exact zeros is treated as nothing published yet.
     */
    public double lastPublishedLatitude;
    public double lastPublishedLongitude;

    /**
     * Converts the raw fix, records it globally, and then applies two separate accuracy bars: the
     * stored per-provider accuracy decides whether latestFix is replaced, and acceptableAccuracy
     * decides whether the fix is staged. Any exception is logged, so a failing fix leaves the
     * fields as they were up to the failing step.
     */
    public final void processFallbackLocationUpdate(final Location rawLocation, final String providerName) {
        try {
            Logger.log("com.fenmezo.platform.LocationPlugin", "processFallbackLocationUpdate LocationUpdate rawLocation " + rawLocation + " for instance " + locationInstance);
            // Provider name travels with the record and later decides in cacheLocationData whether
            // constraint values are copied into the registry.
            final LocationRecord location = LocationRecord.Companion.fromLocation(rawLocation, providerName);
            final int newAccuracy = (int) location.getAccuracy();
            // Computed before any change to state so that the staging copy and the cache call use
            // the same decision for this instance.
            final boolean shouldCache = LocationPlugin.this.shouldStageLocation(locationInstance);
            LocationPlugin.lastFix = location.copy();
            // A gps fix is compared against the stored networkAccuracy, and any other provider
            // against gpsAccuracy.
            final int effectiveAccuracy = "gps".equals(providerName) ? LocationPlugin.this.networkAccuracy : LocationPlugin.this.gpsAccuracy;
            Logger.log("com.fenmezo.platform.LocationPlugin", "processFallbackLocationUpdate: latestFwGlobalLoc " + LocationPlugin.lastFix + " accuracyLimit " + LocationPlugin.this.acceptableAccuracy + " fallbackProvider " + providerName);
            // Example: with the bar at 30 and a fix of accuracy 25.8, which truncates to 25,
            // latestFix is replaced; with acceptableAccuracy at 20 the same fix is then rejected
            // from staging by the check below.
            if (newAccuracy <= effectiveAccuracy) {
                LocationPlugin.this.latestFix = location.copyForStaging(shouldCache);
                Logger.log("com.fenmezo.platform.LocationPlugin", "Updated latestFwLocPerInstance new location from Fallback " + LocationPlugin.this.latestFix + " locationInstance " + locationInstance);
            }
            // Checks the new fix's accuracy, not that of latestFix; if the first check failed, a
            // fix that passes here still stages whatever latestFix held before.
            if (newAccuracy <= LocationPlugin.this.acceptableAccuracy) {
                Logger.log("com.fenmezo.platform.LocationPlugin", "Fallback success: New accuracy (" + newAccuracy + ") is better than accuracyLimit (" + LocationPlugin.this.acceptableAccuracy + ").");
                // Only the provider that produced the accepted fix has its stored accuracy
                // lowered, which tightens its bar for later fixes.
                if ("gps".equals(providerName)) {
                    LocationPlugin.this.gpsAccuracy = newAccuracy;
                } else {
                    LocationPlugin.this.networkAccuracy = newAccuracy;
                }
                // A separate copy is staged so that later changes to latestFix do not alter the
                // queued candidate.
                LocationPlugin.this.queuedLocForCDE = LocationPlugin.this.latestFix.copy();
                final LocationRecord cacheSnapshot = LocationPlugin.this.queuedLocForCDE;
                LocationPlugin.this.cacheLocationData(cacheSnapshot, shouldCache);
                Logger.log("com.fenmezo.platform.LocationPlugin", "Accepted and staged new location from Fallback " + cacheSnapshot + " locationInstance " + LocationPlugin.this.locationInstance);
                // Called only after the registry cache is written, so the timer manager is
                // notified once the staged data is already visible there.
                LocationTimerManager.Companion.getInstance().onLocationStaged(LocationPlugin.this.locationInstance, true);
            } else {
                // Nothing is queued on this path, so any value already in queuedLocForCDE stays as
                // it was.
                Logger.log("com.fenmezo.platform.LocationPlugin", "Rejected not staged new location from  Fallback " + LocationPlugin.this.latestFix + " locationInstance " + LocationPlugin.this.locationInstance);
            }
        } catch (final Exception exception) {
            Logger.logError("com.fenmezo.platform.LocationPlugin", "Error in processFallbackLocationUpdate", exception);
            exception.printStackTrace();
        }
    }

    /**
     * Only writes a log entry; none of the fields is changed, so it can be called at any time
     * without side effects.
     */
    public final void logLocationInfo(final String locationHeader) {
        Logger.log("com.fenmezo.platform.LocationPlugin", "----------getLocationInfo: " + locationInstance + " " + locationHeader + "\nmAccuracy:"
                + accuracyText + "\tmAltitude:" + altitudeText + "\tmTimeStamp:"
                + timestamp + "\tmVerticalAccuracy:" + verticalAccuracyText + "\tmDistanceFromLastFix:"
                + distanceFromLastFix + "\tmGPSTSOfLastFix:" + lastFixGpsTimestamp + "\tmDirectionHorizontal:"
                + bearingText + "\tmDirectionHorizontal:" + bearingText + "\tmVelocity:"
                + speedText + "\tlocationType:" + locationType + "\tgpsStatus:"
                + gpsStatus + "\tmVelocityOnDeltaDistance:"
                + velocityOnDeltaDistance + "\t");
    }

    /**
     * Reads the CDE location data from the session, computes distance and velocity relative to the
     * last published point, and appends eighteen semicolon-prefixed fields to the caller's buffer.
     * Any exception raised before the append, including a JSON error, leaves the buffer unchanged.
     */
    public final void appendLocationMetaData(final StringBuffer targetBuffer) {
        // Default of zero for values that are missing, set to NA, or not numeric, so the distance
        // is computed from 0,0 in those cases.
        double latitude = 0.0;
        double longitude = 0.0;
        long lastFixGPSTimeStamp = 0;
        try {
            // Retrieve meta data
            final JSONObject object = SessionHandle.getInstance().getCdeLocationData();
            if (object != null) {
                final JSONArray jsonArray = object.getJSONArray("argumenData");
                if (jsonArray != null) {

                    // Only the first entry of argumenData is read; its value array is expected to
                    // hold latitude, longitude and the last fix time in positions 0, 1 and 2.
                    final JSONArray jsonArray1 = jsonArray.getJSONObject(0).getJSONArray("value");

                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                        // Each position is parsed on its own, so a bad latitude does not stop the
                        // longitude from being read. An array shorter than three entries makes
                        // getString throw, and the outer catch then skips the append.
                        if (!jsonArray1.getString(0).equals("NA")) {
                            try {
                                latitude = Double.parseDouble(jsonArray1.getString(0));
                            } catch (final NumberFormatException ex) {
                                Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()" + ex.getMessage());
                            }
                        }
                        if (!jsonArray1.getString(1).equals("NA")) {
                            try {
                                longitude = Double.parseDouble(jsonArray1.getString(1));
                            } catch (final NumberFormatException ex) {
                                Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()" + ex.getMessage());
                            }
                        }
                        if (!jsonArray1.getString(2).equals("NA")) {
                            try {
                                lastFixGPSTimeStamp = Long.parseLong(jsonArray1.getString(2));
                            } catch (final NumberFormatException ex) {
                                Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()" + ex.getMessage());
                            }
                        }
                    }
                }
            }

            Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()---"
                    + "Revd from CDE :- "
                    + "latitude :" + latitude + "longtitude :" + longitude
                    + "lastFixGPSTimeStamp :" + lastFixGPSTimeStamp);

            // Distance from the received point to the last published point; it is stored as text
            // because it is reused as a record field and parsed again on the next line.
            distanceFromLastFix = "" + this.computeDistanceMeters(latitude, longitude, this.lastPublishedLatitude, this.lastPublishedLongitude);
            lastFixGpsTimestamp = "" + lastFixGPSTimeStamp;
            // The distance text must parse as a plain int; if it does not, parseInt throws and the
            // outer catch skips the append, leaving the buffer untouched.
            velocityOnDeltaDistance = "" + computeVelocityFromDistance(lastFixGPSTimeStamp, this.timestamp, Integer.parseInt(distanceFromLastFix));

            final int councurrentWifiAndCellularInput = AppRegistry.getInstance().getConcurrentWifiAndCellularInput();

            // Every field is preceded by a semicolon, so the record continues whatever the buffer
            // already holds. The index comments give each field's position, and consumers depend
            // on that order.
            targetBuffer.append(";" + altitudeText + // 0
                    ";" + accuracyText + // 1
                    ";" + timestamp + // 2
                    ";" + councurrentWifiAndCellularInput + // 3
                    ";" + verticalAccuracyText + // 4
                    ";" + distanceFromLastFix + // 5
                    ";" + lastFixGpsTimestamp + // 6
                    ";" + bearingText + // 7
                    ";" + speedText + // 8 
                    ";" + locationType + // 9
                    ";" + gpsStatus + // 10
                    ";" + velocityOnDeltaDistance + // 11
                    ";" + networkStatus + // 12
                    ";" + networkType + // 13
                    ";" + satelliteCount + // 14
                    ";" + providerDetail + // 15
                    ";" + fixSourceText + // 16 
                    ";" + fixQuality); // 17  
        } catch (Exception ex) {
            // Only the message is logged; the caller gets no signal, so it must not assume that
            // anything was appended.
            Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()---" + ex.getMessage());
        }
    }

    /**
     * Routes a fix according to the instance kind. Most branches ignore the location argument and
     * act on this object's state or on services, and only the SLC branch checks validity, distance
     * and queue state before triggering.
     */
    public void sendLocToCDEIfValid(LocationRecord location, int newAccuracy, LocationKind locationInstance, String fallbackProvider) {

        Logger.log("com.fenmezo.platform.LocationPlugin", "sendLocToCDEIfValid: " + location + " newAccuracy " + newAccuracy + " locationInstance " + locationInstance + " QueuedLocForCDE " + queuedLocForCDE);
        Logger.log("com.fenmezo.platform.LocationPlugin", "sendLocToCDEIfValid: Valid to trigger the process to CDE for locationInstance " + locationInstance + " reason " + fallbackProvider + " location " + location);

        // Compares against the instance argument, not the field of the same name, although the SLC
        // log lines print the field.
        if (locationInstance == LocationKind.INSTANCE_GEOLOCATION) {
            publishUiLocation(false);

        } else if (locationInstance == LocationKind.INSTANCE_EMERGENCY) {
            // The emergency alert is sent on its own named thread so the caller does not wait on
            // it; failures are only logged.
            new Thread(() -> {
                try {
                    KNEmergencyAlertService.Companion.getInstance().sendEmergencyUpdateAlert(null);
                } catch (Exception e) {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "SEND_EMR_UPDATE_ALERT Exception: " + e.getMessage());
                }
            }, "Thread-sendEmrgUpdateAlert").start();
        } else if (locationInstance == LocationKind.INSTANCE_USER_CHECK) {
            UserCheckService.getInstance().sendUserCheck(null, buildUserCheckInfo(), true);
        } else if (locationInstance == LocationKind.INSTANCE_STATUS_MESSAGE) {

            // Status-message consumers receive the fix through the event bus rather than through a
            // direct call.
            LocationData locationData = new LocationData(location);
            LocationEventBus.getInstance().post(locationData);

        } else if (locationInstance == LocationKind.INSTANCE_CELLTOWERANDLOCATION) {
            // nothing to do for this instance
        } else if (locationInstance == LocationKind.INSTANCE_LOCATION_REPORTING) {
            // what set to 1 asks the timer manager to submit the location; it uses its stored
            // state, not the location argument.
            Message nm = new Message();
            nm.what = 1;// To submit location to CDE
            LocationTimerManager.Companion.getInstance().sendMessage(nm);
        } else if (locationInstance == LocationKind.INSTANCE_SLC) {
            // On failed validation the queued candidate is dropped, so a later unRegAccLocUpdates
            // will refill it from latestFix.
            if (!isLocationValidToSend()) {
                queuedLocForCDE = null;
                Logger.log("com.fenmezo.platform.LocationPlugin", "Rejected not staged new location was set before since failed validation check " + latestFix + " locationInstance " + this.locationInstance + " sendLocToCDEIfValid: Not valid");
                return;
            }
            // Nothing published yet: publish the queued location right away if nothing was sent to CDE before
            if ((this.lastPublishedLatitude == 0) && (this.lastPublishedLongitude == 0)) {
                if (this.lastInstanceLocSentToCDE == null) {
                    this.lastPublishedLatitude = queuedLocForCDE.getLatitude();
                    this.lastPublishedLongitude = queuedLocForCDE.getLongitude();
                    LocationTimerManager.Companion.getInstance().processTrigger(KN_LOCATION_TRIGGER_IDS.KN_LOCATION_TRIGGER_TRAVELLED_DISTANCE);
                    Logger.log("com.fenmezo.platform.LocationPlugin", "slcProcessTrigger: Triggering SLC update with QueuedLocForCDE " + queuedLocForCDE + " lastInstanceLocSentToCDE " + lastInstanceLocSentToCDE + " locationInstance " + this.locationInstance);
                    return;
                }
                Logger.log("com.fenmezo.platform.LocationPlugin", "slcProcessTrigger: No last updates to CDE, so not triggering SLC update with QueuedLocForCDE " + queuedLocForCDE + " lastInstanceLocSentToCDE " + lastInstanceLocSentToCDE
                        + " locationInstance " + this.locationInstance);
            }
            Logger.log("com.fenmezo.platform.LocationPlugin", "slcProcessTrigger: Processing SLC trigger with QueuedLocForCDE " + queuedLocForCDE + " lastInstanceLocSentToCDE " + lastInstanceLocSentToCDE + " locationInstance "
                    + this.locationInstance);
            // Example: if slcDistanceThreshold were 50, a queued fix 40 m from the last reported
            // one is dropped, while one 60 m away fires the travelled-distance trigger.
            if (this.lastInstanceLocSentToCDE != null) {
                // Check the distance travelled since the last location sent to CDE
                Location lastLocation = LocationRecord.Companion.toLocation(lastInstanceLocSentToCDE, lastInstanceLocSentToCDE.getProvider());
                Location queuedLocation = LocationRecord.Companion.toLocation(queuedLocForCDE, queuedLocForCDE.getProvider());

                // Distance is measured from the last reported fix, not from lastPublishedLatitude
                // and lastPublishedLongitude, which only the first-publish path sets here.
                float distanceBetweenLocations = lastLocation.distanceTo(queuedLocation);
                Logger.log("com.fenmezo.platform.LocationPlugin", "slcProcessTrigger: distance" + distanceBetweenLocations + " travelled to trigger SLC update for locationInstance " + this.locationInstance);
                if (distanceBetweenLocations < LocationTimerManager.slcDistanceThreshold) {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "Rejected not staged new location from ProcessTrigger(Not enough distance travelled: " + distanceBetweenLocations + " ) " + queuedLocForCDE + " locationInstance "
                            + this.locationInstance);
                    queuedLocForCDE = null;
                } else {
                    LocationTimerManager.Companion.getInstance().processTrigger(KN_LOCATION_TRIGGER_IDS.KN_LOCATION_TRIGGER_TRAVELLED_DISTANCE);
                }
            } else {
                Logger.log("com.fenmezo.platform.LocationPlugin", "QueuedLocForCDE : " + queuedLocForCDE + " lastInstanceLocSentToCDE : " + lastInstanceLocSentToCDE + " locationInstance "
                        + this.locationInstance);
                // Reached when published coordinates are already set but no previous report
                // exists, so there is no reference point and the candidate is dropped.
                queuedLocForCDE = null;
            }
        } else if (locationInstance == LocationKind.INSTANCE_INITIAL_PERIODIC) {
            // Updates are removed before notifying the timer manager, so the initial periodic
            // request stops after its first dispatched fix.
            removeAllUpdates();
            LocationTimerManager.Companion.getInstance().onInitialPeriodicLocation();
        } else if (locationInstance == LocationKind.INSTANCE_INITIAL_EMERGENCY) {
            // Posts a fixed event id before handing over; the mid-call branches do the same with
            // their own ids.
            AppRegistry.getInstance().postEvent(679928L);
            AppRegistry.getInstance().handleInitialEmergencyLocation();
        } else if (locationInstance == LocationKind.INSTANCE_MID_CALL) {
            Logger.log("com.fenmezo.platform.LocationPlugin", "INSTANCE_MID_CALL location received");
            AppRegistry.getInstance().postEvent(679929L);
            LocationTimerManager.Companion.getInstance().onMidCallLocation();
            // Reports latestFix coordinates, not the location argument. The two call branches
            // differ only by the first argument, 0 here and 1 for video.
            LocationTimerManager.Companion.getInstance().reportCallLocation(0, latestFix.getLatitude(), latestFix.getLongitude(), newAccuracy, gpsFixTime);
        } else if (locationInstance == LocationKind.INSTANCE_MID_VIDEO_CALL) {
            Logger.log("com.fenmezo.platform.LocationPlugin", "INSTANCE_MID_VIDEO_CALL location received");
            AppRegistry.getInstance().postEvent(679930L);
            LocationTimerManager.Companion.getInstance().onMidVideoCallLocation();
            LocationTimerManager.Companion.getInstance().reportCallLocation(1, latestFix.getLatitude(), latestFix.getLongitude(), newAccuracy, gpsFixTime);
        } else if (locationInstance == LocationKind.INSTANCE_GEO_FENCE_LOCATION) {
            Logger.log("com.fenmezo.platform.LocationPlugin", "gps onLocationChange before synchronize");
            // Lock on the final geoFenceLock, so creating and updating geoFenceLocation happens as
            // one step with respect to other holders of the lock.
            synchronized (geoFenceLock) {
                Logger.log("com.fenmezo.platform.LocationPlugin", "gps onLocationChange entry synchronize");
                if (geoFenceLocation == null) {
                    geoFenceLocation = new LocationFix();
                }
                geoFenceLocation.setLatitude(location.getLatitude());
                geoFenceLocation.setLongitude(location.getLongitude());
                geoFenceLocation.setAccuracy(location.getAccuracy());
                // Stamped with the device clock at dispatch time, not with the fix's own time.
                geoFenceLocation.setTimestamp(System.currentTimeMillis());
            }
            // The flag is set before the thread starts, so only one check thread is started even
            // if fixes arrive in quick succession on the same thread.
            if (!fenceCached) {
                fenceCached = true;
                new Thread(() -> {
                    Thread.currentThread().setName("GEO_FENCE_GPS_PROVIDER");
                    Logger.log("com.fenmezo.platform.LocationPlugin", "GPS INSTANCE_GEO_FENCE_LOCATION: Called geoFenceThreadExecutorService API");
                    GeoFenceService.getInstance().runGeoFenceCheck(false);
                }).start();
            }
        } else {
            Logger.log("com.fenmezo.platform.LocationPlugin", "sendLocToCDEIfValid: No specific action for locationInstance " + locationInstance + ", QueuedLocForCDE: " + queuedLocForCDE);
        }
    }

    /**
     * Always overwrites the registry's cached coordinates, time and accuracy. The constraint
     * values are only written for network fixes, or for gps fixes when the flag is true; other
     * providers keep the previous constraint values. The provider must be non-null, because equals
     * is called on it.
     */
    public final void cacheLocationData(final LocationRecord data, final boolean isCacheConstraintsAccepted) {
        Logger.log("com.fenmezo.platform.LocationPlugin", "cacheLocationData: Caching location data: " + data + " isCacheConstraintsAccepted: " + isCacheConstraintsAccepted + " locationInstance: " + locationInstance);
        LocationRegistry.getInstance().setCachedLatitude(data.getLatitude());
        LocationRegistry.getInstance().setCachedLongitude(data.getLongitude());
        LocationRegistry.getInstance().setCachedTime(data.getTime());
        // Accuracy is truncated, not rounded; 12.9 is cached as 12.
        LocationRegistry.getInstance().setCachedAccuracy((int) data.getAccuracy());
        // Cache constraints come from network fixes, and from GPS fixes only when accepted.
        if (data.getProvider().equals("network")) {
            LocationRegistry.getInstance().setCachedConstraintMarker(data.getConstraintMarker());
            LocationRegistry.getInstance().setCachedConstraintLevel(data.getConstraintLevel());
        } else if (isCacheConstraintsAccepted && data.getProvider().equals("gps")) {
            LocationRegistry.getInstance().setCachedConstraintMarker(data.getConstraintMarker());
            LocationRegistry.getInstance().setCachedConstraintLevel(data.getConstraintLevel());
        }
        Logger.log("com.fenmezo.platform.LocationPlugin", "cacheLocationData: Cache update complete");
    }

    /**
     * Stops one fallback provider and, if asked, dispatches the pending fix. A provider string
     * other than network or gps removes nothing but still allows the dispatch.
     */
    public void unRegAccLocUpdates(LocationPlugin.LocationKind locationInstance, String fallbackProvider, boolean isProcessTriggerNeeded, String logString) {
        Logger.log("com.fenmezo.platform.LocationPlugin", "unRegAccLocUpdates: Entering method with provider: " + fallbackProvider + " locationInstance " + locationInstance + " isProcessTriggerNeeded " + isProcessTriggerNeeded);
        // The LocationManager is fetched lazily; if the service lookup returns null, removal is
        // skipped but the dispatch below still runs.
        if (locationManager == null) {
            locationManager = (LocationManager) AppRegistry.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        if (locationManager != null) {
            if (LocationManager.NETWORK_PROVIDER.equals(fallbackProvider)) {
                locationManager.removeUpdates(networkFallbackListener);
                Logger.log("com.fenmezo.platform.LocationPlugin", "NETWORK_PROVIDER fallback unregistered for locationInstance " + locationInstance);
            } else if (LocationManager.GPS_PROVIDER.equals(fallbackProvider)) {
                locationManager.removeUpdates(gpsFallbackListener);
                Logger.log("com.fenmezo.platform.LocationPlugin", "GPS_PROVIDER fallback unregistered for locationInstance " + locationInstance);
            }
        }
        if (isProcessTriggerNeeded) {
            // An empty queue is filled from latestFix, so latestFix must be non-null whenever a
            // dispatch is requested with nothing queued.
            if (queuedLocForCDE == null)
                queuedLocForCDE = latestFix.copy();
            Logger.log("com.fenmezo.platform.LocationPlugin", "fallback processTrigger QueuedLocForCDE " + queuedLocForCDE + "  for locationInstance " + locationInstance);
            LocationRecord location = queuedLocForCDE;
            // The logString argument is passed as the dispatch reason, and the accuracy is
            // truncated to int.
            sendLocToCDEIfValid(location, (int) location.getAccuracy(), locationInstance, logString);
        }
    }

    /**
     * Registers this instance's GPS and network listeners for one-second updates with no minimum
     * distance on the app looper, and records the instance in the matching registry list. The
     * delay argument is not read. Returns true when at least one provider is enabled and false
     * when there is no context, no manager, or no enabled provider.
     */
    public boolean restartAlarm(long delaymillis) {
        Logger.log("com.fenmezo.platform.LocationPlugin", "Entering restartAlarm:" + locationInstance);
        if (AppRegistry.getInstance().getContext() != null) {
            locationManager = (LocationManager) AppRegistry.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (gpsProvider == true) {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location Provider is Enabled :- ");
                    try {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "Before restartAlarm GPS_PROVIDER_LIST size : " + LocationRegistry.getInstance().getGpsProviderList().size());
                        Logger.log("com.fenmezo.platform.LocationPlugin", "Before restartAlarm GPS_PROVIDER_LIST data :" + LocationRegistry.getInstance().getGpsProviderList());
                        // Requesting again with the same listener is expected to update the
                        // existing registration rather than add another one.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, gpsListener, AppRegistry.getInstance().getLooper());

                        // The contains check keeps each instance in the list at most once, however
                        // often restartAlarm is called.
                        if (LocationRegistry.getInstance().getGpsProviderList().contains(locationInstance)) {
                            Logger.log("com.fenmezo.platform.LocationPlugin", "restartAlarm Instance exist in GPS_LIST");
                        } else {
                            LocationRegistry.getInstance().getGpsProviderList().add(locationInstance);
                            Logger.log("com.fenmezo.platform.LocationPlugin", "restartAlarm Instance added in GPS_LIST");
                        }
                        Logger.log("com.fenmezo.platform.LocationPlugin", "After restartAlarm GPS_PROVIDER_LIST size : " + LocationRegistry.getInstance().getGpsProviderList().size());
                        Logger.log("com.fenmezo.platform.LocationPlugin", "After restartAlarm GPS_PROVIDER_LIST data :" + LocationRegistry.getInstance().getGpsProviderList());
                    } catch (IllegalArgumentException e) {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "IllegalArgumentException = " + e.toString());
                    } catch (NullPointerException e) {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "NullPointerException = " + e.toString());
                    } catch (SecurityException e) {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "NullPointerException = " + e.toString());
                    }
                } else {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location Provider not Enabled :- ");
                }
                if (networkProvider == true) {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location Provider has Enabled :- ");
                    try {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "Before restartAlarm NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getOpenList().size());
                        Logger.log("com.fenmezo.platform.LocationPlugin", "Before restartAlarm NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getOpenList());
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0, networkListener, AppRegistry.getInstance().getLooper());
                        if (LocationRegistry.getInstance().getOpenList().contains(locationInstance)) {
                            Logger.log("com.fenmezo.platform.LocationPlugin", "restartAlarm Instance exist in NET_LIST");
                        } else {
                            LocationRegistry.getInstance().getOpenList().add(locationInstance);
                            Logger.log("com.fenmezo.platform.LocationPlugin", "restartAlarm Instance added in NET_LIST");
                        }
                        Logger.log("com.fenmezo.platform.LocationPlugin", "After restartAlarm NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getOpenList().size());
                        Logger.log("com.fenmezo.platform.LocationPlugin", "After restartAlarm NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getOpenList());
                    } catch (IllegalArgumentException e) {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "IllegalArgumentException = " + e.toString());
                    } catch (NullPointerException e) {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "NullPointerException = " + e.toString());
                    } catch (SecurityException e) {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "NullPointerException = " + e.toString());
                    }
                } else {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location Provider not Enabled :- ");
                }
                // The result reflects only whether the providers are enabled; it is true even if
                // the request on an enabled provider threw and was caught above.
                if (gpsProvider || networkProvider) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * True for eight kinds, including SLC, ODL and both emergency kinds; every other kind yields
     * false. The result is passed on as the staging flag for copyForStaging and as the gps
     * constraint flag in cacheLocationData.
     */
    public final boolean shouldStageLocation(LocationKind instance) {
        return (instance == LocationKind.INSTANCE_LOCATION_REPORTING || instance == LocationKind.INSTANCE_SLC || instance == LocationKind.INSTANCE_ODL
                || instance == LocationKind.INSTANCE_APIAGENT || instance == LocationKind.INSTANCE_INITIAL_PERIODIC) || instance == LocationKind.INSTANCE_GEO_FENCE_LOCATION || instance == LocationKind.INSTANCE_INITIAL_EMERGENCY || instance == LocationKind.INSTANCE_EMERGENCY;
    }

}
