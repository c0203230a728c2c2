package obfuscated;

import android.app.AlarmManager;
import android.content.Context;

import com.att.eptt.R;
import com.fenmezo.jni.JNIBridge;

/** Owns the app's AlarmManager timers and the features this package may use. */
public class AlarmHandler {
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
}
