package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.AppLogger;
import obfuscated.AlarmHandler;

/**
 * receiver hadle the Alarm receiver 
 * 
 */

public class AlarmReceiver  extends BroadcastReceiver{
	private  final String tag = "[AlarmReceiver]";

	/**
	 * When events occurs on alarm expires this receiver will be called.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			AppLogger.info(tag, "Null Intent ");
		} else {
			String action = intent.getAction();
			// A missing "timer_id" extra defaults to 0, and that 0 is still passed to handleTimer.
			long id = intent.getLongExtra("timer_id", 0);
			AppLogger.info(tag, "Timer ID = "+id+"action = "+action);
			AlarmHandler.getInstance().handleTimer(id);
			AppLogger.info(tag, "Exiting onReceive");
		}
	}
}
