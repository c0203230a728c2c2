/*
 * Resolves a latitude, longitude and accuracy as text for one request and, for the
 * cell-tower-and-location instance, publishes them to the CellTowerLocation singleton.
 * getLocationInfo3 picks its source from two flags set outside this method: a stored GPS fix, a
 * stored network fix, or, when neither is set, a fused-location query followed, if that returns
 * nothing, by up to three rounds of polling LocationManager. Fixes found by polling are written to
 * the shared LocationSettings cache, and mInstance is registered in that singleton's GPS and
 * network lists. Both flags are cleared at the end, so each call needs them set again before it
 * can reuse a stored fix.
 */
package obfuscated;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin {

	private final static String TAG = "com.fenmezo.platform.LocationPlugin";
	
	public String lastNetworkLongitudeText; //Last network longitude as text
	public String lastNetworkLatitudeText; //Last network latitude as text

	/**
	 * When true at the start of a call, the stored GPS coordinates are reported without querying
	 * any provider; it is reset to false at the end of every call that completes without a
	 * JSONException.
	 */
	public boolean gpsLocationFound = false;
	/**
	 * Read only when gpsLocationFound is false: true selects the stored network coordinates, false
	 * starts the fused query and polling path; it is reset together with gpsLocationFound.
	 */
	public boolean hasCallback = false;

	/**
	 * Read as the latitude text after storeCoordinates is called with true; when null, the
	 * reported latitude stays "NA" or its earlier value.
	 */
	public String cellId; //Last GPS latitude as text
	public String fallbackLongitude; //Last GPS longitude as text
	public final String identifier;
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
	/**
	 * Fetched lazily from the app context's LOCATION_SERVICE the first time a branch needs it and
	 * kept for later calls.
	 */
	public LocationManager mLocationManager = null;
	public LocationListener mGpsLocationListener;
	public final LocationListener mNetworkLocationListener;
	/**
	 * Added to the shared provider lists at most once each, and decides whether results are
	 * published to CellTowerLocation.
	 */
	public InstanceType mInstance;
	
	public void getLocationInfo3(){
		// "NA" stays as the value whenever a source yields nothing, so callers always get a
		// non-null string.
		String longtitude = "NA";
		String latitude = "NA";
		String accuracy = "NA";
		
		boolean isNwrkProviderEnabled = false;
		boolean isGProviderEnabled = false;		
		// Set only when the fused query returns null and a LocationManager is available; otherwise
		// the polling loop is skipped entirely.
		boolean pollProviders = false;
		
		int count = 0;
		boolean success = false;
		Location client = null;
		
		try {	
			if(gpsLocationFound)
			{
		        if(mLocationManager == null) mLocationManager = (LocationManager) AppEngine.getAppContext().getContext().getSystemService(Context.LOCATION_SERVICE);
				
				if(mLocationManager != null)
				{
					isGProviderEnabled = mLocationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
					LogUtil.log(TAG, "--------- Location Providers State :- " + isGProviderEnabled);
				}
				
				LogUtil.log(TAG, " GPS mLastKnownGLatitudeDegrees =" + gpsLatitude + " mLastKnownGLongitudeDegrees = " + gpsLongitude);
				
				storeCoordinates(gpsLatitude, gpsLongitude, true);
				
				// A disabled GPS provider reports "NA" even though the stored coordinates were
				// already passed to storeCoordinates.
				latitude  = isGProviderEnabled && cellId != null ? cellId : "NA";
				longtitude = isGProviderEnabled && fallbackLongitude != null ? fallbackLongitude : "NA" ;
			}
			else
			{
				if(!hasCallback)
				{
					//No callback from both the providers GPS or Network. Check again using Fused Location query.
					LogUtil.log(TAG, "No Location callback. Query using Fused Location API");
					GeolocationInterface fl = (GeolocationInterface) ServiceRegistry.getInstance().getInterface(InterfaceId.ENUM_GEOLOCATION_INTERFACE);
					JSONArray fusedLocationInfo = fl.getLocation();
					
					if(fusedLocationInfo != null)
					{
						// An empty array throws JSONException here, which jumps to the outer catch
						// and skips publishing, the flag reset and removeAllUpdates.
						JSONObject locationObj = fusedLocationInfo.getJSONObject(0);

						if(locationObj != null)
						{
							// The fused values are taken as strings unchanged; a missing key also
							// throws JSONException.
							longtitude = locationObj.getString("locLong");
							latitude   = locationObj.getString("locLat");
							accuracy = locationObj.getString("accuracy"); 
						}
					}
					else if(fusedLocationInfo == null)
					{
						LogUtil.log(TAG, "No callback from both the providers GPS or Network also fetching last known location as fused location info null");
						
						if(mLocationManager == null) mLocationManager = (LocationManager) AppEngine.getAppContext().getContext().getSystemService(Context.LOCATION_SERVICE);
						
						if(mLocationManager != null)
						{
							isGProviderEnabled = mLocationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
							isNwrkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
							LogUtil.log(TAG, "--------- isGProviderEnabled:- " + isGProviderEnabled);
							LogUtil.log(TAG, "--------- isNwrkProviderEnabled:- " + isNwrkProviderEnabled);
							pollProviders = true;
						}
					}
				}
				else
				{
                    if(mLocationManager == null) mLocationManager = (LocationManager) AppEngine.getAppContext().getContext().getSystemService(Context.LOCATION_SERVICE);
					
					if(mLocationManager != null)
					{
						isNwrkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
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
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mGpsLocationListener, AppEngine.getAppContext().getLooper());

						// The contains check keeps mInstance in the shared GPS list once, even
						// across rounds and repeated calls.
						if(!LocationSettings.getInstance().getGpsProviderList().contains(mInstance))
						{
							LocationSettings.getInstance().getGpsProviderList().add(mInstance);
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
						if(PermissionUtil.checkPermission(AppEngine.getAppContext().getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0
								&& PermissionUtil.checkPermission(AppEngine.getAppContext().getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0)
						{
							LogUtil.log(TAG, "----- getLocationUpdateForCTL() >> Location Permission disabled. ----");
						}
						gpsClient = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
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
						latitude = cellId != null ? cellId : latitude;
						longtitude = fallbackLongitude != null ? fallbackLongitude : longtitude;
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
                    	LogUtil.log(TAG, "Before getLocationUpdateForCTL NET_PROVIDER_LIST size : " + LocationSettings.getInstance().getOpenList().size());
    					LogUtil.log(TAG, "Before getLocationUpdateForCTL NET_PROVIDER_LIST data :" + LocationSettings.getInstance().getOpenList());
                                                      
                    	// Same update request as for GPS but sent to mNetworkLocationListener; any
                    	// exception is logged and polling continues.
                    	mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mNetworkLocationListener, AppEngine.getAppContext().getLooper());

						// mInstance is added to the shared network list once at most, mirroring
						// the GPS list.
						if(!LocationSettings.getInstance().getOpenList().contains(mInstance))
						{
							LocationSettings.getInstance().getOpenList().add(mInstance);
							LogUtil.log(TAG, "getLocationUpdateForCTL Instance added in NET_LIST");
						} else{
							LogUtil.log(TAG, "getLocationUpdateForCTL Instance exist in NET_LIST");
						}
						
						LogUtil.log(TAG, "After getLocationUpdateForCTL NET_PROVIDER_LIST size : " + LocationSettings.getInstance().getOpenList().size());
						LogUtil.log(TAG, "After getLocationUpdateForCTL NET_PROVIDER_LIST data :" + LocationSettings.getInstance().getOpenList());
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
						client = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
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
			if(mInstance == InstanceType.INSTANCE_CELLTOWERANDLOCATION){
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

}
