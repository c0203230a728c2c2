package obfuscated;

import android.content.Intent;

import com.att.eptt.receivers.TimerExpiryReceiver;

/** The on-demand log publisher: its timer ends on-demand logging through TimerExpiryReceiver. */
public class LogPublishTimer {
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
}
