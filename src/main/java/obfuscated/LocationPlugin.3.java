package obfuscated;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class provides the capoability to fetch the current location of device.
 * */
public class LocationPlugin {
    /**
     * Obtained lazily from the location system service the first time a branch of
     * buildUserCheckInfo needs it, and then reused by later calls.
     */
    public LocationManager locationManager = null;
    /*
     * Callback handler for location and its attributes
     * */
    public final LocationListener networkListener;
    /*
     * GPS longitude as text.
     * */
    public String fallbackLongitude;
    /*
     * GPS latitude as text.
     * */
    public String fallbackLatitude;
    /**
     * Latitude read in the branch taken when gpsLocationFound is true, where it is passed to
     * storeCoordinates with true before the GPS text fields are read.
     */
    public double gpsLatitude;
    public double gpsLongitude;
    /**
     * Fix time handed to AppContext.formatTimestamp when the GPS branch builds the "tStamp" value.
     */
    public long   gpsFixTime;
    /**
     * Whole-number accuracy copied into the float reported as "hacc" in the GPS branch, so a value
     * of 8 is sent as 8.0.
     */
    public int gpsAccuracy;
    public float lastAccuracy2;
    public float gpsVerticalAccuracy;
    /**
     * Chooses the top-level branch of buildUserCheckInfo: true reports the stored GPS values, and
     * false falls through to the network or polling logic.
     */
    public boolean gpsLocationFound = false;
    /**
     * Network latitude passed to storeCoordinates with false when hasCallback is true.
     */
    public double networkLatitude;
    public double networkLongitude;
    public long   networkFixTime;
    /*
     * Instance type registered in the provider lists.
     * */
    public InstanceType locationInstance ;
    /*
     * Network latitude as text.
     * */
    public String lastNetworkLatitudeText;
    /*
     * Network longitude as text.
     * */
    public String lastNetworkLongitudeText;
    public double fallbackLongitude2;
    /**
     * Whole-number accuracy reported as "hacc" in the network branch when hasCallback is true.
     */
    public int networkAccuracy;
    /**
     * When gpsLocationFound is false, this decides between reporting the stored network values
     * (true) and actively polling the providers (false).
     */
    public boolean hasCallback = false;
    /*
     * Callback handler for location and its attributes
     * */
    public LocationListener gpsListener;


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
                                    if (tn.a(AppContext.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && tn.a(AppContext.getInstance().getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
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
                                    // Stored with true, and then the fallback text fields are
                                    // read. If either one is still null, that coordinate keeps its
                                    // previous value, which is "NA" on the first pass.
                                    storeCoordinates(gpsProviderLatitude, gpsProviderLongitude, true);
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "GPS Provider clientLocation : " + clientLocation.toString());
                                    DebugLog.log("com.fenmezo.platform.LocationPlugin", "GPS Provider getAccuracy : " + clientLocation.getAccuracy());
                                    latiude = fallbackLatitude != null ? fallbackLatitude : latiude;
                                    longitude = fallbackLongitude != null ? fallbackLongitude : longitude;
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
                latiude = (isGProviderEnabled && fallbackLatitude != null) ? fallbackLatitude : "NA";
                longitude = (isGProviderEnabled && fallbackLongitude != null) ? fallbackLongitude : "NA";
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

}
