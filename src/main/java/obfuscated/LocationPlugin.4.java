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
package obfuscated;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationPlugin {
    /**
     * Listener for the "gps" provider. Unlike networkListener it is not final, and both removal
     * methods skip the GPS branch while it is null.
     */
    public LocationListener gpsListener;
    public final LocationListener networkListener;
    /**
     * Coordinates of the last fix passed to getGeoFenceLocationInfo; requestInitialLocation resets
     * them to 0.0.
     */
    public double lastPublishedLatitude;
    public double lastPublishedLongitude;
    public double gpsLatitude;
    public double gpsLongitude;
    public final String providerLabel;
    public final String gpsTag;
    public double networkLatitude;
    public double networkLongitude;
    public String lastNetworkLatitudeText;
    public String lastNetworkLongitudeText;
    /**
     * Cleared together with hasCallback and gpsAccuracy at the start of every
     * requestInitialLocation.
     */
    public boolean gpsLocationFound = false;
    public int gpsAccuracy;
    public float lastSpeed;
    public float lastAccuracy;
    public float lastAccuracy2;
    public String lastProvider;
    public boolean hasCallback = false;
    /**
     * Fetched from the Context in requestInitialLocation; while it is still null, both removal
     * methods skip their provider branches.
     */
    public LocationManager locationManager = null;
    /**
     * accuracyText and the text fields from altitudeText to bearingText are rewritten from each
     * Location by getGeoFenceLocationInfo before it appends the metadata.
     */
    public String accuracyText;
    /**
     * Last fix reported to CDE. Null means nothing has been sent yet, which isLocationValidToSend
     * treats as sendable.
     */
    public LocationFix lastInstanceLocSentToCDE;
    /**
     * Fix staged for the next CDE send; isLocationValidToSend compares it against
     * lastInstanceLocSentToCDE by distance.
     */
    public LocationFix queuedLocForCDE;
    /**
     * Identity of this plugin in the shared GlobalSettingsAgent provider lists; every add,
     * contains and remove on those lists uses it as the element.
     */
    public LocationInstance locationInstance;
    /**
     * Time of the last fix, copied from Location.getTime in milliseconds since the epoch.
     */
    public long timestamp;
    /**
     * cellId and fallbackLongitude are nulled by requestInitialLocation and written as "NA" in the
     * record while still null.
     */
    public String cellId;
    public String fallbackLongitude;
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
        DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates Start =" + this.locationInstance);
        if (this.gpsListener != null && this.locationManager != null) {
            DebugLog.log("com.example.platform.LocationPlugin", "Before removeLocationUpdates GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
            DebugLog.log("com.example.platform.LocationPlugin", "Before removeLocationUpdates GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
            // Unsubscribing comes first, so the list is edited only after the manager call returns
            // normally.
            this.locationManager.removeUpdates(this.gpsListener);
            // The contains check decides which log line is written; the instance is removed only
            // when present.
            if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(this.locationInstance)) {
                GlobalSettingsAgent.getInstance().getGpsProviderList().remove(this.locationInstance);
                DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates instance removed from GPS_LIST");
            } else {
                DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates instance not exist in GPS_LIST");
            }
            DebugLog.log("com.example.platform.LocationPlugin", "After removeLocationUpdates GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
            DebugLog.log("com.example.platform.LocationPlugin", "After removeLocationUpdates GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
            DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates mLocationListener");

        }

        // Same teardown for the network provider, paired with the open list from
        // GlobalSettingsAgent instead of the GPS list.
        if (this.networkListener != null && this.locationManager != null) {
            DebugLog.log("com.example.platform.LocationPlugin", "Before removeLocationUpdates NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
            DebugLog.log("com.example.platform.LocationPlugin", "Before removeLocationUpdates NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
            this.locationManager.removeUpdates(this.networkListener);
            if (GlobalSettingsAgent.getInstance().getOpenList().contains(locationInstance)) {
                GlobalSettingsAgent.getInstance().getOpenList().remove(locationInstance);
                DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates Instance removed in NET_LIST");
            } else {
                DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates Instance not exist in NET_LIST");
            }
            DebugLog.log("com.example.platform.LocationPlugin", "After removeLocationUpdates NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
            DebugLog.log("com.example.platform.LocationPlugin", "After removeLocationUpdates NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
            DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates mNetLocationListener");

        }
        DebugLog.log("com.example.platform.LocationPlugin", "removeLocationUpdates End");

    }

    /**
     * Decides whether the staged fix should go to CDE. It returns true when nothing was sent
     * before, false when nothing is staged, and otherwise true only if the two fixes are not at
     * exactly the same point. Identical coordinates give a distance of 0.0 and false; a one-metre
     * move gives true.
     */
    public boolean isLocationValidToSend() {
        DebugLog.log("com.example.platform.LocationPlugin", "isLocValidToSendToCDE: Checking validity for locationInstance " + this.locationInstance);
        LocationFix oldFix = this.lastInstanceLocSentToCDE;
        float distance;
        if (oldFix == null) {
            DebugLog.log("com.example.platform.LocationPlugin", "isLocValidToSendToCDE: No previous location update, returning true.");
            return true;
        } else if (this.queuedLocForCDE == null) {
            DebugLog.log("com.example.platform.LocationPlugin", "isLocValidToSendToCDE: No staged location, returning false.");
            return false;
        } else {
            LocationFix.Factory lf = LocationFix.factory;
            // Both fixes go through the shared LocationFix.factory to get objects that offer
            // distanceTo, each tagged with a label built from locationInstance.
            distance = lf.locate(oldFix, "last-" + this.locationInstance + "-location-updated-to-cde").distanceTo(lf.locate(this.queuedLocForCDE, "new-" + this.locationInstance + "-location-about-to-send-to-cde"));
            DebugLog.log("com.example.platform.LocationPlugin", "isLocValidToSendToCDE: Distance calculated: " + distance + " for locationInstance " + this.locationInstance);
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
            DebugLog.log("com.example.platform.LocationPlugin", "---Entering getVelocityOnDeltaDistance()---lastFixTimeStamp " + lastFixTimeStamp + "currentTimeStamp " + currentTimeStamp + "distancefromLastFix" + distanceFromLastFix);
            long timdiff;
            if (lastFixTimeStamp != currentTimeStamp && distanceFromLastFix != 0) {
                timdiff = currentTimeStamp - lastFixTimeStamp;
                DebugLog.log("com.example.platform.LocationPlugin", "---getVelocityOnDeltaDistance() timdiff---" + timdiff);
                if (timdiff > 0L) {
                    // Both divisions are integral. timdiff/1000 truncates to whole seconds and the
                    // distance is divided as a long, so 25 m over 4500 ms gives 25/4 = 6, not
                    // 5.55. A gap under 1000 ms makes the divisor zero; the resulting
                    // ArithmeticException is caught below and 0 is returned.
                    velocity = distanceFromLastFix / (timdiff / 1000L);
                }
            }

            DebugLog.log("com.example.platform.LocationPlugin", "---Exiting in getVelocityOnDeltaDistance()---" + velocity);
        } catch (Exception e) {
            DebugLog.log("com.example.platform.LocationPlugin", "---Exception in getVelocityOnDeltaDistance()---" + e.getMessage());
        }

        return velocity;
    }

    /**
     * Straight-line distance in metres between two latitude/longitude pairs, computed by
     * Location.distanceTo and rounded to the nearest whole metre, so 12.5 becomes 13. Returns 0 if
     * anything throws.
     */
    public int computeDistanceMeters(double oldLatitude, double oldLongitude, double newLatitude, double newLongitude) {
        DebugLog.log("com.example.platform.LocationPlugin", "findLocationDiff:- oldLat = " + oldLatitude + " oldLong = " + oldLongitude + " newLat = " + newLatitude + " newLong = " + newLongitude);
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
            DebugLog.log("com.example.platform.LocationPlugin", "distanceFloat = " + distance);
            distanceInt = Math.round(distance);
            DebugLog.log("com.example.platform.LocationPlugin", "distanceInt = " + distanceInt);
        } catch (Exception e) {
            DebugLog.log("com.example.platform.LocationPlugin", "findLocationDiff = " + e.getMessage());
        }

        return distanceInt;
    }

    /**
     * Builds the record lat;lon;time;cellId;fallbackLongitude;cid;MCC;MNC;LAC for a fix, then lets
     * appendLocationMetaData extend it. As side effects it caches the coordinates, the time, and
     * text forms of accuracy, altitude, vertical accuracy, speed and bearing. On any exception,
     * including a null location or a null network code, it logs and returns whatever was appended
     * so far, often an empty string.
     */
    public String getGeoFenceLocationInfo(Location location) {
        DebugLog.log("com.example.platform.LocationPlugin", "--------- Entering getGeoFenceLocationInfo :- " + this.locationInstance);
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
            DebugLog.log("com.example.platform.LocationPlugin", "getGeoFenceLocationInfo latitude =" + latitude + " longitude = " + longitude + " time = " + time);
            String latitudeText = String.valueOf(this.lastPublishedLatitude);
            String longitudeText = String.valueOf(this.lastPublishedLongitude);
            this.storeCoordinates(this.lastPublishedLatitude, this.lastPublishedLongitude, true);
            String cellIdText = this.cellId == null ? "NA" : this.cellId;
            String fallbackLongitudeText = this.fallbackLongitude == null ? "NA" : this.fallbackLongitude;
            this.timestamp = time;
            // The int cast truncates accuracy to whole metres, so 7.9 is stored as "7".
            this.accuracyText = "" + (int) location.getAccuracy();
            this.altitudeText = "" + location.getAltitude();
            this.verticalAccuracyText = "" + getVerticalAccuracy(location);
            this.speedText = "" + location.getSpeed();
            this.bearingText = "" + location.getBearing();
            // The time is rendered through AppContext.formatTimestamp rather than as raw
            // milliseconds; the cell and network fields use the "NA" fallbacks chosen above.
            locationInfo.append(latitudeText + ";" + longitudeText + ";" + AppContext.getInstance().formatTimestamp(time) + ";" + cellIdText + ";" + fallbackLongitudeText + ";" + cid + ";" + cdmaMCC + ";" + cdmaMNC + ";" + lac);
            // Runs after all the text fields are set, so it sees this fix's values.
            this.appendLocationMetaData(locationInfo);
        } catch (Exception e) {
            DebugLog.log("com.example.platform.LocationPlugin", "getGeoFenceLocationInfo exception : " + e.getMessage());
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
            DebugLog.log("com.example.platform.LocationPlugin", "--- unRegisterLocationListner called ---" + this.locationInstance);
            if (this.gpsListener != null && this.locationManager != null) {
                DebugLog.log("com.example.platform.LocationPlugin", "Before unRegisterLocationListner GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "Before unRegisterLocationListner GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                this.locationManager.removeUpdates(this.gpsListener);
                if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(this.locationInstance)) {
                    GlobalSettingsAgent.getInstance().getGpsProviderList().remove(this.locationInstance);
                    DebugLog.log("com.example.platform.LocationPlugin", "unRegisterLocationListner Instance removed in GPS_LIST");
                } else {
                    DebugLog.log("com.example.platform.LocationPlugin", "unRegisterLocationListner Instance not exist in GPS_LIST");
                }

                DebugLog.log("com.example.platform.LocationPlugin", "after unRegisterLocationListner GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "after unRegisterLocationListner GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());
                DebugLog.log("com.example.platform.LocationPlugin", "--- mLocationListener removeUpdates Done ---");

            }

            if (this.networkListener != null && this.locationManager != null) {
                DebugLog.log("com.example.platform.LocationPlugin", "Before unRegisterLocationListner NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "Before unRegisterLocationListner NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
                this.locationManager.removeUpdates(this.networkListener);
                if (GlobalSettingsAgent.getInstance().getOpenList().contains(this.locationInstance)) {
                    GlobalSettingsAgent.getInstance().getOpenList().remove(this.locationInstance);
                    DebugLog.log("com.example.platform.LocationPlugin", "unRegisterLocationListner Instance removed in NET_LIST");
                } else {
                    DebugLog.log("com.example.platform.LocationPlugin", "unRegisterLocationListner Instance not exist in NET_LIST");
                }

                DebugLog.log("com.example.platform.LocationPlugin", "After unRegisterLocationListner NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "After unRegisterLocationListner NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
                DebugLog.log("com.example.platform.LocationPlugin", "--- mNetLocationListener removeUpdates called ---");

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
        DebugLog.log("com.example.platform.LocationPlugin", "Entering requestInitialLocationUpdate:" + this.locationInstance);
        // All cached coordinates, texts and flags are cleared first, so nothing from an earlier
        // round remains.
        this.lastPublishedLatitude = 0.0D;
        this.lastPublishedLongitude = 0.0D;
        this.gpsLatitude = 0.0D;
        this.gpsLongitude = 0.0D;
        this.networkLatitude = 0.0D;
        this.networkLongitude = 0.0D;
        this.cellId = null;
        this.fallbackLongitude = null;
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
                .getSystemService("location");
        if (this.locationManager == null) {
            return;
        }
        boolean isGPSEnabled = this.locationManager.isProviderEnabled("gps");
        boolean isNETEnabled = this.locationManager.isProviderEnabled("network");
        if (isGPSEnabled) {
            DebugLog.log("com.example.platform.LocationPlugin", "--------- Gps Location Provider is Enabled :- ");

            try {
                DebugLog.log("com.example.platform.LocationPlugin", "Before requestInitialLocationUpdate GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "Before requestInitialLocationUpdate GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

                // Callbacks are delivered on the looper from AppContext rather than on the
                // caller's thread. If this call throws, the list update below is skipped, so the
                // instance is listed only for providers it actually subscribed to.
                this.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, this.gpsListener,
                        AppContext.getInstance().getLooper());

                // The contains check keeps the instance from being added twice when this method
                // runs repeatedly.
                if (GlobalSettingsAgent.getInstance().getGpsProviderList().contains(this.locationInstance)) {
                    DebugLog.log("com.example.platform.LocationPlugin", "requestInitialLocationUpdate Instance exist in GPS_LIST");
                } else {
                    GlobalSettingsAgent.getInstance().getGpsProviderList().add(this.locationInstance);
                    DebugLog.log("com.example.platform.LocationPlugin", "requestInitialLocationUpdate Instance added in GPS_LIST");
                }

                DebugLog.log("com.example.platform.LocationPlugin", "After requestInitialLocationUpdate GPS_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getGpsProviderList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "After requestInitialLocationUpdate GPS_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getGpsProviderList());

            } catch (IllegalArgumentException e) {
                DebugLog.log("com.example.platform.LocationPlugin", "Exception : " + e.getMessage());
            } catch (SecurityException e) {
                DebugLog.log("com.example.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
        } else {
            DebugLog.log("com.example.platform.LocationPlugin", "--------- Gps Location Provider not Enabled :- ");
        }

        if (isNETEnabled) {
            DebugLog.log("com.example.platform.LocationPlugin", "--------- Network Location Provider is Enabled :- ");

            try {
                DebugLog.log("com.example.platform.LocationPlugin", "Before requestInitialLocationUpdate NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "Before requestInitialLocationUpdate NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());

                // Same registration for the network provider, recorded in the open list rather
                // than the GPS list.
                this.locationManager.requestLocationUpdates("network", 1000L, 0.0F, this.networkListener,
                        AppContext.getInstance().getLooper());

                if (GlobalSettingsAgent.getInstance().getOpenList().contains(this.locationInstance)) {
                    DebugLog.log("com.example.platform.LocationPlugin", "requestInitialLocationUpdate Instance exist in NET_LIST");
                } else {
                    GlobalSettingsAgent.getInstance().getOpenList().add(this.locationInstance);
                    DebugLog.log("com.example.platform.LocationPlugin", "requestInitialLocationUpdate Instance added in NET_LIST");
                }

                DebugLog.log("com.example.platform.LocationPlugin", "After requestInitialLocationUpdate NET_PROVIDER_LIST size : " + GlobalSettingsAgent.getInstance().getOpenList().size());
                DebugLog.log("com.example.platform.LocationPlugin", "After requestInitialLocationUpdate NET_PROVIDER_LIST data :" + GlobalSettingsAgent.getInstance().getOpenList());
            } catch (IllegalArgumentException e) {
                DebugLog.log("com.example.platform.LocationPlugin", "Exception : " + e.getMessage());
            } catch (SecurityException e) {
                DebugLog.log("com.example.platform.LocationPlugin", "Exception : " + e.getMessage());
            }
        } else {
            DebugLog.log("com.example.platform.LocationPlugin", "--------- Network Location Provider not Enabled :- ");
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
            if ((PermissionUtils.checkSelfPermission(AppContext.getInstance().getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0)
                    && (PermissionUtils.checkSelfPermission(AppContext.getInstance().getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0))
            {
                DebugLog.log("com.example.platform.LocationPlugin", "----- requestInitialLocationUpdate() >> Location Permission disabled. ----");
            }
            Location locFromGps = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locFromNetwork= this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // The fused fallback is used only when both providers lack a last known fix, and only
            // for INSTANCE_GEOLOCATION; other instances rely on the subscriptions made above.
            if(locFromGps == null && locFromNetwork == null){
                DebugLog.log("com.example.platform.LocationPlugin", "No LastKnown location found from GPS/Network providers. Invoke Fused Location");

                if(this.locationInstance == LocationInstance.INSTANCE_GEOLOCATION) {

                    FusedLocationSource googleapi = (FusedLocationSource) AppInterfaceFactory.getInstance().getInterface(ServiceId.ENUM_GEOLOCATION_INTERFACE);
                    googleapi.createLocationRequest();
                }

            }else{
                DebugLog.log("com.example.platform.LocationPlugin", "Found");
            }

        } catch (Exception e) {
            DebugLog.log("com.example.platform.LocationPlugin", "Exception : " + e.getMessage());
        }
    }
}
