package obfuscated;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.att.eptt.R;
import com.att.eptt.receivers.AlarmReceiver;
import com.att.eptt.receivers.AlertRepeateReceiver;
import com.att.eptt.receivers.EmergencyAlertAlarmReceiver;
import com.att.eptt.receivers.ForceDataAlarmReceiver;
import com.att.eptt.receivers.NetworkJobScheduler;
import com.att.eptt.receivers.ToneAlertRepeateReceiver;
import com.fenmezo.jni.JNIBridge;

/** Owns the app's AlarmManager timers and the features this package may use. */
public class AlarmHandler {
    static final int AUTO_START_JOB_ID = 1;
    private static final String TAG = "AlarmHandler";
    /** The period of the repeating alert and of the repeating timers, as AlertRepeateReceiver re-arms itself. */
    static final long ALARM_INTERVAL_MS = 20000L;
    /** Repeat-mode alerts stop after this many firings, as in AlertRepeateReceiver. */
    static final int MAX_ALERT_REPEATS = 30;
    /** The timer EmergencyAlertBCReceiver schedules with the emergency alert on the devices that sound it. */
    static final int EMERGENCY_ALERT_TIMER = 38;
    static final String ACTION_EMERGENCY_ALARM = "emergencyalert.alarm.receive";
    /** Engine event: the battery state changed; its value is the battery level in percent. */
    static final int EVENT_BATTERY_STATUS = 49;
    /** The battery status BatteryIntentReceiver stores and schedules: 0 low, 1 okay. */
    static final long BATTERY_LOW = 0L;

    private static AlarmHandler instance;
    private Context context;
    private AlarmManager alarmManager;

    public static synchronized AlarmHandler getInstance() {
        if (instance == null) {
            instance = new AlarmHandler();
        }
        return instance;
    }

    public synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Feature {@code id} is allowed for this package when bit {@code id} of {@code enabled_features} is set. */
    public boolean isFeatureEnabled(int id) {
        return (context.getResources().getInteger(R.integer.enabled_features) & (1 << id)) != 0;
    }

    /** Asks the engine to give back the memory it caches. */
    public void releaseMemory() {
        JNIBridge.releaseMemory();
    }

    /** Sets {@code intent} to be broadcast after {@code delayMs}, and every {@code delayMs} after that when {@code repeat}. */
    public void setAlarm(Intent intent, int requestCode, long delayMs, boolean repeat) {
        PendingIntent operation = pending(intent, requestCode);
        long at = SystemClock.elapsedRealtime() + delayMs;
        if (repeat) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, delayMs, operation);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, operation);
        }
    }

    public void cancel(Intent intent, int requestCode) {
        alarmManager.cancel(pending(intent, requestCode));
    }

    private PendingIntent pending(Intent intent, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** An explicit intent for one of the app's alarm receivers. */
    public Intent alarmIntent(Class<?> receiver, String action) {
        return new Intent(context, receiver).setAction(action);
    }

    private Intent timerIntent(long timerId) {
        return alarmIntent(AlarmReceiver.class, null).putExtra("timer_id", timerId);
    }

    /** Arms timer {@code timerId}: AlarmReceiver gets it after the alarm interval, every interval when {@code repeat}. */
    public void scheduleAlarm(long timerId, boolean repeat) {
        setAlarm(timerIntent(timerId), (int) timerId, ALARM_INTERVAL_MS, repeat);
    }

    /** A timer ran out: the engine is told which. */
    public void handleTimer(long timerId) {
        JNIBridge.timerExpired(timerId);
    }

    /** Checks the declared emergency alert every {@code intervalMs} until it is cleared. */
    public void scheduleEmergencyCheck(long intervalMs) {
        setAlarm(alarmIntent(EmergencyAlertAlarmReceiver.class, ACTION_EMERGENCY_ALARM), 0, intervalMs, true);
    }

    /** While the emergency alert stands, the alert sounds again; once it is gone its alarms stop. */
    public void handleEmergencyAlarm() {
        if (AppState.emergencyAlertActive) {
            ActivityStateManager.getInstance().markAlertPlayed(1);
        } else {
            clearEmergencyAlarm();
        }
    }

    public void clearEmergencyAlarm() {
        cancel(alarmIntent(EmergencyAlertAlarmReceiver.class, ACTION_EMERGENCY_ALARM), 0);
        cancel(timerIntent(EMERGENCY_ALERT_TIMER), EMERGENCY_ALERT_TIMER);
    }

    /** The force-data alarm keeps the data connection up with a heartbeat to the engine while the device needs it. */
    public void forceDataAlarm() {
        if (FeatureFlags.forceDataSupported) {
            JNIBridge.sendHeartbeat();
        } else {
            cancel(alarmIntent(ForceDataAlarmReceiver.class, null), 0);
        }
    }

    /** The periodic location alarm: the location code is asked for a fix. */
    public void handleLocationAlarm() {
        LocationUpdater.getInstance().update();
    }

    /** The threshold alarm: no report went out in time, so a fresh fix is asked for. */
    public void handleThresholdAlarm() {
        LocationUpdater.getInstance().update();
    }

    /** The web UI's location alarm: a fix is asked for the location it shows. */
    public void handleUiLocationAlarm() {
        LocationUpdater.getInstance().update();
    }

    /**
     * Plays the alert once more and re-arms ToneAlertRepeateReceiver, by the rules AlertRepeateReceiver follows:
     * mode 0 plays once, mode 1 stops after {@link #MAX_ALERT_REPEATS} firings.
     */
    public void repeatAlert() {
        AlertRepeateReceiver.repeatCounter++;
        if (!ActivityStateManager.getInstance().isTonePlaying() && !ApnManager.getInstance().isFloorHeld()) {
            ActivityStateManager.getInstance().markAlertPlayed(1);
        }
        int mode = AppState.getInstance().getAlarmMode();
        if (mode == 0 || (mode == 1 && AlertRepeateReceiver.repeatCounter >= MAX_ALERT_REPEATS)) {
            cancelAlarm();
        } else {
            setAlarm(alarmIntent(ToneAlertRepeateReceiver.class, null), 0, ALARM_INTERVAL_MS, false);
        }
    }

    /** Stops the repeating alert, whichever receiver repeats it. */
    public static void cancelAlarm() {
        AlarmHandler handler = getInstance();
        handler.cancel(handler.alarmIntent(AlertRepeateReceiver.class, null), 0);
        handler.cancel(handler.alarmIntent(ToneAlertRepeateReceiver.class, null), 0);
        AlertRepeateReceiver.repeatCounter = 0;
        AppLogger.info(TAG, "repeat alert cancelled");
    }

    public synchronized Context getAppContext() {
        return context;
    }

    /** The engine is told the battery level. */
    public void updateBatteryStatus() {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        JNIBridge.receivedEvent(EVENT_BATTERY_STATUS, battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    /** The battery alert: low sounds the alert tone now, repeated by the alert mode; okay stops it. */
    public void scheduleBatteryAlarm(long status) {
        if (status == BATTERY_LOW) {
            setAlarm(alarmIntent(ToneAlertRepeateReceiver.class, null), 0, 0, false);
        } else {
            cancelAlarm();
        }
    }

    /** While the app's user is in the background of a multi-user device, its alert tones stop. */
    public static void pauseAlarms() {
        cancelAlarm();
    }

    public String getImei() {
        return ActivityStateManager.getInstance().getImei();
    }

    /** Waits for a usable network through the JobScheduler, which then starts the app (NetworkJobScheduler). */
    public void startAutoStartRegistration() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(AUTO_START_JOB_ID, new ComponentName(context, NetworkJobScheduler.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    public static void cancelRepeatAlarm() {
        cancelAlarm();
    }

    /** The alert posted to the user is dealt with. */
    public void clearPostedAlert() {
        JNIBridge.clearPostedAlert();
    }

    public boolean isPostedAlertActive() {
        return AlertManager.getInstance().getCurrentAlert() != null;
    }
}
