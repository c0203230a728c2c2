package obfuscated;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kn.jni.KN_LOCATION_TRIGGER_IDS;

import java.util.EnumMap;
import java.util.Map;

import obfuscated.LocationPlugin.InstanceType;

/**
 * Holds one LocationPlugin per kind of location request, hands their location records to the
 * CDE (the periodic report on message 1, the SLC trigger, the initial periodic and in-call
 * reports) and runs the accurate-location window of a plugin's fallback provider.
 */
public class LocationTimerManager extends Handler {
    private static final String TAG = "com.fenmezo.platform.LocationTimerManager";
    /** Message what: submit the location reporting instance's location to the CDE. */
    public static final int MSG_SUBMIT_LOCATION = 1;
    public static final int SUBMIT_LOCATION_API = 303;
    public static final int LOCATION_TRIGGER_API = 304;
    public static final int CALL_LOCATION_API = 305;
    public static final Companion Companion = new Companion();
    private static LocationTimerManager instance;

    private final Map<InstanceType, LocationPlugin> plugins = new EnumMap<>(InstanceType.class);
    private final Map<InstanceType, AccLocTimer> accLocTimers = new EnumMap<>(InstanceType.class);

    public static final class Companion {
        public synchronized LocationTimerManager getInstance() {
            if (instance == null) {
                instance = new LocationTimerManager();
            }
            return instance;
        }
    }

    private LocationTimerManager() {
        super(Looper.getMainLooper());
    }

    /** The plugin that serves this kind of request; there is one per kind. */
    public synchronized LocationPlugin getPlugin(InstanceType type) {
        return plugins.computeIfAbsent(type, LocationPlugin::new);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SUBMIT_LOCATION) {
            submitLocation(InstanceType.INSTANCE_LOCATION_REPORTING);
        }
    }

    /** Sends the instance's location record (LocationPlugin.getLocationInfo) to the CDE. */
    public void submitLocation(InstanceType type) {
        CdeManager.sendCommand(SUBMIT_LOCATION_API, type.name(), getPlugin(type).getLocationInfo());
    }

    public void processTrigger(KN_LOCATION_TRIGGER_IDS trigger) {
        CdeManager.sendCommand(LOCATION_TRIGGER_API, trigger.name(), getPlugin(InstanceType.INSTANCE_SLC).getLocationInfo());
    }

    public void onInitialPeriodicLocation() {
        submitLocation(InstanceType.INSTANCE_INITIAL_PERIODIC);
    }

    /** The call's location has come: its instance needs no more updates. */
    public void onMidCallLocation() {
        getPlugin(InstanceType.INSTANCE_MID_CALL).removeAllUpdates();
    }

    public void onMidVideoCallLocation() {
        getPlugin(InstanceType.INSTANCE_MID_VIDEO_CALL).removeAllUpdates();
    }

    /** callKind: 0 voice call, 1 video call. */
    public void reportCallLocation(int callKind, double latitude, double longitude, int accuracy, long time) {
        CdeManager.sendCommand(CALL_LOCATION_API, callKind, latitude, longitude, accuracy, time);
    }

    /**
     * Listens to the other provider for durationMs; the window ends when a fix is staged or the
     * time is up, and the plugin then dispatches its best fix.
     */
    public void startFallback(LocationPlugin plugin, InstanceType type, long durationMs, String provider) {
        AccLocTimer timer = new AccLocTimer(plugin, type, provider);
        accLocTimers.put(type, timer);
        plugin.regAccLocUpdates(provider);
        postDelayed(timer, durationMs);
    }

    public boolean hasActiveAccLocTimer(InstanceType type, boolean accurate) {
        boolean active = accLocTimers.containsKey(type);
        AppLogger.log(TAG, "hasActiveAccLocTimer " + type + " accurate " + accurate + ": " + active);
        return active;
    }

    public void onLocationStaged(InstanceType type, boolean processTrigger) {
        AccLocTimer timer = accLocTimers.get(type);
        if (timer != null) {
            timer.finish(processTrigger, "Accurate location staged");
        }
    }

    private final class AccLocTimer implements Runnable {
        private final LocationPlugin plugin;
        private final InstanceType type;
        private final String provider;

        AccLocTimer(LocationPlugin plugin, InstanceType type, String provider) {
            this.plugin = plugin;
            this.type = type;
            this.provider = provider;
        }

        @Override
        public void run() {
            finish(true, "Accurate location timer expired");
        }

        void finish(boolean processTrigger, String reason) {
            removeCallbacks(this);
            accLocTimers.remove(type);
            plugin.unRegAccLocUpdates(type, provider, processTrigger, reason);
        }
    }
}
