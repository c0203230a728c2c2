package obfuscated;

/** Another name of the app logger {@link AppLogger}, with the web-UI trace constants. */
public final class AppLog extends AppLogger {
    public static final String MODULE = "UI";
    public static final String CATEGORY_PRIMARY = "PRIMARY";
    public static final String CATEGORY_SECONDARY = "SECONDARY";
    public static final String SUB_CATEGORY = "PLUGIN";
}
