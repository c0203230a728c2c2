/*
 * Forwards the video ring tone alarm broadcast to ClientController as event 41, matching the
 * action case-insensitively; other actions are only logged.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.ClientController;
import obfuscated.Logger;

public class ToneAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		Logger.log("ToneAlarmReceiver", "---- ToneAlarmReceiver onReceive entry ---" + action);
		if (action.equalsIgnoreCase("video.ring.tone.alarm.receive")) {
			ClientController.getInstance().notifyEvent(41);
		}
		Logger.log("ToneAlarmReceiver", "---- ToneAlarmReceiver onReceive exit ---");
	}

}
