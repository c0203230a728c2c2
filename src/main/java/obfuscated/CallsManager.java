/*
 * A lazily created singleton that serves as the registry's calls module. It answers the
 * call-history size by asking the native engine on each call.
 */
package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** The calls manager. */
public class CallsManager implements CallsInterface, CallHistory {
    private static CallsManager instance;

    public static synchronized CallsManager getInstance() {
        if (instance == null) {
            instance = new CallsManager();
        }
        return instance;
    }

    /** The call history is the engine's. */
    @Override
    public int size() {
        return JNIBridge.getCallHistorySize();
    }
}
