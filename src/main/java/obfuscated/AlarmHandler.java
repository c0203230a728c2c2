package obfuscated;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.att.eptt.R;
import com.att.eptt.receivers.AlertRepeateReceiver;
import com.fenmezo.jni.JNIBridge;

/** Owns the app's AlarmManager timers and the features this package may use. */
public class AlarmHandler {
    /** The period of the repeating timers, as AlertRepeateReceiver re-arms itself. */
    static final long ALARM_INTERVAL_MS = 20000L;
    static final String ACTION_EMERGENCY_ALARM = "emergencyalert.alarm.receive";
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

    private PendingIntent pending(Intent intent, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent alarmIntent(String receiver, String action) {
        return new Intent(action).setClassName(context, "com.att.eptt.receivers." + receiver);
    }

    private Intent timerIntent(long timerId) {
        return alarmIntent("AlarmReceiver", null).putExtra("timer_id", timerId);
    }

    /** Arms timer {@code timerId}: AlarmReceiver gets it after the alarm interval, every interval when {@code repeat}. */
    public void scheduleAlarm(long timerId, boolean repeat) {
        long at = SystemClock.elapsedRealtime() + ALARM_INTERVAL_MS;
        if (repeat) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, ALARM_INTERVAL_MS, pending(timerIntent(timerId), (int) timerId));
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, pending(timerIntent(timerId), (int) timerId));
        }
    }

    /** Checks the declared emergency alert every {@code intervalMs} until it is cleared. */
    public void scheduleEmergencyCheck(long intervalMs) {
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMs, intervalMs,
                pending(alarmIntent("EmergencyAlertAlarmReceiver", ACTION_EMERGENCY_ALARM), 0));
    }

    /** Stops the emergency check and the emergency timer. */
    public void clearEmergencyAlarm() {
        alarmManager.cancel(pending(alarmIntent("EmergencyAlertAlarmReceiver", ACTION_EMERGENCY_ALARM), 0));
        alarmManager.cancel(pending(timerIntent(38), 38));
    }

    /** Stops the repeating alert. cancelRepeatAlarm is another name. */
    public static void cancelAlarm() {
        AlarmHandler handler = getInstance();
        handler.alarmManager.cancel(handler.pending(handler.alarmIntent("AlertRepeateReceiver", null), 0));
        AlertRepeateReceiver.repeatCounter = 0;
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
