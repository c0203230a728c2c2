package obfuscated;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Applies the PTT settings chosen in the settings menu: each one is kept in the PTT preferences under its key
 * (use-Wi-Fi in the settings agent), then the engine is given them.
 */
public class PttSettingsHandler {
    /** The engine command that applies PTT settings. */
    static final int API_APPLY_PTT_SETTINGS = 121;
    static final String USE_WIFI = "usewifienabled";

    /** The engine's answer. */
    public JSONObject applySettings(JSONObject settings) throws JSONException {
        SharedPreferences.Editor editor = PttPreferences.store().edit();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.get(key);
            if (key.equals(USE_WIFI)) {
                GlobalSettingsAgent.getInstance().setUseWifiPref(settings.getBoolean(key));
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putInt(key, settings.getInt(key));
            }
        }
        editor.apply();
        return CdeManager.sendCommand(API_APPLY_PTT_SETTINGS, settings);
    }
}
