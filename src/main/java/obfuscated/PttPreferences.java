/*
 * Reads and writes the PTT menu's values in the "ptt_preferences" store, opening it through
 * store() on every call. Each getter supplies its own default for an unset key, and each setter
 * writes one key with apply(). PttSettingsHandler.applySettings writes into this same store under
 * the menu's keys, so a value it applies is read back here only when its key equals the string
 * used below.
 */
package obfuscated;

import android.content.SharedPreferences;

import com.fenmezo.PocApplication;

/** The PTT menu's persisted values, in their own preference store. */
public class PttPreferences {
    static final String STORE = "ptt_preferences";
    private static PttPreferences instance;

    public static synchronized PttPreferences getInstance() {
        if (instance == null) {
            instance = new PttPreferences();
        }
        return instance;
    }

    /**
     * Package-visible so PttSettingsHandler edits the same store; it reads
     * PocApplication.appContext at each call rather than holding a reference.
     */
    static SharedPreferences store() {
        return PreferenceStore.open(PocApplication.appContext, STORE);
    }

    /**
     * Static, unlike the other getters, so it can be read without getInstance(); an unset key
     * means off.
     */
    public static boolean isWirelessAccNotificationOn() {
        return store().getBoolean("wirelessAccNotification", false);
    }

    public boolean isDataTrafficAllowed() {
        return store().getBoolean("dataTrafficAllowed", true);
    }

    public boolean isCallSupported() {
        return store().getBoolean("callSupported", true);
    }

    public boolean isPttSetupComplete() {
        return store().getBoolean("pttSetupComplete", false);
    }

    public int getChannelAnnouncementMode() {
        return store().getInt("chnlAnnouncement", 0);
    }

    /** The channel-announcement option chosen in the settings menu: its mode. */
    public int getChannelAnnouncementIndex() {
        // Returns the same stored int as getChannelAnnouncementMode, so both always change
        // together.
        return getChannelAnnouncementMode();
    }

    public int getNetworkTonesIndex() {
        return store().getInt("networkTones", 0);
    }

    public int getNetworkTonesTimerIndex() {
        return store().getInt("networkTonesTimer", 0);
    }

    public boolean isScanEnabled() {
        return store().getBoolean("scanMode", false);
    }

    /**
     * apply() updates the value without waiting for the disk write and reports no failure; the
     * other setters here behave the same.
     */
    public void setScanEnabled(boolean enabled) {
        store().edit().putBoolean("scanMode", enabled).apply();
    }

    /** The settings agent's "use Wi-Fi" choice. */
    public boolean isUseWifiEnabled() {
        // Not kept in this store: the settings agent holds this choice, and applySettings also
        // routes "usewifienabled" there.
        return GlobalSettingsAgent.getInstance().isUseWifiEnabled();
    }

    public boolean isUnconfirmedVideoPullEnabled() {
        return store().getBoolean("unconfirmedVideoPull", false);
    }

    public void setUnconfirmedVideoPullEnabled(boolean enabled) {
        store().edit().putBoolean("unconfirmedVideoPull", enabled).apply();
    }

    /** The presence the user set last, a {@link PresenceState} value. */
    public int getPresenceValue() {
        // An unset key yields the available presence's int value, not 0.
        return store().getInt("presenceValue", PresenceState.ENUM_PRESENCE_AVAILABLE.getValue());
    }

    /** The user's display name, as the notifications show it. */
    public String getDisplayName() {
        return AppSettings.getInstance().getUserName(PocApplication.appContext);
    }

    /** 1 shows the scan option; 2 ignores silent mode. */
    public int getPttMode() {
        return store().getInt("pttMode", 0);
    }

    /** 2 is explicit login via a userless account. */
    public int getLoginMode() {
        return store().getInt("loginMode", 0);
    }

    public boolean isPttSessionActive() {
        return store().getBoolean("pttSessionActive", false);
    }

    /**
     * Reads the "pttFeatureEnabled" key, so setPttFeatureEnabled changes what this returns; there
     * is no separate key.
     */
    public boolean isPttEnabled() {
        return isPttFeatureEnabled();
    }

    /**
     * An unset key returns the default "" rather than null.
     */
    public String getPttDeviceName() {
        return store().getString("pttDeviceName", "");
    }

    public boolean isPttNetworkReady() {
        return store().getBoolean("pttNetworkReady", false);
    }

    public int getPttGroupCount() {
        return store().getInt("pttGroupCount", 0);
    }

    public boolean isPttStateActive() {
        return store().getBoolean("pttStateActive", false);
    }

    public boolean isPttConnected() {
        return store().getBoolean("pttConnected", false);
    }

    public boolean isPttFeatureEnabled() {
        return store().getBoolean("pttFeatureEnabled", false);
    }

    public void setPttFeatureEnabled(boolean enabled) {
        store().edit().putBoolean("pttFeatureEnabled", enabled).apply();
    }
}
