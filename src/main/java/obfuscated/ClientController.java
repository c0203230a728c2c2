package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** The client's session control. */
public class ClientController {
    private static ClientController instance;

    public static synchronized ClientController getInstance() {
        if (instance == null) {
            instance = new ClientController();
        }
        return instance;
    }

    /** Hands an app event to the engine. */
    public void notifyEvent(int event) {
        JNIBridge.receivedEvent(event, -1L);
    }

    public void clearSession() {
        JNIBridge.clearSession();
    }

    /** The device's IMEI, which TelephonyManager reads. */
    public String getImei() {
        return ActivityStateManager.getInstance().getImei();
    }
}
