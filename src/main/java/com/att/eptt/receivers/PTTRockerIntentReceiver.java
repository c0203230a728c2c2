/*
 * Forwards rocker button intents to the web UI as JavaScript callbacks through WebViewBridge.
 * Handling needs a radio client, an active main screen, a Lex11 device and a non-null action; each
 * earlier failed condition only logs. The NEXT action, matched ignoring case, maps to NEXT and
 * every other action to PREV, while the key event's ACTION_UP is sent as true and any other key
 * action as false.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import obfuscated.FeatureFlags;
import obfuscated.AppLogger;
import obfuscated.WebViewBridge;
import obfuscated.CallAudioManager;
import obfuscated.DeviceInfo;

public class PTTRockerIntentReceiver extends BroadcastReceiver {

	boolean handling = false;
	private Context context = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Overwritten by every broadcast.
		this.context = context;
		AppLogger.log("com.att.eptt.receivers.PTTRockerIntentReceiver", "-------PTTRockerIntentReceiver " + intent.getAction());

		if(!FeatureFlags.isRadioClient) {
			AppLogger.log("com.att.eptt.receivers.PTTRockerIntentReceiver", "------- isRadioClient" + FeatureFlags.isRadioClient +" Hence not handling" );


		} else if (!CallAudioManager.getInstance().isMainScreenActive()){

			AppLogger.log("com.att.eptt.receivers.PTTRockerIntentReceiver", "------- App is not in Main screen so Returing---");

		} else {

			try {
				if (intent.getAction() != null) {
					if (DeviceInfo.isLex11Device()) {
						// The key event carried in EXTRA_KEY_EVENT decides the pressed flag in the
						// callback.
						KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
						AppLogger.log("com.att.eptt.receivers.PTTRockerIntentReceiver", "------- onReceive inent.getAction=" + intent.toString());
						AppLogger.log("com.att.eptt.receivers.PTTRockerIntentReceiver", "---KeyCode:" + key.getAction());
						if (intent.getAction().equalsIgnoreCase("com.fenmezo.intent.action.ACTION_BUTTON_NEXT")) {
							// ACTION_UP sends true; ACTION_DOWN or any other key action sends
							// false.
							if (key.getAction() == KeyEvent.ACTION_UP) {
								AppLogger.log(AppLogger.LOG_CATEGORY, AppLogger.LOG_SOURCE, AppLogger.LOG_LEVEL, "CALLED rockerFunctionKeyPress for Next");
								String uiCB = "javascript: PlatformSpec.rockerFunctionKeyPress('NEXT',true)";
								WebViewBridge.getInstance().executeUICallBack(uiCB);
							} else {
								AppLogger.log(AppLogger.LOG_CATEGORY, AppLogger.LOG_SOURCE, AppLogger.LOG_LEVEL, "CALLED rockerFunctionKeyPress for Next");
								String uiCB = "javascript: PlatformSpec.rockerFunctionKeyPress('NEXT',false)";
								WebViewBridge.getInstance().executeUICallBack(uiCB);
							}
						} else {
							if (key.getAction() == KeyEvent.ACTION_UP) {
								AppLogger.log(AppLogger.LOG_CATEGORY, AppLogger.LOG_SOURCE, AppLogger.LOG_LEVEL, "CALLED rockerFunctionKeyPress for PREV");
								String uiCB = "javascript: PlatformSpec.rockerFunctionKeyPress('PREV',true)";
								WebViewBridge.getInstance().executeUICallBack(uiCB);
							} else {
								AppLogger.log(AppLogger.LOG_CATEGORY, AppLogger.LOG_SOURCE, AppLogger.LOG_LEVEL, "CALLED rockerFunctionKeyPress for PREV");
								String uiCB = "javascript: PlatformSpec.rockerFunctionKeyPress('PREV',false)";
								WebViewBridge.getInstance().executeUICallBack(uiCB);
							}
						}
					}
				}
			} catch (Exception e) {
				// Errors are printed and dropped, so no callback reaches the UI for that intent.
				e.printStackTrace();
			}
		}
	}
}
