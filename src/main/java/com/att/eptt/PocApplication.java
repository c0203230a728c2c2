/*
 * Application entry point that stores the application context and class loader in static fields
 * and then starts the app's subsystems in one fixed sequence. On Android 11 and later, every
 * callback first calls isSecondaryProcess and returns early in the secondary process. That process
 * therefore gets no static context, no subsystem startup and no cache trimming. After the same
 * check, both memory callbacks trim the cache held by AppContextHolder only when DeviceFeatures
 * allows it.
 */
package com.att.eptt;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.util.List;

import obfuscated.AppInitializer;
import obfuscated.AppServices;
import obfuscated.Logger;
import obfuscated.SdkSetup;
import obfuscated.ConfigManager;
import obfuscated.DeviceFeatures;
import obfuscated.Analytics;
import obfuscated.ConfigLoader;
import obfuscated.ContactsFeature;
import obfuscated.SessionHelper;
import obfuscated.AppUtils;
import obfuscated.DataCleaner;
import obfuscated.AppContextHolder;
import obfuscated.AppSettings;
import obfuscated.Bootstrap;
import obfuscated.ThemeSetup;
import obfuscated.PushClient;

public class PocApplication extends MultiDexApplication {
    /**
     * Set in onCreate after the process check. It stays null before then, and for the whole life
     * of the secondary process on Android 11 and later.
     */
    static public Context appContext = null;

    /**
     * This Application's class loader, stored before PushClient.register receives it; null until
     * onCreate reaches that assignment.
     */
    public static ClassLoader appClassLoader = null;

    /**
     * Finds this process by matching its pid against the list from ActivityManager, and returns
     * true only if that entry's name is the secondary process name. A null or empty list, or no
     * matching pid, gives false. Every entry's pid and name is logged during the scan.
     */
    public final boolean isSecondaryProcess(Context context) {
        Context appContext = context.getApplicationContext();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager =
                (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfo =
                activityManager.getRunningAppProcesses();
        if ((procInfo != null) && (procInfo.size() != 0)) {
            for (ActivityManager.RunningAppProcessInfo rapi : procInfo) {
                Log.d("PocApplication", "Running process PID: " + rapi.pid);
                Log.d("PocApplication", "Running process Name: " + rapi.processName);
                if (rapi.pid == pid) {
                    if ("com.att.eptt:secondary".equals(rapi.processName)) {
                        return (true);
                    }
                }
            }
        }
        return (false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*On Android 11 and above, skip initialization in the secondary process */
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)) {
            // Returning here leaves appContext, appClassLoader and every subsystem below untouched
            // in the secondary process.
            if (isSecondaryProcess(getApplicationContext()) == true) {
                Log.d("PocApplication", "Return the code because created from Secondary Process");
                return;
            } else {
                Log.d("PocApplication", "Execution continue");
            }
        }

        // The static context is set before the holders and subsystems below run; AppContextHolder
        // and AppSettings receive this same object.
        appContext = getApplicationContext();
        appClassLoader = this.getClass().getClassLoader();

        /*To initiate AppContextHolder and save the context for use*/
        AppContextHolder.getInstance().setContext(appContext);


        /*To initiate AppSettings with the context*/
        AppSettings.getInstance().init(appContext);

        ContactsFeature.getInstance().refresh();

        // These startups run in this order in the main process, each after AppContextHolder and
        // AppSettings already hold the context.
        Bootstrap.run();
        AppServices.start();
        ConfigLoader.load();
        AppInitializer.initialize();
        SessionHelper.reset();
        SdkSetup.init();
        ThemeSetup.apply();
        DataCleaner.clean();
        Analytics.start();
        SdkSetup.init();
        // Receives the class loader saved above, so this must stay after that assignment.
        PushClient.holder.get().register(appClassLoader);
        // ConfigManager receives both the application context and this Application object.
        ConfigManager.getInstance().init(this.getApplicationContext(), this);
        AppUtils.setPackageName(this.getPackageName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log(TAG, "onLowMemory() = ");
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)) {
            if (isSecondaryProcess(getApplicationContext()) == true) {
                Log.d("PocApplication", "Return the code because created from Secondary Process");
                return;
            } else {
                Log.d("PocApplication", "Execution continue");
            }
        }

        // Whether to trim depends on DeviceFeatures, not on any memory level.
        if (DeviceFeatures.shouldTrimMemory()) {
            AppContextHolder.getInstance().trimCache();
        }
    }

    @Override

    public void onTrimMemory(int level) {
        // The level is only logged; every level leads to the same DeviceFeatures-gated trim below.
        super.onTrimMemory(level);
        Logger.log(TAG, "onTrimMemory() = " + level);
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)) {
            if (isSecondaryProcess(getApplicationContext()) == true) {
                Log.d("PocApplication", "Return the code because created from Secondary Process");
                return;
            } else {
                Log.d("PocApplication", "Execution continue");
            }
        }

        if (DeviceFeatures.shouldTrimMemory()) {
            AppContextHolder.getInstance().trimCache();
        }
    }

    /**
     * Tag for the Logger calls in the memory callbacks; the process-check messages use
     * android.util.Log with a shorter literal tag.
     */
    public static final String TAG = "com.att.eptt.PocApplication";
}
