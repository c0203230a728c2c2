/*
 * Copies five fields out of a platform Location at construction and keeps them unchanged. toString
 * joins them into a single text line.
 */
package obfuscated;

import android.location.Location;

/** A one-shot location: provider, coordinates, accuracy and fix time. */
public class LocationInfo {
    public final String provider;
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final long time;

    public LocationInfo(Location location) {
        provider = location.getProvider();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        time = location.getTime();
    }

    @Override
    public String toString() {
        // Fields joined by ";", for example provider "gps", 1.5, 2.25, accuracy 10, time 1000
        // gives "gps;1.5;2.25;10.0;1000".
        return provider + ";" + latitude + ";" + longitude + ";" + accuracy + ";" + time;
    }
}
