/*
 * Keeps a partial wake lock held from start() until releaseWakeLock(), so the CPU stays awake
 * while the knob accessory connects. isWaitingForKnob reports whether that lock is held. One lock
 * object is created lazily and reused across start calls.
 */
package obfuscated;

import android.content.Context;
import android.os.PowerManager;

import com.fenmezo.PocApplication;

/** The rotary-knob accessory's connection: keeps the CPU awake while the knob connects. */
public class KnobConnectionManager {
    private static final String WAKE_LOCK_TAG = "ptt:knob";
    private static KnobConnectionManager instance;
    private PowerManager.WakeLock wakeLock;

    static synchronized KnobConnectionManager get() {
        if (instance == null) {
            instance = new KnobConnectionManager();
        }
        return instance;
    }

    /**
     * Gives a getInstance() entry point that returns the same instance as get().
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public KnobConnectionManager getInstance() {
            return get();
        }
    }

    /**
     * Calling start again while already waiting does nothing more.
     */
    public synchronized void start() {
        if (wakeLock == null) {
            PowerManager power = (PowerManager) PocApplication.appContext.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running, while the screen may still turn off.
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        }
        // Wake locks count their acquires by default, so acquiring only when the lock is not held
        // means a single release frees it.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public synchronized boolean isWaitingForKnob() {
        return wakeLock != null && wakeLock.isHeld();
    }

    /** The knob has connected: the CPU may sleep again. */
    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
