/*
 * Waits for a usable data connection and then starts either StartupActivity or
 * PTTApplicationService. onStartCommand either launches at once through startServiceOnAvailable,
 * when the start intent carries LaunchApp, or registers connectivityReceiver for connectivity
 * broadcasts. The receiver scans the device's networks, and on the first connected one the app's
 * settings allow it unregisters itself, refreshes AppState, launches and stops the service.
 * Clients whose inter-op type is not donor radio must first pass isLaunchBlocked, which checks
 * runtime permissions and compares the stored IMSI with the platform's, resetting registration
 * when no allowing case holds. Both launch helpers go through launchAfterModelWait, which can
 * defer the launch on the main looper.
 */
package com.att.eptt.receivers;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.att.eptt.StartupActivity;
import com.fenmezo.PTTApplicationService;

import java.util.ArrayList;
import java.util.List;

import obfuscated.FeatureFlags;
import obfuscated.AppStartup;
import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.InterOpType;
import obfuscated.PresenceState;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;

public class NetworkListenerService extends Service {

    private static final String LOG_TAG = "com.att.eptt.receivers.NetworkListenerService";

    /**
     * Set in onStartCommand and null until then, so unregisterNetworkReceiver does nothing if
     * called before the first start command.
     */
    private Context appContext = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null refuses every bind request.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log(LOG_TAG, "---------onCreate--------------");
    }

    /**
     * Returns true when the launch must not go ahead: when permissions are missing, in which case
     * the stored IMSI is never read and registration is not reset, or when the IMSI changed.
     */
    private boolean isLaunchBlocked() {
        // Starts true so the permission early return reports a blocked launch; each allowing
        // branch below sets it to false.
        boolean launchBlocked = true;

        // Runtime permissions exist only from Marshmallow on, so older releases skip straight to
        // the IMSI comparison.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!areAllPermissionsGranted()) {
                // An activated client is also set to offline presence before the blocked result is
                // returned.
                if( AppState.getInstance().isActivated() ) {
                    AppStartup.updatePresence(getApplicationContext(), PresenceState.ENUM_PRESENCE_OFFLINE, true);
                }
                AppLogger.log(LOG_TAG, "--Returning as blocking permissions are not enabled--");
                return launchBlocked;
            }
        }

        // Holds an empty string when no IMSI was ever saved, which the last allowing branch below
        // relies on.
        SharedPreferences sp = getSharedPreferences("imsi", Context.MODE_PRIVATE);
        String imsi = sp.getString("imsi", "");

        AppLogger.log(LOG_TAG, "IMSI from Local Prefs = " + imsi);

        ActivityStateManager.getInstance().refreshImsi();
        String imsiFromPlatform = ActivityStateManager.getInstance().getImsi();
        AppLogger.log(LOG_TAG, "IMSI from Platform = " + imsiFromPlatform);

        boolean isActivated = AppState.getInstance().isActivated();

        // Branches are tried in order and the first match wins: activated with feature 4;
        // activated with a ready account; matching IMSIs with IMSI state 0; activated with nonzero
        // IMSI state and a platform IMSI that is empty, null or matching; activated with no stored
        // IMSI. A null platform IMSI makes equals return false rather than throw. Example: stored
        // "", platform "X", state 0, not activated matches nothing, so registration is reset and
        // true is returned.
        if (ActivityStateManager.getInstance().isFeatureSupported(4) &&
                isActivated) {
            launchBlocked = false;

        } else if (isActivated && AppState.getInstance().isAccountReady() ) {
            launchBlocked = false;

        } else if (imsi.equals(imsiFromPlatform) &&
                ActivityStateManager.getInstance().getImsiState() == 0) {
            //both the IMSIs are matching

            launchBlocked = false;
        } else if ( (imsiFromPlatform  == null  || imsiFromPlatform.equals("")  || imsi.equals(imsiFromPlatform))  &&
                 ActivityStateManager.getInstance().getImsiState() !=  0 &&  isActivated) {
            //Activated account without a differing IMSI from the platform
            launchBlocked = false;
        } else if ( imsi.equals("") && isActivated ) {
            //Activated account without a stored IMSI
            launchBlocked = false;
        } else {
            // Reached, among other cases, by any account that is not activated whose stored IMSI
            // differs from the platform's or whose IMSI state is nonzero.
            AppLogger.log(LOG_TAG, "IMSI Change Detected " );
            // launchBlocked is still true here, so the reset is followed by a blocked result.
            AppState.getInstance().resetRegistration(false);
        }
        return launchBlocked;
    }

    /**
     * Registers the network receiver, or launches right away when LaunchApp is set.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a system restart can deliver, counts as a normal start and takes
        // the receiver path.
        boolean isAppLaunch = false;
        if(intent!= null) {
            isAppLaunch = intent.getBooleanExtra("LaunchApp", false);
        }
        AppLogger.log(LOG_TAG, "-- Entering onStartCommand()-- startId" + startId + "isAppLaunch" +isAppLaunch);
        // Cached so unregisterNetworkReceiver and startServiceOnAvailable can use it.
        appContext = getApplicationContext();
        if(isAppLaunch) {
            startServiceOnAvailable();
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so it has to be unregistered through the same
            // context, which unregisterNetworkReceiver does.
            appContext.registerReceiver(connectivityReceiver, filter);
            AppLogger.log(LOG_TAG, "-- Exiting onStartCommand()-- ");
        }
        // The base Service return value decides how the system restarts this service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * UnRegister Network receiver.
     */
    public void unregisterNetworkReceiver(){
        if(appContext != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, as when the receiver already removed itself and onDestroy calls this
            // again; the catch absorbs that.
            try {
                appContext.unregisterReceiver(connectivityReceiver);
                AppLogger.log(LOG_TAG, "-----Receiver UnRegistered ------");
            } catch( Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Launches the app once a usable network is connected.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()  {

        @Override
        public void onReceive(Context con, Intent intent) {

            // Any exception escaping the scan is printed and dropped, leaving the receiver
            // registered for the next broadcast.
            try {

                String action = intent.getAction();

                if (action != null) {

                    AppLogger.log(LOG_TAG, "-- Action = " + action);

                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                        boolean breakFromLoop = false;
                        // getAllNetworkInfo lists every network the framework tracks, not only the
                        // active one, so array order decides which connected network triggers the
                        // launch.
                        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo[] netInfos = cm.getAllNetworkInfo();
                        for(int loop_index=0;loop_index < netInfos.length;loop_index++) {

                            AppLogger.log(LOG_TAG, "-- NetworkInfo.TYPE---------" + netInfos[loop_index].getType());
                            AppLogger.log(LOG_TAG, "-- NetworkInfo.STATE---------" + netInfos[loop_index].getState());

                            // Types not listed here are only logged. Each launching case follows
                            // the same order: unregister first so later broadcasts cannot launch
                            // again, set breakFromLoop, refresh AppState so inter-op type and
                            // activation are current, launch, then stopSelf.
                            switch (netInfos[loop_index].getType()) {
                                case ConnectivityManager.TYPE_WIFI: {

                                    // Wi-Fi counts only when its use is enabled in AppState;
                                    // otherwise the scan moves on to the other networks.
                                    if(AppState.getInstance().isWifiUsageEnabled()){
                                        NetworkInfo.State state = netInfos[loop_index].getState();
                                        AppLogger.log(LOG_TAG, "-- TYPE_WIFI NetworkInfo.State---------" + state);

                                        if (state == NetworkInfo.State.CONNECTED) {
                                            try {
                                                unregisterNetworkReceiver();
                                                breakFromLoop = true;
                                                AppState.getInstance().refresh(getApplicationContext());
                                                // Donor-radio clients open StartupActivity without
                                                // the permission and IMSI check; all others start
                                                // the service only when isLaunchBlocked returns
                                                // false.
                                                if (AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO) {
                                                    AppLogger.log(LOG_TAG, "-- PRD Client So No Background Start---------");
                                                    launchStartupActivity();
                                                } else {
                                                    AppLogger.log(LOG_TAG, "-- Before Launch---------");
                                                    if(!isLaunchBlocked()){
                                                        launchPttService();
                                                    }
                                                }
                                                // Runs even when the launch was blocked, so a
                                                // blocked attempt also ends the service.
                                                stopSelf();
                                            } catch (Exception e) {
                                                AppLogger.log(LOG_TAG, e.toString());
                                            }
                                        }
                                    } else {
                                        AppLogger.log(LOG_TAG, "----------Use wifi Diabled-----");
                                    }
                                    break;
                                }
                                case ConnectivityManager.TYPE_MOBILE: {

                                    NetworkInfo.State state = netInfos[loop_index].getState();
                                    AppLogger.log(LOG_TAG, "-- TYPE_MOBILE NetworkInfo.State---------" + state);

                                    // Mobile data triggers a launch only for non-IMS clients; IMS
                                    // clients wait for type 11 below.
                                    if (!DeviceInfo.isImsClient() && state == NetworkInfo.State.CONNECTED) {
                                        try {
                                            unregisterNetworkReceiver();
                                            breakFromLoop = true;
                                            AppState.getInstance().refresh(getApplicationContext());

                                            if (AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO) {
                                                launchStartupActivity();
                                            } else {
                                                if(!isLaunchBlocked()) {
                                                    launchPttService();
                                                }
                                            }
                                            stopSelf();
                                        } catch (Exception e) {
                                            AppLogger.log(LOG_TAG, e.toString());
                                        }
                                    }
                                    break;
                                }
                                case ConnectivityManager.TYPE_MOBILE_HIPRI: {

                                    NetworkInfo.State state = netInfos[loop_index].getState();
                                    AppLogger.log(LOG_TAG, "-- TYPE_MOBILE_HIPRI NetworkInfo.State---------" + state);

                                    // No client-type or setting check here: any connected HIPRI
                                    // network launches.
                                    if (state == NetworkInfo.State.CONNECTED) {
                                        try {
                                            unregisterNetworkReceiver();
                                            breakFromLoop = true;
                                            AppState.getInstance().refresh(getApplicationContext());

                                            if (AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO) {
                                                launchStartupActivity();
                                            } else {
                                                if(!isLaunchBlocked()) {
                                                    launchPttService();
                                                }
                                            }
                                            stopSelf();
                                        } catch (Exception e) {
                                            AppLogger.log(LOG_TAG, e.toString());
                                        }
                                    }
                                    break;
                                }
                                case 11: { // TYPE_MOBILE_IMS
                                    NetworkInfo.State state = netInfos[loop_index].getState();
                                    AppLogger.log(LOG_TAG, "-- TYPE_MOBILE_IMS NetworkInfo.State---------" + state);

                                    // Only IMS clients react to this type; for others it is logged
                                    // and skipped.
                                    if( DeviceInfo.isImsClient() ) {
                                        if (state == NetworkInfo.State.CONNECTED) {
                                            try {
                                                unregisterNetworkReceiver();
                                                breakFromLoop = true;
                                                AppState.getInstance().refresh(getApplicationContext());
                                                if(AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO){
                                                    launchStartupActivity();
                                                } else {
                                                    if(!isLaunchBlocked()) {
                                                        launchPttService();
                                                    }
                                                }
                                                stopSelf();
                                            } catch (Exception ex) {
                                                AppLogger.log(LOG_TAG, ex.toString());
                                            }
                                        }
                                    } else {
                                        AppLogger.log(LOG_TAG, "----------- Not a IMS client do nothing on TYPE_MOBILE_IMS change ---------------------");
                                    }
                                    break;
                                }
                                case 12: { // TYPE_MOBILE_CBS

                                    NetworkInfo.State state = netInfos[loop_index].getState();
                                    AppLogger.log(LOG_TAG, "-- TYPE_MOBILE_CBS NetworkInfo.State---------" + state);

                                    // Either flag is enough for this type to trigger a launch.
                                    if(AppState.getInstance().cbsEnabled ||  AppState.getInstance().cbsSupported ) {
                                        if (state == NetworkInfo.State.CONNECTED) {
                                            try {
                                                unregisterNetworkReceiver();
                                                breakFromLoop = true;
                                                AppState.getInstance().refresh(getApplicationContext());

                                                if (AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO) {
                                                    launchStartupActivity();
                                                } else {
                                                    if(!isLaunchBlocked()) {
                                                        launchPttService();
                                                    }
                                                }
                                                stopSelf();
                                            } catch (Exception ex) {
                                                AppLogger.log(LOG_TAG, ex.toString());
                                            }
                                        }
                                    } else {
                                        AppLogger.log(LOG_TAG, "------------ Not CBS network enabled client --------------");
                                    }
                                    break;
                                }
                            }
                            // The switch's own break ends only the switch; this leaves the for
                            // loop so a second connected network cannot launch again.
                            if(breakFromLoop) {
                                AppLogger.log(LOG_TAG, "---- Breaking From Loop ---");
                                break;
                            }
                        }
                        AppLogger.log(LOG_TAG, "---- After Loop -------");
                        return;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void launchStartupActivity() {
        launchAfterModelWait(() -> {
            AppLogger.log(LOG_TAG, "launchService Xslate StartupActivity");
            Intent launchApp = new Intent(getApplicationContext(), StartupActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as this service.
            launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchApp.setAction(Intent.ACTION_MAIN);
            launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
            getApplicationContext().startActivity(launchApp);
            AppLogger.log(LOG_TAG, "-- After Launch---------");
        });
    }

    /**
     * On models whose name contains iX101D1, the launch is posted to the main looper to run
     * 15000 ms later, so the calling thread is not held; elsewhere it runs at once.
     */
    private void launchAfterModelWait(Runnable launch) {
        if (android.os.Build.MODEL.contains("iX101D1")) {
            AppLogger.log(LOG_TAG, "launchService Xslate wait start");
            // Callers call stopSelf right after this returns, so on this path the launch fires
            // after the service has been asked to stop.
            new Handler(Looper.getMainLooper()).postDelayed(launch, 15000);
        } else {
            launch.run();
        }
    }

    private void launchPttService() {
            launchAfterModelWait(() -> {
                AppLogger.log(LOG_TAG, "launchService Xslate launchService");
                Intent launchService = new Intent(getApplicationContext(), PTTApplicationService.class);
                //On Oreo and later an activated client launches a foreground service, otherwise a normal service
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && AppState.getInstance().isActivated()) {
                    // Under the platform rules, a service started this way must call
                    // startForeground soon after starting.
                    getApplicationContext().startForegroundService(launchService);
                } else {
                    getApplicationContext().startService(launchService);
                }
                AppLogger.log(LOG_TAG, "-- After Launch---------");
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver when the service is stopped before any network connected; if it
        // already removed itself, the exception is absorbed inside unregisterNetworkReceiver.
        unregisterNetworkReceiver();
        AppLogger.log(LOG_TAG, "---------onDestroy--------------");
    }

    /**
     * Collects each required permission not yet granted and returns true only when none are
     * missing. The required set depends on conditions: external storage write only when
     * FeatureFlags.isExternalStorageRequired is set, and contacts write, accounts, call phone and
     * coarse location only on Oreo and later. Example: on Oreo with only RECORD_AUDIO denied, the
     * list ends with one entry and false is returned. Calls checkSelfPermission, which needs
     * Marshmallow or later, as isLaunchBlocked ensures.
     */
    public boolean areAllPermissionsGranted(){
        List<String> permList;
        String[] permissions;
        boolean isPermissionEnabled = false;

        try {
            permList = new ArrayList<>();

            if(checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
                permList.add(Manifest.permission.SEND_SMS);

            if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                permList.add(Manifest.permission.RECORD_AUDIO);

            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                permList.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                permList.add(Manifest.permission.READ_PHONE_STATE);

            if(FeatureFlags.isExternalStorageRequired)  {
                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                permList.add(Manifest.permission.READ_CONTACTS);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    permList.add(Manifest.permission.WRITE_CONTACTS);

                if(checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
                    permList.add(Manifest.permission.GET_ACCOUNTS);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    permList.add(android.Manifest.permission.CALL_PHONE);

                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    permList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            permissions = new String[permList.size()];
            permissions = permList.toArray(permissions);

            // An empty array means nothing is missing.
            if(permissions.length != 0){
                AppLogger.log(LOG_TAG, "isBlockingPermissionEnabled() :- false");
            }else{
                AppLogger.log(LOG_TAG, "isBlockingPermissionEnabled() :- true");
                isPermissionEnabled = true;
            }
        }catch (Exception e){
            AppLogger.log(LOG_TAG,e.getMessage());
            isPermissionEnabled = true;
        }

        return  isPermissionEnabled;
    }

    /**
     * Launch path for a LaunchApp start, run without checking any network state. When ApnManager
     * reports the app already launched it only stops the service; otherwise it refreshes AppState,
     * chooses StartupActivity or the guarded service launch exactly as the receiver does, then
     * stops. Exceptions are logged, and stopSelf is skipped when one is thrown.
     */
    private void startServiceOnAvailable()
    {
        try
        {
            AppLogger.log(LOG_TAG, "----Entering startServiceOnAvailable Is PTTApplicationService started ?----" + ApnManager.getInstance().isAppLaunched());

            if(ApnManager.getInstance().isAppLaunched())
            {
                AppLogger.log(LOG_TAG, "----Returning as app launched already after connectivity action received----");
                stopSelf();
            } else {
                AppState.getInstance().refresh(appContext);

                if (AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO) {
                    launchStartupActivity();
                } else {
                    if (!isLaunchBlocked()) {
                        launchPttService();
                    }
                }
                AppLogger.log(LOG_TAG, "----Exiting startServiceOnAvailable----");
                stopSelf();
            }
        } catch (Exception ex){
            AppLogger.log(LOG_TAG, ex.toString());
        }
    }
}
