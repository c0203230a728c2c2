package obfuscated;

/** Broadcasts the app sends. */
public class IntentBroadcaster {
}
