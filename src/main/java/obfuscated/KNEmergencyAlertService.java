package obfuscated;

import org.json.JSONObject;

/** Sends the emergency alerts that carry the device's location. */
public class KNEmergencyAlertService {
    public static final int EMERGENCY_UPDATE_ALERT_API = 306;
    public static final Companion Companion = new Companion();
    private static KNEmergencyAlertService instance;

    public static final class Companion {
        public synchronized KNEmergencyAlertService getInstance() {
            if (instance == null) {
                instance = new KNEmergencyAlertService();
            }
            return instance;
        }
    }

    /** The "location updated" alert; a null location sends the emergency instance's own. */
    public void sendEmergencyUpdateAlert(JSONObject location) {
        CdeManager.sendCommand(EMERGENCY_UPDATE_ALERT_API, location != null ? location : LocationTimerManager.Companion
                .getInstance().getPlugin(LocationPlugin.InstanceType.INSTANCE_EMERGENCY).buildEmergencyLocation());
    }
}
