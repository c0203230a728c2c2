/*
 * Runs as a scheduled job that brings the PTT client up in the background. It starts only when
 * every permission it checks is already granted. It initializes AppState, and then either opens
 * the startup activity (donor-radio inter-op) or starts PTTApplicationService, but only if no IMSI
 * change is found. Both launches go through launchAfterModelWait, which defers them on one model.
 * The job reports itself finished right away and asks for no reschedule when stopped.
 */
package com.att.eptt.receivers;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.att.eptt.StartupActivity;
import com.fenmezo.PTTApplicationService;

import java.util.ArrayList;
import java.util.List;

import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.ActivityStateManager;
import obfuscated.FeatureFlags;
import obfuscated.InterOpType;

public class NetworkJobScheduler extends JobService {

    /**
     * Opens the startup activity as the launcher entry, in a new task, because a job service has
     * no activity task of its own.
     */
    private void launchStartupActivity() {

        launchAfterModelWait(() -> {
            AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "launchService Xslate StartupActivity");
            Intent launchApp = new Intent(this.getApplicationContext(), StartupActivity.class);
            launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchApp.setAction(Intent.ACTION_MAIN);
            launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
            this.getApplicationContext().startActivity(launchApp);

            AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "-- After Launch---------");
        });
    }

    private void launchPttService() {
        launchAfterModelWait(() -> {
            AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "launchService Xslate PTTApplicationService");
            // Cancels every job this app has scheduled before starting the service, so no pending
            // runs of this job remain once the service is up.
            JobScheduler jobScheduler = (JobScheduler) this.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

            jobScheduler.cancelAll();

            Intent launchService = new Intent(this.getApplicationContext(), PTTApplicationService.class);

            // On Android O and later, an activated client is started as a foreground service, and
            // all other cases use a plain startService call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppState.getInstance().isActivated()) {
                this.getApplicationContext().startForegroundService(launchService);
            } else {
                this.getApplicationContext().startService(launchService);

            }
            AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "-- After Launch---------");
        });
    }

    /** On iX101D1 models the launch is posted to run 15000 ms later, so the main thread is not held. */
    private void launchAfterModelWait(Runnable launch) {
        if (Build.MODEL.contains("iX101D1")) {
            AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "launchService Xslate wait start");
            new Handler(Looper.getMainLooper()).postDelayed(launch, 15000);
        } else {
            // On every other model, the launch runs at once on the calling thread.
            launch.run();
        }
    }

    /**
     * Returns true only when none of the checked permissions is missing. Any missing one, or an
     * exception during the checks, gives false. Nothing is requested here; the list only decides
     * the result.
     */
    private boolean checkPermissionGranted() {

        boolean retVal = false;
        try {
            AppLogger.info("NetworkJobScheduler", "---Entering checkPermissionGranted()----");

            List<String> permList = new ArrayList<String>();

            // Each permission that is not granted is added to the list, and the list's size alone
            // decides the result.
            if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.SEND_SMS);
            }

            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.READ_PHONE_STATE);
            }

            // Storage write access is checked only when the feature flag asks for external
            // storage.
            if (FeatureFlags.isExternalStorageRequired) {

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.READ_CONTACTS);
            }

            // The contacts, accounts, phone and coarse-location checks run only on Android O and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.WRITE_CONTACTS);
                }

                if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.GET_ACCOUNTS);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.CALL_PHONE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }

            // Copies the list into an array of the same size, so the array is empty exactly when
            // every checked permission is granted.
            String[] permArr = new String[permList.size()];
            permArr = permList.toArray(permArr);

            if (permArr.length != 0) {

                AppLogger.info("NetworkJobScheduler", "---checkPermissionGranted():requestPermissions called----");

            } else {

                AppLogger.info("NetworkJobScheduler", "---checkPermissionGranted():requestforIgnoreOptimization()----");
                retVal = true;

            }

        } catch (Exception e) {
            // The exit line is logged only on this exception path.
            AppLogger.info("NetworkJobScheduler", e.getMessage());
            AppLogger.info("NetworkJobScheduler", "---Exiting checkPermissionGranted()----");
        }

        return retVal;
    }

    /**
     * Compares the IMSI stored in the "imsi" preferences with the platform IMSI after a refresh.
     * When not activated, a change is reported if the two differ or the IMSI state is nonzero.
     * When activated, all of these must hold: feature 4 is off, the client is not authenticated,
     * the stored IMSI is non-empty, and either the platform IMSI is non-empty and differs or the
     * state is zero, together with a difference or a nonzero state.
     */
    private boolean hasImsiChanged() {
        boolean imsiChangeDetected = false;

        SharedPreferences prefs = this.getSharedPreferences("imsi", Context.MODE_PRIVATE);
        // A missing stored IMSI reads as an empty string, so the comparisons below never see null
        // on this side.
        String imsiNumber = prefs.getString("imsi", "");

        AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "IMSI from Local Prefs = " + imsiNumber);

        // Refreshes before reading, so the comparison uses the platform's current IMSI.
        ActivityStateManager.getInstance().refreshImsi();
        String imsi = ActivityStateManager.getInstance().getImsi();
        AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "IMSI from Platform = " + imsi);

        // Example: not activated, stored "" and platform "", with IMSI state 0. Nothing differs
        // and the state is zero, so no change is reported and the service may start.
        boolean isActivated = AppState.getInstance().isActivated();

        //Compare the stored IMSI with the platform IMSI, taking the activation state into account
        if ((!ActivityStateManager.getInstance().isFeatureEnabled(4) || !isActivated)
                && (!isActivated || !AppState.getInstance().isAuthenticated())
                && (!imsiNumber.equals(imsi) || ActivityStateManager.getInstance().getImsiState() != 0)
                && (imsi != null && !imsi.equals("") && !imsiNumber.equals(imsi)
                        || ActivityStateManager.getInstance().getImsiState() == 0 || !isActivated)
                && (!imsiNumber.equals("") || !isActivated)) {
            imsiChangeDetected = true;
        }

        if (imsiChangeDetected) {
            AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "IMSI Change Detected ");

            // A detected change clears the pending IMSI check and makes onStartJob skip the
            // service launch.
            AppState.getInstance().setImsiCheckPending(false);
        }

        return imsiChangeDetected;
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "onStartJob..." + params.toString());
        // If any permission is missing, nothing is initialized or launched in this run.
        if(checkPermissionGranted()) {

            AppState.getInstance().initialize(this.getApplicationContext());
            // Donor-radio inter-op clients get the startup activity instead of a background
            // service start.
            if (AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO) {
                AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "-- PRD Client So No Background Start---------");
                launchStartupActivity();
            } else {
                AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "-- Before Launch---------");
                // The service starts only when no IMSI change is found.
                if (!hasImsiChanged()) {
                		launchPttService();
                }
            }
        }
      return false; // the work is done or posted here, whether the launch ran or not
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.info("com.fenmezo.PTTApplicationService.NetworkJobScheduler", "-- onStopJob()---------");
        // Returning false asks the scheduler not to retry this job after a stop.
        return false;
    }
}
