package obfuscated;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.att.eptt.StartupActivity;
import com.fenmezo.PocApplication;

/**
 * What a PTT press acts on while a flip phone is closed: the app's newest notification, and the kind of item
 * the last press took up (0 none, 1 PTT in a call, 2 posted alert, 3 group selection, 4 text, 5 pending command).
 */
public class TextNotifier {
    private static final String TAG = "TextNotifier";
    private static TextNotifier instance;
    private int posted;
    /** The entry the closed flip's display selects; -1 for none, until the display selects one. */
    private int selectedIndex = -1;

    public static synchronized TextNotifier getInstance() {
        if (instance == null) {
            instance = new TextNotifier();
        }
        return instance;
    }

    private NotificationManager notifications() {
        return (NotificationManager) PocApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification newest() {
        Notification newest = null;
        for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            if (newest == null || shown.getNotification().when > newest.when) {
                newest = shown.getNotification();
            }
        }
        return newest;
    }

    /** The text of the app's newest notification; null when none shows. */
    public String getText() {
        Notification notification = newest();
        CharSequence text = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    /** A press takes up item {@code kind}: the newest notification opens, as a tap on it would. */
    public void post(int kind) {
        setPosted(kind);
        Notification notification = newest();
        if (notification != null && notification.contentIntent != null) {
            try {
                notification.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                AppLogger.error(TAG, "notification's intent is gone", e);
            }
        }
    }

    /** Brings the app forward to show what waits. */
    public void show() {
        PocApplication.appContext.startActivity(new Intent(PocApplication.appContext, StartupActivity.class)
                .setAction(Intent.ACTION_MAIN).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** The user moved on: the app's notifications go. */
    public void clear() {
        notifications().cancelAll();
    }

    public synchronized void setPosted(int kind) {
        posted = kind;
    }

    public synchronized int getSelectedIndex() {
        return selectedIndex;
    }
}
