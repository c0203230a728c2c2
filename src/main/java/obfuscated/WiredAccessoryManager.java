package obfuscated;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.att.eptt.receivers.WiredHeadsetplugReciever;

/** Wired accessory support: the wired-headset plug receiver, registered while the app runs. */
public class WiredAccessoryManager {
    private static WiredAccessoryManager instance;
    private boolean enabled;

    public static synchronized WiredAccessoryManager getInstance() {
        if (instance == null) {
            instance = new WiredAccessoryManager();
        }
        return instance;
    }

    /** Registers the plug receiver once; the platform sends the plug only to receivers registered at run time. */
    public synchronized void enable(Context context) {
        if (!enabled) {
            context.getApplicationContext().registerReceiver(WiredHeadsetplugReciever.getInstance(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            enabled = true;
        }
    }
}
