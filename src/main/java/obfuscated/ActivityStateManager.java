package obfuscated;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.att.eptt.StartupActivity;
import com.att.eptt.receivers.AppAutostartMgr;
import com.fenmezo.PocApplication;

/** The app's activities as they come and go, and the device and operator state the app reads. */
public class ActivityStateManager implements Application.ActivityLifecycleCallbacks {
    /** The app shows one activity at a time. */
    static final int MAX_ACTIVITIES = 1;
    static final String KEY_AUTOSTART = "autostart";
    /** One sounding of the alert tone. */
    static final int ALERT_TONE_MS = 1000;

    private static ActivityStateManager instance;
    private Context context;
    private Activity currentActivity;
    private int count;
    /** An activity of the app is resumed, that is in front of the user. */
    private boolean resumed;
    /** 0 while the SIM is ready, else the SIM's state. */
    private int imsiState;
    private ToneGenerator toneGenerator;
    private long toneEnd;
    /** The accessories connected now, as their receivers report them. */
    private boolean a2dpConnected;
    private boolean bluetoothConnected;
    private boolean wiredHeadsetConnected;
    /** The ringer is off or Do Not Disturb holds calls back, as {@link #refresh} last read it. */
    private boolean silenced;

    public static synchronized ActivityStateManager getInstance() {
        if (instance == null) {
            instance = new ActivityStateManager();
        }
        return instance;
    }

    /** Starts following the application's activities. */
    public synchronized void init(Context ctx) {
        if (context != ctx.getApplicationContext()) {
            context = ctx.getApplicationContext();
            count = 0;
            resumed = false;
            currentActivity = null;
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    /** Activities created and not yet destroyed. */
    public synchronized int getCurrentCount() {
        return count;
    }

    public int getMaxCount() {
        return MAX_ACTIVITIES;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Starts the activity from the activity in front, or from the application context when none is. */
    public void startActivity(Intent intent) {
        Activity activity = getCurrentActivity();
        (activity != null ? activity : PocApplication.appContext).startActivity(intent);
    }

    /** Whether the build serves the operator with this id (resource {@code operator_id}). */
    public boolean isOperator(int id) {
        return context.getResources().getInteger(com.att.eptt.R.integer.operator_id) == id;
    }

    /** The SIM's IMSI; throws SecurityException without READ_PHONE_STATE. */
    public String getImsi() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    /** The device's IMEI; throws SecurityException without READ_PHONE_STATE. */
    public String getImei() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
    }

    /** Reads the SIM's state again, which tells whether its IMSI can be read. */
    public void refreshImsi() {
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        imsiState = simState == TelephonyManager.SIM_STATE_READY ? 0 : simState;
    }

    public int getImsiState() {
        return imsiState;
    }

    public boolean isFeatureEnabled(int id) {
        return AlarmHandler.getInstance().isFeatureEnabled(id);
    }

    public boolean isFeatureSupported(int id) {
        return isFeatureEnabled(id);
    }

    public boolean isDrxChangeEnabled() {
        return DeviceInfo.isDrxAllowed();
    }

    public boolean isNetworkUp() {
        NetworkInfo network = ((ConnectivityManager) PocApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Sounds the alert tone {@code times} times in a row. */
    public synchronized void markAlertPlayed(int times) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, ALERT_TONE_MS * times);
        toneEnd = SystemClock.uptimeMillis() + (long) ALERT_TONE_MS * times;
    }

    public synchronized boolean isTonePlaying() {
        return SystemClock.uptimeMillis() < toneEnd;
    }

    /** Silences the alert tone. */
    public synchronized void stopTone() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
        toneEnd = 0;
    }

    public synchronized boolean isAppInForeground() {
        return resumed;
    }

    public boolean isInForeground() {
        return isAppInForeground();
    }

    public boolean isInBackground() {
        return !isAppInForeground();
    }

    /** The web UI's activity is in front of the user. */
    public synchronized boolean isStartupVisible() {
        return resumed && currentActivity instanceof StartupActivity;
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public synchronized boolean isActivityReady() {
        return currentActivity != null;
    }

    /** The context to bring the app forward from: the current activity, else the application. */
    public synchronized Context getForegroundContext() {
        return currentActivity != null ? currentActivity : context;
    }

    /** The session has a call of some type, ringing included. */
    public boolean isCallActive() {
        return SessionHandle.getInstance().isCallActive();
    }

    public boolean isKeyHandlingBlocked() {
        return AppState.pttBlocked;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        count++;
        currentActivity = activity;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = activity;
        resumed = true;
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        count--;
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public synchronized void setA2dpConnected(boolean connected) {
        a2dpConnected = connected;
    }

    public synchronized boolean isA2dpConnected() {
        return a2dpConnected;
    }

    public synchronized void setBluetoothConnected(boolean connected, String deviceName) {
        bluetoothConnected = connected;
        AppLogger.log("ActivityStateManager", "Bluetooth headset " + deviceName + " connected: " + connected);
    }

    public synchronized boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    public synchronized void setWiredHeadsetConnected(boolean connected) {
        wiredHeadsetConnected = connected;
    }

    public synchronized boolean isWiredHeadsetConnected() {
        return wiredHeadsetConnected;
    }

    /** Reads the ringer mode and the Do Not Disturb filter again. */
    public synchronized void refresh(Context ctx) {
        int filter = ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getCurrentInterruptionFilter();
        silenced = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || filter > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    public synchronized boolean isSilenced() {
        return silenced;
    }

    public void initialize(Context ctx) {
        init(ctx);
    }

    /** Whether the app starts by itself at boot (the settings' "autostart", on unless stored off). */
    public boolean isAutoStartEnabled() {
        return AppState.settings().getBoolean(KEY_AUTOSTART, true);
    }

    /** Starts the app at boot again: autostart on, and the boot receiver enabled. */
    public void registerForAutoStart() {
        AppState.settings().edit().putBoolean(KEY_AUTOSTART, true).apply();
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, AppAutostartMgr.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
