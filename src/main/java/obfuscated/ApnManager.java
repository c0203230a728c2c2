package obfuscated;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The APN configuration shipped with the app (assets/apn_config.txt) and the traffic decision it gives. */
public class ApnManager {
    static final String APN_CONFIG = "apn_config.txt";
    private static final String TAG = "ApnManager";
    /** The LEX L11 PTT extensions library, which delivers the PTT key as key events. */
    static final String LEX_PTT_EXTENSIONS = "com.fenmezo.pttextensions";
    /** Engine capability: a call may start before the client is logged in. */
    static final int CAPABILITY_OFFLINE_CALL = 3;

    private static ApnManager instance;
    /** Dedicated PTT APN per operator (MCC+MNC). */
    private final Map<String, Boolean> dedicatedByOperator = new HashMap<>();
    /** A Mobile-API command waiting for its call to start. */
    private boolean commandPending;
    private String command;
    private boolean gsmCallActive;

    public static synchronized ApnManager getInstance() {
        if (instance == null) {
            instance = new ApnManager();
        }
        return instance;
    }

    /** The app's service is running. */
    public boolean isAppLaunched() {
        return AppContextHolder.getInstance().isServiceBound();
    }

    public boolean isAppInitialized() {
        return AppState.getInstance().isInitialized();
    }

    /**
     * Reads one line per operator, "mccmnc apn dedicated"; '#' starts a comment. With {@code replace} the
     * entries read before are dropped first.
     */
    public void parseApnConfig(boolean replace) {
        synchronized (dedicatedByOperator) {
            if (replace) {
                dedicatedByOperator.clear();
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(PocApplication.appContext.getAssets().open(APN_CONFIG)))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (fields.length == 3) {
                        dedicatedByOperator.put(fields[0], Boolean.parseBoolean(fields[2]));
                    }
                }
            } catch (IOException e) {
                AppLogger.error(TAG, "cannot read " + APN_CONFIG, e);
            }
        }
    }

    /** True when the SIM's operator has a dedicated PTT APN. */
    public boolean getTrafficState() {
        String operator = ((TelephonyManager) PocApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        synchronized (dedicatedByOperator) {
            return Boolean.TRUE.equals(dedicatedByOperator.get(operator));
        }
    }

    /** The APN configuration is in and the data network is up. */
    public boolean isNetworkReady() {
        return AppState.getInstance().apnParsed && ActivityStateManager.getInstance().isNetworkUp();
    }

    /** The user holds the floor of the current call, as the engine says. */
    public boolean isFloorHeld() {
        return JNIBridge.isFloorHeld();
    }

    public boolean isMotoLexKeyHandled() {
        String[] libraries = PocApplication.appContext.getPackageManager().getSystemSharedLibraryNames();
        return libraries != null && Arrays.asList(libraries).contains(LEX_PTT_EXTENSIONS);
    }

    public boolean isOfflineSupported() {
        return JNIBridge.isCapabilityEnabled(CAPABILITY_OFFLINE_CALL);
    }

    public synchronized void setCommandPending(boolean pending) {
        commandPending = pending;
    }

    public synchronized void setCommand(String value) {
        command = value;
    }

    /** The pending Mobile-API command, taken once; null when none is pending. */
    public synchronized String takeCommand() {
        if (!commandPending) {
            return null;
        }
        commandPending = false;
        return command;
    }

    /** A Mobile-API command waits for its call; isWaiting is another name. */
    public synchronized boolean hasPendingNotification() {
        return commandPending;
    }

    public boolean isWaiting() {
        return hasPendingNotification();
    }

    /** The data network is up. */
    public boolean isDataActive() {
        return ActivityStateManager.getInstance().isNetworkUp();
    }

    public synchronized boolean isGsmCallActive() {
        return gsmCallActive;
    }

    public synchronized void setGsmCallActive(boolean active) {
        gsmCallActive = active;
    }

    public boolean isPocCallActive() {
        return AppState.callActive;
    }

    /** The user may assign the PTT key, unless the model forbids it. */
    public boolean pttKeyAssignmentSupported() {
        return FeatureFlags.pttKeyUserAssignSupported && !DeviceInfo.isBlockedDevice(DeviceInfo.getDeviceName());
    }
}
