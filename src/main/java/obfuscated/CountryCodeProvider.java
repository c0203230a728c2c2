package obfuscated;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/** The country calling code of the SIM's country (of the network's when the SIM names none). */
public class CountryCodeProvider {
    private static CountryCodeProvider instance;

    public static synchronized CountryCodeProvider getInstance() {
        if (instance == null) {
            instance = new CountryCodeProvider();
        }
        return instance;
    }

    /** Digits without "+", for example "44" or "1"; "0" when the country is unknown. */
    public String getCountryCode() {
        TelephonyManager telephony = (TelephonyManager) PocApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony.getNetworkCountryIso();
        }
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.toUpperCase(Locale.ROOT)));
    }
}
