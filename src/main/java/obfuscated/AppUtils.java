package obfuscated;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import java.util.Arrays;
import java.util.List;

/** Small app-wide helpers. */
public class AppUtils {
    /** Models whose PTT traffic can't be forced onto mobile data (Wi-Fi tablets). */
    static final List<String> NO_FORCE_DATA_MODELS = Arrays.asList("iX101D1");

    public static SharedPreferences getPreferences(Context ctx, String name) {
        return PreferenceStore.open(ctx, name);
    }

    /** Without mobile data there is nothing to force the traffic onto. */
    public static boolean isForceDataDevice() {
        return !PocApplication.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_DATA);
    }

    public static boolean isForceDataModel() {
        return NO_FORCE_DATA_MODELS.contains(Build.MODEL);
    }

    /** After the user logged out by hand the next login is manual too, as the settings agent holds it. */
    public static boolean isManualLoginState() {
        return GlobalSettingsAgent.getInstance().isManualLogout();
    }

    /** Tells the engine how a device operation ended: the operation is the event, the result its value. */
    public static void sendOperationResult(OperationType type, ResultCode result) {
        JNIBridge.receivedEvent(type.getValue(), result.getValue());
    }

    /** The call id and the caller's name from a call service's start intent; -1 and null without them. */
    public static Pair<Integer, String> getCallInfo(Intent intent) {
        if (intent == null) {
            return new Pair<>(-1, null);
        }
        CallData call = (CallData) intent.getSerializableExtra("callData");
        return new Pair<>(intent.getIntExtra(Constants.getCallIdKey(), -1), call == null ? null : call.getDisplayName());
    }

    /** Whether one of the app's services is running. */
    static boolean isServiceRunning(Class<?> service) {
        ActivityManager am = (ActivityManager) PocApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }
}
