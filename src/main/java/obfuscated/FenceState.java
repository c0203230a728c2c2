package obfuscated;

/** Another name of the geofence holder {@link LocationFix}. */
public class FenceState extends LocationFix {
}
