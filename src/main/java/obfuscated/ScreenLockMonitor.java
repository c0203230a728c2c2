/*
 * Answers whether the keyguard is locked, fetching the KeyguardManager once and reusing it.
 */
package obfuscated;

import android.app.KeyguardManager;
import android.content.Context;

import com.fenmezo.PocApplication;

/** Whether the screen is locked. */
public class ScreenLockMonitor {
    private static ScreenLockMonitor instance;
    private KeyguardManager keyguard;

    public static synchronized ScreenLockMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenLockMonitor();
        }
        return instance;
    }

    /**
     * Uses the application context so the held manager doesn't tie up an activity; calling init
     * again replaces it.
     */
    public synchronized void init(Context ctx) {
        keyguard = (KeyguardManager) ctx.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    public boolean isScreenLocked() {
        return isLocked();
    }

    /**
     * Without a prior init it initializes from PocApplication.appContext; synchronized so the lazy
     * init and the read don't race.
     */
    public synchronized boolean isLocked() {
        if (keyguard == null) {
            init(PocApplication.appContext);
        }
        return keyguard.isKeyguardLocked();
    }
}
