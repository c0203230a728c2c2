package obfuscated;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's presence. */
public class PresenceManager {
    /** The engine command that sets the user's presence. */
    static final int API_SET_PRESENCE = 120;
    private static final String TAG = "PresenceManager";
    private static PresenceManager instance;

    public static synchronized PresenceManager getInstance() {
        if (instance == null) {
            instance = new PresenceManager();
        }
        return instance;
    }

    /**
     * Hands the presence to the engine, which publishes it when asked to; a boot after a manual logout or one
     * that may not start the app says so.
     */
    public void setPresence(Context ctx, PresenceState state, boolean publish) {
        AppSettings settings = AppSettings.getInstance();
        try {
            JSONObject command = new JSONObject().put("apiId", API_SET_PRESENCE).put("presenceValue", state.getValue())
                    .put("publish", publish).put("manualLogin", settings.manualLogin).put("restrictedBoot", settings.restrictedBoot);
            ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).executeApi(command, false);
        } catch (JSONException e) {
            AppLogger.error(TAG, "presence not set", e);
        }
    }

    /** Sends a presence command to the engine through the CDE facade. */
    public void sendCommand(String command) {
        try {
            ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE))
                    .executeApi(new JSONObject().put("apiId", command).put("argCount", 0), true);
        } catch (JSONException e) {
            AppLogger.error(TAG, "cannot send " + command, e);
        }
    }
}
