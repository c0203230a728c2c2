package obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

/** Another name of the application context, {@code com.fenmezo.PocApplication.appContext}, and its connection. */
public class AppContext {
    /** Engine event: drop the server connection and make it again over the current network. */
    static final int EVENT_RESTART_CONNECTION = 48;
    private static AppContext instance;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void restartConnection() {
        JNIBridge.receivedEvent(EVENT_RESTART_CONNECTION, -1L);
    }

    /** The installed package's version name. */
    public String getAppVersion() {
        return PlatformBridge.getInstance().getAppVersion().optString("versionName");
    }

    /** Whether the active network reaches the internet. */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) PocApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
