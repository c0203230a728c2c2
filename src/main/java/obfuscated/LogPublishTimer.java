package obfuscated;

import android.content.Intent;

import com.att.eptt.receivers.TimerExpiryReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/** The on-demand log publisher: its timer ends on-demand logging through TimerExpiryReceiver. */
public class LogPublishTimer {
    private static final String TAG = "LogPublishTimer";
    /** Engine API that uploads a zipped log file; its one argument is the zip's path. */
    static final int API_PUBLISH_LOGS = 501;
    static final String ACTION_TIMER_EXPIRED = "action.timer.expired";
    static final String EXTRA_TIMER_EXPIRED = "extra.timer.expired";
    static final String EXTRA_DATA_ONDEMAND = "data.ondemand";

    private static boolean active;

    private static Intent timerIntent() {
        return AlarmHandler.getInstance().alarmIntent(TimerExpiryReceiver.class, ACTION_TIMER_EXPIRED)
                .putExtra(EXTRA_TIMER_EXPIRED, EXTRA_DATA_ONDEMAND);
    }

    /** On-demand logging runs for {@code durationMs}. */
    public static synchronized void start(long durationMs) {
        AlarmHandler.getInstance().setAlarm(timerIntent(), 0, durationMs, false);
        active = true;
    }

    public static synchronized boolean isActive() {
        return active;
    }

    public static synchronized void stop() {
        AlarmHandler.getInstance().cancel(timerIntent(), 0);
        active = false;
    }

    /** Hands the zip folderPath + zipFileName to the engine's log upload. */
    public static void publishLogs(String folderPath, String zipFileName) {
        try {
            CdeManager.sendCommandAsync(API_PUBLISH_LOGS, new JSONObject().put("value", folderPath + zipFileName));
        } catch (JSONException e) {
            AppLogger.error(TAG, "publishLogs " + zipFileName, e);
        }
    }
}
