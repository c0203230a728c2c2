package obfuscated;

import android.content.Context;

import com.fenmezo.jni.JNIBridge;

/** The UI's key events, handed to the engine: one engine event whose value is the UI event (1: PTT key down). */
public class UiEventStateMachine {
    static final int EVENT_UI_KEY = 60;
    /** The key has no action assigned; a device without DRX still reports its press. */
    static final int UI_EVENT_NONE_BUTTON = 0;

    private static UiEventStateMachine instance;

    public static synchronized UiEventStateMachine getInstance() {
        if (instance == null) {
            instance = new UiEventStateMachine();
        }
        return instance;
    }

    public void handleEvent(Context ctx, int event) {
        JNIBridge.receivedEvent(EVENT_UI_KEY, event);
    }

    public void handleNoneButton() {
        JNIBridge.receivedEvent(EVENT_UI_KEY, UI_EVENT_NONE_BUTTON);
    }
}
