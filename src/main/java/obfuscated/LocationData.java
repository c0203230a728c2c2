package obfuscated;

/** A location for the status-message service. */
public class LocationData {
    public final LocationRecord location;

    public LocationData(LocationRecord location) {
        this.location = location;
    }
}
