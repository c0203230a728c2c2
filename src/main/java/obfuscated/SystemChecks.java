package obfuscated;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fenmezo.PocApplication;

/** Checks of what the system lets the app do. */
public class SystemChecks {
    /** Audio profiles change the ringer, which the system allows only with notification-policy access. */
    public static boolean isAudioProfileRestricted() {
        NotificationManager manager = (NotificationManager) PocApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return !manager.isNotificationPolicyAccessGranted();
    }

    /** Call priority ends cellular calls, which needs MODIFY_PHONE_STATE. */
    public static boolean supportsCallPriority() {
        return PocApplication.appContext.checkSelfPermission(Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
