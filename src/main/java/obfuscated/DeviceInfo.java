package obfuscated;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.UserManager;

import com.fenmezo.PocApplication;

import java.util.Arrays;
import java.util.List;

/** Device-model predicates and the per-device setup of the feature switches. */
public class DeviceInfo {
    /** Models whose PTT key the user may not reassign. */
    static final List<String> PTT_KEY_ASSIGN_BLOCKED = Arrays.asList("E4620", "E4710");
    /** Models with a dedicated emergency key. */
    static final List<String> EMERGENCY_KEY_MODELS = Arrays.asList("E4710", "E4750", "LEX L10i", "LEX L10ig");
    /** Models whose tone player lags, so in-call tones go through a SoundPool. */
    static final List<String> SOUND_POOL_MODELS = Arrays.asList("E4620", "E4710", "E4750");
    /** Models whose SoundPool drops short tones. */
    static final List<String> NO_SOUND_POOL_MODELS = Arrays.asList("E4750");
    /** Models whose PTT and rocker keys come as intents. */
    static final List<String> INTENT_KEY_MODELS = Arrays.asList("LEX L11", "LEX L11e");
    /** Flip phones: with the flip closed the PTT key drives the outer display. */
    static final List<String> FLIP_MODELS = Arrays.asList("E4710");
    /** Models that must not change their DRX cycle. */
    static final List<String> DRX_DENIED_MODELS = Arrays.asList("E4620");
    /** Models with a status-message key. */
    static final List<String> STATUS_MESSAGE_MODELS = Arrays.asList("E4710", "E4750");

    private static boolean modelIn(List<String> models) {
        return models.contains(Build.MODEL);
    }

    private static boolean hasFeature(String feature) {
        return PocApplication.appContext.getPackageManager().hasSystemFeature(feature);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getModel() {
        return getDeviceName();
    }

    /**
     * The broadcast concerns the BLE accessory: the device it names is an LE one or, when it names none (an
     * adapter state change), an LE accessory is known or paired. isBleDevice is another name.
     */
    public static boolean isBleIntent(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            return device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
        }
        return BleManager.getInstance().hasDevice() || BleManager.getInstance().getPairedDevice() != null;
    }

    public static boolean isBleDevice(Intent intent) {
        return isBleIntent(intent);
    }

    public static boolean supportsMultiUser() {
        return UserManager.supportsMultipleUsers();
    }

    public static boolean isLex11Device() {
        return modelIn(INTENT_KEY_MODELS);
    }

    public static boolean isLexDevice() {
        return isLex11Device();
    }

    public static boolean isFlipDevice() {
        return modelIn(FLIP_MODELS);
    }

    public static boolean isBlockedDevice(String name) {
        return PTT_KEY_ASSIGN_BLOCKED.contains(name);
    }

    public static boolean supportsEmrOverride() {
        return modelIn(EMERGENCY_KEY_MODELS);
    }

    public static boolean prefersSoundPoolTones() {
        return modelIn(SOUND_POOL_MODELS);
    }

    public static boolean avoidsSoundPoolTones() {
        return modelIn(NO_SOUND_POOL_MODELS);
    }

    /** Devices without a touch screen are driven by keys alone. */
    public static boolean usesAlternateSetup() {
        return !hasFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** Key-driven UI: speed dial and PTT from keys, no volume slider. */
    public static void applyAlternateSetup() {
        FeatureFlags.isSimpleUI = true;
        FeatureFlags.nonTouchSpeedDial = true;
        FeatureFlags.volumeSliderSupported = false;
    }

    /** Touch UI. */
    public static void applyDefaultSetup() {
        FeatureFlags.isSimpleUI = false;
        FeatureFlags.nonTouchSpeedDial = false;
        FeatureFlags.volumeSliderSupported = true;
    }

    /** Touch devices with a camera also send pictures and videos. */
    public static void applyExtendedSetup() {
        FeatureFlags.ptxSupported = hasFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Without telephony there is no native dialer to take speed-dial entries. */
    public static boolean disablesNativeDialerSpeedDial() {
        return !hasFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean supportsStatusMessage() {
        return modelIn(STATUS_MESSAGE_MODELS);
    }

    /** A second built-in display is the sub LCD. */
    public static boolean hasSubLcd() {
        DisplayManager displays = (DisplayManager) PocApplication.appContext.getSystemService(Context.DISPLAY_SERVICE);
        return displays.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
    }

    /** Video compression needs the FFmpeg binary where videos are sent. */
    public static boolean needsFfmpegPreload() {
        return FeatureFlags.ptxSupported;
    }

    public static boolean isDrxAllowed() {
        return !modelIn(DRX_DENIED_MODELS);
    }

    /** Devices with a hardware PTT key act on one touch of it. */
    public static boolean supportsOneTouchPttKey() {
        return modelIn(EMERGENCY_KEY_MODELS) || usesAlternateSetup();
    }

    /** IMS clients (feature 3, the IMS API) reach the engine over the IMS network only. */
    public static boolean isImsClient() {
        return AlarmHandler.getInstance().isFeatureEnabled(3);
    }

    /** On a phone, an alert waits for the data network that carries the call before its tone sounds. */
    public static boolean isAlertToneAllowed() {
        return hasFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Devices without mobile data keep data on the PTT path at all times. */
    public static boolean isDataForced() {
        return AppUtils.isForceDataDevice();
    }

    public static boolean isDataForcedAlt() {
        return AppUtils.isForceDataModel();
    }
}
