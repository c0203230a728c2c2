/*
 * Reacts to the Android user background and foreground broadcasts, and only when
 * DeviceInfo.supportsMultiUser() is true. Going to the background turns background data off
 * through ApnManager and, depending on the tracker state, pauses alarms and sends JNI event 1 on a
 * new thread. Coming to the foreground turns background data on and, when the state is connected,
 * sends JNI event 23 on a new thread and turns the speakerphone on. The constructor stores a
 * context separately from the one passed to onReceive.
 */
package com.att.eptt.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenmezo.jni.JNIBridge;

import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.AppStateTracker;
import obfuscated.CallAudioManager;
import obfuscated.AlarmHandler;
import obfuscated.DeviceInfo;

public class UserSwitchReceiver extends BroadcastReceiver{
	
	Handler handler = null;
	Context context;
	
	public UserSwitchReceiver(Context context) {
		this.context = context;
	}
	
	@Override
	@TargetApi(17)
	public void onReceive(Context context, Intent intent) {
		
		if (DeviceInfo.supportsMultiUser()) {
			AppLogger.log("UserSwitchReceiver", "------------------onReceive() Event-------------", new Object[]{});
			// Any other action leaves both booleans false, so apart from logging nothing happens.
			boolean bSentbackground = intent.getAction().equals(Intent.ACTION_USER_BACKGROUND);
			boolean bSentforeground = intent.getAction().equals(Intent.ACTION_USER_FOREGROUND);
			AppLogger.log("UserSwitchReceiver", "------------------onReceive() Event---> User sent to foreground: "
					+ bSentforeground, new Object[]{});
			AppLogger.log("UserSwitchReceiver", "------------------onReceive() Event---> User sent to background: "
					+ bSentbackground, new Object[]{});
	
			
			if (bSentbackground) {
				// Background data is switched before the state check, so this happens whatever the
				// tracker state is.
				ApnManager.getInstance().setBackgroundData(false);
				if (AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected
                		|| AppStateTracker.getInstance().getState() != 5) {
					// Alarms are paused before the JNI event is queued on its own thread.
					AlarmHandler.pauseAlarms();
					// The JNI call runs on a new named thread so onReceive returns without waiting
					// for it.
					Thread JNIThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Thread.currentThread().setName("JNI EVENT OUTGOING CALL Thread");
							JNIBridge.receivedEvent(1, -1L);
						}
					});
					JNIThread.start();
                }
			}
			else if (bSentforeground) {
				// Background data is turned back on whatever the tracker state is.
				ApnManager.getInstance().setBackgroundData(true);
				if(AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected
															  && AppStateTracker.getInstance().getState() != 5) {
					Thread JNIThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Thread.currentThread().setName("JNI EVENT GSM CALL DISCONNECTED Thread");
							JNIBridge.receivedEvent(23, -1L);
						}
					});
					JNIThread.start();
				}
				if(AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected
															  && AppStateTracker.getInstance().getState() != 5) {
					// The speakerphone is turned on after the JNI thread starts, and the state is
					// read again for this check.
					CallAudioManager.getInstance().setSpeakerphone(true);
				}
			}
		}
	}
}
