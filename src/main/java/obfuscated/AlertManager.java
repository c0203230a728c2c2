package obfuscated;

import com.fenmezo.jni.JNIBridge;

/** The alert the engine has posted to the user, if any. */
public class AlertManager {
    private static AlertManager instance;

    public static synchronized AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    public PostedAlert getCurrentAlert() {
        String id = JNIBridge.getPostedAlert();
        return id == null ? null : new PostedAlert(id);
    }
}
