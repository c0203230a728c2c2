package obfuscated;

import android.app.KeyguardManager;
import android.content.Context;

import com.fenmezo.PocApplication;

/** Whether the screen is locked. */
public class ScreenLockMonitor {
    private static ScreenLockMonitor instance;

    public static synchronized ScreenLockMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenLockMonitor();
        }
        return instance;
    }

    public boolean isLocked() {
        return ((KeyguardManager) PocApplication.appContext.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
