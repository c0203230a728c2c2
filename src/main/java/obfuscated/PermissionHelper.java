package obfuscated;

import android.content.Context;

/** Runtime permission checks. */
public class PermissionHelper {
    /** 0 (PERMISSION_GRANTED) when the app holds the permission, -1 otherwise. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
