package obfuscated;

import android.app.Application;

import com.fenmezo.PocApplication;

/** Call audio, with the capabilities the client was provisioned with. */
public class CallAudioManager {
    private static CallAudioManager instance;
    private boolean primaryCapability;
    private boolean secondaryCapability;

    public static synchronized CallAudioManager getInstance() {
        if (instance == null) {
            instance = new CallAudioManager();
        }
        return instance;
    }

    public void setPrimaryCapability(boolean value) {
        primaryCapability = value;
    }

    public void setSecondaryCapability(boolean value) {
        secondaryCapability = value;
    }

    public Application getApplication() {
        return (Application) PocApplication.appContext.getApplicationContext();
    }
}
