/*
 * Relaunches the app through StartupActivity when the package is replaced, so it starts again
 * after an update without the user opening it. Any other action is only logged.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.eptt.StartupActivity;

import obfuscated.AppLogger;

public class AppStatusReceiver extends BroadcastReceiver {
    public AppStatusReceiver() {

    }
   @Override
    public void onReceive(Context context, Intent intent){
        AppLogger.info("com.att.eptt.receivers.AppStatusReceiver","Intent: "+intent.getAction());
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))
        {
            Intent launchApp = new Intent( context, StartupActivity.class );
            launchApp.setAction(Intent.ACTION_MAIN);
       
 		    // NEW_TASK is required because the start comes from a non-Activity context.
 		    launchApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
 			   	Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(launchApp);

        }
    }
}
