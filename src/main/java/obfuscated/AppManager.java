package obfuscated;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.att.eptt.StartupActivity;
import com.fenmezo.PocApplication;

import java.util.concurrent.atomic.AtomicInteger;

/** The app as a whole: ending it, its sub-LCD and the notifications the web UI asks for. */
public class AppManager {
    private static AppManager instance;
    private final Lcd lcd = new Lcd();
    private final Notifier notifier = new Notifier();

    /** Callers reach the instance as {@code AppManager.Companion.getInstance()}. */
    public static final class Companion {
        public static synchronized AppManager getInstance() {
            if (instance == null) {
                instance = new AppManager();
            }
            return instance;
        }
    }

    /** Closes the app's activities, then ends the process. */
    public void exitApp() {
        Activity activity = ActivityStateManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public Lcd getLcd() {
        return lcd;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** What the sub LCD shows: the two soft-key labels, the talker and a message line. */
    public static class Lcd {
        public volatile String leftKeyText = "";
        public volatile String rightKeyText = "";
        public volatile String talkerName = "";
        /** 1 while the named talker talks. */
        public volatile int talkerState;
        public volatile String message = "";

        public void setLeftKeyText(String text) {
            leftKeyText = text;
        }

        public void setRightKeyText(String text) {
            rightKeyText = text;
        }

        public void setTalkerName(String name) {
            talkerName = name;
        }

        public void setTalkerState(int state) {
            talkerState = state;
        }

        public void setMessage(String text) {
            message = text;
        }
    }

    /** Posts notifications; tapping one opens StartupActivity with the extras it was shown with. */
    public static class Notifier {
        private final AtomicInteger nextId = new AtomicInteger(1000);

        /** Returns the notification's id, which NotificationManager.cancel takes to remove it. */
        public int show(int icon, String title, String content, long timestamp, boolean headsUp, Bundle extras,
                long autoRemoveMs, String channel) {
            Context context = PocApplication.appContext;
            int id = nextId.getAndIncrement();
            Intent tap = new Intent(context, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (extras != null) {
                tap.putExtras(extras);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setPriority(headsUp ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(PendingIntent.getActivity(context, id, tap,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            if (timestamp >= 0) {
                builder.setWhen(timestamp).setShowWhen(true);
            }
            if (autoRemoveMs > 0) {
                builder.setTimeoutAfter(autoRemoveMs);
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
            return id;
        }
    }
}
