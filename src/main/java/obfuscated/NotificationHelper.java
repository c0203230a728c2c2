package obfuscated;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/** Notifications the app posts. */
public class NotificationHelper {
    /** The support library's notification builder. */
    public static class NotificationBuilder extends NotificationCompat.Builder {
        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
