package obfuscated;

/** Build-time module switches. */
public class Config {
    /** Loads the video-call camera modules. */
    public static boolean mcVideoEnabled = true;
    /** Location lookups poll the providers once, without pauses, instead of up to three times. */
    public static boolean fastMode = false;
}
