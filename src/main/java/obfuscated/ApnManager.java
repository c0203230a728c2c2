package obfuscated;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/** The APN configuration shipped with the app (assets/apn_config.txt) and the traffic decision it gives. */
public class ApnManager {
    static final String APN_CONFIG = "apn_config.txt";
    private static final String TAG = "ApnManager";
    /** The PTT extensions library that some models carry, which delivers the PTT key as key events. */
    static final String PTT_EXTENSIONS_LIBRARY = "com.fenmezo.pttextensions";
    /** Engine capability: a call may start before the client is logged in. */
    static final int CAPABILITY_OFFLINE_CALL = 3;

    private static ApnManager instance;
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
     * Reads the APN framework (assets/apn_config.txt) into the settings agent: one line for the devices that have
     * their own entry ("device", listing the models) and one for all others ("default"), each with the dedicated-APN
     * mode and the traffic that goes over the dedicated APN (1) or not (0): PTT, PTX, map, and roaming-follow.
     * The agent then derives which traffic is dedicated. '#' starts a comment. With {@code replace} the device
     * models read before are dropped first.
     */
    public void parseApnConfig(boolean replace) {
        GlobalSettingsAgent agent = GlobalSettingsAgent.getInstance();
        ArrayList<String> models = replace ? new ArrayList<>() : new ArrayList<String>(agent.getDeviceModels());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(PocApplication.appContext.getAssets().open(APN_CONFIG)))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
                if (fields.length < 6) {
                    continue;
                }
                int[] values = new int[5];
                for (int i = 0; i < 5; i++) {
                    values[i] = Integer.parseInt(fields[i + 1]);
                }
                if (fields[0].equals("default")) {
                    agent.setDefaultDedicatedApn(values[0]);
                    agent.setDefaultPttTraffic(values[1]);
                    agent.setDefaultPtxTraffic(values[2]);
                    agent.setDefaultMapTraffic(values[3]);
                    agent.setGenericRoamingFollowTraffic(values[4]);
                } else if (fields[0].equals("device")) {
                    agent.setDeviceDedicatedApn(values[0]);
                    agent.setDevicePttTraffic(values[1]);
                    agent.setDevicePtxTraffic(values[2]);
                    agent.setDeviceMapTraffic(values[3]);
                    agent.setDeviceRoamingFollowTraffic(values[4]);
                    models.addAll(Arrays.asList(fields).subList(6, fields.length));
                }
            }
        } catch (IOException | NumberFormatException e) {
            AppLogger.error(TAG, "cannot read " + APN_CONFIG, e);
        }
        agent.setDeviceModels(models);
        agent.isApnFrameworkToBeUsedForDevice();
        agent.updateRoamingTraffic();
        GlobalSettingsAgent.pttTrafficDedicated = agent.isApnFrameworkUsedForPtt();
        agent.ptxTrafficDedicated = agent.isApnFrameworkUsedForPtx();
        agent.mapTrafficDedicated = agent.isApnFrameworkUsedForMap();
    }

    /** The state the traffic decision starts from: whether the device is roaming. */
    public boolean getTrafficState() {
        return SessionHandle.getInstance().isRoaming();
    }

    /** The APN configuration is in and the data network is up. */
    public boolean isNetworkReady() {
        return AppState.getInstance().apnParsed && ActivityStateManager.getInstance().isNetworkUp();
    }

    /** The user holds the floor of the current call, as the engine says. */
    public boolean isFloorHeld() {
        return JNIBridge.isFloorHeld();
    }

    /** Whether the engine may use data while the app's user is in the background of a multi-user device. */
    public void setBackgroundData(boolean allowed) {
        JNIBridge.setBackgroundData(allowed);
    }

    /** The web UI is up to take the app's notices. */
    public boolean isPlatformReady() {
        return AppState.getInstance().isWebUi();
    }

    public boolean isMotoLexKeyHandled() {
        String[] libraries = PocApplication.appContext.getPackageManager().getSystemSharedLibraryNames();
        return libraries != null && Arrays.asList(libraries).contains(PTT_EXTENSIONS_LIBRARY);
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
        return ActivityStateManager.getInstance().isCallActive();
    }

    /** The user may assign the PTT key, unless the model forbids it. */
    public boolean pttKeyAssignmentSupported() {
        return FeatureFlags.pttKeyUserAssignSupported && !DeviceInfo.isBlockedDevice(DeviceInfo.getDeviceName());
    }
}
