package obfuscated;

import org.json.JSONObject;

/** Answers the server's user checks with the device's cell and location info. */
public class UserCheckService {
    public static final int USER_CHECK_API = 307;
    private static UserCheckService instance;

    public static synchronized UserCheckService getInstance() {
        if (instance == null) {
            instance = new UserCheckService();
        }
        return instance;
    }

    /** request: the server's request, null when the device reports on its own. */
    public void sendUserCheck(JSONObject request, JSONObject info, boolean withLocation) {
        CdeManager.sendCommand(USER_CHECK_API, request, info, withLocation);
    }
}
