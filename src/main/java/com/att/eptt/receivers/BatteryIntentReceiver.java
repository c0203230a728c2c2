/*
 * Records low and okay battery broadcasts in the default shared preferences, then asks
 * AlarmHandler to refresh the battery status and, when battery alerts are enabled, to schedule a
 * battery alarm. The stored "battery_status" value (0 low, 1 okay, default 1) filters repeats: a
 * broadcast matching the stored value returns early without refreshing or scheduling. Before any
 * action is checked, AlarmHandler is initialised with the receiver's context if it has no app
 * context yet.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import obfuscated.AppLogger;
import obfuscated.AppStateTracker;
import obfuscated.AlarmHandler;

/**
 *
 *	-----This class handles the broadcasts of battery states. 
 *
 */
public class BatteryIntentReceiver extends BroadcastReceiver {

	private static final String CLASS_NAME_SHORT = "BatteryIntentReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
	    
		AppLogger.debug(CLASS_NAME_SHORT,"Intent: " + intent.getAction());	    
		// This runs for every broadcast, including actions that are not handled below.
		if(AlarmHandler.getInstance().getAppContext() == null) {
			AlarmHandler.getInstance().init(context);
		}
		
		if (intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
				AppLogger.debug(CLASS_NAME_SHORT, "ACTION_BATTERY_LOW received.");
				if (context != null) {
					try {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
						// Because the default is 1, the first okay broadcast after the preferences
						// are cleared counts as a repeat and is ignored, while the first low
						// broadcast is handled.
						int batteryStatus = sharedPreferences.getInt("battery_status", 1);
						if (batteryStatus == 0) {
							AppLogger.debug(CLASS_NAME_SHORT, "BATTERY_STATUS_LOW already received. So not handling again");
							return;
						}
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("battery_status", 0);
						// commit writes synchronously, and its result is only logged. A failed
						// write or an exception still goes on to the status refresh and the alarm.
						boolean issuccess = editor.commit();
						AppLogger.debug(CLASS_NAME_SHORT, "------------- set battery_low preference() : -----------" + issuccess);
					} catch (Exception e) {
						AppLogger.debug(CLASS_NAME_SHORT, "-------------Exception while setting battery_low preference : -----------");
						e.printStackTrace();
					}
					AlarmHandler.getInstance().updateBatteryStatus();
					AppLogger.debug(CLASS_NAME_SHORT, "------- ACTION_BATTERY_LOW Event Received ");
					if (AppStateTracker.getInstance().isBatteryAlertEnabled()) {
						// The alarm argument is 0L for low and 1L for okay, the same numbers
						// stored under "battery_status".
						AlarmHandler.getInstance().scheduleBatteryAlarm(0L);
					}
				}

			} else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
				AppLogger.debug(CLASS_NAME_SHORT, "ACTION_BATTERY_OKAY received.");
				if (context != null) {
					try {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
						int batteryStatus = sharedPreferences.getInt("battery_status", 1);
						if (batteryStatus == 1) {
							AppLogger.debug(CLASS_NAME_SHORT, "BATTERY_STATUS_OKAY already received. So not handling again");
							return;
						}
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("battery_status", 1);
						boolean issuccess = editor.commit();
						AppLogger.debug(CLASS_NAME_SHORT, "------------- set battery_okay preference : -----------" + issuccess);
					} catch (Exception e) {
						AppLogger.debug(CLASS_NAME_SHORT, "-------------Exception while setting battery_okay preference : -----------");
						e.printStackTrace();
					}
					AlarmHandler.getInstance().updateBatteryStatus();
					AppLogger.debug(CLASS_NAME_SHORT, "------- ACTION_BATTERY_OKAY Event Received");
					if (AppStateTracker.getInstance().isBatteryAlertEnabled()) {
						AlarmHandler.getInstance().scheduleBatteryAlarm(1L);
					}
				}
			}
		}

	}

}
