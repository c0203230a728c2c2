package obfuscated;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's presence. */
public class PresenceManager {
    private static PresenceManager instance;

    public static synchronized PresenceManager getInstance() {
        if (instance == null) {
            instance = new PresenceManager();
        }
        return instance;
    }

    /** Sends a presence command to the engine through the CDE facade. */
    public void sendCommand(String command) {
        try {
            ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE))
                    .executeApi(new JSONObject().put("apiId", command).put("argCount", 0), true);
        } catch (JSONException e) {
            AppLogger.error("PresenceManager", "cannot send " + command, e);
        }
    }
}
