/*
 * A lazily created singleton that looks the services package up in the package manager: a
 * successful lookup gives 0, and NameNotFoundException gives 1.
 */
package obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;

/** Google Play services availability: 0 when the services package is installed, 1 when it is missing. */
public class PlayServicesApi {
    public static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static PlayServicesApi instance;

    public static synchronized PlayServicesApi getInstance() {
        if (instance == null) {
            instance = new PlayServicesApi();
        }
        return instance;
    }

    public int getAvailability(Context context) {
        try {
            // The returned info is not used; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
