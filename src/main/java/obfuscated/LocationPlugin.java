/*
 * Tracks device location for one InstanceType and publishes moves to a location reporter. GPS and
 * network LocationListeners receive fixes and pass them through static relay helpers to
 * processLocationUpdate or processFallbackLocationUpdate, which fill the public coordinate,
 * timestamp and flag fields. getLocationObject builds a one-shot LocationInfo from the last known
 * GPS location, or the network one if there is no GPS one. getUILocationInfoOnEvent reads those
 * shared fields and picks GPS or network data through gpsLocationFound and hasCallback. It moves
 * the published position only when it has shifted past a configured displacement, can unregister
 * both listeners, and reports a JSON entry when the position moved.
 */
package obfuscated;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin {
    /**
     * Static, so one value is shared by every LocationPlugin instance, unlike the per-instance
     * fields below.
     */
    public static LocationFix lastFix;
    public static LocationFix lastFallbackFix;
    public FenceState geoFenceLocation;
    public FenceState geoFenceState;
    public LocationManager locationManager = null;
    /**
     * When true, getUILocationInfoOnEvent takes the GPS branch and never looks at hasCallback.
     */
    public boolean gpsLocationFound = false;
    /**
     * Read only when gpsLocationFound is false; it selects the network branch of
     * getUILocationInfoOnEvent, and when both are false that method neither stores nor reports
     * anything.
     */
    public boolean hasCallback = false;
    public final boolean DEBUG_STOP = false;
    /**
     * Text coordinates that the GPS branch reports; they are replaced by "NA" when they are null
     * or the GPS provider is disabled.
     */
    public String mLastLatitude = null;
    public String mLastLongitude = null;
    public int mFixCount = 0;
    public int mSampleCounter = 0;
    /**
     * Formatted as the time shown in the GPS branch's log entry.
     */
    public long mGpsFixTimeMillis = 0;
    /**
     * Baseline for the displacement test: the last position accepted as a real move. It starts at
     * 0.0, 0.0, so the first comparison measures from that point.
     */
    public double mLastUIPublishedLatitudeDegrees = 0.0;
    public double mLastUIPublishedLongitudeDegrees = 0.0;
    /**
     * Latest GPS coordinates in degrees, the candidate compared against the published baseline.
     */
    public double mLastKnownUIGLatitudeDegrees = 0.0;
    public double mLastKnownUIGLongitudeDegrees = 0.0;
    /**
     * Latest network coordinates in degrees, used the same way as the GPS pair when the network
     * branch runs.
     */
    public double mLastKnownUINLatitudeDegrees = 0.0;
    public double mLastKnownUINLongitudeDegrees = 0.0;
    /**
     * Text coordinates that the network branch reports, replaced by "NA" under the same rules as
     * mLastLatitude.
     */
    public String mLastNetLatitude = null;
    public String mLastNetLongitude = null;
    /**
     * Formatted as the time shown in the network branch's log entry.
     */
    public long mLastNetTimeStamp = 0;
    public final String LAT_LNG = "0000";
    public final String LAT_LNG_NULL_STRING = "0000000";
    public final String LAT_LNG_NULL = "0";
    public final String LAT_LNG_NULL_STRING_PROV = "0";
    public final String PROVIDER_NULL_STRING = "NA";
    public final String EMPTY_STRING = "000";
    public double mLatitude = 0.0;
    public double mLongitude = 0.0;
    public boolean mbLooper = false;
    public double mAltitude = 0.0;
    public double mVerticalAccuracyMeters = 0.0;
    public float mGpsAltitude = 0.0F;
    public float mGpsAccuracy = 0.0F;
    public float mAccuracy = 0.0F;
    public float mBearing = 0.0F;
    public float mGpsBearing = 0.0F;
    public float mSpeed = 0.0F;
    public String mProviderText = "UNSUPPORTED";
    public String mProviderStatusText = "UNSUPPORTED";
    public String mFixData = "UNSUPPORTED";
    public String mFixQuality = "UNSUPPORTED";
    public String mNetworkType = "UNSUPPORTED";
    public String mSatellitesText = "UNSUPPORTED";
    public String mAccuracyText = "UNSUPPORTED";
    public String mAltitudeText = "UNSUPPORTED";
    public String mVerticalAccuracyText = "UNSUPPORTED";
    public String mSpeedText = "0.0";
    public String mVelocityText = "0.0";
    public long mDateTimeText = 0;
    public String mBearingText = "0.0";
    public String mDistanceText = "0.0";
    public String mSpeedMS = "0.0";
    public String mBearingDEG = "0.0";
    public String mHeadingText = "0.0";
    public String mSatelliteCountText = "0";
    public final long mMinTimeMillis = 1000L;
    /**
     * Both fallback flags are reset to 0 at the end of the matching branch of
     * getUILocationInfoOnEvent.
     */
    public int gpsFallbackFlag = 0;
    public int networkFallbackFlag = 0;
    public int mDistanceThreshold = 500;
    public LocationFix latestFix = null;
    public LocationFix gpsFix = null;
    public LocationFix networkFix = null;

    /**
     * Receives fixes and hands them to processFallbackLocationUpdate tagged as GPS; unlike
     * mLocationListener, it has no null check and no exception guard around the call.
     */
    public LocationListener mGpsFallBackLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "gpsAccLocListener: onLocationChanged called locationInstance " + locationInstance);
            auxRelayAccurateLocation(LocationPlugin.this, location, LocationManager.GPS_PROVIDER);
        }
    };
    /**
     * Network counterpart of the GPS fallback listener; it forwards fixes tagged with the network
     * provider name.
     */
    public LocationListener mNetFallBackLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "netAccLocListener: onLocationChanged called locationInstance " + locationInstance);
            auxRelayAccurateLocation(LocationPlugin.this, location, LocationManager.NETWORK_PROVIDER);
        }
    };

    /**
     * Primary GPS listener. It ignores null fixes and catches every exception, so a failure while
     * processing is only printed and never reaches the LocationManager's dispatch. The provider
     * tag is always GPS, whatever the Location reports itself.
     */
    public LocationListener mLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            try {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "----------mLocationListener onLocationChanged ----------- " + locationInstance);
                if (location != null) {
                    auxRelayLocation(LocationPlugin.this, location, LocationManager.GPS_PROVIDER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Primary network listener, with the same null and exception handling as mLocationListener.
     * Being final and initialised here, it is always set when getUILocationInfoOnEvent checks it.
     */
    public final LocationListener mNetLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            try {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "---------- mNetLocationListener onLocationChanged ----------- " + locationInstance);
                if (location != null) {
                    auxRelayLocation(LocationPlugin.this, location, LocationManager.NETWORK_PROVIDER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    public final FenceState geoFenceLock = new FenceState();
    /**
     * Identifies this plugin in log lines and is the entry removed from the shared
     * GlobalSettingsAgent provider lists when listeners are unregistered.
     */
    public InstanceType locationInstance;

    /**
     * Only records the instance type; the LocationManager is fetched lazily on first use.
     */
    public LocationPlugin(InstanceType instanceType) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Created LocationPlugin for :" + instanceType);
        this.locationInstance = instanceType;
    }

    // Stores the last known location as a network fix in the given reference
    public static void onLastKnownLocation(AtomicReference<LocationFix> fixRef, Location location) {
        // A null location leaves the reference unchanged, so the caller keeps any fix it already
        // held. A non-null one is always labelled "network", whatever its real source.
        if(location != null) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Last known FusedLocationClient location: "+ location);
            LocationFix fix = LocationFix.factory.fromLocation(location, "network");
            fixRef.set(fix);
        }
    }

    /**
     * Forwards a fallback listener's fix to the given plugin, keeping the provider label the
     * listener chose.
     */
    public static void auxRelayAccurateLocation(LocationPlugin lObject, Location location, String provider) {
        lObject.processFallbackLocationUpdate(location, provider);
    }

    /**
     * Clamps non-positive values to zero so callers never see a negative accuracy: for example
     * -1.5 gives 0 and 3.2 gives 3.2.
     */
    public static float getVerticalAccuracy(Location location) {
        float verticalAccuracyMeters = location.getVerticalAccuracyMeters();
        return (verticalAccuracyMeters <= 0) ? 0 : verticalAccuracyMeters;
    }

    /**
     * Forwards a primary listener's non-null fix to the given plugin's processLocationUpdate.
     */
    public static void auxRelayLocation(LocationPlugin lObject, Location location, String provider) {
        lObject.processLocationUpdate(location, provider);
    }

    /**
     * Never throws. A SecurityException from a missing permission is logged and leaves location
     * null, and any other failure is logged by the outer catch. The result is null whenever no
     * last known location exists.
     */
    public LocationInfo getLocationObject() {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Entering getLocationObject Entry :- " + locationInstance);
        LocationInfo ret = null;

        try {
            // Lazily fetched and cached in the field, so getUILocationInfoOnEvent reuses the same
            // manager.
            if (locationManager == null) {
                locationManager = (LocationManager) AppContext.getAppInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
            }
            Location location = null;
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // The network provider is queried only when GPS has no cached location, so a stale
                // GPS fix still wins over a newer network one.
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- getLocationObject SecurityException !!! " + e.getMessage());
            }
            if (location != null) {
                ret = new LocationInfo(location);
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- getLocationObject ret = " + ret);
            } else {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- getLocationObject No Location found");
            }
        } catch (Exception e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- getLocationObject Exception !!! " + e.getMessage());
        }
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Entering getLocationObject Exit :- " + locationInstance);
        return ret;
    }

    /**
     * Runs one publish cycle from the fields filled by the update handlers. It chooses GPS or
     * network data, updates the published baseline only on a large enough move, always stores the
     * current baseline through storeCoordinates, and may stop both listeners. When the move test
     * passed, it reports one location entry.
     */
    public void getUILocationInfoOnEvent(boolean removeListeners) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Entering getUILocationInfoOnEvent");

        // Set only when the new position moved far enough to be reported
        boolean diff = false;

        // Filled only for the log message; its contents are neither returned nor reported.
        StringBuffer UILocInfo = new StringBuffer();
        // These stay "NA" unless a branch sets them, so the report can carry "NA" even for an
        // accepted move.
        String latitute = "NA";
        String longitute = "NA";

        try {

            // A GPS fix takes precedence over a network fix
            if (gpsLocationFound) {

                // The same lazy lookup as in getLocationObject. If it still yields null,
                // provStatus stays false and the coordinates become "NA".
                if (locationManager == null) {
                    locationManager = (LocationManager) AppContext.getAppInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                boolean provStatus = false;
                if (locationManager != null) {
                    provStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Location Providers State :- " + provStatus);
                }

                DebugLog.log("com.fenmezo.platform.LocationPlugin", " GPS Before mLastUIPublishedLatitudeDegrees =" + mLastUIPublishedLatitudeDegrees
                        + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);

                DebugLog.log("com.fenmezo.platform.LocationPlugin", " GPS mLastKnownUIGLatitudeDegrees =" + mLastKnownUIGLatitudeDegrees
                        + " mLastKnownUIGLongitudeDegrees = " + mLastKnownUIGLongitudeDegrees);

                // Distance in meters from the published baseline to the latest GPS point. With a
                // configured displacement of 50, a distance of 120 moves the baseline and sets
                // diff. A distance of 50 or 30 leaves the baseline in place, so small drifts keep
                // adding up against the old point rather than the last sample.
                int difffLocation = this.computeDistanceMeters(mLastUIPublishedLatitudeDegrees
                        , mLastUIPublishedLongitudeDegrees
                        , mLastKnownUIGLatitudeDegrees
                        , mLastKnownUIGLongitudeDegrees);
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Location provider difffLocation = " + difffLocation);

                if (difffLocation > GlobalSettingsAgent.getInstance().getRemoteGpsLocDisplacement()) {

                    // Both coordinates are copied together, so the baseline is always a point that
                    // was actually observed.
                    mLastUIPublishedLatitudeDegrees = mLastKnownUIGLatitudeDegrees;
                    mLastUIPublishedLongitudeDegrees = mLastKnownUIGLongitudeDegrees;
                    diff = true;
                }

                // Runs on every call, not only after a move, so the stored coordinates are re-sent
                // even when unchanged; true marks them as GPS-derived.
                storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, true);

                DebugLog.log("com.fenmezo.platform.LocationPlugin", " GPS After mLastUIPublishedLatitudeDegrees =" + mLastUIPublishedLatitudeDegrees
                        + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);

                // The reported text comes from mLastLatitude and mLastLongitude, not from the
                // published degrees, and is "NA" when GPS is disabled or nothing was received.
                String tempLatitude = (provStatus && (mLastLatitude != null)) ? mLastLatitude : "NA";
                String tempLongitude = (provStatus && (mLastLongitude != null)) ? mLastLongitude : "NA";
                latitute = tempLatitude;
                longitute = tempLongitude;

                String locTime = AppContext.getAppInstance().formatTime(mGpsFixTimeMillis);

                // The appended text (time;latitude;longitude) is what ends up in UILocInfo, used
                // only for this log line.
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location is Found :- " + UILocInfo.append(locTime + ";" + latitute + ";" + longitute).toString());

                // Unregisters both the GPS and the network listener whichever branch ran, and
                // takes this instance out of both shared lists, so later fixes from either
                // provider stop reaching this plugin.
                if (removeListeners) {
                    // Remove the location manager listeners
                    if(mLocationListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

                        // Updates stop before the shared list is edited; the contains check only
                        // picks which log message is written.
                        locationManager.removeUpdates(mLocationListener);
                        // The list belongs to the GlobalSettingsAgent singleton, so this removal
                        // is seen by every other user of that list.
                        if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getGpsProviderList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in GPS_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in GPS_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                    }
                    if (mNetLocationListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());

                        // Also unregisters the network listener from the GPS branch, so both
                        // providers stop once a GPS result has been published.
                        locationManager.removeUpdates(mNetLocationListener);
                        // The network provider list is reached through getOpenList, which is
                        // separate from the GPS list above.
                        if (GlobalSettingsAgent.getInstance().getOpenList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getOpenList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in NET_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in NET_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
                    }
                }
                // Reached only if the branch completed; an exception earlier in the branch skips
                // this reset.
                gpsFallbackFlag = 0;

            } else if (hasCallback) {
                // Network branch: it mirrors the GPS branch but reads the N-suffixed degrees, the
                // network text fields and the network timestamp.
                if (locationManager == null) {
                    locationManager = (LocationManager) AppContext.getAppInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                boolean provStatus = false;
                if (locationManager != null) {
                    // The network provider's enabled state decides whether the network text
                    // coordinates or "NA" are reported.
                    provStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Location Providers State :- " + provStatus);
                }

                DebugLog.log("com.fenmezo.platform.LocationPlugin", " Network Before mLastUIPublishedLatitudeDegrees =" + mLastUIPublishedLatitudeDegrees
                        + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);

                DebugLog.log("com.fenmezo.platform.LocationPlugin", " Network mLastKnownUINLatitudeDegrees =" + mLastKnownUINLatitudeDegrees
                        + " mLastKnownUINLongitudeDegrees = " + mLastKnownUINLongitudeDegrees);

                // Network distance is compared with getRemoteNetworkLocDisplacement, a threshold
                // separate from the GPS one, so each source can have its own sensitivity.
                int difffLocation = this.computeDistanceMeters(mLastUIPublishedLatitudeDegrees
                        , mLastUIPublishedLongitudeDegrees
                        , mLastKnownUINLatitudeDegrees
                        , mLastKnownUINLongitudeDegrees);
                DebugLog.log("com.fenmezo.platform.LocationPlugin", " Network Provider difffLocation = " + difffLocation);

                if (difffLocation > GlobalSettingsAgent.getInstance().getRemoteNetworkLocDisplacement()) {

                    mLastUIPublishedLatitudeDegrees = mLastKnownUINLatitudeDegrees;
                    mLastUIPublishedLongitudeDegrees = mLastKnownUINLongitudeDegrees;
                    diff = true;
                }

                // false marks the stored coordinates as network-derived.
                storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, false);

                DebugLog.log("com.fenmezo.platform.LocationPlugin", " Network After mLastUIPublishedLatitudeDegrees =" + mLastUIPublishedLatitudeDegrees
                        + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);

                // mLastNetLatitude and mLastNetLongitude are used here instead of the GPS text
                // fields.
                String tempLatitude = (provStatus && (mLastNetLatitude != null)) ? mLastNetLatitude : "NA";
                String tempLongitude = (provStatus && (mLastNetLongitude != null)) ? mLastNetLongitude : "NA";
                latitute = tempLatitude;
                longitute = tempLongitude;

                // The network fix time is formatted for the log entry in place of
                // mGpsFixTimeMillis.
                String locTime = AppContext.getAppInstance().formatTime(mLastNetTimeStamp);

                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location is Found :- " + UILocInfo.append(locTime + ";" + latitute + ";" + longitute).toString());

                // Same teardown as in the GPS branch: both listeners and both shared list entries
                // are removed.
                if (removeListeners) {
                    // Remove the location manager listeners
                    if(mLocationListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

                        locationManager.removeUpdates(mLocationListener);
                        if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getGpsProviderList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in GPS_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in GPS_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                    }
                    if (mNetLocationListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());

                        locationManager.removeUpdates(mNetLocationListener);
                        if (GlobalSettingsAgent.getInstance().getOpenList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getOpenList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in NET_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in NET_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
                    }
                }
                // Reached only when the network branch completes without an exception.
                networkFallbackFlag = 0;
            }
        } catch (Exception e) {
            // Exceptions from either branch are only printed; if diff was already set before the
            // failure, the report below still goes out.
            e.printStackTrace();
        }

        // A report is made only for an accepted move. It is a one-element JSON array whose
        // coordinates are strings that may be "NA", with Accuracy fixed at 0.0 and
        // clientReportTime in wall-clock milliseconds.
        if (diff) {
            JSONArray locations = new JSONArray();
            JSONObject locationObject = new JSONObject();
            try {
                locationObject.put("Longitude", longitute);
                locationObject.put("Latitude", latitute);
                locationObject.put("Accuracy", 0.0F);
                locationObject.put("clientReportTime", System.currentTimeMillis());
                locationObject.put("description", "");
                locations.put(locationObject);
                // The reporter comes from the PlatformManager singleton; if building the JSON
                // fails, the exception is printed and nothing is sent.
                PlatformManager.getInstance().getLocationReporter().reportLocations(locations);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
