package obfuscated;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fenmezo.PocApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Call audio, with the capabilities the client was provisioned with, and the calls keys start. */
public class CallAudioManager {
    private static final String TAG = "CallAudioManager";
    /** CDE command that starts the call of a Mobile-API command; its one argument is the command's PTTData. */
    static final String API_START_CALL = "startMobileApiCall";
    /** Holding the SOS key this long declares an emergency. */
    static final long SOS_LONG_PRESS_MS = 3000L;

    private static CallAudioManager instance;
    private boolean primaryCapability;
    private boolean secondaryCapability;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable declareEmergency = () -> WebViewBridge.getInstance().runScript(
            "javascript:PlatformSpec.emrgKeyPresssed(" + EventType.ENUM_EVENT_DECLARE.getValue() + ")");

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

    /** Starts the call of the pending Mobile-API command through the engine. */
    public void startCall() {
        String command = ApnManager.getInstance().takeCommand();
        if (command == null) {
            AppLogger.info(TAG, "no Mobile-API command pending");
            return;
        }
        try {
            JSONObject api = new JSONObject().put("apiId", API_START_CALL).put("argCount", 1)
                    .put("argData", new JSONArray().put(command));
            ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).executeApi(api, true);
        } catch (JSONException e) {
            AppLogger.error(TAG, "cannot build the call command", e);
        }
    }

    /** The calls screen is the web UI's, so it is active while StartupActivity is in front. */
    public boolean isMainScreenActive() {
        return ActivityStateManager.getInstance().isStartupVisible();
    }

    /** The SOS key went down: held {@link #SOS_LONG_PRESS_MS} it declares an emergency in the web UI. */
    public void onKeyDown() {
        handler.removeCallbacks(declareEmergency);
        handler.postDelayed(declareEmergency, SOS_LONG_PRESS_MS);
    }

    /** The SOS key came up too early: no emergency. */
    public void onKeyUp() {
        handler.removeCallbacks(declareEmergency);
    }

    /** Stops the alert audio. stopAudio is another name. */
    public void resetAudio() {
        ActivityStateManager.getInstance().stopTone();
    }

    public void stopAudio() {
        resetAudio();
    }
}
