/*
 * Each broadcast hands off to AlarmHandler.repeatAlert to repeat the tone alert. The intent's
 * contents are not read, and any exception is logged at debug level.
 */
package com.att.eptt.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.AppLogger;
import obfuscated.AlarmHandler;

public class ToneAlertRepeateReceiver extends BroadcastReceiver {
	private AlarmManager alarmManager = null;
	private PendingIntent pendingIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			AppLogger.log("com.att.eptt.receivers.ToneAlertRepeateReceiver" , "-------onReceive()-------", new Object[]{});

			AlarmHandler.getInstance().repeatAlert();

		} catch (Exception e) {
			AppLogger.debug("com.att.eptt.receivers.ToneAlertRepeateReceiver", "Error!", e);
		}
	}
}
