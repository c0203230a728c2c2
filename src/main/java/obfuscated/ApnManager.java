package obfuscated;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** The APN configuration shipped with the app (assets/apn_config.txt) and the traffic decision it gives. */
public class ApnManager {
    static final String APN_CONFIG = "apn_config.txt";
    private static final String TAG = "ApnManager";

    private static ApnManager instance;
    /** Dedicated PTT APN per operator (MCC+MNC). */
    private final Map<String, Boolean> dedicatedByOperator = new HashMap<>();

    public static synchronized ApnManager getInstance() {
        if (instance == null) {
            instance = new ApnManager();
        }
        return instance;
    }

    public boolean isAppInitialized() {
        return AppState.getInstance().isInitialized();
    }

    /**
     * Reads one line per operator, "mccmnc apn dedicated"; '#' starts a comment. With {@code replace} the
     * entries read before are dropped first.
     */
    public void parseApnConfig(boolean replace) {
        synchronized (dedicatedByOperator) {
            if (replace) {
                dedicatedByOperator.clear();
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(PocApplication.appContext.getAssets().open(APN_CONFIG)))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (fields.length == 3) {
                        dedicatedByOperator.put(fields[0], Boolean.parseBoolean(fields[2]));
                    }
                }
            } catch (IOException e) {
                AppLogger.error(TAG, "cannot read " + APN_CONFIG, e);
            }
        }
    }

    /** True when the SIM's operator has a dedicated PTT APN. */
    public boolean getTrafficState() {
        String operator = ((TelephonyManager) PocApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        synchronized (dedicatedByOperator) {
            return Boolean.TRUE.equals(dedicatedByOperator.get(operator));
        }
    }
}
