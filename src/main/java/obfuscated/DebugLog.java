package obfuscated;

/** Another name of the app logger {@link AppLogger}. */
public final class DebugLog extends AppLogger {
}
