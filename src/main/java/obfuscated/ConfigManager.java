package obfuscated;

import android.bluetooth.BluetoothAdapter;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

/** Client configuration values: the CDE's state as the engine reports it, Bluetooth and log publishing. */
public class ConfigManager {
    static final int API_GET_CDE_STATUS = 104;
    static final int API_IS_CDE_INITIALIZED = 105;
    static final int API_GET_AUTO_LOG_PUBLISH_STATE = 106;
    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** The service state changed (roaming): the traffic path is decided again, and the engine told if it must act. */
    public void refreshServiceState() {
        AppState.getInstance().decideTraffic(ApnManager.getInstance().getTrafficState(), false);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothHelper.getInstance(PocApplication.appContext).getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Null while the engine reports no status. */
    public String getCdeStatus() {
        Object status = CdeManager.getInstance().queryValue(API_GET_CDE_STATUS);
        return status == null ? null : status.toString();
    }

    public String getCdeSelfNumber() {
        return CdeManager.getInstance().getSelfNumber();
    }

    /** Throws IllegalStateException while the engine reports no state. */
    public int getAutoLogPublishState() {
        Object state = CdeManager.getInstance().queryValue(API_GET_AUTO_LOG_PUBLISH_STATE);
        if (!(state instanceof Number)) {
            throw new IllegalStateException("no auto log publish state: " + state);
        }
        return ((Number) state).intValue();
    }

    /** The CDE transport state the settings agent holds. */
    public boolean isCdeConnected() {
        return GlobalSettingsAgent.isCdeTransportConnected();
    }

    public boolean isCdeInitialized() {
        return Boolean.TRUE.equals(CdeManager.getInstance().queryValue(API_IS_CDE_INITIALIZED));
    }

    /** The call is over: the call state goes back to no destination and no direction. */
    public void release() {
        NetworkRequestManager.callState.setDestNumber(null);
        NetworkRequestManager.callState.setDirection(CallDirection.ENUM_DIR_UNKNOWN);
    }

    /** The peer app answered the heartbeat exchange; the engine is told. */
    public void setHeartbeatAck(boolean ack) {
        JNIBridge.setHeartbeatAck(ack);
    }
}
