/*
 * Relays a PTT key-message broadcast to the web UI. Broadcasts with no action are logged and
 * dropped. For the matching action, compared case-insensitively, the key code of the attached
 * KeyEvent is sent as
 * GenericApi.handlePlatformNotification({"eventType":"SM_KEY"},{"smKeyCode":n}). The last action
 * and key event are kept on the receiver instance, and any exception is logged at debug level.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import obfuscated.AppLogger;
import obfuscated.WebViewBridge;

import org.json.JSONObject;

public class SMKeyIntentReceiver extends BroadcastReceiver {

	private final String componentName = "com.att.eptt.receivers.SMKeyIntentReceiver";
	private final String sendPttAction = "com.motorolasolutions.intent.action.SendPTxMessage";
	String lastAction = null;
	KeyEvent lastKeyEvent = null;

	@Override
	public void onReceive(Context cxt, Intent intent) {

		try {
			if (intent.getAction()==null) {
				AppLogger.log(componentName , "-------onReceive intent.getAction is null", new Object[]{});
				return;
			}
			
			lastAction = intent.getAction();
			AppLogger.log(componentName , "-------onReceive intent.getAction="+lastAction, new Object[]{});
			
			if (lastAction.equalsIgnoreCase(sendPttAction)) {
				lastKeyEvent = intent.getParcelableExtra(android.content.Intent.EXTRA_KEY_EVENT);
				// -1 stands in when the intent carries no key event, so the UI is still notified,
				// e.g. with {"smKeyCode":-1}.
				int smKeyCode = -1;
				if (lastKeyEvent != null) {
					smKeyCode = lastKeyEvent.getKeyCode();
				}
				AppLogger.debug(componentName, "smKeyCode: " + smKeyCode);
					
				JSONObject jsonObj = new JSONObject();
            	jsonObj.put("smKeyCode", smKeyCode);
            	JSONObject notificationObj = new JSONObject();
            	notificationObj.put("eventType", "SM_KEY");
            	// Both objects are passed as two arguments, giving for key code 79:
            	// handlePlatformNotification({"eventType":"SM_KEY"},{"smKeyCode":79}).
            	String uiCB = "javascript: GenericApi.handlePlatformNotification(" + notificationObj + "," + jsonObj+ ")";
            	WebViewBridge.getInstance().runScript(uiCB);
			}
		} catch (Exception e) {
			AppLogger.debug(componentName, "Error!", e);
		}
	}

}
