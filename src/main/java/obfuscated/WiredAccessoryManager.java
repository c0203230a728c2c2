package obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Wired accessory support: the wired-headset plug receiver, registered while the app runs. */
public class WiredAccessoryManager {
    private static final String TAG = "WiredAccessoryManager";
    static final String PLUG_RECEIVER = "com.att.eptt.receivers.WiredHeadsetplugReciever";
    private static WiredAccessoryManager instance;
    private BroadcastReceiver plugReceiver;

    public static synchronized WiredAccessoryManager getInstance() {
        if (instance == null) {
            instance = new WiredAccessoryManager();
        }
        return instance;
    }

    /** Registers the plug receiver once; the receiver module is loaded by name, so its absence is only logged. */
    public synchronized void enable(Context context) {
        if (plugReceiver != null) {
            return;
        }
        try {
            plugReceiver = (BroadcastReceiver) Class.forName(PLUG_RECEIVER).getMethod("getInstance").invoke(null);
            context.getApplicationContext().registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (ReflectiveOperationException e) {
            AppLogger.log(TAG, "no wired headset receiver: " + e);
        }
    }
}
