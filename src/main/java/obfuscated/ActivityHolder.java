/*
 * A lazily created singleton whose getActivity asks ActivityStateManager for the current activity
 * on every call, keeping no activity reference of its own.
 */
package obfuscated;

import android.app.Activity;

/** Another name of the current activity, {@link ActivityStateManager}. */
public class ActivityHolder {
    private static ActivityHolder instance;

    public static synchronized ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

    public Activity getActivity() {
        return ActivityStateManager.getInstance().getCurrentActivity();
    }
}
