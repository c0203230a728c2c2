package obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Another name of the application context, {@code com.fenmezo.PocApplication.appContext}, with
 * what the location code asks of it (its looper, the report time format, the serving cell's codes)
 * and its connection.
 */
public class AppContext {
    private static final String TAG = "AppContext";
    /** Engine event: drop the server connection and make it again over the current network. */
    static final int EVENT_RESTART_CONNECTION = 48;
    /** Hands the initial emergency fix to the engine. */
    public static final int INITIAL_EMERGENCY_LOCATION_API = 310;
    private static AppContext instance;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static AppContext getAppInstance() {
        return getInstance();
    }

    public static AppContext get() {
        return getInstance();
    }

    public Context getContext() {
        return PocApplication.appContext;
    }

    /** The looper location updates are delivered on. */
    public Looper getLooper() {
        return getContext().getMainLooper();
    }

    /** A fix time as the location reports carry it, in UTC. */
    public String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public String formatTimestamp(long millis) {
        return formatTime(millis);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** "" when no network operator is known. */
    public String getMcc() {
        String operator = telephony().getNetworkOperator();
        return operator == null || operator.length() < 5 ? "" : operator.substring(0, 3);
    }

    public String getMnc() {
        String operator = telephony().getNetworkOperator();
        return operator == null || operator.length() < 5 ? "" : operator.substring(3);
    }

    /** The registered cell, or null when none is known or the permission is missing. */
    private CellRecord servingCell() {
        try {
            List<CellInfo> cells = telephony().getAllCellInfo();
            for (CellInfo cell : cells == null ? List.<CellInfo>of() : cells) {
                if (cell.isRegistered()) {
                    return CellTowerAndLocation.getInstance().parseCellInfo(cell);
                }
            }
        } catch (SecurityException e) {
            AppLogger.warn(TAG, "no cell info: " + e.getMessage());
        }
        return null;
    }

    /** The serving cell's location or tracking area code, "" when unknown. */
    public String getLac() {
        CellRecord cell = servingCell();
        return cell == null ? "" : String.valueOf(cell.getTac());
    }

    public String getCid() {
        CellRecord cell = servingCell();
        return cell == null ? "" : String.valueOf(cell.getCid());
    }

    public String getCellId() {
        return getCid();
    }

    /** Writes the digits of the text as Arabic-Indic digits. */
    public String localizeDigits(String text) {
        StringBuilder localized = new StringBuilder(text);
        for (int i = 0; i < localized.length(); i++) {
            char c = localized.charAt(i);
            if (c >= '0' && c <= '9') {
                localized.setCharAt(i, (char) ('\u0660' + (c - '0')));
            }
        }
        return localized.toString();
    }

    /** 1 when a Wi-Fi and a cellular network are both connected, else 0. */
    public int getConcurrentWifiAndCellularInput() {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifi = false;
        boolean cellular = false;
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities caps = connectivity.getNetworkCapabilities(network);
            wifi |= caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            cellular |= caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        return wifi && cellular ? 1 : 0;
    }

    /** Tells the engine of an app event. */
    public void postEvent(long eventId) {
        JNIBridge.receivedEvent((int) eventId, -1L);
    }

    /** Hands the initial emergency instance's location to the engine. */
    public void handleInitialEmergencyLocation() {
        CdeManager.sendCommand(INITIAL_EMERGENCY_LOCATION_API, LocationTimerManager.Companion.getInstance()
                .getPlugin(LocationPlugin.InstanceType.INSTANCE_INITIAL_EMERGENCY).buildEmergencyLocation());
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
