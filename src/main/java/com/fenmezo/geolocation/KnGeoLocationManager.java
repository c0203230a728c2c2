/*
 * Tracks the device location with the platform LocationManager: createLocationRequest subscribes
 * one listener to every enabled provider and keeps only the newest delivered fix, and getLocation
 * weighs that fix against each provider's last known one and returns the newer as a one-element
 * JSON array.
 */
package com.fenmezo.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.fenmezo.PocApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obfuscated.AppLogger;
import obfuscated.FusedLocationSource;
import obfuscated.GeoLocationService;
import obfuscated.GeolocationInterface;
import obfuscated.LocationPlugin;
import obfuscated.LocationTimerManager;

/**
 * The geolocation module, on the platform's LocationManager: it answers with the latest fix of
 * the updates it requested, or the newest fix a provider knows, and reports on-demand locations.
 */
public class KnGeoLocationManager implements GeolocationInterface, GeoLocationService, FusedLocationSource {
    private static final String TAG = "com.fenmezo.geolocation.KnGeoLocationManager";
    private static KnGeoLocationManager instance;
    /** Writes the degrees:minutes:seconds text the location code uses. */
    private final LocationPlugin formatter = new LocationPlugin(LocationPlugin.InstanceType.INSTANCE_GEOLOCATION);
    /**
     * Written by the listener on the main thread and read by getLocation on whatever thread calls
     * it.
     */
    private volatile Location latest;
    /**
     * One listener serves all providers: the last fix from any of them wins, and a single
     * removeUpdates stops them all.
     */
    private final LocationListener listener = location -> latest = location;

    public static synchronized KnGeoLocationManager getInstance() {
        if (instance == null) {
            instance = new KnGeoLocationManager();
        }
        return instance;
    }

    private static LocationManager manager() {
        return (LocationManager) PocApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void createLocationRequest() {
        for (String provider : manager().getProviders(true)) {
            try {
                // At most one update a second per provider, with no distance threshold; calling
                // again replaces the earlier request for this listener.
                manager().requestLocationUpdates(provider, 1000L, 0.0F, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                AppLogger.warn(TAG, "createLocationRequest " + provider + ": " + e.getMessage());
            }
        }
    }

    @Override
    public void stopLocationUpdates() {
        manager().removeUpdates(listener);
    }

    @Override
    public JSONArray getLocation() {
        Location fix = latest;
        for (String provider : manager().getProviders(true)) {
            try {
                Location known = manager().getLastKnownLocation(provider);
                // Strictly newer wins: a stored fix at time 1000 gives way to a last-known fix at
                // 1500, but not to one also at 1000.
                if (known != null && (fix == null || known.getTime() > fix.getTime())) {
                    fix = known;
                }
            } catch (SecurityException e) {
                AppLogger.warn(TAG, "getLocation " + provider + ": " + e.getMessage());
            }
        }
        // With no updates yet and no last-known fix, callers get null, not an empty array.
        if (fix == null) {
            return null;
        }
        try {
            // Fills the formatter's text fields that are read below, so it must run first.
            formatter.storeCoordinates(fix.getLatitude(), fix.getLongitude(), false);
            return new JSONArray().put(new JSONObject()
                    .put("locLat", formatter.lastNetworkLatitudeText).put("locLong", formatter.lastNetworkLongitudeText)
                    .put("locLatdd", String.valueOf(fix.getLatitude())).put("locLongdd", String.valueOf(fix.getLongitude()))
                    .put("accuracy", String.valueOf(fix.getAccuracy())).put("timestamp", fix.getTime())
                    .put("altitude", String.valueOf(fix.getAltitude()))
                    .put("vAccuracy", String.valueOf(LocationPlugin.getVerticalAccuracy(fix)))
                    .put("velocity", String.valueOf(fix.getSpeed())).put("dirHor", String.valueOf(fix.getBearing())));
        } catch (JSONException e) {
            AppLogger.error(TAG, "getLocation", e);
            // A JSON failure also yields null, the same as having no fix.
            return null;
        }
    }

    /** Reports the on-demand location instance's location to the CDE. */
    @Override
    public void requestLocation() {
        // Returns nothing here; the location reaches its receiver through LocationTimerManager.
        LocationTimerManager.Companion.getInstance().submitLocation(LocationPlugin.InstanceType.INSTANCE_ODL);
    }

    @Override
    public void fetchLocation() {
        requestLocation();
    }
}
