package obfuscated;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.att.eptt.R;
import com.att.eptt.StartupActivity;

/** Notifications the app posts. */
public class NotificationHelper {
    /** The ids of MessageType notifications start here, one per type. */
    static final int MESSAGE_NOTIFICATION_ID = 2000;

    /** The support library's notification builder. */
    public static class NotificationBuilder extends NotificationCompat.Builder {
        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);
        }
    }

    /** How the text is laid out: PTX_TEXT shows a message's whole text. */
    public enum Style {
        PTX_TEXT
    }

    /**
     * Posts the notification of {@code type}: {@code text} under {@code title}, {@code extra} as its sub text when
     * there is one. An {@code ongoing} one stays until the app removes it, others go when tapped; tapping opens the
     * app. {@code headsUp} pops it up.
     */
    public static void show(Context context, String title, boolean ongoing, MessageType type, boolean headsUp,
            String text, String extra, Style style) {
        int id = MESSAGE_NOTIFICATION_ID + type.ordinal();
        Intent tap = new Intent(context, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                DeviceConfig.getNotificationChannel(DeviceConfig.getNotificationChannelKey()))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setPriority(headsUp ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(PendingIntent.getActivity(context, id, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (extra != null && !extra.isEmpty()) {
            builder.setSubText(extra);
        }
        if (style == Style.PTX_TEXT) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
