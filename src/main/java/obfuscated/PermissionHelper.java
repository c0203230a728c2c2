package obfuscated;

import android.content.Context;

/** Runtime permission checks. */
public class PermissionHelper {
    /** PackageManager.PERMISSION_GRANTED (0) when the app holds the permission. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
