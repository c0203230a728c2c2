package obfuscated;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.att.eptt.R;
import com.fenmezo.PocApplication;

/** The device model and the notification look the web UI's notifications use. */
public class DeviceConfig {
    static final String NOTIFICATION_ICON_NAME = "ic_notification";
    static final String NOTIFICATION_CHANNEL_KEY = "ptt_notifications";

    public static String getDeviceModel() {
        return DeviceInfo.getDeviceName();
    }

    /** A drawable's name; callers look it up with Resources.getIdentifier. */
    public static String getNotificationIconName() {
        return NOTIFICATION_ICON_NAME;
    }

    public static String getNotificationChannelKey() {
        return NOTIFICATION_CHANNEL_KEY;
    }

    /** The id of the channel for this key, created first where the platform has channels (API 26+). */
    public static String getNotificationChannel(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = PocApplication.appContext;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(key, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        return key;
    }
}
