package obfuscated;

import android.os.Build;

import com.fenmezo.PocApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

/**
 * What differs from one device model to the next, read from the asset {@link #ASSET}: an object per model, and
 * the "default" object for every other model. Keys named like a DeviceFeatures switch set that switch.
 */
public final class DeviceSpecificConfiguration {
    private static final String TAG = "DeviceSpecificConfiguration";
    static final String ASSET = "device_config.json";
    private static JSONObject config;

    private DeviceSpecificConfiguration() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static synchronized void loadConfiguration() {
        try (InputStream in = PocApplication.appContext.getAssets().open(ASSET)) {
            JSONObject all = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            config = all.has(getModel()) ? all.getJSONObject(getModel()) : all.getJSONObject("default");
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    DeviceFeatures.class.getField(key).setBoolean(null, config.getBoolean(key));
                } catch (NoSuchFieldException e) {
                    // a value of this class, not a switch
                }
            }
        } catch (IOException | JSONException | IllegalAccessException e) {
            AppLogger.error(TAG, "device configuration unreadable", e);
            config = new JSONObject();
        }
    }

    private static synchronized boolean flag(String key) {
        if (config == null) {
            loadConfiguration();
        }
        return config.optBoolean(key);
    }

    public static boolean isMp4Forced() {
        return flag("mp4Forced");
    }

    public static boolean is3gpSupported() {
        return flag("3gpSupported");
    }

    public static boolean isExtendedSpeedDial() {
        return flag("extendedSpeedDial");
    }

    public static boolean isSilentModeIgnored() {
        return flag("silentModeIgnored");
    }

    public static boolean isPlatformCapable() {
        return flag("platformCapable");
    }
}
