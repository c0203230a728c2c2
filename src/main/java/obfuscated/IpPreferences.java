/*
 * Saves the client's preferred IP family and IP address as strings in a preference store named by
 * STORE. Each setter opens that store again and writes a single key.
 */
package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;
import com.kn.jni.IP_family_e;

/** The IP family and address the client prefers, kept in their own preference store. */
public class IpPreferences {
    static final String STORE = "IpPreferences";
    private static IpPreferences instance;

    public static synchronized IpPreferences getInstance() {
        if (instance == null) {
            instance = new IpPreferences();
        }
        return instance;
    }

    public void setIpFamily(IP_family_e family) {
        // String.valueOf turns a null family into the text "null" instead of throwing; apply()
        // writes in the background.
        PreferenceStore.open(PocApplication.appContext, STORE).edit().putString("ipFamily", String.valueOf(family)).apply();
    }

    public void setIpAddress(String address) {
        // A null address is stored under "ipAddress" as given.
        PreferenceStore.open(PocApplication.appContext, STORE).edit().putString("ipAddress", address).apply();
    }
}
