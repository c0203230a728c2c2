/*
 * Works out the longitude, latitude and accuracy to show and report for the device, then sends
 * them as a JSON report when the feature settings allow it. The first source that applies is used:
 * a pending GPS result, then a pending network result, then the fused location interface, and last
 * the LocationManager's last known fixes, tried GPS then network for up to three passes. The
 * public fields hold shared state: the two pending-result flags, the last published coordinates
 * and the text values read after storeCoordinates. The flags are cleared at the end of each
 * successful call, so a pending result is used only once.
 */
package obfuscated;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds location state in public fields that getUiLocationInfo reads and writes, so the same
 * instance must be used for each call that builds on an earlier result.
 */
public class LocationPlugin {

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
    // and the strings come from cellId and fallbackLongitude, with "NA" when null. Accuracy stays
    // 0 in this branch.
    if (gpsLocationFound) {
      storeCoordinates(mLastUIPublishedLatitudeDegrees, mLastUIPublishedLongitudeDegrees, true);
      DebugLog.log("com.fenmezo.platform.LocationPlugin", " GPS After mLastUIPublishedLatitudeDegrees =" +
              mLastUIPublishedLatitudeDegrees + " mLastUIPublishedLongitudeDegrees = " + mLastUIPublishedLongitudeDegrees);
      latitude = cellId != null ? cellId : "NA";
      if (fallbackLongitude != null)
        longitude = fallbackLongitude;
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
        while (isBestLocProviderFound == false && (attempDepth != 3)) {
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
                        AppContext.getInstance().getLocationIntent());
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
                if ((tn.a(AppContext.getInstance().getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0)
                        && (tn.a(AppContext.getInstance().getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0))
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
                // After storing, the strings are read from cellId and fallbackLongitude, each
                // falling back to "NA".
                latitude = cellId != null ? cellId : "NA";
                longitude = fallbackLongitude != null ? fallbackLongitude : "NA";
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
                  + GlobalSettingsAgent.getInstance().getOpenList().size());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "Before getUILocationInfo NET_PROVIDER_LIST data :"
                      + GlobalSettingsAgent.getInstance().getOpenList());
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                      1000L, 0, networkListener,
                      AppContext.getInstance().getLocationIntent());

              // The same one-entry-per-instance rule as the GPS list, applied to the open list.
              if (GlobalSettingsAgent.getInstance().getOpenList().contains(locationInstance))
              {
                DebugLog.log("com.fenmezo.platform.LocationPlugin","getUILocationInfo Instance exist in NET_LIST");
              }
              else
              {
                GlobalSettingsAgent.getInstance().getOpenList().add(locationInstance);
                DebugLog.log("com.fenmezo.platform.LocationPlugin","getUILocationInfo Instance added in NET_LIST");
              }
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfo NET_PROVIDER_LIST size : "
                      + GlobalSettingsAgent.getInstance().getOpenList().size());
              DebugLog.log("com.fenmezo.platform.LocationPlugin", "After getUILocationInfo NET_PROVIDER_LIST data :"
                      + GlobalSettingsAgent.getInstance().getOpenList());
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
  if (DeviceFeatures2.locationReportEnabled && GlobalSettingsAgent.getInstance().isXcapCouchEnabled() || GlobalSettingsAgent.getInstance().isMcDataFeatureBitEnabled()) {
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
 * Null until the fallback path first needs it.
 */
public LocationManager locationManager = null;
/**
 * Read here only to format the log line of the matching branch.
 */
public long gpsFixTime;
public long networkFixTime;
public String accuracyText;
/**
 * Pending-result flags that select the first two branches. Both are reset after each call that
 * ends normally.
 */
public boolean gpsLocationFound = false;
public boolean hasCallback = false;
/**
 * Read as the latitude and longitude strings after storeCoordinates is called with true.
 */
public String cellId, fallbackLongitude;
/**
 * Read as the latitude and longitude strings after storeCoordinates is called with false.
 */
public String lastNetworkLatitudeText, lastNetworkLongitudeText;
/**
 * Last coordinates handed to storeCoordinates. The fallback path overwrites them with each fix it
 * finds.
 */
public double mLastUIPublishedLatitudeDegrees;
public double mLastUIPublishedLongitudeDegrees;
/**
 * Raw degrees of the last fix from each provider in the fallback path.
 */
public double mGpsLatitudeDouble;
public double mGpsLongitudeDouble;
public double mNetworkLatitudeDouble;
public double mNetworkLongitudeDouble;
public double lastDistance;
/**
 * Registered with the GPS provider on each fallback pass.
 */
public LocationListener gpsListener;
public final LocationListener networkListener;
/**
 * The entry this instance adds to the GPS and open provider lists, so it must be set before the
 * fallback path runs.
 */
public InstanceType locationInstance;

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
