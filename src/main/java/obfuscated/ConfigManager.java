package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** Client configuration values. */
public class ConfigManager {
    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** The service state changed: the traffic path is decided again and the engine told. */
    public void refreshServiceState() {
        AppState.getInstance().decideTraffic(ApnManager.getInstance().getTrafficState(), true);
    }

    /** The peer app answered the heartbeat exchange; the engine is told. */
    public void setHeartbeatAck(boolean ack) {
        JNIBridge.setHeartbeatAck(ack);
    }
}
