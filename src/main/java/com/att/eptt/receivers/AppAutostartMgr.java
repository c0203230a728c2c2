/*
 * Broadcast receiver that reports date, time-zone and time changes as operation results, and
 * handles boot, quick-boot and reboot broadcasts by running onBootCompleted. That method refreshes
 * the shared context and settings and decides whether autostart is allowed. If it is, the method
 * starts the service, the session and possibly media, then registers a ServiceStateCallback
 * through the static telephonyManager. Both service-state listeners handle roaming the same way:
 * on a change they save the new roaming state and may restart the PTT service. They then refresh
 * ConfigManager's service state and unregister, so each registration handles one state.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.fenmezo.PTTApplicationService;
import com.fenmezo.PocApplication;

import obfuscated.OperationType;
import obfuscated.Logger;
import obfuscated.ConfigManager;
import obfuscated.DeviceFeatures;
import obfuscated.Constants;
import obfuscated.PresenceState;
import obfuscated.AppUtils;
import obfuscated.AppContextHolder;
import obfuscated.AppSettings;
import obfuscated.ResultCode;
import obfuscated.PresenceManager;

public class AppAutostartMgr extends BroadcastReceiver {

    /**
     * Set to true only when an autostart proceeds; it is logged on each boot run, and nothing in
     * this class resets it.
     */
    public static boolean mIsBootCompleted = false;
    /**
     * Application context saved on each onBootCompleted run and used for the presence updates and
     * the callback executor.
     */
    static public Context appContext = null;
    /**
     * Assigned only when onBootCompleted registers the service-state callback. The listeners use
     * it to unregister themselves and skip that step while it is still null.
     */
    static public TelephonyManager telephonyManager = null;
    /**
     * Listener with the same roaming handling as ServiceStateCallback. After handling one state it
     * stops listening through telephonyManager.
     */
    public static final PhoneStateListener mphoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            if (serviceState != null) {
                Logger.log(logTag, "---------SIM ServiceState is--------" + serviceState.getState());
                // Roaming is handled only when the service mode is 1; other modes go straight to
                // the refresh below.
                if ((AppSettings.getInstance().getServiceMode() == 1) || (AppSettings.getInstance().getServiceMode() == 1)) {
                    boolean isRoamingEnabled = serviceState.getRoaming();
                    Logger.log(logTag, "------onServiceStateChanged isRoamingEnabled=" + isRoamingEnabled);
                    // Acts only when the reported roaming differs from the stored flag. For
                    // example, roaming now true with a stored false saves and persists true; if
                    // both already agree, nothing changes here.
                    if (isRoamingEnabled
                            && !AppSettings.getInstance().isRoamingEnabled()) {
                        Logger.log(logTag, "--- serviceStateChange received and isRoamingEnabled=" + isRoamingEnabled);
                        AppSettings.getInstance().setRoamingEnabled(isRoamingEnabled, true);
                        AppSettings.getInstance().saveRoaming(isRoamingEnabled);
                        // && binds tighter than ||, so this holds when not in manual mode, or when
                        // in manual mode with the service not bound.
                        if (!AppSettings.getInstance().isManualMode()
                                || AppSettings.getInstance().isManualMode()
                                && !AppContextHolder.getInstance().isServiceBound()) {
                            AppContextHolder.getInstance().startPttService();
                            AppContextHolder.getInstance().startService();
                        }
                    } else if (!isRoamingEnabled && AppSettings.getInstance().isRoamingEnabled()) {
                        Logger.log(logTag, "--- serviceStateChange received and isRoamingEnabled=" + isRoamingEnabled);
                        AppSettings.getInstance().setRoamingEnabled(isRoamingEnabled, true);
                        AppSettings.getInstance().saveRoaming(isRoamingEnabled);
                        if (!AppSettings.getInstance().isManualMode()
                                || AppSettings.getInstance().isManualMode()
                                && !AppContextHolder.getInstance().isServiceBound()) {
                            AppContextHolder.getInstance().startPttService();
                            AppContextHolder.getInstance().startService();
                        }
                    }
                }
                // Runs for every non-null state, whether or not roaming changed.
                ConfigManager.getInstance().refreshServiceState();
                if (null != telephonyManager) {
                    // LISTEN_NONE stops all updates for this listener, so it handles a single
                    // service state.
                    telephonyManager.listen(getServiceStateListener(), PhoneStateListener.LISTEN_NONE);
                }
            }
        }
    };

    public static PhoneStateListener getServiceStateListener() {
        return mphoneStateListener;
    }

    private static final String logTag = "com.att.eptt.receivers.AppAutostartMgr";

    /**
     * Synchronized on the class, so overlapping boot broadcasts run this method one at a time.
     */
    public static synchronized void onBootCompleted(Context context) {
        try {
            AppAutostartMgr.appContext = context.getApplicationContext();
            int sdkVersion = Build.VERSION.SDK_INT;
            if (Settings.canDrawOverlays(PocApplication.appContext)) {
                DeviceFeatures.setOverlayPermission(false);
            } else if (!Settings.canDrawOverlays(PocApplication.appContext)) {
                DeviceFeatures.setOverlayPermission(true);
            }

            //Set context for following classes.
            AppContextHolder.getInstance().updateContext(AppAutostartMgr.appContext);
            AppSettings.getInstance().init(AppAutostartMgr.appContext);

            // A force-data device and a force-data model both end with force data marked as
            // unsupported.
            if (AppUtils.isForceDataDevice()) {
                DeviceFeatures.setForceDataSupported(false);
                Logger.log(logTag, "------- forceDataSupported value set to " + DeviceFeatures.isForceDataSupported());
            } else if (AppUtils.isForceDataModel()) {
                DeviceFeatures.setForceDataSupported(false);
                Logger.log(logTag, "------- forceDataSupported value set to " + DeviceFeatures.isForceDataSupported());
            }

            if (mIsBootCompleted) {
                Logger.log(logTag, "--- mIsBootCompleted = true ----- ");
            } else {
                Logger.log(logTag, "--- mIsBootCompleted = false ---- ");
            }

            // Autostart is read from the autostart key in the package-name_preferences_new file
            // and defaults to true when the key is missing. On the excluded model it is always
            // false.
            SharedPreferences prefs = AppUtils.getPreferences(context, context.getPackageName() + "_preferences_new");
            boolean isAutoStartEnabled;
            if (Constants.getExcludedModel().equals(Build.MODEL)) {
                isAutoStartEnabled = false;
            } else {
                isAutoStartEnabled = prefs.getBoolean("autostart", true);
            }

            Logger.log(logTag, "--- isAutoStartEnabled : " + isAutoStartEnabled);
            Logger.log(logTag, "--- getManualLoginState--" + AppUtils.isManualLoginState());
            // A pending manual login takes precedence over everything after it. Presence is set
            // offline with the manual-login flag raised only around that call, and nothing is
            // started.
            if (isAutoStartEnabled && AppUtils.isManualLoginState()) {
                AppSettings.getInstance().setManualLogin(true);
                PresenceManager.getInstance().setPresence(appContext, PresenceState.ENUM_PRESENCE_OFFLINE, true);
                AppSettings.getInstance().setManualLogin(false);
                return;
            }


/*
* Block the app's startup here if
* SDK version >=34 and displayOver permission is denied
* */
            else if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !Settings.canDrawOverlays(PocApplication.appContext)) {
                Logger.log(logTag, "On reboot, Not starting app as SDK>=34 and display over permission deny.");
                // The restricted-boot flag is raised only around the offline presence update and
                // cleared before returning, so nothing is started.
                AppSettings.getInstance().setRestrictedBoot(true);
                PresenceManager.getInstance().setPresence(appContext, PresenceState.ENUM_PRESENCE_OFFLINE, true);
                AppSettings.getInstance().setRestrictedBoot(false);
                return;
            }
            Logger.log(logTag, "On reboot proceeding to start the service.");


            //Start App on Reboot
            if (isAutoStartEnabled) {
                mIsBootCompleted = true;

                boolean serviceEnabled = AppSettings.getInstance().isServiceEnabled();
                // Everything below also requires the service to be enabled in AppSettings.
                if (serviceEnabled) {
                    if (!AppSettings.getInstance().isManualMode()
                            || AppSettings.getInstance().isManualMode()
                            && !AppContextHolder.getInstance().isServiceBound()) {
                        AppContextHolder.getInstance().startService();
                        AppContextHolder.getInstance().startSession();
                    }
                    // Media starts only when multi-SIM is enabled on a device that is not dual
                    // SIM.
                    if (DeviceFeatures.isMultiSimEnabled() && !DeviceFeatures.isDualSim()) {
                        AppContextHolder.getInstance().startMedia();
                    }

                    // The callback is registered when either the service mode or the network mode
                    // is 1, under the same manual-mode rule as the service start above.
                    if (AppSettings.getInstance().getServiceMode() == 1
                            || AppSettings.getInstance().getNetworkMode() == 1) {
                        if (!AppSettings.getInstance().isManualMode() || AppSettings.getInstance().isManualMode()
                                && !AppContextHolder.getInstance().isServiceBound()) {
                            Logger.log(logTag, "--------- start listen to TelephonyMgr SERVICE_STATE");
                            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                            Logger.log(logTag, "--------- New Telephony CallBack---------");
                            // Callbacks arrive on the main executor. A new ServiceStateCallback is
                            // registered on each boot run and removes itself after its first
                            // non-null state.
                            telephonyManager.registerTelephonyCallback(appContext.getMainExecutor(), new ServiceStateCallback());

                        }
                    }

                    // Refreshed whenever the service is enabled, whether or not the callback was
                    // registered.
                    ConfigManager.getInstance().refreshServiceState();
                }
            }
        } catch (Exception e) {
            // Any exception ends boot handling with only a log line, and the steps after the
            // failure are skipped.
            Logger.log(logTag, "Exception: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(logTag, "-- AppAutostartMgr Action = " + intent.getAction());
        try {
            String action = intent.getAction();
            if (action != null) {

                // Runs for every non-null action, before the action is dispatched.
                AppSettings.ensureService(PTTApplicationService.class);

                if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                    // A date change is always reported as success, without checking any settings.
                    AppUtils.sendOperationResult(OperationType.ENUM_OPERATION_SYSTEM_DATE_CHANGED, ResultCode.ENUM_SUCCESS);
                } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    // The new time zone is only logged; the report sent below carries no zone.
                    String timezone = intent.getStringExtra("time-zone");
                    Logger.logValue(timezone);
                    // Reported when time sync is enabled or when data is enabled in AppSettings.
                    if (DeviceFeatures.isTimeSyncEnabled() || AppSettings.getInstance().isDataEnabled()) {
                        AppUtils.sendOperationResult(OperationType.ENUM_OPERATION_TIME_ZONE_CHANGED, ResultCode.ENUM_SUCCESS);
                    }
                } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                    if (DeviceFeatures.isTimeSyncEnabled()) {
                        AppUtils.sendOperationResult(OperationType.ENUM_OPERATION_DEVICE_TIME_CHANGED, ResultCode.ENUM_SUCCESS);
                    }
                }
                // Start application on bootup completed
                else if (((action.equals(Intent.ACTION_BOOT_COMPLETED) && !DeviceFeatures.isBootEnabled())
                        || action.equals(Constants.getQuickBootAction())
                        || action.equals(Constants.getRebootAction()))) {

                    // Reached for BOOT_COMPLETED only when DeviceFeatures.isBootEnabled is false;
                    // the quick-boot and reboot actions from Constants always get here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

                        AppAutostartMgr.onBootCompleted(context);

                    } else {
                        AppAutostartMgr.onBootCompleted(context);
                    }

                } else if (action.equals(Intent.ACTION_SHUTDOWN) || action.equals("android.intent.action.QUICKBOOT_POWEROFF")
                        || action.equals(Constants.getPowerOffAction())) {
                    // Shutdown and power-off broadcasts are only logged; nothing is saved or
                    // stopped.
                    Logger.log(logTag, "-------------- ShutDown/PowerOff broadcast message received ---------------");
                }
            }
        } catch (Exception e) {
            // Failures, including any from ensureService, are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Same roaming handling as the legacy listener above, delivered through the TelephonyCallback
     * API; onBootCompleted registers it.
     */
    public static class ServiceStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
        public void onServiceStateChanged(ServiceState serviceState) {
            if (serviceState != null) {
                Logger.log(logTag, "---------SIM ServiceState is--------" + serviceState.getState());
                if ((AppSettings.getInstance().getServiceMode() == 1) || (AppSettings.getInstance().getServiceMode() == 1)) {
                    boolean isRoamingEnabled = serviceState.getRoaming();
                    Logger.log(logTag, "------onServiceStateChanged isRoamingEnabled=" + isRoamingEnabled);
                    if (isRoamingEnabled
                            && !AppSettings.getInstance().isRoamingEnabled()) {
                        Logger.log(logTag, "--- serviceStateChange received and isRoamingEnabled=" + isRoamingEnabled);
                        AppSettings.getInstance().setRoamingEnabled(isRoamingEnabled, true);
                        AppSettings.getInstance().saveRoaming(isRoamingEnabled);
                        if (!AppSettings.getInstance().isManualMode()
                                || AppSettings.getInstance().isManualMode()
                                && !AppContextHolder.getInstance().isServiceBound()) {
                            AppContextHolder.getInstance().startPttService();
                            AppContextHolder.getInstance().startService();
                        }
                    } else if (!isRoamingEnabled && AppSettings.getInstance().isRoamingEnabled()) {
                        Logger.log(logTag, "--- serviceStateChange received and isRoamingEnabled=" + isRoamingEnabled);
                        AppSettings.getInstance().setRoamingEnabled(isRoamingEnabled, true);
                        AppSettings.getInstance().saveRoaming(isRoamingEnabled);
                        if (!AppSettings.getInstance().isManualMode()
                                || AppSettings.getInstance().isManualMode()
                                && !AppContextHolder.getInstance().isServiceBound()) {
                            AppContextHolder.getInstance().startPttService();
                            AppContextHolder.getInstance().startService();
                        }
                    }
                }
                ConfigManager.getInstance().refreshServiceState();
                if (null != telephonyManager) {
                    // Unregistering after the first non-null state means each registration handles
                    // one state; a later boot run registers a fresh callback.
                    telephonyManager.unregisterTelephonyCallback(this);
                }
            }
        }


    }
}
