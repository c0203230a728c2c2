package obfuscated;

/** The app's start-up sequence. */
public class AppStartup {
}
