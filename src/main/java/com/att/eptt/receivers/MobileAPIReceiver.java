/*
 * Receives the mobile API broadcast. For the matching action it always brings the startup activity
 * forward, and then, if AppSettings reports the client activated, it passes the "PTTData" command
 * string on. The command is first stored as pending in ApnManager. A call starts at once when the
 * state tracker reports connected, or when offline support is on. Otherwise the command stays
 * pending, and the receive time is kept in AppState for later handling.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.att.eptt.StartupActivity;

import obfuscated.ApnManager;
import obfuscated.AppSettings;
import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.AppStateTracker;
import obfuscated.CallAudioManager;

public class MobileAPIReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals("com.fenmezo.intent.action.mobileapi")){
            AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","-----------------Entering MobileAPIReceiver -------------");

            boolean isActivated = false;
            // The activation result comes from AppSettings, not from these preferences. The
            // preferences object only guards the lookup, so isActivated stays false only if it is
            // null.
            SharedPreferences activatePrefss = context.getSharedPreferences("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", Context.MODE_PRIVATE);
            if (activatePrefss != null) {
                isActivated = AppSettings.getInstance().isClientActivated();
                AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver", "Activation Status Of POC Client" + isActivated);
            }

            //Launch the app
            launchAppInBackground(context);

            // The app has already been launched at this point, whether or not the client is
            // activated.
            if (isActivated) {
                // A null or empty command is only logged, and nothing is stored as pending.
                String commandString = intent.getStringExtra("PTTData");
                //check for empty string
                if (commandString != null && !commandString.equals("")) {
                    //Store the received command as pending
                    ApnManager.getInstance().setCommandPending(true);
                    // The command is stored before any call starts, so the call path can read it
                    // back.
                    ApnManager.getInstance().setCommand(commandString);
                    // When not connected, the call starts only if offline support is on. Otherwise
                    // the command is left pending, together with the time recorded below.
                    if (AppStateTracker.getInstance().getState() != AppStateTracker.stateConnected) {

                        //Record when the command was received
                    	AppState.getInstance().lastMobileApiTime =System.currentTimeMillis();

                        //If offline feature is supported start the call immediately.
                        if(ApnManager.getInstance().isOfflineSupported()) {
                            //start call
                        	CallAudioManager.getInstance().startCall();
                            AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","-----Offline feature support ---App state is :-"+ AppStateTracker.getInstance().getState());
                        }
                    } else {
                        //start call
                    	CallAudioManager.getInstance().startCall();
                    }
                    // Logs the command after storing it, on both the connected and the
                    // not-connected path.
                    AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","-----------------Exiting MobileAPIReceiver -------------Received Command :----" + commandString);

                } else {
                    AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","----------PTTData not found----------------");
                }

            } else {
                AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","----------------- MobileAPIReceiver : Ignoring as POC app not activated -------------");
            }

        } else {
            AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","----------------- MobileAPIReceiver : Feature Not supported -------------");
        }

    }

    /**
     * Starts StartupActivity from the application context. NEW_TASK is required when an activity
     * is started from outside an activity, and CLEAR_TOP removes any activities above an existing
     * StartupActivity.
     */
    private void launchAppInBackground(Context cxt) {
        AppLogger.info("com.att.eptt.receivers.MobileAPIReceiver","-----------------MobileAPIReceiver :-------- Application in Backgroud Launching the app-------------");

        Intent launchIntent = new Intent(cxt, StartupActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.getApplicationContext().startActivity(launchIntent);
    }

}
