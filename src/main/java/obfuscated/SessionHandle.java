package obfuscated;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONObject;

import java.util.EnumSet;
import java.util.Set;

/** The current session: the call types in progress, and what the engine is told about the app. */
public class SessionHandle {
    /** Engine event carrying the app's APP_STATE_* value. */
    static final int EVENT_APP_STATE = 47;
    private static SessionHandle instance;
    private final Set<CallType> activeCallTypes = EnumSet.noneOf(CallType.class);
    private JSONObject syncCallRecord;

    public static synchronized SessionHandle getInstance() {
        if (instance == null) {
            instance = new SessionHandle();
        }
        return instance;
    }

    public synchronized void setCallTypeState(CallType callType, boolean active) {
        if (active) {
            activeCallTypes.add(callType);
        } else {
            activeCallTypes.remove(callType);
        }
    }

    /** Whether a call of any type is in progress, ringing included. */
    public synchronized boolean isCallActive() {
        return !activeCallTypes.isEmpty();
    }

    /** The call record the last sync found. */
    public synchronized void setSyncCallRecord(JSONObject record) {
        syncCallRecord = record;
    }

    /** Tells the engine the app's state, one of the AppState.APP_STATE_* values. */
    public void setAppState(int appState) {
        JNIBridge.receivedEvent(EVENT_APP_STATE, appState);
    }

    public void sendEvent(int event) {
        JNIBridge.receivedEvent(event, -1L);
    }

    /** Another name of {@link ApnManager#parseApnConfig}: reads the APN framework configuration. */
    public void parseApnFramework(boolean replace) {
        ApnManager.getInstance().parseApnConfig(replace);
    }

    public boolean isRoaming() {
        return ((TelephonyManager) PocApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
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
