package obfuscated;

/** Notifications the app posts. */
public class NotificationHelper {
}
