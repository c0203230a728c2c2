package obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform side of the client: the application context, the device's own number and carrier, Wi-Fi state,
 * and the network requests that keep the default or the dedicated (APN) network up.
 */
public class PlatformAgent {
    private static PlatformAgent instance;
    private final List<ConnectivityManager.NetworkCallback> networkCallbacks = new ArrayList<>();

    public static synchronized PlatformAgent getInstance() {
        if (instance == null) {
            instance = new PlatformAgent();
        }
        return instance;
    }

    /** Another name of the application context; null before the application starts. */
    public static Context getAppContext() {
        return PocApplication.appContext;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The SIM's own number (MSISDN) as the platform knows it. */
    public String getSelfNumber() {
        return telephony().getLine1Number();
    }

    /** Whether the build serves the operator with this id. */
    public boolean isCarrier(int carrierId) {
        return ActivityStateManager.getInstance().isOperator(carrierId);
    }

    /** Whether IMS restriction is on, as the settings agent stored it. */
    public boolean isImsRestricted() {
        Context context = getAppContext();
        return PreferenceStore.open(context, context.getPackageName() + "_preferences_new").getInt("ims.restriction.enabled", 0) == 1;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = connectivity();
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Asks for the default (internet) network. */
    public void requestNetwork() {
        request(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build());
    }

    /** Asks for the dedicated mission-critical (MCX) APN on the cellular network. */
    public void requestDedicatedNetwork() {
        request(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_MCX).build());
    }

    private synchronized void request(NetworkRequest request) {
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback();
        connectivity().requestNetwork(request, callback);
        networkCallbacks.add(callback);
    }

    /** Drops every network request made since the last release. */
    public synchronized void releaseNetworkRequest() {
        for (ConnectivityManager.NetworkCallback callback : networkCallbacks) {
            connectivity().unregisterNetworkCallback(callback);
        }
        networkCallbacks.clear();
    }
}
