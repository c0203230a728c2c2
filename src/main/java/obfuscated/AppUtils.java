package obfuscated;

/** Small app-wide helpers. */
public class AppUtils {
}
