package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** Requests the client sends to the network. */
public class NetworkRequestManager {
    /** The call under way: who was dialled and which way it goes. */
    public static CallData callState = new CallData(CallDirection.ENUM_DIR_UNKNOWN, null, null);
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
