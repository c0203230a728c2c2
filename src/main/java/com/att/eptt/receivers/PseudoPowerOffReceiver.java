/*
 * Turns the pseudo power off and pseudo power on broadcasts into native events 45 and 46, each
 * sent through JNIBridge.receivedEvent on its own named thread. ClientController.pseudoPowerOff is
 * updated before that thread starts, so the flag already holds the new value when the native side
 * handles the event. A null action is logged, other actions are ignored, and exceptions are
 * printed and logged.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.ClientController;
import obfuscated.Logger;

public class PseudoPowerOffReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent)
	{

		try{
			final String action = intent.getAction();

			Logger.log("com.att.eptt.receivers.PseudoPowerOffReceiver", "onReceive()-> action : " + action);

			if (action == null) {
				Logger.log("com.att.eptt.receivers.PseudoPowerOffReceiver", "onReceive()-> Returning action = null.");
				return;

			} else if (action.equals("com.fenmezo.intent.action.PSEUDOPOWEROFF")) {

				Logger.log("com.att.eptt.receivers.PseudoPowerOffReceiver", "onReceive()-> action = PSEUDO_POWER_OFF.");

				// Set this flag before sending the event to JNI
				ClientController.pseudoPowerOff = true;

				// The native call runs on a separate thread, so onReceive returns without waiting
				// for it.
				new Thread(new Runnable() {
					public void run() {
						Thread.currentThread().setName("PSEUDO_POWER_OFF Thread");
						com.fenmezo.jni.JNIBridge.receivedEvent(45, -1L);
					}
				}).start();
			} else if (action.equals("com.fenmezo.intent.action.PSEUDOPOWERON")) {

				Logger.log("com.att.eptt.receivers.PseudoPowerOffReceiver", "onReceive()-> action = PSEUDO_POWER_ON.");
				// Set this flag before sending the event to JNI
				ClientController.pseudoPowerOff = false;

				new Thread(new Runnable() {
					public void run() {
						Thread.currentThread().setName("PSEUDO_POWER_ON Thread");
						com.fenmezo.jni.JNIBridge.receivedEvent(46, -1L);
					}
				}).start();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			Logger.log("com.att.eptt.receivers.PseudoPowerOffReceiver", "onReceive()-> Exception e = " + e.getMessage());
		}
	}
}
