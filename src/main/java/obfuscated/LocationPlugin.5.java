/*
 * Collects the device position from Android's LocationManager and keeps it in public fields shared
 * with the listeners and other callers. getLatLong returns one latitude/longitude pair while
 * holding the geoFenceLock monitor. The pair comes from the cached geoFenceLocation/activeFence
 * fixes when fenceCached is set, or else from the providers' last known locations.
 * buildEmergencyLocation packs the GPS or network fields into a JSONObject. storeCoordinates turns
 * decimal degrees into degree:minute:second text with a hemisphere letter, and the two request
 * methods subscribe gpsListener and networkListener to both providers and record locationInstance
 * in LocationRegistry's lists.
 */
package obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class LocationPlugin {
	public final String providerLabel;
	public final String fallbackLabel;
	/**
	 * Latitude that getLatLong returns, paired with fallbackLongitude2, when fenceCached is set
	 * but neither cached fix is present.
	 */
	public double fallbackLatitude;
	/**
	 * Despite its name this holds text: storeCoordinates writes the formatted longitude here when
	 * its flag is true.
	 */
	public String fallbackLongitude;
	public final boolean trackingEnabled;
	/**
	 * Filled lazily by getLatLong and replaced on every call to requestSlcUpdates or
	 * requestGeoFenceUpdates.
	 */
	public LocationManager locationManager = null;
	public LocationListener gpsListener;

	public double gpsLatitude;
	public double gpsLongitude;
	public double gpsAltitude;
	public float gpsVerticalAccuracy;
	public int gpsAccuracy;
	/**
	 * When true, buildEmergencyLocation reports the gps* fields and ignores the network ones.
	 */
	public boolean gpsLocationFound = false;
	public final LocationListener networkListener;
	public double networkLatitude;
	public double networkLongitude;
	public int networkAccuracy;
	/**
	 * Written by storeCoordinates when its flag is false, in the same text form as cellId.
	 */
	public String lastNetworkLatitudeText;
	public String lastNetworkLongitudeText;
	public long gpsFixTime;
	public long networkFixTime;
	public double lastBearing;
	public float lastAccuracy;
	/**
	 * Consulted by buildEmergencyLocation only when gpsLocationFound is false; it selects the
	 * network* fields.
	 */
	public boolean hasCallback = false;
	public InstanceType locationInstance;
	/**
	 * Monitor for getLatLong, so a lookup and the reads of fenceCached, geoFenceLocation and
	 * activeFence happen as one step for threads that also lock it.
	 */
	public final LocationFix geoFenceLock;
	public LocationFix geoFenceLocation;
	public LocationFix activeFence;
	/**
	 * Chooses the path in getLatLong: when true, the cached fixes are used and the LocationManager
	 * is not queried at all.
	 */
	public boolean fenceCached;
	/**
	 * Receives the formatted latitude text from storeCoordinates when its flag is true.
	 */
	public String cellId;
	public int fixCount;

	/**
	 * Numeric longitude paired with fallbackLatitude in the last fallback of getLatLong.
	 */
	public double fallbackLongitude2;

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
					int tryOutLoopCt = Config.singleLookupAttempt ? 2 : 0;
					// With singleLookupAttempt set, the counter starts at 2 and the loop runs once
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
				if (geoFenceLocation != null && activeFence != null) {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong gps and nwk location found");
					// The fix with the smaller getAccuracy value wins, and a tie goes to
					// geoFenceLocation. For example, 12 against 30 picks geoFenceLocation, and 40
					// against 30 picks activeFence.
					if (geoFenceLocation.getAccuracy() <= activeFence.getAccuracy()) {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"getLatLong gps accuracy is less than nwk accuracy");
						locationMap.put(geoFenceLocation.getLatitude(),
								geoFenceLocation.getLongitude());
						updateAndResetFenceInfo(geoFenceLocation.getLatitude(),
								geoFenceLocation.getLongitude(), needToResetLocData);
					} else {
						Logger.debug("com.fenmezo.platform.LocationPlugin",
								"getLatLong nwk accuracy is less than gps accuracy");
						locationMap.put(activeFence.getLatitude(),
								activeFence.getLongitude());
						updateAndResetFenceInfo(activeFence.getLatitude(),
								activeFence.getLongitude(), needToResetLocData);
					}
				} else if (geoFenceLocation != null) {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong gps location data is not null");
					locationMap.put(geoFenceLocation.getLatitude(), geoFenceLocation
							.getLongitude());
					updateAndResetFenceInfo(geoFenceLocation.getLatitude(),
							geoFenceLocation.getLongitude(), needToResetLocData);
				} else if (activeFence != null) {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong nwk location data is not null");
					locationMap.put(activeFence.getLatitude(),
							activeFence.getLongitude());
					updateAndResetFenceInfo(activeFence.getLatitude(),
							activeFence.getLongitude(), needToResetLocData);
				} else {
					Logger.debug("com.fenmezo.platform.LocationPlugin",
							"getLatLong sending the common lat, lng");
					locationMap.put(fallbackLatitude,
							fallbackLongitude2);
					updateAndResetFenceInfo(fallbackLatitude,
							fallbackLongitude2, needToResetLocData);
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
				verticalAccuracy = lastAccuracy + "";
				altitude = lastBearing + "";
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
	 * writes cellId and fallbackLongitude; a false flag writes lastNetworkLatitudeText and
	 * lastNetworkLongitudeText. Worked example: -33.8688 gives "-33:52:7.68" from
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
			cellId = sLat.toString();
			fallbackLongitude = sLong.toString();
			Logger.debug("com.fenmezo.platform.LocationPlugin","--------- Gps CO-Ordinates :-  strLat = "
					+ cellId + " strLong = " + fallbackLongitude);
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
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestSLCBasedLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getOpenList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestSLCBasedLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getOpenList());
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									1000L,
									minDisplacement, networkListener,
									AppRegistry.getInstance().getLooper());
							// The network registration goes into LocationRegistry's open list,
							// again only once per instance.
							if(LocationRegistry.getInstance().getOpenList().contains(locationInstance)){
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestSLCBasedLocation Instance exist in NET_LIST");
							}else{
								LocationRegistry.getInstance().getOpenList().add(locationInstance);
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestSLCBasedLocation Instance added in NET_LIST");
							}
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestSLCBasedLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getOpenList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestSLCBasedLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getOpenList());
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
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestGeoFenceLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getOpenList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "Before requestGeoFenceLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getOpenList());
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER,
									minTime,
									0, networkListener,
									AppRegistry.getInstance().getLooper());
							// Shares the open list with requestSlcUpdates, so calling both methods
							// still records locationInstance only once there.
							if(LocationRegistry.getInstance().getOpenList().contains(locationInstance)){
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestGeoFenceLocation Instance exist in NET_LIST");
							}else{
								LocationRegistry.getInstance().getOpenList().add(locationInstance);
								Logger.debug("com.fenmezo.platform.LocationPlugin", "requestGeoFenceLocation Instance added in NET_LIST");
							}
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestGeoFenceLocation NET_PROVIDER_LIST size : "+LocationRegistry.getInstance().getOpenList().size());
							Logger.debug("com.fenmezo.platform.LocationPlugin", "After requestGeoFenceLocation NET_PROVIDER_LIST data :"+LocationRegistry.getInstance().getOpenList());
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
}
