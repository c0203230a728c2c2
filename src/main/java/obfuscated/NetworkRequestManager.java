package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** Requests the client sends to the network. */
public class NetworkRequestManager {
    private static NetworkRequestManager instance;

    public static synchronized NetworkRequestManager getInstance() {
        if (instance == null) {
            instance = new NetworkRequestManager();
        }
        return instance;
    }

    /** Stops every request the client has under way. */
    public void cancelAll() {
        JNIBridge.cancelAllRequests();
    }
}
