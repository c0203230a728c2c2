/*
 * Forwards to PermissionHelper.checkPermission and returns its granted-or-denied integer
 * unchanged.
 */
package obfuscated;

import android.content.Context;

/** Another name of {@link PermissionHelper}. */
public class PermissionUtils {
    public static int checkSelfPermission(Context context, String permission) {
        return PermissionHelper.checkPermission(context, permission);
    }
}
