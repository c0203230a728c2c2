package obfuscated;

import org.json.JSONArray;

/** Shortens JSON for log lines. */
public final class JsonLogUtil {
    static final int MAX_LOG_CHARS = 512;

    private JsonLogUtil() {
    }

    /** The array's text, cut to {@link #MAX_LOG_CHARS} characters with the full length noted. */
    public static String trim(JSONArray array) {
        String text = String.valueOf(array);
        if (text.length() <= MAX_LOG_CHARS) {
            return text;
        }
        return text.substring(0, MAX_LOG_CHARS) + "...(" + text.length() + " chars)";
    }
}
