/*
 * Handles the restart_app broadcast in one of two ways, picked by the bringapptoforgound extra.
 * Without it, ActivityStateManager and AppState are reinitialized with the application context,
 * forceDataSupported is cleared when either data-forcing check holds, auto-start registration is
 * repeated when needed and NetworkListenerService is started. With it, StartupActivity is launched
 * instead. Other actions are ignored.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.eptt.StartupActivity;

import obfuscated.FeatureFlags;
import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.AlarmHandler;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;

public class AppRestartAlarmReceivcer extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.info("com.att.eptt.receivers.AppRestartAlarmReceivcer", "AppRestartAlarmReceivcer:onReceive() >> action = "+intent.getAction());
		
		try{
			String action =  intent.getAction();
			if(action != null && action.equals("com.att.eptt.action.restart_app")){
				// A missing extra counts as false, so a plain restart broadcast takes the
				// reinitialize path.
				boolean bringApptoForegound = intent.getBooleanExtra("bringapptoforgound", false); 
				if(!bringApptoForegound){
				AppLogger.info("com.att.eptt.receivers.AppRestartAlarmReceivcer", "AppRestartAlarmReceivcer:onReceive() >> Attempting to restart application");
				// Both managers are initialized before the checks below read their state.
				ActivityStateManager.getInstance().initialize(context.getApplicationContext());
				AppState.getInstance().initialize(context.getApplicationContext());
				if(DeviceInfo.isDataForced()) {
	               	FeatureFlags.forceDataSupported = false;
	               	AppLogger.info("com.att.eptt.receivers.AppRestartAlarmReceivcer", "------- forceDataSupported value set to "+FeatureFlags.forceDataSupported);
	        	}else if(DeviceInfo.isDataForcedAlt()){
	               	FeatureFlags.forceDataSupported = false;
	               	AppLogger.info("com.att.eptt.receivers.AppRestartAlarmReceivcer", "------- forceDataSupported value set to "+FeatureFlags.forceDataSupported);
	        	}
				// The condition reduces to "not logged in, or auto-start not enabled": only a
				// logged-in user with auto-start already on skips registration.
				if(!AppState.getInstance().isLoggedIn() ||
					(AppState.getInstance().isLoggedIn() && !ActivityStateManager.getInstance().isAutoStartEnabled())){
					ActivityStateManager.getInstance().registerForAutoStart();
					AppLogger.info("com.att.eptt.receivers.AppRestartAlarmReceivcer", "------- Called registerForAppAutoStart------");
					AlarmHandler.getInstance().startAutoStartRegistration();
				}
				Intent listenerService = new Intent(context, NetworkListenerService.class);
				context.startService(listenerService);
				} else {
					Intent launchApp = new Intent( context, StartupActivity.class );
					launchApp.setAction(Intent.ACTION_MAIN);
					// NEW_TASK is required to start an activity from a receiver's non-Activity
					// context; CLEAR_TOP drops any activities above an existing StartupActivity.
					launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.getApplicationContext().startActivity(launchApp);
				}
			}
			
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}

}
