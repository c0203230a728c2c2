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
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.kn.jni.KN_LOCATION_TRIGGER_IDS;

public class LocationPlugin {
    /**
     * Static, so one value is shared by every LocationPlugin instance, unlike the per-instance
     * fields below.
     */
    public static LocationFix lastFallbackFix;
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
    public LocationFix gpsFix = null;
    public LocationFix networkFix = null;

    /**
     * Receives fixes and hands them to processFallbackLocationUpdate tagged as GPS; unlike
     * gpsListener, it has no null check and no exception guard around the call.
     */
    public LocationListener gpsFallbackListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "gpsAccLocListener: onLocationChanged called locationInstance " + locationInstance);
            auxRelayAccurateLocation(LocationPlugin.this, location, LocationManager.GPS_PROVIDER);
        }
    };
    /**
     * Network counterpart of the GPS fallback listener; it forwards fixes tagged with the network
     * provider name.
     */
    public LocationListener networkFallbackListener = new LocationListener() {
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
    public LocationListener gpsListener = new LocationListener() {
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
     * Primary network listener, with the same null and exception handling as gpsListener.
     * Being final and initialised here, it is always set when getUILocationInfoOnEvent checks it.
     */
    public final LocationListener networkListener = new LocationListener() {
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
    public static void onLastKnownLocation(AtomicReference<LocationRecord> fixRef, Location location) {
        // A null location leaves the reference unchanged, so the caller keeps any fix it already
        // held. A non-null one is always labelled "network", whatever its real source.
        if(location != null) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Last known FusedLocationClient location: "+ location);
            LocationRecord fix = LocationFix.factory.fromLocation(location, "network");
            fixRef.set(fix);
        }
    }

    /**
     * Forwards a fallback listener's fix to the given plugin, keeping the provider label the
     * listener chose.
     */
    public static void auxRelayAccurateLocation(LocationPlugin plugin, Location location, String provider) {
        plugin.processFallbackLocationUpdate(location, provider);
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
    public static void auxRelayLocation(LocationPlugin plugin, Location location, String provider) {
        plugin.processLocationUpdate(location, provider);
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

                // The reported text is the text storeCoordinates wrote to lastGpsLatitudeText and
                // lastGpsLongitudeText from the published degrees; it is "NA" when GPS is disabled
                // or nothing was received.
                latitute = (provStatus && (lastGpsLatitudeText != null)) ? lastGpsLatitudeText : "NA";
                longitute = (provStatus && (lastGpsLongitudeText != null)) ? lastGpsLongitudeText : "NA";

                String locTime = AppContext.getAppInstance().formatTime(mGpsFixTimeMillis);

                // The appended text (time;latitude;longitude) is what ends up in UILocInfo, used
                // only for this log line.
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location is Found :- " + UILocInfo.append(locTime + ";" + latitute + ";" + longitute).toString());

                // Unregisters both the GPS and the network listener whichever branch ran, and
                // takes this instance out of both shared lists, so later fixes from either
                // provider stop reaching this plugin.
                if (removeListeners) {
                    // Remove the location manager listeners
                    if(gpsListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

                        // Updates stop before the shared list is edited; the contains check only
                        // picks which log message is written.
                        locationManager.removeUpdates(gpsListener);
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
                    if (networkListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());

                        // Also unregisters the network listener from the GPS branch, so both
                        // providers stop once a GPS result has been published.
                        locationManager.removeUpdates(networkListener);
                        // The network provider list is separate from the GPS list above.
                        if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getNetworkProviderList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in NET_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in NET_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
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

                // The network text fields that storeCoordinates wrote are used here instead of the GPS text
                // fields.
                latitute = (provStatus && (lastNetworkLatitudeText != null)) ? lastNetworkLatitudeText : "NA";
                longitute = (provStatus && (lastNetworkLongitudeText != null)) ? lastNetworkLongitudeText : "NA";

                // The network fix time is formatted for the log entry in place of
                // mGpsFixTimeMillis.
                String locTime = AppContext.getAppInstance().formatTime(mLastNetTimeStamp);

                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location is Found :- " + UILocInfo.append(locTime + ";" + latitute + ";" + longitute).toString());

                // Same teardown as in the GPS branch: both listeners and both shared list entries
                // are removed.
                if (removeListeners) {
                    // Remove the location manager listeners
                    if(gpsListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

                        locationManager.removeUpdates(gpsListener);
                        if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getGpsProviderList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in GPS_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in GPS_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                    }
                    if (networkListener != null) {
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());

                        locationManager.removeUpdates(networkListener);
                        if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(locationInstance)) {
                            GlobalSettingsAgent.getInstance().getNetworkProviderList().remove(locationInstance);
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance removed in NET_LIST");
                        } else {
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfoOnEvent Instance not exist in NET_LIST");
                        }

                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfoOnEvent NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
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


    /*
     * Resolves a latitude, longitude and accuracy as text for one request and, for the
     * cell-tower-and-location instance, publishes them to the CellTowerLocation singleton.
     * resolveLocationInfo picks its source from two flags set outside this method: a stored GPS fix, a
     * stored network fix, or, when neither is set, a fused-location query followed, if that returns
     * nothing, by up to three rounds of polling LocationManager. Fixes found by polling are written to
     * the shared LocationSettings cache, and locationInstance is registered in that singleton's GPS and
     * network lists. Both flags are cleared at the end, so each call needs them set again before it
     * can reuse a stored fix.
     */

	private final static String TAG = "com.fenmezo.platform.LocationPlugin";
	
	public String lastNetworkLongitudeText; //Last network longitude as text
	public String lastNetworkLatitudeText; //Last network latitude as text


	/**
	 * Read as the latitude text after storeCoordinates is called with true; when null, the
	 * reported latitude stays "NA" or its earlier value.
	 */
	public String lastGpsLatitudeText; //Last GPS latitude as text
	public String lastGpsLongitudeText; //Last GPS longitude as text
	/**
	 * Reported to CellTowerLocation, converted to text, when gpsLocationFound was true at the
	 * start of the call.
	 */
	public int gpsAccuracy; //accuracy reported when the location came from the gps module
	public int networkAccuracy; //accuracy reported when the location came from the network module
	public double gpsLatitude; //Last known latitude
	public double gpsLongitude; //Last known longitude
	public double networkLatitude; //Last known NetworkLatitude
	public double networkLongitude; //Last known NetworkLongitude
	public double mLastKnownBearing;
	public float mLastKnownAccuracy;
	
	public void resolveLocationInfo(){
		// "NA" stays as the value whenever a source yields nothing, so callers always get a
		// non-null string.
		String longtitude = "NA";
		String latitude = "NA";
		String accuracy = "NA";
		
		boolean isNwrkProviderEnabled = false;
		boolean isGProviderEnabled = false;		
		// Set only when the fused query gives no fix and a LocationManager is available; otherwise
		// the polling loop is skipped entirely.
		boolean pollProviders = false;
		
		int count = 0;
		boolean success = false;
		Location client = null;
		
		try {	
			if(gpsLocationFound)
			{
		        if(locationManager == null) locationManager = (LocationManager) AppEngine.getAppContext().getContext().getSystemService(Context.LOCATION_SERVICE);
				
				if(locationManager != null)
				{
					isGProviderEnabled = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
					LogUtil.log(TAG, "--------- Location Providers State :- " + isGProviderEnabled);
				}
				
				LogUtil.log(TAG, " GPS mLastKnownGLatitudeDegrees =" + gpsLatitude + " mLastKnownGLongitudeDegrees = " + gpsLongitude);
				
				storeCoordinates(gpsLatitude, gpsLongitude, true);
				
				// A disabled GPS provider reports "NA" even though the stored coordinates were
				// already passed to storeCoordinates.
				latitude  = isGProviderEnabled && lastGpsLatitudeText != null ? lastGpsLatitudeText : "NA";
				longtitude = isGProviderEnabled && lastGpsLongitudeText != null ? lastGpsLongitudeText : "NA" ;
			}
			else
			{
				if(!hasCallback)
				{
					//No callback from both the providers GPS or Network. Check again using Fused Location query.
					LogUtil.log(TAG, "No Location callback. Query using Fused Location API");
					GeolocationInterface geoLocation = (GeolocationInterface) ServiceRegistry.getInstance().getInterface(InterfaceId.ENUM_GEOLOCATION_INTERFACE);
					JSONArray fusedLocationInfo = geoLocation.getLocation();
					// An empty array or a fix missing a key counts as no fused fix, so the
					// providers are polled as for a null result.
					JSONObject fusedFix = fusedLocationInfo != null ? fusedLocationInfo.optJSONObject(0) : null;
					if(fusedFix == null || !fusedFix.has("locLong") || !fusedFix.has("locLat") || !fusedFix.has("accuracy")) fusedLocationInfo = null;
					
					if(fusedLocationInfo != null)
					{
						JSONObject locationObj = fusedLocationInfo.getJSONObject(0);

						if(locationObj != null)
						{
							// The fused values are taken as strings unchanged.
							longtitude = locationObj.getString("locLong");
							latitude   = locationObj.getString("locLat");
							accuracy = locationObj.getString("accuracy"); 
						}
					}
					else if(fusedLocationInfo == null)
					{
						LogUtil.log(TAG, "No callback from both the providers GPS or Network also fetching last known location as fused location info null");
						
						if(locationManager == null) locationManager = (LocationManager) AppEngine.getAppContext().getContext().getSystemService(Context.LOCATION_SERVICE);
						
						if(locationManager != null)
						{
							isGProviderEnabled = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
							isNwrkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
							LogUtil.log(TAG, "--------- isGProviderEnabled:- " + isGProviderEnabled);
							LogUtil.log(TAG, "--------- isNwrkProviderEnabled:- " + isNwrkProviderEnabled);
							pollProviders = true;
						}
					}
				}
				else
				{
                    if(locationManager == null) locationManager = (LocationManager) AppEngine.getAppContext().getContext().getSystemService(Context.LOCATION_SERVICE);
					
					if(locationManager != null)
					{
						isNwrkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						LogUtil.log(TAG, "--------- Location Providers State :- " + isNwrkProviderEnabled);
					}
					
					LogUtil.log(TAG, " Network mLastKnownNLatitudeDegrees =" + networkLatitude + " mLastKnownNLongitudeDegrees = " + networkLongitude);
					
					storeCoordinates(networkLatitude, networkLongitude, false);
					
					latitude  = isNwrkProviderEnabled && lastNetworkLatitudeText != null ? lastNetworkLatitudeText : "NA";
					longtitude = isNwrkProviderEnabled && lastNetworkLongitudeText != null ? lastNetworkLongitudeText : "NA" ;
				}
			}
			
			//Poll the enabled providers up to three times for a last known location
			while(pollProviders && !success && count != 3)
			{
				// Reset so a fix from an earlier round is never reused when the read below fails.
				// At most three rounds run (count 0, 1, 2), stopping at the first fix; with both
				// providers enabled and no fix, that is six 300 ms sleeps, about 1.8 s in all.
				client = null;
				
				if(isGProviderEnabled)
				{
					try
					{
						LogUtil.log(TAG, "Before getLocationUpdateForCTL GPS_PROVIDER_LIST size : " + LocationSettings.getInstance().getGpsProviderList().size());
						LogUtil.log(TAG, "Before getLocationUpdateForCTL GPS_PROVIDER_LIST data :" + LocationSettings.getInstance().getGpsProviderList());

						// Asks for updates every 1000 ms with no minimum distance, delivered on
						// the app looper; a failed request is only logged, and the last-known read
						// below still runs.
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, AppEngine.getAppContext().getLooper());

						// The contains check keeps locationInstance in the shared GPS list once, even
						// across rounds and repeated calls.
						if(!LocationSettings.getInstance().getGpsProviderList().contains(locationInstance))
						{
							LocationSettings.getInstance().getGpsProviderList().add(locationInstance);
							LogUtil.log(TAG, "getLocationUpdateForCTL Instance added in GPS_LIST");
						} else{
							LogUtil.log(TAG, "getLocationUpdateForCTL Instance exist in GPS_LIST");
						}

						LogUtil.log(TAG, "After getLocationUpdateForCTL GPS_PROVIDER_LIST size : " + LocationSettings.getInstance().getGpsProviderList().size());
						LogUtil.log(TAG, "After getLocationUpdateForCTL GPS_PROVIDER_LIST data :" + LocationSettings.getInstance().getGpsProviderList());
					} catch (IllegalArgumentException e) {
						LogUtil.log(TAG, "Exception : " + e.getMessage());
					} catch (SecurityException e) {
						LogUtil.log(TAG, "Exception : " + e.getMessage());
					}

					try 
					{
						// Pauses 300 ms before the last known fix is read; an interruption is only
						// printed and the round continues.
						Thread.sleep(300);
					} catch (InterruptedException e) {
							e.printStackTrace();
					}

					Location gpsClient;
					try
					{
						// The permission result is only logged; the read still runs, and any
						// exception it throws leaves gpsClient null.
						if(PermissionUtil.checkPermission(AppEngine.getAppContext().getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
								&& PermissionUtil.checkPermission(AppEngine.getAppContext().getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
						{
							LogUtil.log(TAG, "----- getLocationUpdateForCTL() >> Location Permission disabled. ----");
						}
						gpsClient = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					} catch (Exception e) {
						LogUtil.log(TAG, "Exception : " + e.getMessage());
						gpsClient = null;
					}

					if( gpsClient != null)
					{
						gpsLatitude = gpsClient.getLatitude();
						gpsLongitude = gpsClient.getLongitude();
						// The shared cache takes the fix's own timestamp, not the current time.
						LocationSettings.getInstance().setCachedLatitude(gpsLatitude);
						LocationSettings.getInstance().setCachedLongitude(gpsLongitude);
						LocationSettings.getInstance().setCachedTime(gpsClient.getTime());
						LogUtil.log(TAG, " GPS mLastKnownGLatitudeDegrees =" + gpsLatitude + " mLastKnownGLongitudeDegrees = " + gpsLongitude);
						storeCoordinates(gpsLatitude, gpsLongitude, true);
						// Unlike the stored-fix branch, this has no provider-enabled check; null
						// text keeps the previous value, "NA" or none other on this path.
						latitude = lastGpsLatitudeText != null ? lastGpsLatitudeText : latitude;
						longtitude = lastGpsLongitudeText != null ? lastGpsLongitudeText : longtitude;
						boolean hasAccuracy = gpsClient.hasAccuracy();
						LogUtil.log(TAG, "--------- GPS_PROVIDER hasAccuracy :- " + hasAccuracy);

						if (hasAccuracy)
						{
							accuracy = Float.toString(gpsClient.getAccuracy());
							// For example, an accuracy of 12.5f is reported as "12.5" while the
							// cache stores 12, because the int cast truncates.
							LocationSettings.getInstance().setCachedAccuracy((int) gpsClient.getAccuracy());
							LogUtil.log(TAG, "GPS Provider getAccuracy : " + accuracy);
						}
						success = true;
					} else
					{
						LogUtil.log(TAG, "---GPS_PROVIDER enabled last known location is Null---");
					}
				}

				// The network provider is polled only when it is enabled and GPS gave no fix this
				// round, so a GPS fix always takes precedence.
				if(!isNwrkProviderEnabled || success)
				{
					LogUtil.log(TAG, "--------- Network Provider Not Enabled Or Gps Location Found :- ");
				}
				else
				{
                   try
                   {                	
                    	LogUtil.log(TAG, "Before getLocationUpdateForCTL NET_PROVIDER_LIST size : " + LocationSettings.getInstance().getNetworkProviderList().size());
    					LogUtil.log(TAG, "Before getLocationUpdateForCTL NET_PROVIDER_LIST data :" + LocationSettings.getInstance().getNetworkProviderList());
                                                      
                    	// Same update request as for GPS but sent to networkListener; any
                    	// exception is logged and polling continues.
                    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener, AppEngine.getAppContext().getLooper());

						// locationInstance is added to the shared network list once at most, mirroring
						// the GPS list.
						if(!LocationSettings.getInstance().getNetworkProviderList().contains(locationInstance))
						{
							LocationSettings.getInstance().getNetworkProviderList().add(locationInstance);
							LogUtil.log(TAG, "getLocationUpdateForCTL Instance added in NET_LIST");
						} else{
							LogUtil.log(TAG, "getLocationUpdateForCTL Instance exist in NET_LIST");
						}
						
						LogUtil.log(TAG, "After getLocationUpdateForCTL NET_PROVIDER_LIST size : " + LocationSettings.getInstance().getNetworkProviderList().size());
						LogUtil.log(TAG, "After getLocationUpdateForCTL NET_PROVIDER_LIST data :" + LocationSettings.getInstance().getNetworkProviderList());
                   } catch (IllegalArgumentException e) {
					   LogUtil.log(TAG, "Exception : " + e.getMessage());
                   } catch (SecurityException e) {
                       LogUtil.log(TAG, "Exception : " + e.getMessage());
                   } catch (Exception e) {
                	   LogUtil.log(TAG, "Exception : " + e.getMessage());
                   }

					try 
					{
						Thread.sleep(300);
					} catch (InterruptedException e) {
							e.printStackTrace();
					}

					try
					{
						// On an exception, client keeps the null set at the start of the round.
						client = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					} catch (Exception e) {
						LogUtil.log(TAG, "Exception : " + e.getMessage());
					}

					if( client != null)
					{
						networkLatitude = client.getLatitude();
						networkLongitude = client.getLongitude();
						LocationSettings.getInstance().setCachedLatitude(networkLatitude);
						LocationSettings.getInstance().setCachedLongitude(networkLongitude);
						LocationSettings.getInstance().setCachedTime(client.getTime());
						LogUtil.log(TAG, "getLocationInfo NETWORK latitude =" + networkLatitude + " longtitude = " + networkLongitude);
						// As with GPS, the text fields read after storeCoordinates are reported
						// only when non-null.
						storeCoordinates(networkLatitude, networkLongitude, false);
						latitude = lastNetworkLatitudeText != null ? lastNetworkLatitudeText : latitude;
						longtitude = lastNetworkLongitudeText != null ? lastNetworkLongitudeText : longtitude;
						boolean hasAccuracy = client.hasAccuracy();
						LogUtil.log(TAG, "---NETWORK_PROVIDER hasAccuracy :- " + hasAccuracy);

						if (hasAccuracy)
						{
							accuracy = Float.toString(client.getAccuracy());
							LocationSettings.getInstance().setCachedAccuracy((int) client.getAccuracy());
							LogUtil.log(TAG, "Network Provider getAccuracy : " + accuracy);
						}
						success = true;
                 	} else 
					{
						LogUtil.log(TAG, "---NETWORK_PROVIDER enabled client location obj is null---");
                    }
				}

				// Counted on every round, with or without a fix, so the loop always ends after
				// three rounds.
				count ++ ;
			}
			
			// Other instance types only update the LocationSettings cache and lists; nothing is
			// published for them.
			if(locationInstance == InstanceType.INSTANCE_CELLTOWERANDLOCATION){
				CellTowerLocation.getInstance().setLongitude(longtitude);
	            CellTowerLocation.getInstance().setLatitude(latitude);
	            // The accuracy source follows the branch taken: with gpsAccuracy 8 the stored-GPS
	            // path reports "8"; the stored-network path uses networkAccuracy the same way;
	            // otherwise it is the text from the fused query or polling, or "NA".
	            if(gpsLocationFound)
	                CellTowerLocation.getInstance().setAccuracy(Integer.toString(gpsAccuracy));
	           	else if(hasCallback)
	          		CellTowerLocation.getInstance().setAccuracy(Integer.toString(networkAccuracy));
	           	else
	                CellTowerLocation.getInstance().setAccuracy(accuracy);
			}
			// Clearing both flags here makes the next call ignore the stored fixes unless they are
			// set again first.
			gpsLocationFound = false;
			hasCallback = false;
			// Runs last, after publishing; a JSONException skips it along with the flag reset.
			removeAllUpdates();	
			
		} catch (JSONException je)
		{
			// Only JSON errors are caught here; other runtime exceptions outside the inner try
			// blocks propagate to the caller.
			je.printStackTrace();
		}
	}


    /*
     * This class provides the capoability to fetch the current location of device.
     * */
    /**
     * Fix time handed to AppContext.formatTimestamp when the GPS branch builds the "tStamp" value.
     */
    public long   gpsFixTime;
    public float gpsSpeed;
    public float gpsVerticalAccuracy;
    public long   networkFixTime;


    /*
     * Builds the user check info (cell and location data) to be sent to the server.
     * */
    @SuppressLint("MissingPermission")
    public JSONObject buildUserCheckInfo() {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Entering updateUConLocationEvent :- "+locationInstance);
        // Every output starts as "NA", with an empty timestamp and zero accuracy, so any exception
        // caught below still yields an object that has all eight keys.
        JSONObject jsonObject;
        String mcc = "NA";
        String mnc = "NA";
        String lac = "NA";
        String cellId = "NA";
        String longitude = "NA";
        String latiude = "NA";
        float accuracy = 0.0f;
        String timestamp = "";
        try {
            // If any getter returns null, the equals calls below throw a NullPointerException that
            // the outer catch absorbs. For example, a null lac leaves mcc and mnc holding their
            // raw, unnormalized values, and lac and cellId stay "NA".
            mcc = AppContext.getInstance().getMcc();
            mnc = AppContext.getInstance().getMnc();
            lac = AppContext.getInstance().getLac();
            cellId = AppContext.getInstance().getCellId();
            // Placeholder codes are reported as "NA": mcc "000" or "" becomes "NA", and a real
            // code such as "310" is kept.
            if (mcc.equals("000") || mcc.equals("")) {
                mcc = "NA";
            }
            if (mnc.equals("000") || mnc.equals("")) {
                mnc = "NA";
            }
            // lac accepts more zero forms than mcc does, so "0", "000" and "0000" all map to "NA",
            // while "00" would pass through unchanged.
            if(lac.equals("000") || lac.equals("0000") || lac.equals("") || lac.equals("0")){
                lac = "NA";
            }
            // cellId also treats a seven-zero string as empty, so "0000000" becomes "NA" but
            // "000000" is kept.
            if(cellId.equals("000") || cellId.equals("0000000") || cellId.equals("") || cellId.equals("0")){
                cellId = "NA";
            }
            if (!gpsLocationFound) {
                boolean isNwrkProviderEnabled = false;
                // With a registered callback, the stored network fields are reported without
                // polling. Without one, the providers are queried directly.
                if (hasCallback) {
                    if (locationManager == null) {
                        locationManager = (LocationManager) AppContext.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                    }
                    if (locationManager != null) {
                        // The reported coordinates depend on the network provider being enabled at
                        // the moment of this call, not only on whether values were stored.
                        isNwrkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Location Providers State :- "+isNwrkProviderEnabled);
                    }
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", " Network mLastKnownNLatitudeDegrees =" + networkLatitude + " mLastKnownNLongitudeDegrees = " + networkLongitude);
                    // Called with false, and the network text fields are read right after. If the
                    // provider is disabled, both coordinates are reported as "NA" even though a
                    // value was just stored.
                    storeCoordinates(networkLatitude, networkLongitude, false);
                    latiude = ((isNwrkProviderEnabled) && (this.lastNetworkLatitudeText != null)) ? this.lastNetworkLatitudeText : "NA";
                    longitude = ((isNwrkProviderEnabled) && (this.lastNetworkLongitudeText != null)) ? this.lastNetworkLongitudeText : "NA";
                    // The timestamp and accuracy are taken from the stored network fix even when
                    // the coordinates were replaced by "NA" above.
                    timestamp = AppContext.getInstance().formatTimestamp(networkFixTime);
                    accuracy = networkAccuracy;
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location is Found :- " + timestamp + ";" + latiude + ";" + longitude + ";" + cellId + ";" + mcc + ";" + mnc + ";" + lac + ";" + accuracy);
                } else {
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "No callback from both the providers GSP or Network fetching last known location");
                    // The manager is fetched again here because the callback branch may not have
                    // run before on this instance.
                    if (locationManager == null) {
                        locationManager = (LocationManager) AppContext.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                    }
                    if (locationManager != null) {
                        boolean isGProviderEnabled  = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        isNwrkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- isGProviderEnabled:- "+isGProviderEnabled);
                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- isNwrkProviderEnabled:- "+isNwrkProviderEnabled);
                        Location clientLocation = null;
                        boolean isLocationFound = false;
                        int retryCount = 0;
                        // Outputs are reset before polling so a failed attempt never reports
                        // anything except "NA", an empty timestamp and zero accuracy.
                        longitude = "NA";
                        latiude = "NA";
                        timestamp = "";
                        accuracy = 0.0f;
                        // At most three passes. Each pass can sleep 300 ms up to twice, so a call
                        // with no fix can block the calling thread for roughly 1.8 seconds before
                        // the fused fallback.
                        while(!isLocationFound && (retryCount != 3)) {
                            /*
                             * If GPS provider is enabled, get the last known GPS location
                             * */
                            if (isGProviderEnabled) {
                                try {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUCLocationObject GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUCLocationObject GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                                    // Requests GPS updates every 1000 ms with no minimum distance,
                                    // delivered on AppContext's looper. The shared GPS list gets
                                    // locationInstance only if it is absent, so repeated passes or
                                    // calls do not add duplicates.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, gpsListener, AppContext.getInstance().getLooper());
                                    if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(locationInstance)) {
                                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUCLocationObject Instance exist in GPS_LIST");
                                    } else {
                                        GlobalSettingsAgent.getInstance().getGpsProviderList().add(locationInstance);
                                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUCLocationObject Instance added in GPS_LIST");
                                    }
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUCLocationObject GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUCLocationObject GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                                } catch (IllegalArgumentException illegalArgumentException) {
                                    // Android throws IllegalArgumentException for an unknown
                                    // provider or a null listener, and SecurityException without
                                    // location permission. Both are logged, and the pass still
                                    // goes on to read the last known location.
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + illegalArgumentException.getMessage());
                                } catch (SecurityException securityException) {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + securityException.getMessage());
                                }
                                try {
                                    // Waits briefly after the request before reading the cached
                                    // fix. An interrupt is only printed, and the loop continues
                                    // with the interrupt flag cleared.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The permission result is only logged, and the read below
                                    // runs either way, so a missing permission shows up as an
                                    // exception caught here that leaves clientLocation null.
                                    if (PermissionHelper.checkPermission(AppContext.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && PermissionHelper.checkPermission(AppContext.getInstance().getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "----- getUCLocationObject() >> Location Permission disabled. ----");
                                    }
                                    // getLastKnownLocation can return null when no fix is cached.
                                    // In that case isLocationFound stays false and the network
                                    // provider is tried in the same pass.
                                    clientLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                } catch (Exception e) {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
                                    clientLocation = null;
                                }
                                if (clientLocation != null) {
                                    double gpsProviderLatitude = clientLocation.getLatitude();
                                    double gpsProviderLongitude = clientLocation.getLongitude();
                                    // Stored with true, and then the GPS text fields are
                                    // read. If either one is still null, that coordinate keeps its
                                    // previous value, which is "NA" on the first pass.
                                    storeCoordinates(gpsProviderLatitude, gpsProviderLongitude, true);
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "GPS Provider clientLocation : " + clientLocation.toString());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "GPS Provider getAccuracy : " + clientLocation.getAccuracy());
                                    latiude = this.lastGpsLatitudeText != null ? this.lastGpsLatitudeText : latiude;
                                    longitude = lastGpsLongitudeText != null ? lastGpsLongitudeText : longitude;
                                    timestamp = AppContext.getInstance().formatTimestamp(clientLocation.getTime());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- GPS_PROVIDER hasAccuracy :- " + clientLocation.hasAccuracy());
                                    if (clientLocation.hasAccuracy()) {
                                        // Accuracy is truncated toward zero before being widened
                                        // back to float, so 12.7 m is reported as 12.0.
                                        accuracy = (int) (clientLocation.getAccuracy());
                                    }
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location is Found :- " + timestamp + ";" + latiude + ";" + longitude + ";" + cellId + ";" + mcc + ";" + mnc + ";" + lac + ";" + accuracy);
                                    isLocationFound = true;
                                }
                            }
                            /*
                             * If Network provider is enabled and no GPS location was found, get the last known Network Provider location
                             * */
                            if (isNwrkProviderEnabled && !isLocationFound) {
                                try {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUCLocationObject NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUCLocationObject NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
                                    // Mirrors the GPS registration: updates every 1000 ms on the
                                    // shared looper, with locationInstance added to the network
                                    // list only once. Any exception is logged and polling
                                    // continues.
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, networkListener, AppContext.getInstance().getLooper());
                                    if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(locationInstance)) {
                                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUCLocationObject Instance exist in NET_LIST");
                                    } else {
                                        GlobalSettingsAgent.getInstance().getNetworkProviderList().add(locationInstance);
                                        DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUCLocationObject Instance added in NET_LIST");
                                    }
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUCLocationObject NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUCLocationObject NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
                                } catch (Exception e) {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
                                }
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Cleared so a stale GPS Location object from earlier in this pass
                                // cannot be mistaken for a network result if the read below
                                // throws.
                                clientLocation = null;
                                try {
                                    clientLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                } catch (Exception e) {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
                                }
                                if (clientLocation != null) {
                                    // Coordinates go in with false, and the reported text then
                                    // comes from the network text fields.
                                    storeCoordinates(clientLocation.getLatitude(), clientLocation.getLongitude(), false);
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Network Provider clientLocation : " + clientLocation.toString());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Network Provider getAccuracy : " + clientLocation.getAccuracy());
                                    //Check if gps location is null and if the network provider's location is not null
                                    latiude = this.lastNetworkLatitudeText != null ? this.lastNetworkLatitudeText : latiude;
                                    longitude = this.lastNetworkLongitudeText != null ? this.lastNetworkLongitudeText : longitude;
                                    timestamp = AppContext.getInstance().formatTimestamp(clientLocation.getTime());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- NETWORK_PROVIDER hasAccuracy :- " + clientLocation.hasAccuracy());
                                    if (clientLocation.hasAccuracy()) {
                                        accuracy = (int) (clientLocation.getAccuracy());
                                    }
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location is Found :- " + timestamp + ";" + latiude + ";" + longitude + ";" + cellId + ";" + mcc + ";" + mnc + ";" + lac + ";" + accuracy);
                                    isLocationFound = true;
                                }
                            } else {
                                // Also reached when the network provider is enabled but GPS
                                // already succeeded in this pass. The message covers both cases.
                                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Provider Not Enabled Or Gps Location Found :- ");
                            }
                            // The counter advances whether or not a fix was found, but the loop
                            // condition exits as soon as isLocationFound is true.
                            retryCount++;
                        }
                        if (!isLocationFound) {
                            // The current time is used as the timestamp when the fused source
                            // returns nothing usable.
                            long cachedFusedLocationTimestamp = System.currentTimeMillis();
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "No Location callback. Query using Fused Location API");
                            // If the returned interface is not a FusedLocationSource, the
                            // ClassCastException goes to the outer catch and the outputs stay at
                            // their reset values. A null adapter leaves them the same way.
                            FusedLocationSource fusedLocAdapter = (FusedLocationSource) AppInterfaceFactory.getInstance()
                                    .getInterface(ServiceId.ENUM_GEOLOCATION_INTERFACE);

                            if (fusedLocAdapter != null) {
                                //Query fused location from the adapter
                                JSONArray jsonArray = fusedLocAdapter.getLocation();
                                JSONObject fusedLocObject = null;
                                // org.json's getJSONObject(0) throws on an empty array rather than
                                // returning null, so an empty result also ends in the outer catch
                                // with "NA" coordinates.
                                if (jsonArray != null && (fusedLocObject = jsonArray.getJSONObject(0)) != null) {
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "Location found from fused location jsonObject=> " + fusedLocObject);
                                    // Longitude and latitude are read from "locLongdd" and
                                    // "locLatdd", and the fix time from "timestamp". A missing key
                                    // throws JSONException, which the outer catch absorbs.
                                    double longitudeTemp = fusedLocObject.getDouble("locLongdd");
                                    double latiudeTemp = fusedLocObject.getDouble("locLatdd");
                                    //Store the FusedLocation's received timestamp to be queried.
                                    cachedFusedLocationTimestamp = fusedLocObject.getLong("timestamp");
                                    storeCoordinates(latiudeTemp, longitudeTemp, false);
                                    // Accuracy arrives as a string. A value such as "abc" throws
                                    // NumberFormatException after storeCoordinates has already
                                    // run, so the local coordinates still hold "NA" when the outer
                                    // catch takes over.
                                    accuracy = Float.parseFloat(fusedLocObject.getString("accuracy"));
                                } else {
                                    accuracy = 0.0f;
                                }
                                // These lines run even when the fused array gave no object, so
                                // network text left by an earlier call can still be reported here,
                                // paired with the current time.
                                latiude = this.lastNetworkLatitudeText != null ? this.lastNetworkLatitudeText : latiude;
                                longitude = this.lastNetworkLongitudeText != null ? this.lastNetworkLongitudeText : longitude;
                                timestamp = AppContext.getInstance().formatTimestamp(cachedFusedLocationTimestamp);
                            }
                        } else {
                            // Runs when the retry loop did find a fix. The values set inside the
                            // loop are kept and only logged here.
                            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Could Not Able to get the Location Info :- " + timestamp + ";" + latiude + ";" + longitude + ";" + cellId + ";" + mcc + ";" + mnc + ";" + lac + ";" + accuracy);
                        }
                    }
                }
            } else {
                // When a GPS fix was previously recorded, the stored GPS fields are reported
                // without polling, just as the network callback branch does.
                if (locationManager == null) {
                    locationManager = (LocationManager) AppContext.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                boolean isGProviderEnabled = false;
                if (locationManager != null) {
                    isGProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Location Providers State :- " + isGProviderEnabled);
                }
                DebugLog.log("com.fenmezo.platform.LocationPlugin", " GPS After mLastKnownGLatitudeDegrees =" + gpsLatitude + " mLastKnownGLongitudeDegrees = " + gpsLongitude);
                storeCoordinates(gpsLatitude, gpsLongitude, true);
                // As in the network branch, the coordinates become "NA" when the GPS provider is
                // currently disabled, while the timestamp and accuracy still come from the stored
                // fix.
                latiude = (isGProviderEnabled && this.lastGpsLatitudeText != null) ? this.lastGpsLatitudeText : "NA";
                longitude = (isGProviderEnabled && lastGpsLongitudeText != null) ? lastGpsLongitudeText : "NA";
                timestamp = AppContext.getInstance().formatTimestamp(gpsFixTime);
                accuracy = gpsAccuracy;
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location is Found :- " + timestamp + ";" + latiude + ";" + longitude + ";" + cellId + ";" + mcc + ";" + mnc + ";" + lac + ";" + accuracy);
            }
        } catch (Exception e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Exception !!! " + e.getMessage());
        }
        // Runs on every path out of the try block, whether or not an exception was caught above,
        // and before the result object is built.
        removeAllUpdates();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("mcc", mcc);
            jsonObject.put("mnc", mnc);
            jsonObject.put("lac", lac);
            jsonObject.put("cellId", cellId);
            jsonObject.put("long", longitude);
            jsonObject.put("lat", latiude);
            // A float accuracy is widened to double for put. A NaN, for example one parsed from
            // the fused string "NaN", makes org.json throw here, so "hacc" and "tStamp" are
            // missing while the earlier keys remain.
            jsonObject.put("hacc", accuracy);
            jsonObject.put("tStamp", timestamp);
        } catch (JSONException e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Exception !!! " + e.getMessage());
        }
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- sendUserCheckInfo " + jsonObject.toString());
        // A JSONObject is always returned, never null, even when every value is still at its
        // default.
        return jsonObject;
    }


    /*
     * Manages location updates for one LocationInstance. requestInitialLocation clears the cached
     * coordinates and gets the system LocationManager. It then subscribes gpsListener and
     * networkListener to the GPS and network providers and records the instance in the shared GPS and
     * open lists held by GlobalSettingsAgent. When neither provider has a last known fix, the
     * geolocation instance falls back to FusedLocationSource. removeAllUpdates and
     * unregisterLocationListener undo the subscriptions and list entries, and the latter also stops
     * fused updates, while getGeoFenceLocationInfo turns a fix into a semicolon-separated record and
     * the remaining helpers compare fixes. requestInitialLocation must run first, since
     * locationManager stays null until it does and both removal methods then do nothing.
     */
    /**
     * Coordinates of the last fix passed to getGeoFenceLocationInfo; requestInitialLocation resets
     * them to 0.0.
     */
    public double lastPublishedLatitude;
    public double lastPublishedLongitude;
    public float lastSpeed;
    public float networkVerticalAccuracy;
    public String lastProvider;
    /**
     * accuracyText and the text fields from altitudeText to bearingText are rewritten from each
     * Location by getGeoFenceLocationInfo before it appends the metadata.
     */
    public String accuracyText;
    /**
     * Time of the last fix, copied from Location.getTime in milliseconds since the epoch.
     */
    public long timestamp;
    public String altitudeText;
    public String verticalAccuracyText;
    public String speedText;
    public String bearingText;

    /**
     * Stops both provider subscriptions and drops this instance from the matching shared list.
     * Unlike unregisterLocationListener it does not touch FusedLocationSource and has no catch, so
     * an exception from removeUpdates propagates to the caller.
     */
    public void removeAllUpdates() {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates Start =" + this.locationInstance);
        if (this.gpsListener != null && this.locationManager != null) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before removeLocationUpdates GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before removeLocationUpdates GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
            // Unsubscribing comes first, so the list is edited only after the manager call returns
            // normally.
            this.locationManager.removeUpdates(this.gpsListener);
            // The contains check decides which log line is written; the instance is removed only
            // when present.
            if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(this.locationInstance)) {
                GlobalSettingsAgent.getInstance().getGpsProviderList().remove(this.locationInstance);
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates instance removed from GPS_LIST");
            } else {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates instance not exist in GPS_LIST");
            }
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "After removeLocationUpdates GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "After removeLocationUpdates GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates mLocationListener");

        }

        // Same teardown for the network provider, paired with the open list from
        // GlobalSettingsAgent instead of the GPS list.
        if (this.networkListener != null && this.locationManager != null) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before removeLocationUpdates NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before removeLocationUpdates NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
            this.locationManager.removeUpdates(this.networkListener);
            if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(locationInstance)) {
                GlobalSettingsAgent.getInstance().getNetworkProviderList().remove(locationInstance);
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates Instance removed in NET_LIST");
            } else {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates Instance not exist in NET_LIST");
            }
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "After removeLocationUpdates NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "After removeLocationUpdates NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates mNetLocationListener");

        }
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "removeLocationUpdates End");

    }

    /**
     * Decides whether the staged fix should go to CDE. It returns true when nothing was sent
     * before, false when nothing is staged, and otherwise true only if the two fixes are not at
     * exactly the same point. Identical coordinates give a distance of 0.0 and false; a one-metre
     * move gives true.
     */
    public boolean isLocationValidToSend() {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "isLocValidToSendToCDE: Checking validity for locationInstance " + this.locationInstance);
        LocationFix oldFix = this.lastInstanceLocSentToCDE;
        float distance;
        if (oldFix == null) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "isLocValidToSendToCDE: No previous location update, returning true.");
            return true;
        } else if (this.queuedLocForCDE == null) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "isLocValidToSendToCDE: No staged location, returning false.");
            return false;
        } else {
            LocationFix.Factory lf = LocationFix.factory;
            // Both fixes go through the shared LocationFix.factory to get objects that offer
            // distanceTo, each tagged with a label built from locationInstance.
            distance = lf.locate(oldFix, "last-" + this.locationInstance + "-location-updated-to-cde").distanceTo(lf.locate(this.queuedLocForCDE, "new-" + this.locationInstance + "-location-about-to-send-to-cde"));
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "isLocValidToSendToCDE: Distance calculated: " + distance + " for locationInstance " + this.locationInstance);
            // Any nonzero distance counts, however small; there is no minimum-movement threshold.
            return distance != 0.0F;
        }
    }

    /**
     * Returns average speed in distance units per second from two timestamps in milliseconds.
     * Equal timestamps, zero distance or a current time earlier than the last fix all leave the
     * result at 0.
     */
    public final float computeVelocityFromDistance(long lastFixTimeStamp, long currentTimeStamp, int distanceFromLastFix) {
        float velocity = 0.0F;

        try {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "---Entering getVelocityOnDeltaDistance()---lastFixTimeStamp " + lastFixTimeStamp + "currentTimeStamp " + currentTimeStamp + "distancefromLastFix" + distanceFromLastFix);
            long timdiff;
            if (lastFixTimeStamp != currentTimeStamp && distanceFromLastFix != 0) {
                timdiff = currentTimeStamp - lastFixTimeStamp;
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "---getVelocityOnDeltaDistance() timdiff---" + timdiff);
                if (timdiff > 0L) {
                    // The gap is taken in fractional seconds, so 25 m over 4500 ms gives 5.55 and
                    // 10 m over 500 ms gives 20.
                    velocity = distanceFromLastFix / (timdiff / 1000F);
                }
            }

            DebugLog.log("com.fenmezo.platform.LocationPlugin", "---Exiting in getVelocityOnDeltaDistance()---" + velocity);
        } catch (Exception e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "---Exception in getVelocityOnDeltaDistance()---" + e.getMessage());
        }

        return velocity;
    }

    /**
     * Straight-line distance in metres between two latitude/longitude pairs, computed by
     * Location.distanceTo and rounded to the nearest whole metre, so 12.5 becomes 13. Returns 0 if
     * anything throws.
     */
    public int computeDistanceMeters(double oldLatitude, double oldLongitude, double newLatitude, double newLongitude) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "findLocationDiff:- oldLat = " + oldLatitude + " oldLong = " + oldLongitude + " newLat = " + newLatitude + " newLong = " + newLongitude);
        int distanceInt = 0;

        try {
            // The provider names given to the two Location objects are labels only; distanceTo
            // uses just the coordinates.
            Location loc1 = new Location("point 1");
            loc1.setLatitude(oldLatitude);
            loc1.setLongitude(oldLongitude);
            Location loc2 = new Location("point 2");
            loc2.setLatitude(newLatitude);
            loc2.setLongitude(newLongitude);
            float distance = loc1.distanceTo(loc2);
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "distanceFloat = " + distance);
            distanceInt = Math.round(distance);
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "distanceInt = " + distanceInt);
        } catch (Exception e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "findLocationDiff = " + e.getMessage());
        }

        return distanceInt;
    }

    /**
     * Builds the record lat;lon;time;lastGpsLatitudeText;lastGpsLongitudeText;cid;MCC;MNC;LAC for
     * a fix, then lets appendLocationMetaData extend it. As side effects it caches the coordinates, the time, and
     * text forms of accuracy, altitude, vertical accuracy, speed and bearing. On any exception,
     * including a null location or a null network code, it logs and returns whatever was appended
     * so far, often an empty string.
     */
    public String getGeoFenceLocationInfo(Location location) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Entering getGeoFenceLocationInfo :- " + this.locationInstance);
        StringBuffer locationInfo = new StringBuffer();

        try {
            String cdmaMCC = AppContext.getInstance().getMcc();
            String cdmaMNC = AppContext.getInstance().getMnc();
            String lac = AppContext.getInstance().getLac();
            String cid = AppContext.getInstance().getCid();
            // Zero or empty network codes become "NA" so no field is left blank. LAC and CID also
            // accept their longer all-zero forms, so a LAC of "0000" is written as "NA".
            if (cdmaMCC.equals("000") || cdmaMCC.equals("")) {
                cdmaMCC = "NA";
            }

            if (cdmaMNC.equals("000") || cdmaMNC.equals("")) {
                cdmaMNC = "NA";
            }

            if (lac.equals("000") || lac.equals("0000") || lac.equals("") || lac.equals("0")) {
                lac = "NA";
            }

            if (cid.equals("000") || cid.equals("0000000") || cid.equals("") || cid.equals("0")) {
                cid = "NA";
            }

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The published coordinates are updated before the record is built, so they change
            // even if a later step throws.
            this.lastPublishedLatitude = latitude;
            this.lastPublishedLongitude = longitude;
            long time = location.getTime();
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getGeoFenceLocationInfo latitude =" + latitude + " longitude = " + longitude + " time = " + time);
            String latitudeText = String.valueOf(this.lastPublishedLatitude);
            String longitudeText = String.valueOf(this.lastPublishedLongitude);
            this.storeCoordinates(this.lastPublishedLatitude, this.lastPublishedLongitude, true);
            String gpsLatitudeText = this.lastGpsLatitudeText == null ? "NA" : this.lastGpsLatitudeText;
            String gpsLongitudeText = this.lastGpsLongitudeText == null ? "NA" : this.lastGpsLongitudeText;
            this.timestamp = time;
            // The int cast truncates accuracy to whole metres, so 7.9 is stored as "7".
            this.accuracyText = "" + (int) location.getAccuracy();
            this.altitudeText = "" + location.getAltitude();
            this.verticalAccuracyText = "" + getVerticalAccuracy(location);
            this.speedText = "" + location.getSpeed();
            this.bearingText = "" + location.getBearing();
            // The time is rendered through AppContext.formatTimestamp rather than as raw
            // milliseconds; the cell and network fields use the "NA" fallbacks chosen above.
            locationInfo.append(latitudeText + ";" + longitudeText + ";" + AppContext.getInstance().formatTimestamp(time) + ";" + gpsLatitudeText + ";" + gpsLongitudeText + ";" + cid + ";" + cdmaMCC + ";" + cdmaMNC + ";" + lac);
            // Runs after all the text fields are set, so it sees this fix's values.
            this.appendLocationMetaData(locationInfo);
        } catch (Exception e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "getGeoFenceLocationInfo exception : " + e.getMessage());
            e.printStackTrace();
        }

        return locationInfo.toString();
    }

    /**
     * Full teardown: removes both provider subscriptions and list entries as removeAllUpdates
     * does, then stops the fused geolocation source if one is registered. Everything sits in one
     * try, so a failure in the GPS branch skips the network branch and the fused stop.
     */
    public void unregisterLocationListener() {
        try {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--- unRegisterLocationListner called ---" + this.locationInstance);
            if (this.gpsListener != null && this.locationManager != null) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before unRegisterLocationListner GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before unRegisterLocationListner GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                this.locationManager.removeUpdates(this.gpsListener);
                if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(this.locationInstance)) {
                    GlobalSettingsAgent.getInstance().getGpsProviderList().remove(this.locationInstance);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "unRegisterLocationListner Instance removed in GPS_LIST");
                } else {
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "unRegisterLocationListner Instance not exist in GPS_LIST");
                }

                DebugLog.log("com.fenmezo.platform.LocationPlugin", "after unRegisterLocationListner GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "after unRegisterLocationListner GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--- mLocationListener removeUpdates Done ---");

            }

            if (this.networkListener != null && this.locationManager != null) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before unRegisterLocationListner NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before unRegisterLocationListner NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
                this.locationManager.removeUpdates(this.networkListener);
                if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(this.locationInstance)) {
                    GlobalSettingsAgent.getInstance().getNetworkProviderList().remove(this.locationInstance);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "unRegisterLocationListner Instance removed in NET_LIST");
                } else {
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "unRegisterLocationListner Instance not exist in NET_LIST");
                }

                DebugLog.log("com.fenmezo.platform.LocationPlugin", "After unRegisterLocationListner NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "After unRegisterLocationListner NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--- mNetLocationListener removeUpdates called ---");

            }

            // The null check covers the case where no geolocation interface is registered, in
            // which case only the provider listeners are removed.
            FusedLocationSource googleapi = (FusedLocationSource) AppInterfaceFactory.getInstance().getInterface(ServiceId.ENUM_GEOLOCATION_INTERFACE);
            if (googleapi != null) {
                googleapi.stopLocationUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a fresh round of location updates. It clears cached state, subscribes to every
     * enabled provider at a 1000 ms interval with no minimum distance, then checks the last known
     * fixes. It blocks the calling thread for about 300 ms.
     */
    public void requestInitialLocation() {
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "Entering requestInitialLocationUpdate:" + this.locationInstance);
        // All cached coordinates, texts and flags are cleared first, so nothing from an earlier
        // round remains.
        this.lastPublishedLatitude = 0.0D;
        this.lastPublishedLongitude = 0.0D;
        this.gpsLatitude = 0.0D;
        this.gpsLongitude = 0.0D;
        this.networkLatitude = 0.0D;
        this.networkLongitude = 0.0D;
        this.lastGpsLatitudeText = null;
        this.lastGpsLongitudeText = null;
        this.lastNetworkLatitudeText = null;
        this.lastNetworkLongitudeText = null;
        this.gpsLocationFound = false;
        this.hasCallback = false;
        this.gpsAccuracy = 0;

        // Without a Context or a LocationManager the method returns right after the reset and
        // registers nothing.
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        this.locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (this.locationManager == null) {
            return;
        }
        boolean isGPSEnabled = this.locationManager.isProviderEnabled("gps");
        boolean isNETEnabled = this.locationManager.isProviderEnabled("network");
        if (isGPSEnabled) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location Provider is Enabled :- ");

            try {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before requestInitialLocationUpdate GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before requestInitialLocationUpdate GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

                // Callbacks are delivered on the looper from AppContext rather than on the
                // caller's thread. If this call throws, the list update below is skipped, so the
                // instance is listed only for providers it actually subscribed to.
                this.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, this.gpsListener,
                        AppContext.getInstance().getLooper());

                // The contains check keeps the instance from being added twice when this method
                // runs repeatedly.
                if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(this.locationInstance)) {
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "requestInitialLocationUpdate Instance exist in GPS_LIST");
                } else {
                    GlobalSettingsAgent.getInstance().getGpsProviderList().add(this.locationInstance);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "requestInitialLocationUpdate Instance added in GPS_LIST");
                }

                DebugLog.log("com.fenmezo.platform.LocationPlugin", "After requestInitialLocationUpdate GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "After requestInitialLocationUpdate GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

            } catch (IllegalArgumentException e) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            } catch (SecurityException e) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
        } else {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location Provider not Enabled :- ");
        }

        if (isNETEnabled) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location Provider is Enabled :- ");

            try {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before requestInitialLocationUpdate NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before requestInitialLocationUpdate NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());

                // Same registration for the network provider, recorded in the open list rather
                // than the GPS list.
                this.locationManager.requestLocationUpdates("network", 1000L, 0.0F, this.networkListener,
                        AppContext.getInstance().getLooper());

                if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(this.locationInstance)) {
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "requestInitialLocationUpdate Instance exist in NET_LIST");
                } else {
                    GlobalSettingsAgent.getInstance().getNetworkProviderList().add(this.locationInstance);
                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "requestInitialLocationUpdate Instance added in NET_LIST");
                }

                DebugLog.log("com.fenmezo.platform.LocationPlugin", "After requestInitialLocationUpdate NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "After requestInitialLocationUpdate NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getNetworkProviderList());
            } catch (IllegalArgumentException e) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            } catch (SecurityException e) {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
        } else {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location Provider not Enabled :- ");
        }
        try {
            // Short pause after subscribing, before the last known locations are read. If it is
            // interrupted, the trace is printed and the method continues.
            Thread.sleep(300);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        try {
            // Missing both fine and coarse permission is only logged. The lookups below still run,
            // and any exception they raise lands in the catch at the end.
            if ((PermissionUtils.checkSelfPermission(AppContext.getInstance().getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                    && (PermissionUtils.checkSelfPermission(AppContext.getInstance().getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED))
            {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "----- requestInitialLocationUpdate() >> Location Permission disabled. ----");
            }
            Location locFromGps = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locFromNetwork= this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // The fused fallback is used only when both providers lack a last known fix, and only
            // for INSTANCE_GEOLOCATION; other instances rely on the subscriptions made above.
            if(locFromGps == null && locFromNetwork == null){
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "No LastKnown location found from GPS/Network providers. Invoke Fused Location");

                if(this.locationInstance == InstanceType.INSTANCE_GEOLOCATION) {

                    FusedLocationSource googleapi = (FusedLocationSource) AppInterfaceFactory.getInstance().getInterface(ServiceId.ENUM_GEOLOCATION_INTERFACE);
                    googleapi.createLocationRequest();
                }

            }else{
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Found");
            }

        } catch (Exception e) {
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
        }
    }


	public double gpsAltitude;
	public double networkAltitude;
	public LocationFix geoFenceLocation;
	public LocationFix networkFenceLocation;
	public int fixCount;


	/**
	 * Returns the current position as a single latitude/longitude entry, or
	 * null when no last known location could be found.
	 */
	public Map<Double, Double> getLatLong(boolean needToResetLocData) {
		Logger.debug("com.fenmezo.platform.LocationPlugin", "getLatLong before synchronized needToResetLocData : "
				+ needToResetLocData);
		boolean gpsProviderEnabled;
		boolean networkProviderEnabled;
		boolean gpsLocFound = false;
		Map<Double, Double> locationMap = null;
		// Everything after the entry log runs under the lock, including the provider queries and
		// the early null returns.
		synchronized (geoFenceLock) {
			Logger.debug("com.fenmezo.platform.LocationPlugin", "getLatLong entry synchronized");
			locationMap = new HashMap<Double, Double>();
			if (!fenceCached) {
				Logger.debug("com.fenmezo.platform.LocationPlugin",
						"Geo fence cache location not found query using GSP or Network fetching last known location");
				// The manager is cached in the field, so later calls skip getSystemService.
				if (locationManager == null) {
					locationManager = (LocationManager) AppRegistry.getInstance().getContext()
							.getSystemService(Context.LOCATION_SERVICE);
				}
				if (locationManager != null) {
					gpsProviderEnabled = locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
					networkProviderEnabled = locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"--------- isFenceGProviderEnabled:- "
									+ gpsProviderEnabled);
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"--------- isFenceNwrkProviderEnabled:- "
									+ networkProviderEnabled);
					// A single attempt when enabled, otherwise up to three attempts
					int tryOutLoopCt = Config.fastMode ? 2 : 0;
					// With fastMode set, the counter starts at 2 and the loop runs once
					// (2 to 3). Otherwise it starts at 0 and the loop can run three times (0, 1,
					// 2). The loop exits early as soon as either provider supplies a location.
					while (!gpsLocFound && tryOutLoopCt != 3) {
						if (gpsProviderEnabled) {
							Location gpsLocation = null;
							try {
								// Lacking both permissions is only logged. getLastKnownLocation is
								// still called, and any exception it throws is caught below and
								// leaves gpsLocation null.
								if ((PermissionHelper.checkPermission(AppRegistry
										.getInstance().getContext(),
										android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
										&& (PermissionHelper
												.checkPermission(AppRegistry.getInstance()
														.getContext(),
														android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
									Logger.debug("com.fenmezo.platform.LocationPlugin",
											"----- getLocationInfo() >> Location Permission not enabled ----");
								}
								gpsLocation = locationManager
										.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							} catch (Exception e) {
								Logger.debug("com.fenmezo.platform.LocationPlugin",
										"Exception : " + e.getMessage());
							}
							if (gpsLocation != null) {
								Logger.debug("com.fenmezo.platform.LocationPlugin",
										"Geo fence gps last known location found");
								double latitude = gpsLocation.getLatitude();
								double longitude = gpsLocation.getLongitude();
								locationMap.put(latitude, longitude);
								gpsLocFound = true;
							} else {
								Logger.debug("com.fenmezo.platform.LocationPlugin",
										"--------- Geo fence GPS_PROVIDER Null :- ");
							}
						}
						Location lastKnownLocation = null;
						// The network provider is asked only when GPS gave nothing in this pass,
						// so a GPS fix always takes precedence within an attempt.
						if (networkProviderEnabled && !gpsLocFound) {
							try {
								lastKnownLocation = locationManager
										.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							} catch (Exception e) {
								Logger.debug("com.fenmezo.platform.LocationPlugin",
										"Exception : " + e.getMessage());
							}
							if (lastKnownLocation != null) {
								Logger.debug("com.fenmezo.platform.LocationPlugin",
										"Geo fence nwk last known location found");
								double latitude = lastKnownLocation
										.getLatitude();
								double longitude = lastKnownLocation
										.getLongitude();
								locationMap.put(latitude,
										longitude);
								gpsLocFound = true;
							} else {
								Logger.debug("com.fenmezo.platform.LocationPlugin",
										"--------- geo fence NETWORK_PROVIDER Null :- ");
							}
						} else {
							Logger.debug("com.fenmezo.platform.LocationPlugin",
									"--------- geo fence Network Provider Not Enabled Or Gps Location Found :- ");
						}
						tryOutLoopCt++;
					}
					// Reached after all attempts; if both providers stayed silent or disabled, the
					// caller gets null rather than an empty map.
					if (!gpsLocFound) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"Geo fence Last known location not found.");
						return null;
					}
				} else {
					Logger.debug("com.fenmezo.platform.LocationPlugin", "Geo fence location not found.");
					return null;
				}
			} else {
				final long currentTime = System.currentTimeMillis();
				// Cached path: the choice between fixes is made only from what is already stored,
				// with no provider query.
				if (geoFenceLocation != null && networkFenceLocation != null) {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong gps and nwk location found");
					// The fix with the smaller getAccuracy value wins, and a tie goes to
					// geoFenceLocation. For example, 12 against 30 picks geoFenceLocation, and 40
					// against 30 picks networkFenceLocation.
					if (geoFenceLocation.getAccuracy() <= networkFenceLocation.getAccuracy()) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"getLatLong gps accuracy is less than nwk accuracy");
						locationMap.put(geoFenceLocation.getLatitude(),
								geoFenceLocation.getLongitude());
						updateAndResetFenceInfo(geoFenceLocation.getLatitude(),
								geoFenceLocation.getLongitude(), needToResetLocData);
					} else {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"getLatLong nwk accuracy is less than gps accuracy");
						locationMap.put(networkFenceLocation.getLatitude(),
								networkFenceLocation.getLongitude());
						updateAndResetFenceInfo(networkFenceLocation.getLatitude(),
								networkFenceLocation.getLongitude(), needToResetLocData);
					}
				} else if (geoFenceLocation != null) {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong gps location data is not null");
					locationMap.put(geoFenceLocation.getLatitude(), geoFenceLocation
							.getLongitude());
					updateAndResetFenceInfo(geoFenceLocation.getLatitude(),
							geoFenceLocation.getLongitude(), needToResetLocData);
				} else if (networkFenceLocation != null) {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong nwk location data is not null");
					locationMap.put(networkFenceLocation.getLatitude(),
							networkFenceLocation.getLongitude());
					updateAndResetFenceInfo(networkFenceLocation.getLatitude(),
							networkFenceLocation.getLongitude(), needToResetLocData);
				} else {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong sending the common lat, lng");
					locationMap.put(fenceLatitude,
							fenceLongitude);
					updateAndResetFenceInfo(fenceLatitude,
							fenceLongitude, needToResetLocData);
				}
			}
		}
		return locationMap;
	}

	/**
	 * Builds a JSON object with keys strLat, strLong, accuracy, verticalAccuracy, altitude and
	 * timeStamp. GPS fields win over network fields, and with neither flag set every text value
	 * stays "NA" and timeStamp stays 0.
	 */
	public JSONObject buildEmergencyLocation() {
		Logger.debug("com.fenmezo.platform.LocationPlugin","----Entering getEmrgLocationInfo----");
		// Defaults that reach the JSON unchanged when no branch below assigns them.
		String strLat = "NA";
		String strLong = "NA";
		String accuracy = "NA";
		String verticalAccuracy = "NA";
		String altitude = "NA";
		long timeStamp = 0;
		JSONObject emrgLocData = new JSONObject();
		try {
			if(gpsLocationFound){
				// Numbers become strings through concatenation, so every value except timeStamp is
				// stored as a JSON string, for example a latitude of 12.5 becomes "12.5".
				strLat = gpsLatitude + "";
				strLong = gpsLongitude + "";
				accuracy = gpsAccuracy + "";
				verticalAccuracy = gpsVerticalAccuracy + "";
				altitude = gpsAltitude + "";
				timeStamp = gpsFixTime;
				Logger.debug("com.fenmezo.platform.LocationPlugin","--------- Gps Location is Found :- ");
			}else if(hasCallback){
				strLat = networkLatitude + "";
				strLong = networkLongitude + "";
				accuracy = networkAccuracy + "";
				verticalAccuracy = networkVerticalAccuracy + "";
				altitude = networkAltitude + "";
				timeStamp = networkFixTime;
				Logger.debug("com.fenmezo.platform.LocationPlugin","--------- Network Location is Found :- ");
			}else{
				Logger.debug("com.fenmezo.platform.LocationPlugin","Location permission is mandatory, so not using preferences.");
			}
			// If any put throws, the catch only logs it, and the object is still returned with
			// whatever keys were added before the failure.
			emrgLocData.put("strLat", strLat);
			emrgLocData.put("strLong", strLong);
			emrgLocData.put("accuracy", accuracy);
			emrgLocData.put("verticalAccuracy", verticalAccuracy);
			emrgLocData.put("altitude", altitude);
			emrgLocData.put("timeStamp", timeStamp);
			Logger.debug("com.fenmezo.platform.LocationPlugin","---getEmrgLocationInfo()---" + emrgLocData);
			Logger.debug("com.fenmezo.platform.LocationPlugin","Location permission is mandatory, so not storing in shared preferences.");
		} catch (Exception e) {
			Logger.debug("com.fenmezo.platform.LocationPlugin","Error in getEmrgLocationInfo()" + e.getMessage());
		}
		return emrgLocData;
	}

	/**
	 * Converts decimal degrees into fixed text such as "33:52:07.68S" and stores it. A true flag
	 * writes lastGpsLatitudeText and lastGpsLongitudeText; a false flag writes
	 * lastNetworkLatitudeText and lastNetworkLongitudeText. Worked example: -33.8688 gives "-33:52:7.68" from
	 * Location.convert. The sign is dropped, seconds are already cut to two decimals, "7" is
	 * padded to "07", the minutes "52" need no pad, and "S" is appended, yielding "33:52:07.68S".
	 */
	public final void storeCoordinates(double latitude, double longitude, boolean flag) {
		StringBuffer sLat = new StringBuffer();
		StringBuffer sLong = new StringBuffer();

		String strLat = null;
		String strLong = null;
		// For an "ar" default language the converted strings pass through AppRegistry's
		// localizeDigits before any of the index searches below run on them.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			strLat = AppRegistry.getInstance().localizeDigits(
					Location.convert(latitude, Location.FORMAT_SECONDS));
			strLong = AppRegistry.getInstance().localizeDigits(
					Location.convert(longitude, Location.FORMAT_SECONDS));
		} else {
			strLat = Location.convert(latitude, Location.FORMAT_SECONDS);
			strLong = Location.convert(longitude, Location.FORMAT_SECONDS);
		}
		// The steps below search for the default locale's decimal separator, not a fixed '.', and
		// only rewrite it to '.' at the end.
		char seperator = new DecimalFormatSymbols(Locale.getDefault())
				.getDecimalSeparator();
		Logger.debug("com.fenmezo.platform.LocationPlugin","Co-Ordinates :-  strLat = " + latitude + ";"
				+ strLat + " strLong = " + longitude + ";" + strLong
				+ " Seperator = " + seperator);
		sLat.append(strLat);
		sLong.append(strLong);

		// Check negative value
		int ch = sLat.indexOf("-");
		// Only a leading minus is removed, since the hemisphere letter appended later carries the
		// sign, taken from the original double.
		if ((ch != -1)) {
			if (ch == 0) {
				sLat.deleteCharAt(ch);
			}
		}

		ch = sLong.indexOf("-");
		if ((ch != -1)) {
			if (ch == 0) {
				sLong.deleteCharAt(ch);
			}
		}
		// To get the 2 degits after the decimal point of seconds.
		int decIdx = sLat.indexOf(seperator + "");
		// Keeps the separator plus two digits. For "7.6812" at separator index 7 and length 12,
		// the difference 5 is at least 3, so everything from index 10 on is deleted, leaving
		// "7.68". A difference of 2, one digit after the separator, leaves the text as is.
		if (decIdx != -1) {
			int tmplen = sLat.length() - decIdx;
			if (tmplen >= 3) {
				sLat.delete((decIdx + 3), sLat.length());
			}
		}

		decIdx = sLong.indexOf(seperator + "");
		if (decIdx != -1) {
			int tmplen = sLong.length() - decIdx;
			if (tmplen >= 3) {
				sLong.delete((decIdx + 3), sLong.length());
			}
		}

		// Add zero if only one digit after : for sec.
		int colIdx = sLat.lastIndexOf(":");
		// Seconds are padded only when a separator follows the last colon. A gap of 2 or less
		// between that colon and the separator means a single seconds digit, so "0" is inserted
		// right after the colon.
		if (colIdx != -1) {
			decIdx = sLat.indexOf(seperator + "", colIdx);
			if (decIdx != -1) {
				int tmplen = decIdx - colIdx;
				if (tmplen <= 2) {
					sLat.insert((colIdx + 1), "0");
				}
			}
		}
		colIdx = sLong.lastIndexOf(":");
		if (colIdx != -1) {
			decIdx = sLong.indexOf(seperator + "", colIdx);
			if (decIdx != -1) {
				int tmplen = decIdx - colIdx;
				if (tmplen <= 2) {
					sLong.insert((colIdx + 1), "0");
				}
			}
		}

		// Add zero if only one digit after : for min.
		int firstColIdx = sLat.indexOf(":");
		// The indices are searched again because the seconds insert above shifted later
		// characters. That insert sits after the last colon, so the first colon does not move, and
		// a one-digit minutes field gets its "0" the same way.
		colIdx = sLat.lastIndexOf(":");
		if ((colIdx != -1) && (firstColIdx != -1)) {
			int tmplen = colIdx - firstColIdx;
			if (tmplen <= 2) {
				sLat.insert((firstColIdx + 1), "0");
			}
		}
		firstColIdx = sLong.indexOf(":");
		colIdx = sLong.lastIndexOf(":");
		if ((colIdx != -1) && (firstColIdx != -1)) {
			int tmplen = colIdx - firstColIdx;
			if (tmplen <= 2) {
				sLong.insert((firstColIdx + 1), "0");
			}
		}

		// Runs after all the searches above, because they look for the locale separator. After
		// this step the text always uses '.' when a separator is present.
		if (seperator != '.') {
			decIdx = sLat.indexOf(seperator + "");
			if (decIdx != -1) {
				sLat.replace(decIdx, decIdx + 1, ".");
			}
			decIdx = sLong.indexOf(seperator + "");
			if (decIdx != -1) {
				sLong.replace(decIdx, decIdx + 1, ".");
			}
		}

		// Zero counts as non-negative, so the equator gives "N" and the prime meridian gives "E".
		if (latitude < 0) {
			sLat.append("S");
		} else {
			sLat.append("N");
		}

		if (longitude < 0) {
			sLong.append("W");
		} else {
			sLong.append("E");
		}

		// The flag chooses which pair of text fields is overwritten; the other pair keeps its
		// previous value.
		if (flag) {
			lastGpsLatitudeText = sLat.toString();
			lastGpsLongitudeText = sLong.toString();
			Logger.debug("com.fenmezo.platform.LocationPlugin","--------- Gps CO-Ordinates :-  strLat = "
					+ lastGpsLatitudeText + " strLong = " + lastGpsLongitudeText);
		} else {
			lastNetworkLatitudeText = sLat.toString();
			lastNetworkLongitudeText = sLong.toString();
			Logger.debug("com.fenmezo.platform.LocationPlugin","--------- Network CO-Ordinates:-  strLat = "
					+ lastNetworkLatitudeText + " strLong = "
					+ lastNetworkLongitudeText);
		}
	}

	/**
	 * Subscribes gpsListener and networkListener with a 1000 ms minimum interval and the given
	 * minimum distance in metres, delivering callbacks on AppRegistry's looper. Each provider is
	 * handled independently, so a failure on GPS does not stop the network request. Nothing
	 * happens when there is no context or no LocationManager.
	 */
	public void requestSlcUpdates(float minDisplacement){
		try{
			Logger.debug("com.fenmezo.platform.LocationPlugin","Entering requestSLCBasedLocation:"+locationInstance);
			boolean gpsProviderEnabled;
			boolean networkProviderEnabled;
			Context context = AppRegistry.getInstance().getContext();
			if (context != null) {
				// The field is overwritten each time, so getLatLong later uses this same manager.
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					gpsProviderEnabled = locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
					networkProviderEnabled = locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					if (gpsProviderEnabled) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Gps Location Provider is Enabled :- ");
						try {
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestSLCBasedLocation GPS_PROVIDER_LIST size : "+LocationRegistry.getInstance().getGpsProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestSLCBasedLocation GPS_PROVIDER_LIST data :"+LocationRegistry.getInstance().getGpsProviderList());
							// locationInstance is recorded only after this call returns normally.
							// An IllegalArgumentException or SecurityException jumps to the catch
							// and skips the registry update.
							locationManager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									1000L,
									minDisplacement, gpsListener,
									AppRegistry.getInstance().getLooper());
							// The contains check keeps locationInstance from appearing twice in
							// the GPS list when updates are requested repeatedly.
							if(LocationRegistry.getInstance().getGpsProviderList().contains(locationInstance)){
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestSLCBasedLocation Instance exist in GPS_LIST");
							}else{
								LocationRegistry.getInstance().getGpsProviderList().add(locationInstance);
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestSLCBasedLocation Instance added in GPS_LIST");
							}
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestSLCBasedLocation GPS_PROVIDER_LIST size : "+LocationRegistry.getInstance().getGpsProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestSLCBasedLocation GPS_PROVIDER_LIST data :"+LocationRegistry.getInstance().getGpsProviderList());
						} catch (IllegalArgumentException e) {
							Logger
									.debug("com.fenmezo.platform.LocationPlugin",
											"Exception : "
													+ e.getMessage());
						} catch (SecurityException e) {
							Logger
									.debug("com.fenmezo.platform.LocationPlugin",
											"Exception : "
													+ e.getMessage());
						}
					} else {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Gps Location Provider not Enabled :- ");
					}
					if (networkProviderEnabled) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Network Location Provider is Enabled :- ");
						try {
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestSLCBasedLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getNetworkProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestSLCBasedLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getNetworkProviderList());
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									1000L,
									minDisplacement, networkListener,
									AppRegistry.getInstance().getLooper());
							// The network registration goes into LocationRegistry's open list,
							// again only once per instance.
							if(LocationRegistry.getInstance().getNetworkProviderList().contains(locationInstance)){
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestSLCBasedLocation Instance exist in NET_LIST");
							}else{
								LocationRegistry.getInstance().getNetworkProviderList().add(locationInstance);
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestSLCBasedLocation Instance added in NET_LIST");
							}
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestSLCBasedLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getNetworkProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestSLCBasedLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getNetworkProviderList());
						} catch (IllegalArgumentException e) {
							Logger
									.debug("com.fenmezo.platform.LocationPlugin",
											"Exception : "
													+ e.getMessage());
						} catch (SecurityException e) {
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Exception"
									+ e.getMessage());
						}
					} else {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Network Location Provider not Enabled :- ");
					}
				}
			}
			Logger.debug("com.fenmezo.platform.LocationPlugin","Exiting requestSLCBasedLocation:"+locationInstance);
			}catch(Exception e){
			Logger.debug("com.fenmezo.platform.LocationPlugin","---Exception in requestSLCBasedLocation()---"+e.getMessage());
			}
	}
	/**
	 * Requests GPS and network location updates for the geo fence.
	 * 
	 * @param minTime minimum interval between updates in milliseconds
	 */

	public void requestGeoFenceUpdates(int minTime) {
		// Same flow as requestSlcUpdates, except the interval is the caller's minTime (an int
		// widened to long) and the minimum distance is 0. Updates are therefore paced only by
		// time, and both listeners and registry lists are shared with that method.
		try{
			Logger.debug("com.fenmezo.platform.LocationPlugin","Entering requestGeoFenceLocation:"+locationInstance);
			boolean gpsProviderEnabled;
			boolean networkProviderEnabled;
			Context context = AppRegistry.getInstance().getContext();
			if (context != null) {
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					gpsProviderEnabled = locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
					networkProviderEnabled = locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					if (gpsProviderEnabled) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Gps Location Provider is Enabled :- ");
						try {
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestGeoFenceLocation GPS_PROVIDER_LIST size : "+LocationRegistry.getInstance().getGpsProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestGeoFenceLocation GPS_PROVIDER_LIST data :"+LocationRegistry.getInstance().getGpsProviderList());
							// A minimum distance of 0 means a fix is delivered at each interval
							// even when the device has not moved.
							locationManager.requestLocationUpdates(
									LocationManager.GPS_PROVIDER,
									minTime,
									0, gpsListener,
									AppRegistry.getInstance().getLooper());
							if(LocationRegistry.getInstance().getGpsProviderList().contains(locationInstance)){
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestGeoFenceLocation Instance exist in GPS_LIST");
							}else{
								LocationRegistry.getInstance().getGpsProviderList().add(locationInstance);
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestGeoFenceLocation Instance added in GPS_LIST");
							}
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestGeoFenceLocation GPS_PROVIDER_LIST size : "+LocationRegistry.getInstance().getGpsProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestGeoFenceLocation GPS_PROVIDER_LIST data :"+LocationRegistry.getInstance().getGpsProviderList());
						} catch (IllegalArgumentException e) {
							Logger
									.debug("com.fenmezo.platform.LocationPlugin",
											"Exception : "
													+ e.getMessage());
						} catch (SecurityException e) {
							Logger
									.debug("com.fenmezo.platform.LocationPlugin",
											"Exception : "
													+ e.getMessage());
						}
					} else {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Gps Location Provider not Enabled :- ");
					}
					if (networkProviderEnabled) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Network Location Provider is Enabled :- ");
						try {
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestGeoFenceLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getNetworkProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestGeoFenceLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getNetworkProviderList());
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									minTime,
									0, networkListener,
									AppRegistry.getInstance().getLooper());
							// Shares the open list with requestSlcUpdates, so calling both methods
							// still records locationInstance only once there.
							if(LocationRegistry.getInstance().getNetworkProviderList().contains(locationInstance)){
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestGeoFenceLocation Instance exist in NET_LIST");
							}else{
								LocationRegistry.getInstance().getNetworkProviderList().add(locationInstance);
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestGeoFenceLocation Instance added in NET_LIST");
							}
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestGeoFenceLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getNetworkProviderList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestGeoFenceLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getNetworkProviderList());
						} catch (IllegalArgumentException e) {
							Logger
									.debug("com.fenmezo.platform.LocationPlugin",
											"Exception : "
													+ e.getMessage());
						} catch (SecurityException e) {
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Exception"
									+ e.getMessage());
						}
					} else {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"--------- Network Location Provider not Enabled :- ");
					}
				}
			}
			Logger.debug("com.fenmezo.platform.LocationPlugin","Exiting requestGeoFenceLocation:"+locationInstance);
			}catch(Exception e){
			Logger.debug("com.fenmezo.platform.LocationPlugin","---Exception in requestGeoFenceLocation()---"+e.getMessage());
			}
	}

    /*
     * Collects location fixes from the platform LocationManager for one InstanceType and decides
     * whether each fix is kept, cached and passed on. Fallback fixes enter through
     * processFallbackLocationUpdate, which refreshes latestFix and, when the accuracy passes
     * acceptableAccuracy, stages a copy in queuedLocForCDE, writes it to LocationRegistry through
     * cacheLocationData and tells LocationTimerManager. unRegAccLocUpdates later removes the fallback
     * listener and can hand the queued fix to sendLocToCDEIfValid, which dispatches it according to
     * the instance kind. restartAlarm registers the GPS and network listeners again, and
     * appendLocationMetaData turns the text fields into a semicolon-separated record. Writes to
     * geoFenceLocation happen under the geoFenceLock monitor.
     */

    /**
     * Along with lastFixGpsTimestamp and velocityOnDeltaDistance, this is overwritten on every
     * appendLocationMetaData call and is not set by the listeners.
     */
    public String distanceFromLastFix;
    public String lastFixGpsTimestamp;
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
     * Staging limit in the same units as Location accuracy, where a smaller value is better; a fix
     * is staged only when its truncated accuracy is at or below this value.
     */
    public int acceptableAccuracy = 20; // No setting holds it.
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



    /**
     * Converts the raw fix, records it globally, and then applies two separate accuracy bars: the
     * stored per-provider accuracy decides whether latestFix is replaced, and acceptableAccuracy
     * decides whether the fix is staged, which replaces latestFix too. Any exception is logged, so
     * a failing fix leaves the fields as they were up to the failing step.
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
            LocationPlugin.latestFwGlobalLoc = location.copy();
            // A gps fix is compared against the stored gpsAccuracy, and any other provider
            // against networkAccuracy.
            final int effectiveAccuracy = "gps".equals(providerName) ? LocationPlugin.this.gpsAccuracy : LocationPlugin.this.networkAccuracy;
            Logger.log("com.fenmezo.platform.LocationPlugin", "processFallbackLocationUpdate: latestFwGlobalLoc " + LocationPlugin.latestFwGlobalLoc + " accuracyLimit " + LocationPlugin.this.acceptableAccuracy + " fallbackProvider " + providerName);
            // Example: with the bar at 30 and a fix of accuracy 25.8, which truncates to 25,
            // latestFix is replaced; with acceptableAccuracy at 20 the same fix is then rejected
            // from staging by the check below.
            if (newAccuracy <= effectiveAccuracy) {
                LocationPlugin.this.latestFix = location.copyForStaging(shouldCache);
                Logger.log("com.fenmezo.platform.LocationPlugin", "Updated latestFwLocPerInstance new location from Fallback " + LocationPlugin.this.latestFix + " locationInstance " + locationInstance);
            }
            // Checks the new fix's accuracy, not that of latestFix; a fix that passes here becomes
            // latestFix and is staged even if the first check failed.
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
                LocationPlugin.this.queuedLocForCDE = (LocationPlugin.this.latestFix = location.copyForStaging(shouldCache)).copy();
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
                    final JSONArray values = jsonArray.getJSONObject(0).getJSONArray("value");

                    if (values != null && values.length() > 0) {
                        // Each position is parsed on its own, so a bad latitude does not stop the
                        // longitude from being read. An array shorter than three entries makes
                        // getString throw, and the outer catch then skips the append.
                        if (!values.getString(0).equals("NA")) {
                            try {
                                latitude = Double.parseDouble(values.getString(0));
                            } catch (final NumberFormatException ex) {
                                Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()" + ex.getMessage());
                            }
                        }
                        if (!values.getString(1).equals("NA")) {
                            try {
                                longitude = Double.parseDouble(values.getString(1));
                            } catch (final NumberFormatException ex) {
                                Logger.log("com.fenmezo.platform.LocationPlugin", "---getLocationMetaData()" + ex.getMessage());
                            }
                        }
                        if (!values.getString(2).equals("NA")) {
                            try {
                                lastFixGPSTimeStamp = Long.parseLong(values.getString(2));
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
    public void sendLocToCDEIfValid(LocationRecord location, int newAccuracy, InstanceType locationInstance, String fallbackProvider) {

        Logger.log("com.fenmezo.platform.LocationPlugin", "sendLocToCDEIfValid: " + location + " newAccuracy " + newAccuracy + " locationInstance " + locationInstance + " QueuedLocForCDE " + queuedLocForCDE);
        Logger.log("com.fenmezo.platform.LocationPlugin", "sendLocToCDEIfValid: Valid to trigger the process to CDE for locationInstance " + locationInstance + " reason " + fallbackProvider + " location " + location);

        // Compares against the instance argument, not the field of the same name, although the SLC
        // log lines print the field.
        if (locationInstance == InstanceType.INSTANCE_GEOLOCATION) {
            getUILocationInfoOnEvent(false);

        } else if (locationInstance == InstanceType.INSTANCE_EMERGENCY) {
            // The emergency alert is sent on its own named thread so the caller does not wait on
            // it; failures are only logged.
            new Thread(() -> {
                try {
                    KNEmergencyAlertService.Companion.getInstance().sendEmergencyUpdateAlert(null);
                } catch (Exception e) {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "SEND_EMR_UPDATE_ALERT Exception: " + e.getMessage());
                }
            }, "Thread-sendEmrgUpdateAlert").start();
        } else if (locationInstance == InstanceType.INSTANCE_USER_CHECK) {
            UserCheckService.getInstance().sendUserCheck(null, buildUserCheckInfo(), true);
        } else if (locationInstance == InstanceType.INSTANCE_STATUS_MESSAGE) {

            // Status-message consumers receive the fix through the event bus rather than through a
            // direct call.
            LocationData locationData = new LocationData(location);
            LocationEventBus.getInstance().post(locationData);

        } else if (locationInstance == InstanceType.INSTANCE_CELLTOWERANDLOCATION) {
            // nothing to do for this instance
        } else if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING) {
            // MSG_SUBMIT_LOCATION asks the timer manager to submit the location; it uses its
            // stored state, not the location argument.
            Message message = new Message();
            message.what = LocationTimerManager.MSG_SUBMIT_LOCATION;
            LocationTimerManager.Companion.getInstance().sendMessage(message);
        } else if (locationInstance == InstanceType.INSTANCE_SLC) {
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
            // Example: if the self-location displacement were 50, a queued fix 40 m from the last
            // reported one is dropped, while one 60 m away fires the travelled-distance trigger.
            if (this.lastInstanceLocSentToCDE != null) {
                // Check the distance travelled since the last location sent to CDE
                Location lastLocation = LocationRecord.Companion.toLocation(lastInstanceLocSentToCDE, lastInstanceLocSentToCDE.getProvider());
                Location queuedLocation = LocationRecord.Companion.toLocation(queuedLocForCDE, queuedLocForCDE.getProvider());

                // Distance is measured from the last reported fix, not from lastPublishedLatitude
                // and lastPublishedLongitude, which only the first-publish path sets here.
                float distanceBetweenLocations = lastLocation.distanceTo(queuedLocation);
                Logger.log("com.fenmezo.platform.LocationPlugin", "slcProcessTrigger: distance" + distanceBetweenLocations + " travelled to trigger SLC update for locationInstance " + this.locationInstance);
                if (distanceBetweenLocations < GlobalSettingsAgent.getInstance().getSelfLocationDisplacement()) {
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
        } else if (locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC) {
            // Updates are removed before notifying the timer manager, so the initial periodic
            // request stops after its first dispatched fix.
            removeAllUpdates();
            LocationTimerManager.Companion.getInstance().onInitialPeriodicLocation();
        } else if (locationInstance == InstanceType.INSTANCE_INITIAL_EMERGENCY) {
            // Posts a fixed event id before handing over; the mid-call branches do the same with
            // their own ids.
            AppRegistry.getInstance().postEvent(679928L);
            AppRegistry.getInstance().handleInitialEmergencyLocation();
        } else if (locationInstance == InstanceType.INSTANCE_MID_CALL) {
            Logger.log("com.fenmezo.platform.LocationPlugin", "INSTANCE_MID_CALL location received");
            AppRegistry.getInstance().postEvent(679929L);
            LocationTimerManager.Companion.getInstance().onMidCallLocation();
            // Reports latestFix coordinates, not the location argument. The two call branches
            // differ only by the first argument, 0 here and 1 for video.
            LocationTimerManager.Companion.getInstance().reportCallLocation(0, latestFix.getLatitude(), latestFix.getLongitude(), newAccuracy, latestFix.getTime());
        } else if (locationInstance == InstanceType.INSTANCE_MID_VIDEO_CALL) {
            Logger.log("com.fenmezo.platform.LocationPlugin", "INSTANCE_MID_VIDEO_CALL location received");
            AppRegistry.getInstance().postEvent(679930L);
            LocationTimerManager.Companion.getInstance().onMidVideoCallLocation();
            LocationTimerManager.Companion.getInstance().reportCallLocation(1, latestFix.getLatitude(), latestFix.getLongitude(), newAccuracy, latestFix.getTime());
        } else if (locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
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
    public void unRegAccLocUpdates(LocationPlugin.InstanceType locationInstance, String fallbackProvider, boolean isProcessTriggerNeeded, String logString) {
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
                if (gpsProvider) {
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
                if (networkProvider) {
                    Logger.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location Provider has Enabled :- ");
                    try {
                        Logger.log("com.fenmezo.platform.LocationPlugin", "Before restartAlarm NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getNetworkProviderList().size());
                        Logger.log("com.fenmezo.platform.LocationPlugin", "Before restartAlarm NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getNetworkProviderList());
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0, networkListener, AppRegistry.getInstance().getLooper());
                        if (LocationRegistry.getInstance().getNetworkProviderList().contains(locationInstance)) {
                            Logger.log("com.fenmezo.platform.LocationPlugin", "restartAlarm Instance exist in NET_LIST");
                        } else {
                            LocationRegistry.getInstance().getNetworkProviderList().add(locationInstance);
                            Logger.log("com.fenmezo.platform.LocationPlugin", "restartAlarm Instance added in NET_LIST");
                        }
                        Logger.log("com.fenmezo.platform.LocationPlugin", "After restartAlarm NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getNetworkProviderList().size());
                        Logger.log("com.fenmezo.platform.LocationPlugin", "After restartAlarm NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getNetworkProviderList());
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
                return gpsProvider || networkProvider;
            }
        }
        return false;
    }

    /**
     * True for eight kinds, including SLC, ODL and both emergency kinds; every other kind yields
     * false. The result is passed on as the staging flag for copyForStaging and as the gps
     * constraint flag in cacheLocationData.
     */
    public final boolean shouldStageLocation(InstanceType instance) {
        return (instance == InstanceType.INSTANCE_LOCATION_REPORTING || instance == InstanceType.INSTANCE_SLC || instance == InstanceType.INSTANCE_ODL
                || instance == InstanceType.INSTANCE_APIAGENT || instance == InstanceType.INSTANCE_INITIAL_PERIODIC) || instance == InstanceType.INSTANCE_GEO_FENCE_LOCATION || instance == InstanceType.INSTANCE_INITIAL_EMERGENCY || instance == InstanceType.INSTANCE_EMERGENCY;
    }


    /*
     * Builds one location report as a ';'-separated string from the best fix it can find, and records
     * which fix was reported. The instance keeps a queued fix (queuedLocForCDE), separate GPS and
     * network values, and the last published coordinates. Two static records are shared by every
     * instance. getLocationInfo first fills the queue from last-known GPS, network, fused or global
     * fixes. It then runs a GPS branch, a network branch, or a polling loop over both providers that
     * falls back to the geolocation interface. Every branch writes the same nine leading fields and
     * may stop updates; the method then copies the sent fix into the "sent" records and clears the
     * queue.
     */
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
    public int sampleCounter;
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
    public double altitude;
    public float gpsBearing;
    public float networkBearing;
    public String fixTypeText;

    // Collects the current location and returns it as a ';'-separated record.
    public String getLocationInfo() {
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
        // fill record positions one (latitudeDegrees), two (longitudeDegrees), four (latitudeText)
        // and five (longitudeText).
        String latitudeDegrees = "NA";
        String longitudeText = "NA";
        String longitudeDegrees = "NA";
        String latitudeText = "NA";
        // Accuracy of a polled fix. It stays 0.0 unless a polled location reports hasAccuracy, and
        // it is passed to the fallback record built at the end.
        float polledAccuracy = 0.0F;
        Context appContext = AppRegistry.getInstance().getContext();
        // Computed once, before any state changes, and later passed to withStage for a fix picked
        // from the last-known sources.
        boolean stageLocation = shouldStageLocation(locationInstance);
        String locationProvider = null;
        try {
            String mcc = AppRegistry.getInstance().getMcc();
            String mnc = AppRegistry.getInstance().getMnc();
            String lac = AppRegistry.getInstance().getLac();
            String cid = AppRegistry.getInstance().getCid();
            // Empty or all-zero identifiers become "NA". For example, mcc "000" gives "NA", lac
            // "0" or "0000" gives "NA", and cid "0000000" gives "NA". Any other value, such as lac
            // "1A2B", is kept unchanged.
            if (mcc.equals("000") || mcc.equals("")) mcc = "NA";
            if (mnc.equals("000") || mnc.equals("")) mnc = "NA";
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
                // The fused client reports through a listener that calls onLastKnownLocation with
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
                                .addOnSuccessListener(fusedLocation -> onLastKnownLocation(tempLoc, (Location) fusedLocation))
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
                    queuedLocForCDE = mostRecentLoc.withStage(stageLocation);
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
                            gpsSpeed = queuedLocForCDE.getSpeed();
                        }
                    } else {
                        networkAccuracy = (int) queuedLocForCDE.getAccuracy();
                        lastNetworkLatitude = queuedLocForCDE.getLatitude();
                        lastNetworkLongitude = queuedLocForCDE.getLongitude();
                        networkFixTime = queuedLocForCDE.getTime();
                        hasCallback = true;
                        if (shouldStageLocation(locationInstance)) {
                            networkAltitude = queuedLocForCDE.getAltitude();
                            networkVerticalAccuracy = queuedLocForCDE.getVerticalAccuracy();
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
            verticalAccuracyText = "0.0";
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
                latitudeDegrees = String.valueOf(lastPublishedLatitude);
                longitudeDegrees = String.valueOf(lastPublishedLongitude);
                // The final argument is true for GPS coordinates and false for network ones.
                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, true);
                Logger.log(logTag, " GPS After mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                // Provider state decides these two fields. With GPS disabled, both are "NA" even
                // when lastGpsLatitudeText is set.
                latitudeText = gProvider ? (lastGpsLatitudeText != null ? lastGpsLatitudeText : "NA") : "NA";
                longitudeText = gProvider ? (lastGpsLongitudeText != null ? lastGpsLongitudeText : "NA") : "NA";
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
                    verticalAccuracyText = "" + gpsVerticalAccuracy;
                    speedText = "" + gpsSpeed;
                    bearingText = "" + gpsBearing;
                    timestamp = gpsFixTime;
                    accuracyText = "" + gpsAccuracy;
                }
                updateLocationSource("GPS_PROVIDER");
                // Record layout: published latitude; published longitude; formatted fix time;
                // latitudeText; longitudeText; cid; mcc; mnc; lac. Metadata is then appended by
                // appendLocationMetaData.
                coordinates.append(latitudeDegrees + ";" + longitudeDegrees + ";" + AppRegistry.getInstance().formatTime(gpsFixTime) + ";" + latitudeText + ";" + longitudeText + ";" + cid + ";" + mcc + ";"
                        + mnc + ";" + lac);
                appendLocationMetaData(coordinates);
                Logger.log(logTag, "--------- Gps Location is Found :- " + coordinates.toString() + " locationInstace " + locationInstance + " mPeriodicityVal " + GlobalSettingsAgent.getInstance().periodicLocationInterval);
                // Updates keep running for emergency and SLC instances, for geofence instances
                // without the person-down bit, and for API agent instances with a periodicity of
                // 60 or less. Every other case removes them. For example, APIAGENT with
                // periodicity 120 removes updates, while 60 keeps them.
                if (locationInstance != InstanceType.INSTANCE_EMERGENCY && locationInstance != InstanceType.INSTANCE_SLC
                        && (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled())
                        && (locationInstance != InstanceType.INSTANCE_APIAGENT || GlobalSettingsAgent.getInstance().periodicLocationInterval > 60L)) {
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
                latitudeDegrees = String.valueOf(lastPublishedLatitude);
                longitudeDegrees = String.valueOf(lastPublishedLongitude);
                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, false);
                Logger.log(logTag, " Network After mLastCdePublishedLatitudeDegrees =" + lastPublishedLatitude + " mLastCdePublishedLongitudeDegrees = " + lastPublishedLongitude);
                latitudeText = nwProvider ? (lastNetworkLatitudeText != null ? lastNetworkLatitudeText : "NA") : "NA";
                longitudeText = nwProvider ? (lastNetworkLongitudeText != null ? lastNetworkLongitudeText : "NA") : "NA";
                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                        || locationInstance == InstanceType.INSTANCE_SLC
                        || locationInstance == InstanceType.INSTANCE_ODL
                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                    // Network altitude, vertical accuracy, speed and bearing come from
                    // networkAltitude, networkVerticalAccuracy, lastSpeed and networkBearing.
                    altitudeText = "" + networkAltitude;
                    verticalAccuracyText = "" + networkVerticalAccuracy;
                    speedText = "" + lastSpeed;
                    bearingText = "" + networkBearing;
                    timestamp = networkFixTime;
                    accuracyText = "" + networkAccuracy;
                }
                updateLocationSource("NETWORK_PROVIDER");
                coordinates.append(latitudeDegrees + ";" + longitudeDegrees + ";" + AppRegistry.getInstance().formatTime(networkFixTime) + ";" + latitudeText + ";" + longitudeText + ";" + cid + ";" + mcc + ";"
                        + mnc + ";" + lac);
                appendLocationMetaData(coordinates);
                Logger.log(logTag, "--------- Network Location is Found :- " + coordinates.toString() + " locationInstace " + locationInstance + " mPeriodicityVal " + GlobalSettingsAgent.getInstance().periodicLocationInterval);
                if (locationInstance != InstanceType.INSTANCE_EMERGENCY && locationInstance != InstanceType.INSTANCE_SLC
                        && (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled())
                        && (locationInstance != InstanceType.INSTANCE_APIAGENT || GlobalSettingsAgent.getInstance().periodicLocationInterval > 60L)) {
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
                    while (!hasLocationInfoFound && attempts != 3) {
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
                                latitudeDegrees = String.valueOf(lastPublishedLatitude);
                                longitudeDegrees = String.valueOf(lastPublishedLongitude);
                                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, true);
                                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                                        || locationInstance == InstanceType.INSTANCE_SLC
                                        || locationInstance == InstanceType.INSTANCE_ODL
                                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                                    gpsBearing = location.getBearing();
                                    gpsSpeed = location.getSpeed();
                                    gpsAltitude = location.getAltitude();
                                    gpsVerticalAccuracy = getVerticalAccuracy(location);
                                    accuracyText = "" + location.getAccuracy();
                                    altitudeText = "" + gpsAltitude;
                                    verticalAccuracyText = "" + gpsVerticalAccuracy;
                                    speedText = "" + gpsSpeed;
                                    bearingText = "" + gpsBearing;
                                    timestamp = location.getTime();
                                }
                                // Unlike the queued-GPS branch, these fall back to the current
                                // value, initially "NA", without checking whether the provider is
                                // enabled.
                                latitudeText = lastGpsLatitudeText != null ? lastGpsLatitudeText : latitudeText;
                                longitudeText = lastGpsLongitudeText != null ? lastGpsLongitudeText : longitudeText;
                                Logger.log(logTag, "--------- GPS_PROVIDER hasAccuracy :- " + location.hasAccuracy());
                                // Accuracy is cached only when the fix has one, and the int cast
                                // drops the fraction: 7.6 is cached as 7.
                                if (location.hasAccuracy()) {
                                    polledAccuracy = location.getAccuracy();
                                    LocationRegistry.getInstance().setCachedAccuracy((int) polledAccuracy);
                                }
                                hasLocationInfoFound = true;
                            } else {
                                // With no fix, the record gets the current time plus whatever
                                // coordinate fields earlier passes left, and the loop tries again.
                                timestamp = System.currentTimeMillis();
                                Logger.log(logTag, "--------- GPS_PROVIDER Null :- ");
                            }
                            coordinates.append(latitudeDegrees + ";" + longitudeDegrees + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + latitudeText + ";" + longitudeText + ";" + cid + ";" + mcc + ";"
                                    + mnc + ";" + lac);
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
                                    Logger.log(logTag, "Before getLocationInfo NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getNetworkProviderList().size());
                                    Logger.log(logTag, "Before getLocationInfo NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getNetworkProviderList());
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, networkListener, AppRegistry.getInstance().getLooper());
                                    if (LocationRegistry.getInstance().getNetworkProviderList().contains(locationInstance)) {
                                        Logger.log(logTag, "getLocationInfo Instance exist in NET_LIST");
                                    } else {
                                        LocationRegistry.getInstance().getNetworkProviderList().add(locationInstance);
                                        Logger.log(logTag, "getLocationInfo Instance added in NET_LIST");
                                    }
                                    Logger.log(logTag, "After getLocationInfo NET_PROVIDER_LIST size : " + LocationRegistry.getInstance().getNetworkProviderList().size());
                                    Logger.log(logTag, "After getLocationInfo NET_PROVIDER_LIST data :" + LocationRegistry.getInstance().getNetworkProviderList());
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
                                latitudeDegrees = String.valueOf(lastPublishedLatitude);
                                longitudeDegrees = String.valueOf(lastPublishedLongitude);
                                storeCoordinates(lastPublishedLatitude, lastPublishedLongitude, false);
                                if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                                        || locationInstance == InstanceType.INSTANCE_SLC
                                        || locationInstance == InstanceType.INSTANCE_ODL
                                        || locationInstance == InstanceType.INSTANCE_APIAGENT
                                        || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                                        || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                                    networkBearing = location.getBearing();
                                    lastSpeed = location.getSpeed();
                                    networkAltitude = location.getAltitude();
                                    accuracyText = "" + location.getAccuracy();
                                    networkVerticalAccuracy = getVerticalAccuracy(location);
                                    altitudeText = "" + networkAltitude;
                                    verticalAccuracyText = "" + networkVerticalAccuracy;
                                    speedText = "" + lastSpeed;
                                    bearingText = "" + networkBearing;
                                    timestamp = location.getTime();
                                }
                                latitudeText = lastNetworkLatitudeText != null ? lastNetworkLatitudeText : latitudeText;
                                longitudeText = lastNetworkLongitudeText != null ? lastNetworkLongitudeText : longitudeText;
                                Logger.log(logTag, "--------- NETWORK_PROVIDER hasAccuracy :- " + location.hasAccuracy());
                                if (location.hasAccuracy()) {
                                    polledAccuracy = location.getAccuracy();
                                    LocationRegistry.getInstance().setCachedAccuracy((int) polledAccuracy);
                                }
                                hasLocationInfoFound = true; // mark that a network location sample obtained.
                            } else {
                                timestamp = System.currentTimeMillis();
                            }
                            coordinates.append(latitudeDegrees + ";" + longitudeDegrees + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + latitudeText + ";" + longitudeText + ";" + cid + ";" + mcc + ";"
                                    + mnc + ";" + lac);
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
                                coordinates.append(latitudeDegrees + ";" + longitudeDegrees + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + latitudeText + ";" + longitudeText + ";" + cid + ";" + mcc + ";" + mnc + ";" + lac);
                            }
                            Logger.log(logTag, "------mTimeStamp----" + timestamp);
                        }
                        attempts++;
                    }
                    // Runs once after the loop, whether or not a fix was found.
                    updateLocationSource("last known location");
                    appendLocationMetaData(coordinates);
                    Logger.log(logTag, "--------- Last Known Location Info :- " + coordinates.toString() + " locationInstace " + locationInstance + " mPeriodicityVal " + GlobalSettingsAgent.getInstance().periodicLocationInterval);
                    if (locationInstance != InstanceType.INSTANCE_EMERGENCY && locationInstance != InstanceType.INSTANCE_SLC
                            && (locationInstance != InstanceType.INSTANCE_GEO_FENCE_LOCATION || LocationRegistry.getInstance().isPersonDownFeatureBitEnabled())
                            && (locationInstance != InstanceType.INSTANCE_APIAGENT || GlobalSettingsAgent.getInstance().periodicLocationInterval > 60L)) {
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
                                JSONObject fusedFix = response.getJSONObject(0);
                                if (fusedFix != null) {
                                    // The four text fields come from these keys. accuracyText is
                                    // replaced for every instance type, while the other extras are
                                    // replaced only for the listed types.
                                    longitudeText = fusedFix.getString("locLong");
                                    latitudeText = fusedFix.getString("locLat");
                                    latitudeDegrees = fusedFix.getString("locLatdd");
                                    longitudeDegrees = fusedFix.getString("locLongdd");
                                    accuracyText = fusedFix.getString("accuracy");
                                    retrievalTime = fusedFix.getLong("timestamp");
                                    if (locationInstance == InstanceType.INSTANCE_LOCATION_REPORTING
                                            || locationInstance == InstanceType.INSTANCE_SLC
                                            || locationInstance == InstanceType.INSTANCE_ODL
                                            || locationInstance == InstanceType.INSTANCE_APIAGENT
                                            || locationInstance == InstanceType.INSTANCE_INITIAL_PERIODIC
                                            || locationInstance == InstanceType.INSTANCE_GEO_FENCE_LOCATION) {
                                        altitudeText = fusedFix.getString("altitude");
                                        verticalAccuracyText = fusedFix.getString("vAccuracy");
                                        speedText = fusedFix.getString("velocity");
                                        bearingText = fusedFix.getString("dirHor");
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
                        coordinates.append(latitudeDegrees + ";" + longitudeDegrees + ";" + AppRegistry.getInstance().formatTime(timestamp) + ";" + latitudeText + ";" + longitudeText + ";" + cid + ";" + mcc + ";" + mnc + ";" + lac);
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
        // The sent record is a copy of the queued fix. With nothing queued, it is built from
        // latitudeDegrees, longitudeDegrees and the text extras. A parse failure, for example on
        // "NA", is logged and leaves it null.
        LocationRecord _locationData = null;
        try {
            if (queuedLocForCDE != null) {
                _locationData = queuedLocForCDE.copy();
            } else {
                _locationData = new LocationRecord("UNKNOWN", Double.parseDouble(latitudeDegrees), Double.parseDouble(longitudeDegrees), timestamp, polledAccuracy, Double.parseDouble(altitudeText), Float.parseFloat(verticalAccuracyText), Float.parseFloat(speedText), Float.parseFloat(bearingText));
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

    /*
     * Takes raw platform location fixes for one LocationInstance, decides whether each becomes the fix
     * queued for the CDE, and registers fallback provider listeners. processLocationUpdate turns a
     * Location into a LocationRecord and records it in the shared static lastFix and in latestFix. It
     * then queues it, rejects it, or starts a fallback timer, depending on the instance and on its
     * accuracy. regAccLocUpdates registers the fallback listeners with the LocationManager, and
     * updateAndResetFenceInfo stores fence coordinates and can drop cached fixes.
     */

    public double longitude;
    public double latitude;
    public double fenceLatitude;
    public double fenceLongitude;
    public int defLocAccuracy = 50; // Accuracy margin for SLC and API agent fixes; no setting holds it.

    public final void updateAndResetFenceInfo(double latitude, double longitude, boolean needToResetLocData) {
        DebugLog.log("com.fenmezo.platform.LocationPlugin",
                "updateAndResetFenceInfo lat : " + latitude + ", lng : " + longitude
                + ", needToResetLocData : " + needToResetLocData);
        this.fenceLatitude = latitude;
        this.fenceLongitude = longitude;
        // Fence coordinates are stored either way; only the cached fixes depend on the flag.
        if (needToResetLocData) {
            geoFenceLocation = null;
            networkFenceLocation = null;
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
            // latestFwGlobalLoc and latestFix.
            latestFix = (latestFwGlobalLoc = record.copy()).staged(stageLocation);
            DebugLog.log("com.fenmezo.platform.LocationPlugin",
                    "Processing Genuine LocationUpdate latestFwLocPerInstance " + latestFix + " for instance "
                    + this.locationInstance);
            InstanceType instance = this.locationInstance;
            String fallbackProvider = "gps";
            // For these two instances, once a fix is queued, later fixes are judged against it
            // rather than treated as first fixes.
            if (instance == InstanceType.INSTANCE_APIAGENT || instance == InstanceType.INSTANCE_SLC) {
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
            if (instance == InstanceType.INSTANCE_APIAGENT) {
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
            if (instance == InstanceType.INSTANCE_SLC && accuracy > defLocAccuracy) {
                // Poor first fix: fall back to the other provider
                if ("gps".equals(provider)) {
                    fallbackProvider = "network";
                }
                DebugLog.log("com.fenmezo.platform.LocationPlugin",
                        "Rejected not staged new location from Genuine " + latestFix + " locationInstance "
                        + this.locationInstance + " Due to poor accuracy: " + accuracy
                        + " on first location, Starting fallback with fallbackProvider " + fallbackProvider);
                // A 10000 ms duration and this plugin are handed to the timer manager, which owns
                // the fallback from here; the poor fix is never queued.
                LocationTimerManager.Companion.getInstance().startFallback(this, this.locationInstance, 10000L, fallbackProvider);
                return;
            }
            // Reached by every other instance, and by SLC when its first fix is within
            // defLocAccuracy. Only a fix accepted here fills its provider's fields and flag; a
            // rejected one must not, or getLocationInfo reports it instead of the queued fix.
            storeProviderFix(record);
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
            locationManager = (LocationManager) AppContext.get().getContext().getSystemService(Context.LOCATION_SERVICE);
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

    /*
     * Works out the longitude, latitude and accuracy to show and report for the device, then sends
     * them as a JSON report when the feature settings allow it. The first source that applies is used:
     * a pending GPS result, then a pending network result, then the fused location interface, and last
     * the LocationManager's last known fixes, tried GPS then network for up to three passes. The
     * public fields hold shared state: the two pending-result flags, the last published coordinates
     * and the text values read after storeCoordinates. The flags are cleared at the end of each
     * successful call, so a pending result is used only once.
     */
    /**
     * Holds location state in public fields that getUiLocationInfo reads and writes, so the same
     * instance must be used for each call that builds on an earlier result.
     */

/**
 * Returns nothing: the result is the values written to GlobalSettingsAgent, the
 * published-coordinate fields and the location report sent at the end. It can block for up to
 * about 1.8 seconds in the last-known-location fallback.
 */
public void getUiLocationInfo(boolean isGps) {
  DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Entering getUILocationInfo");
  // These defaults are reported unchanged when no source yields a value, so a report can carry
  // "NA" with accuracy 0.
  String longitude = "NA";
  String latitude = "NA";
  float accuracy = 0;
  // Used only to build log text; the network fallback empties it before reuse.
  StringBuffer sb = new StringBuffer();
  try {
    // With a pending GPS result, the last published coordinates go to storeCoordinates with true,
    // and the strings come from lastGpsLatitudeText and lastGpsLongitudeText, with "NA" when null.
    // Accuracy stays 0 in this branch.
    if (gpsLocationFound) {
      storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, true);
      DebugLog.log("com.fenmezo.platform.LocationPlugin", " GPS After mLastUIPublishedLatitudeDegrees =" +
              mLastUIPublishedLatitudeDegrees + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);
      latitude = lastGpsLatitudeText != null ? lastGpsLatitudeText : "NA";
      if (lastGpsLongitudeText != null)
        longitude = lastGpsLongitudeText;
      DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Gps Location is Found :- " + sb.append(AppContext.getInstance().formatTime(gpsFixTime) + ";" + latitude + ";" + longitude).toString());
    } else if (hasCallback) {
      storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, false);
      DebugLog.log("com.fenmezo.platform.LocationPlugin", " Network After mLastUIPublishedLatitudeDegrees =" +
              mLastUIPublishedLatitudeDegrees + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);
      latitude = lastNetworkLatitudeText != null ? lastNetworkLatitudeText : "NA";
      if (lastNetworkLongitudeText != null)
        longitude = lastNetworkLongitudeText;
      DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Location is Found :- " + sb.append(AppContext.getInstance().formatTime(networkFixTime) + ";" + latitude + ";" + longitude).toString());
    } else {
      DebugLog.log("com.fenmezo.platform.LocationPlugin","No Location callback. Query using Fused Location API");
       // The fused source is found by its service id and cast, so the registered interface must be
       // a FusedLocationSource or the cast throws into the outer catch.
       FusedLocationSource mFLocationSource = (FusedLocationSource) AppInterfaceFactory.getInstance().getInterface(ServiceId.ENUM_GEOLOCATION_INTERFACE);
       JSONArray jArray=mFLocationSource.getLocation();
        if (jArray!=null) {
          // Only the first entry is read. An empty array, or a missing key or an unparsable
          // accuracy, throws into the outer catch, which skips clearing the flags and still sends
          // whatever values were set.
          JSONObject arrayObj = jArray.getJSONObject(0);
          if (arrayObj != null) {
            longitude = arrayObj.getString("locLong");
            latitude = arrayObj.getString("locLat");
            accuracy=Float.parseFloat(arrayObj.getString("accuracy"));
          }else{
            longitude = "NA";
          }
        }else if(jArray != null)
          longitude = "NA";

      else {
        boolean isGProviderEnabled = false, isNwrkProviderEnabled = false;
        DebugLog.log("com.fenmezo.platform.LocationPlugin","No callback from both the providers GSP or Network fetching last known location as fused location info null");

        // Looked up once and kept in the field, so later calls reuse the same manager.
        if(locationManager==null)
          locationManager = (LocationManager) AppContext.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);

       if(locationManager==null)
         longitude = "NA";
       else{
        isGProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNwrkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- isGProviderEnabled:- " + isGProviderEnabled);
        DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- isNwrkProviderEnabled:- " + isNwrkProviderEnabled);
        Location mLocation = null;
        int attempDepth = 0;
        boolean isBestLocProviderFound = false;
        // Try GPS first, then network, for up to three attempts
        while (!isBestLocProviderFound && (attempDepth != 3)) {
          if (isGProviderEnabled) {
            try {
          DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfo GPS_PROVIDER_LIST size : "
                  + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfo GPS_PROVIDER_LIST data :"
                      + GlobalSettingsAgent.getInstance().getGpsProviderList());
                // Registers gpsListener for updates every 1000 ms with a minimum distance of 0, on
                // every pass that reaches here.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000L, 0, gpsListener,
                        AppContext.getInstance().getLooper());
               // The provider list holds each instance type at most once, so repeated passes and
               // calls do not add duplicate entries.
               if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(locationInstance)) {
                  DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfo instance exist in GPS_LIST");
                } else {
                  GlobalSettingsAgent.getInstance().getGpsProviderList().add(locationInstance);
                  DebugLog.log("com.fenmezo.platform.LocationPlugin", "getUILocationInfo instance added in GPS_LIST");
                }
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfo GPS_PROVIDER_LIST size : "
                  + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfo GPS_PROVIDER_LIST data :"
                      + GlobalSettingsAgent.getInstance().getGpsProviderList());
            } catch (IllegalArgumentException e) {
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            } catch (SecurityException e) {
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
            try {
              // Puts at least 300 ms between registering for updates and reading the last known
              // fix. An interrupt is only printed and the method goes on.
              Thread.sleep(300);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
              try {
                if ((PermissionHelper.checkPermission(AppContext.getInstance().getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0)
                        && (PermissionHelper.checkPermission(AppContext.getInstance().getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0))
                {
                  DebugLog.log("com.fenmezo.platform.LocationPlugin", "----- getUILocationINFO() >> Location Permission disabled. ----");
                }
                // A null fix, or any exception turned into null, sends the pass on to the network
                // provider.
                mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
              } catch (Exception e) {
                mLocation = null;
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
              }
              if (mLocation != null) {
                // The fix is cached in GlobalSettingsAgent and copied into the published fields
                // before storeCoordinates, which is passed those updated values.
                mGpsLatitudeDouble = mLocation.getLatitude();
                mGpsLongitudeDouble = mLocation.getLongitude();
                GlobalSettingsAgent.getInstance().setCachedLatitude(mGpsLatitudeDouble);
                GlobalSettingsAgent.getInstance().setCachedLongitude(mGpsLongitudeDouble);
                GlobalSettingsAgent.getInstance().setCachedTime(mLocation.getTime());
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "getLocationInfo GPS latitude =" + mGpsLatitudeDouble + " longtitude = " + mGpsLongitudeDouble);
                mLastUIPublishedLatitudeDegrees = mGpsLatitudeDouble;
                mLastUIPublishedLongitudeDegrees = mGpsLongitudeDouble;
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "GPS Provider getAccuracy : " + mLocation.getAccuracy());
                storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, true);
                // After storing, the strings are read from lastGpsLatitudeText and
                // lastGpsLongitudeText, each falling back to "NA".
                latitude = lastGpsLatitudeText != null ? lastGpsLatitudeText : "NA";
                longitude = lastGpsLongitudeText != null ? lastGpsLongitudeText : "NA";
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- GPS_PROVIDER hasAccuracy :- " + mLocation.hasAccuracy());
                if (mLocation.hasAccuracy()) {
                  accuracy = mLocation.getAccuracy();
                  // The cached accuracy is truncated to whole metres, so 12.7 is stored as 12,
                  // while the reported float keeps 12.7.
                  GlobalSettingsAgent.getInstance().setCachedAccuracy((int) accuracy);
                }
                // Setting this skips the network block, and the loop ends at its next condition
                // check.
                isBestLocProviderFound = true;
              } else {
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "---GPS_PROVIDER enabled last known location is Null---");
              }
          }
          // Network is tried only when GPS gave no fix on this pass, including when GPS is
          // disabled.
          if ((isNwrkProviderEnabled) && (!isBestLocProviderFound)) {
            if (sb.toString().length() > 0) {
              sb.delete(0, sb.length());
            }
            try {
          DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfo NET_PROVIDER_LIST size : "
                  + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfo NET_PROVIDER_LIST data :"
                      + GlobalSettingsAgent.getInstance().getNetworkProviderList());
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                      1000L, 0, networkListener,
                      AppContext.getInstance().getLooper());

              // The same one-entry-per-instance rule as the GPS list, applied to the open list.
              if (GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(locationInstance))
              {
                DebugLog.log("com.fenmezo.platform.LocationPlugin","getUILocationInfo Instance exist in NET_LIST");
              }
              else
              {
                GlobalSettingsAgent.getInstance().getNetworkProviderList().add(locationInstance);
                DebugLog.log("com.fenmezo.platform.LocationPlugin","getUILocationInfo Instance added in NET_LIST");
              }
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfo NET_PROVIDER_LIST size : "
                      + GlobalSettingsAgent.getInstance().getNetworkProviderList().size());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfo NET_PROVIDER_LIST data :"
                      + GlobalSettingsAgent.getInstance().getNetworkProviderList());
            } catch (Exception e) {
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
            try {
              Thread.sleep(300);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            try {
              mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
              mLocation = null;
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
            if (mLocation != null) {
              // Mirrors the GPS steps: cache, publish, store with false, then read the lastNetwork
              // text fields.
              mNetworkLatitudeDouble = mLocation.getLatitude();
              mNetworkLongitudeDouble = mLocation.getLongitude();
              GlobalSettingsAgent.getInstance().setCachedLatitude(mNetworkLatitudeDouble);
              GlobalSettingsAgent.getInstance().setCachedLongitude(mNetworkLongitudeDouble);
              GlobalSettingsAgent.getInstance().setCachedTime(mLocation.getTime());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "getLocationInfo NETWORK latitude =" + mNetworkLatitudeDouble + " longtitude = " + mNetworkLongitudeDouble);
              mLastUIPublishedLatitudeDegrees = mNetworkLatitudeDouble;
              mLastUIPublishedLongitudeDegrees = mNetworkLongitudeDouble;
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Network Provider getAccuracy : " + mLocation.getAccuracy());
              storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, false);
              latitude = lastNetworkLatitudeText != null ? lastNetworkLatitudeText : "NA";
              longitude = lastNetworkLongitudeText != null ? lastNetworkLongitudeText : "NA";
              if (mLocation.hasAccuracy()) {
                accuracy = mLocation.getAccuracy();
                GlobalSettingsAgent.getInstance().setCachedAccuracy((int) accuracy);
                DebugLog.log("com.fenmezo.platform.LocationPlugin", "---NETWORK_PROVIDER hasAccuracy :- " + mLocation.hasAccuracy());
              }
              isBestLocProviderFound = true;
              // Leaves the loop at once, skipping the attempt counter.
              break;
            } else {
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "---NETWORK_PROVIDER enabled client location obj is null---");
            }
          } else {
            // Reached both when the network provider is off and when GPS already found a fix on
            // this pass.
            DebugLog.log("com.fenmezo.platform.LocationPlugin", "--------- Network Provider Not Enabled Or Gps Location Found :- " );
          }
          // Counts passes. Three passes with no fix leave the defaults, or what earlier steps set,
          // in place.
          attempDepth++;
        }
      }
      }
    }
    // Cleared only when the try block finishes without an exception, so a failure leaves a pending
    // result to be used again on the next call.
    gpsLocationFound = false;
    hasCallback = false;
  } catch (Exception e) {
    e.printStackTrace();
  }
  // Because && binds tighter than ||, a report is sent when reporting and the Xcap setting are
  // both on, or when the McData bit alone is on.
  if (DeviceFeatures.locationReportEnabled && GlobalSettingsAgent.getInstance().isXcapCouchEnabled() || GlobalSettingsAgent.getInstance().isMcDataFeatureBitEnabled()) {
    JSONArray locationArray = new JSONArray();
    JSONObject locationObj = new JSONObject();
    try {
      locationObj.put("Longitude", longitude);
      locationObj.put("Latitude", latitude);
      locationObj.put("Accuracy", accuracy);
      // The time the report is built, in milliseconds, not the time of the fix.
      locationObj.put("clientReportTime",System.currentTimeMillis());
      locationObj.put("description", "");
      locationArray.put(locationObj);
      // The report is always a one-element array.
      SessionHandle.getSessionService().getLocationSender().sendLocation(locationArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

/**
 * Raw degrees of the last fix from each provider in the fallback path.
 */
public double mGpsLatitudeDouble;
public double mGpsLongitudeDouble;
public double mNetworkLatitudeDouble;
public double mNetworkLongitudeDouble;
public double lastDistance;

/**
 * Keeps a genuine fix in the fields its provider's readers use: the GPS or network coordinates,
 * fix time, altitude and vertical accuracy, and the gpsLocationFound or hasCallback flag.
 */
public final void storeProviderFix(LocationRecord fix) {
  if (LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
    mLastKnownUIGLatitudeDegrees = gpsLatitude = fix.getLatitude();
    mLastKnownUIGLongitudeDegrees = gpsLongitude = fix.getLongitude();
    mGpsFixTimeMillis = gpsFixTime = fix.getTime();
    gpsAltitude = fix.getAltitude();
    gpsVerticalAccuracy = fix.getVerticalAccuracy();
    gpsLocationFound = true;
  } else {
    mLastKnownUINLatitudeDegrees = networkLatitude = fix.getLatitude();
    mLastKnownUINLongitudeDegrees = networkLongitude = fix.getLongitude();
    mLastNetTimeStamp = networkFixTime = fix.getTime();
    networkAltitude = fix.getAltitude();
    networkVerticalAccuracy = fix.getVerticalAccuracy();
    hasCallback = true;
  }
}

/**
 * Names the source of the fix being reported; it is the fix-source field of the location metadata.
 */
public void updateLocationSource(String source) {
  fixSourceText = source;
}

/**
 * Works out the cell-tower instance's location and publishes it to CellTowerAndLocation.
 */
public void refresh() {
  resolveLocationInfo();
}

/**
 * Stops the provider updates the location lookup registered.
 */
public void reset() {
  removeAllUpdates();
}

/**
 * Values used as list entries in the provider lists, one per kind of requesting instance.
 */
public enum InstanceType {
  INSTANCE_APIAGENT,
  INSTANCE_GEOLOCATION,
  INSTANCE_EMERGENCY,
  INSTANCE_USER_CHECK,
  INSTANCE_STATUS_MESSAGE,
  INSTANCE_CELLTOWERANDLOCATION,
  INSTANCE_LOCATION_REPORTING,
  INSTANCE_SLC,
  INSTANCE_ODL,
  INSTANCE_INITIAL_PERIODIC,
  INSTANCE_INITIAL_EMERGENCY,
  INSTANCE_MID_CALL,
  INSTANCE_MID_VIDEO_CALL,
  INSTANCE_GEO_FENCE_LOCATION;

  /**
   * Builds a new array on each call, in declaration order, so a caller can change its copy without
   * affecting other callers.
   */
  public static InstanceType[] allInstances(){
    return new InstanceType[]{
            INSTANCE_APIAGENT,
            INSTANCE_GEOLOCATION,
            INSTANCE_EMERGENCY,
            INSTANCE_USER_CHECK,
            INSTANCE_STATUS_MESSAGE,
            INSTANCE_CELLTOWERANDLOCATION,
            INSTANCE_LOCATION_REPORTING,
            INSTANCE_SLC,
            INSTANCE_ODL,
            INSTANCE_INITIAL_PERIODIC,
            INSTANCE_INITIAL_EMERGENCY,
            INSTANCE_MID_CALL,
            INSTANCE_MID_VIDEO_CALL,
            INSTANCE_GEO_FENCE_LOCATION
    };
  }
}
}
