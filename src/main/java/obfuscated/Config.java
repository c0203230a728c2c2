package obfuscated;

/** Build-time module switches. */
public class Config {
    /** Loads the video-call camera modules. */
    public static boolean mcVideoEnabled = true;
}
