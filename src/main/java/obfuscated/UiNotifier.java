/*
 * Shows long toasts from any thread.
 */
package obfuscated;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenmezo.PocApplication;

/** Short messages to the user, as toasts. */
public class UiNotifier {
    private static UiNotifier instance;

    public static synchronized UiNotifier getInstance() {
        if (instance == null) {
            instance = new UiNotifier();
        }
        return instance;
    }

    /**
     * Posting to the main looper lets background callers use it; the application context is used,
     * so no activity is needed.
     */
    public void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(PocApplication.appContext, message, Toast.LENGTH_LONG).show());
    }
}
