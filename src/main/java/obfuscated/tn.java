package obfuscated;

import android.content.Context;

/** Another name of {@link PermissionHelper}. */
public class tn {
    public static int a(Context context, String permission) {
        return PermissionHelper.checkPermission(context, permission);
    }
}
