/*
 * Adds provider, altitude, vertical accuracy, speed and bearing to the fix fields. A record is
 * changed only by copying it, and the staged flag is the one thing a copy may set differently.
 */
package obfuscated;

/**
 * A fix as the location code stages, caches and reports it. A staged record is one taken under
 * its instance's staging constraints (LocationPlugin.shouldStageLocation).
 */
public class LocationRecord extends LocationFix {
    /**
     * The very same Factory object that LocationFix.factory holds.
     */
    public static final Factory Companion = factory;

    private final String provider;
    private final double altitude;
    private final float verticalAccuracy;
    private final float speed;
    private final float bearing;
    /**
     * The only non-final field; it is false in a newly built record and is set only on copies.
     */
    private boolean staged;

    /**
     * Sets the protected LocationFix fields directly; staged starts false.
     */
    public LocationRecord(String provider, double latitude, double longitude, long time, float accuracy,
                          double altitude, float verticalAccuracy, float speed, float bearing) {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = time;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.verticalAccuracy = verticalAccuracy;
        this.speed = speed;
        this.bearing = bearing;
    }

    public String getProvider() { return provider; }
    public double getAltitude() { return altitude; }
    public float getVerticalAccuracy() { return verticalAccuracy; }
    public float getSpeed() { return speed; }
    public float getBearing() { return bearing; }

    /** Whether the record was staged. */
    public boolean getConstraintMarker() { return staged; }

    /** The accuracy, in whole metres, the record was taken with. */
    public int getConstraintLevel() { return (int) accuracy; }

    /**
     * A copy that keeps this record's staged flag.
     */
    public LocationRecord copy() {
        return copyForStaging(staged);
    }

    /**
     * Every field except the staged flag comes from this record; the flag comes from stage, and
     * the original is not changed.
     */
    public LocationRecord copyForStaging(boolean stage) {
        LocationRecord copy = new LocationRecord(provider, latitude, longitude, timestamp, accuracy, altitude,
                verticalAccuracy, speed, bearing);
        copy.staged = stage;
        return copy;
    }

    /**
     * Same result as copyForStaging; the staged flag of this record is not changed.
     */
    public LocationRecord staged(boolean stage) {
        return copyForStaging(stage);
    }

    /**
     * Same result as copyForStaging.
     */
    public LocationRecord withStage(boolean stage) {
        return copyForStaging(stage);
    }

    @Override
    public String toString() {
        // Gives every field, including the staged flag, for log lines.
        return "LocationRecord(provider=" + provider + ", latitude=" + latitude + ", longitude=" + longitude
                + ", time=" + timestamp + ", accuracy=" + accuracy + ", altitude=" + altitude
                + ", verticalAccuracy=" + verticalAccuracy + ", speed=" + speed + ", bearing=" + bearing
                + ", staged=" + staged + ")";
    }
}
