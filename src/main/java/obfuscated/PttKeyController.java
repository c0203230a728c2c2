package obfuscated;

import com.fenmezo.jni.JNIBridge;

import java.util.EnumSet;
import java.util.Set;

/**
 * The PTT keys' state, handed to the engine: each change of a key's state is one engine event whose value is
 * the key's type. A key that is already down (auto-repeat) or already up gives no second event.
 */
public class PttKeyController {
    static final int EVENT_PTT_KEY_DOWN = 61;
    static final int EVENT_PTT_KEY_UP = 62;

    private static PttKeyController instance;
    private final Set<PttKeyType> keysDown = EnumSet.noneOf(PttKeyType.class);

    public static synchronized PttKeyController getInstance() {
        if (instance == null) {
            instance = new PttKeyController();
        }
        return instance;
    }

    /** Key {@code key} went to state {@code down}; pressKey and releaseKey are the two callers' words for it. */
    public void pressKey(PttKeyType key, boolean down) {
        setKey(key, down);
    }

    public void releaseKey(PttKeyType key, boolean down) {
        setKey(key, down);
    }

    private synchronized void setKey(PttKeyType key, boolean down) {
        if (down ? keysDown.add(key) : keysDown.remove(key)) {
            JNIBridge.receivedEvent(down ? EVENT_PTT_KEY_DOWN : EVENT_PTT_KEY_UP, key.ordinal());
        }
    }
}
