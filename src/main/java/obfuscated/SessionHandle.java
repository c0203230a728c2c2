package obfuscated;

import org.json.JSONObject;

/** The current session. */
public class SessionHandle {
    private static SessionHandle instance;

    public static synchronized SessionHandle getInstance() {
        if (instance == null) {
            instance = new SessionHandle();
        }
        return instance;
    }

    /** Asks the CDE for the location it last received. */
    public static final int CDE_LOCATION_DATA_API = 301;

    public static SessionHandle getSessionService() {
        return getInstance();
    }

    public PlatformManager getLocationSender() {
        return PlatformManager.getInstance().getLocationReporter();
    }

    /** {"argumenData":[{"value":[latitude, longitude, lastFixTime]}]}, as the CDE answers. */
    public JSONObject getCdeLocationData() {
        return CdeManager.sendCommand(CDE_LOCATION_DATA_API);
    }
}
