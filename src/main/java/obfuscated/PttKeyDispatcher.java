package obfuscated;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/** The PTT key's down and up, from a key event or from the key intent that carries one. */
public class PttKeyDispatcher {
    private static final String TAG = "PttKeyDispatcher";
    private static PttKeyDispatcher instance;

    public static synchronized PttKeyDispatcher getInstance() {
        if (instance == null) {
            instance = new PttKeyDispatcher();
        }
        return instance;
    }

    /**
     * Hands the key's state to the engine. {@code event} null reads the KeyEvent from the intent's EXTRA_KEY_EVENT;
     * {@code key} null means the device's own PTT key.
     */
    public void dispatch(Context ctx, Intent intent, KeyEvent event, PttKeyType key) {
        KeyEvent keyEvent = event != null ? event : (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        PttKeyType type = key != null ? key : PttKeyType.ENUM_PTT_KEY_DEVICE;
        if (keyEvent == null) {
            AppLogger.log(TAG, "PTT key intent without a key event: " + intent.getAction());
        } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            PttKeyController.getInstance().pressKey(type, true);
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            PttKeyController.getInstance().releaseKey(type, false);
        }
    }
}
