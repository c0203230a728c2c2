package obfuscated;

import android.location.Location;

/**
 * A location fix: coordinates, horizontal accuracy and time. The geofence code keeps one as a
 * mutable holder; {@link LocationRecord} is the full record the reports are built from.
 */
public class LocationFix {
    /** Fixes that differ by more than this in time are not compared by accuracy. */
    public static final long STALE_MILLIS = 2 * 60 * 1000L;
    public static final Factory factory = new Factory();

    protected double latitude;
    protected double longitude;
    protected float accuracy;
    protected long timestamp;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public long getTime() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /** Turns platform fixes into records and back, and picks the best of several records. */
    public static class Factory {
        public LocationRecord fromLocation(Location location, String provider) {
            return new LocationRecord(provider, location.getLatitude(), location.getLongitude(), location.getTime(),
                    location.getAccuracy(), location.getAltitude(), LocationPlugin.getVerticalAccuracy(location),
                    location.getSpeed(), location.getBearing());
        }

        public Location toLocation(LocationFix fix, String provider) {
            Location location = new Location(provider);
            location.setLatitude(fix.latitude);
            location.setLongitude(fix.longitude);
            location.setAccuracy(fix.accuracy);
            location.setTime(fix.timestamp);
            return location;
        }

        public Location locate(LocationFix fix, String provider) {
            return toLocation(fix, provider);
        }

        /**
         * The newest of the candidates that are not null; a candidate less than STALE_MILLIS
         * older wins when it is more accurate. Null when all are null.
         */
        public LocationRecord pickBest(LocationRecord... candidates) {
            LocationRecord best = null;
            for (LocationRecord candidate : candidates) {
                if (candidate == null) {
                    continue;
                }
                long newer = best == null ? 0 : candidate.getTime() - best.getTime();
                if (best == null || newer > STALE_MILLIS
                        || (newer >= -STALE_MILLIS && candidate.getAccuracy() < best.getAccuracy())) {
                    best = candidate;
                }
            }
            return best;
        }
    }
}
