package obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Keys that send one broadcast per press (the camera button, a vendor pttDown): a press of the device's PTT key. */
public class PttKeyHandler {
    private static PttKeyHandler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PttKeyHandler getInstance() {
        if (instance == null) {
            instance = new PttKeyHandler();
        }
        return instance;
    }

    /** The device's PTT key goes down now and comes up {@code pressMillis} later. */
    public void sendKeyPress(Context ctx, int pressMillis) {
        PttKeyController.getInstance().pressKey(PttKeyType.ENUM_PTT_KEY_DEVICE, true);
        handler.postDelayed(() -> PttKeyController.getInstance().releaseKey(PttKeyType.ENUM_PTT_KEY_DEVICE, false), pressMillis);
    }
}
