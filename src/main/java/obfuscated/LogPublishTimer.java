package obfuscated;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fenmezo.PocApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The on-demand log publisher. The first zip handed to it starts the on-demand logging timer; while it runs, the
 * app's logs go to the engine's log upload instead of the mail. Its expiry reaches TimerExpiryReceiver, which stops it.
 */
public class LogPublishTimer {
    private static final String TAG = "LogPublishTimer";
    /** Engine API that uploads a zipped log file; its one argument is the zip's path. */
    static final int API_PUBLISH_LOGS = 301;
    /** How long on-demand logging runs once started. */
    static final long ON_DEMAND_LOGGING_MS = 30 * 60 * 1000L;

    private static boolean active;

    public static synchronized boolean isActive() {
        return active;
    }

    /** Hands the zip folderPath + zipFileName to the engine, and starts the timer if it is not running. */
    public static synchronized void publishLogs(String folderPath, String zipFileName) {
        try {
            JSONObject command = new JSONObject().put("apiId", API_PUBLISH_LOGS).put("argCount", 1)
                    .put("argData", new JSONArray().put(new JSONObject().put("value", folderPath + zipFileName)));
            CdeManager.getInstance().executeApi(command, true);
        } catch (JSONException e) {
            AppLogger.error(TAG, "publishLogs " + zipFileName, e);
        }
        if (!active) {
            active = true;
            alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ON_DEMAND_LOGGING_MS, expiry());
        }
    }

    /** Ends on-demand logging and cancels the expiry alarm. */
    public static synchronized void stop() {
        active = false;
        alarmManager().cancel(expiry());
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) PocApplication.appContext.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent expiry() {
        Context context = PocApplication.appContext;
        Intent intent = new Intent("action.timer.expired").setPackage(context.getPackageName()).putExtra("extra.timer.expired", "data.ondemand");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
