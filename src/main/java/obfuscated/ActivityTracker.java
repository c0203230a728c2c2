package obfuscated;

/** Another name of {@link ActivityStateManager}. */
public final class ActivityTracker extends ActivityStateManager {
}
