package obfuscated;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;

/** Device feature checks and switches. */
public class DeviceFeatures {
    /** Set on devices whose own start-up launches the app; they leave the plain boot broadcast alone. */
    public static boolean bootEnabled = false;
    /** True while the app may not draw over other apps. */
    private static boolean overlayPermissionDenied;
    /* Device feature switches; DeviceSpecificConfiguration.loadConfiguration sets them for the device's model. */
    public static boolean wirelessAccNotification;
    public static boolean wifiSupported;
    public static boolean wifiDefaultOn;
    public static boolean explicitViaUserless;
    public static boolean useINetForMcpttUser;
    public static boolean switchProfileSupported;
    /** The device reports its location to the server. */
    public static boolean locationReportEnabled = true;

    private static TelephonyManager telephony() {
        return (TelephonyManager) PocApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static void setOverlayPermission(boolean denied) {
        overlayPermissionDenied = denied;
    }

    public static void setForceDataSupported(boolean supported) {
        FeatureFlags.forceDataSupported = supported;
    }

    public static boolean isForceDataSupported() {
        return FeatureFlags.forceDataSupported;
    }

    /** The device can hold more than one SIM. */
    public static boolean isMultiSimEnabled() {
        return telephony().getPhoneCount() > 1;
    }

    /** More than one SIM is active. */
    public static boolean isDualSim() {
        return telephony().getActiveModemCount() > 1;
    }

    /** The clock follows the network's time. */
    public static boolean isTimeSyncEnabled() {
        return Settings.Global.getInt(PocApplication.appContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static boolean isBootEnabled() {
        return bootEnabled;
    }
}
