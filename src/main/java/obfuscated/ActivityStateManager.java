package obfuscated;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/** The app's activities as they come and go, and the device and operator state the app reads. */
public class ActivityStateManager implements Application.ActivityLifecycleCallbacks {
    /** The app shows one activity at a time. */
    static final int MAX_ACTIVITIES = 1;

    private static ActivityStateManager instance;
    private Context context;
    private Activity currentActivity;
    private int count;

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

    /** Whether the build serves the operator with this id (resource {@code operator_id}). */
    public boolean isOperator(int id) {
        return context.getResources().getInteger(com.att.eptt.R.integer.operator_id) == id;
    }

    /** The SIM's IMSI; throws SecurityException without READ_PHONE_STATE. */
    public String getImsi() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    public boolean isDrxChangeEnabled() {
        return DeviceInfo.isDrxAllowed();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        count++;
        currentActivity = activity;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = activity;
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
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
