package obfuscated;

import android.app.Activity;
import android.widget.Toast;

import com.att.eptt.R;

/** Shows a ringer or Do Not Disturb change on the current activity when the web UI is not up to show it. */
public class RingerNotifier {
    private static final String TAG = "RingerNotifier";
    private final Activity activity;

    private RingerNotifier(Activity activity) {
        this.activity = activity;
    }

    public static RingerNotifier forActivity(Activity activity) {
        return new RingerNotifier(activity);
    }

    /** Without an activity the change is only logged. */
    public void handle() {
        boolean silenced = ActivityStateManager.getInstance().isSilenced();
        if (activity == null) {
            AppLogger.log(TAG, "no activity to show the ringer change, silenced: " + silenced);
            return;
        }
        Toast.makeText(activity, silenced ? R.string.ringer_silenced : R.string.ringer_on, Toast.LENGTH_SHORT).show();
    }
}
