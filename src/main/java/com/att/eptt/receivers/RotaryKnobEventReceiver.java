/*
 * Forwards rotary knob broadcasts to the web UI as JavaScript calls, but only while both knob
 * feature flags are on and the state tracker checks in the outer condition pass. A connection
 * broadcast reads the status from the attached KeyEvent's action: ACTION_DOWN releases the knob
 * wake lock and ends there, and any other value goes to PlatformSpec.rotaryKnobConnected. A
 * rotation broadcast sends the knob id, position and rotate action to
 * PlatformSpec.rotaryKnobRotate. JSON errors are printed and swallowed.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import obfuscated.FeatureFlags;
import obfuscated.AppLogger;
import obfuscated.AppStateTracker;
import obfuscated.WebViewBridge;
import obfuscated.KnobConnectionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotaryKnobEventReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent){
		// When either flag is false the broadcast is dropped without any logging.
		if(FeatureFlags.knobEnabled && FeatureFlags.knobSupported){
			if (AppStateTracker.getInstance().getState() == 2
					&& AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected) {
				String action = intent.getAction();
				String uiCB; 

				if (action.equals("com.fenmezo.intent.action.ROTARY_KNOB_CONNECTION")){
					AppLogger.log("RotaryKnobEventReceiver", "ROTARY_KNOB_CONNECTION event", new Object[]{});
					try{
						JSONArray evtParam = new JSONArray();
						JSONObject jsonObj = new JSONObject();
						KeyEvent event = intent.getParcelableExtra(android.content.Intent.EXTRA_KEY_EVENT);
						// The connection status is carried as the key event's action value, not as
						// a separate extra.
						int connectionStatus = event.getAction();
						AppLogger.log("RotaryKnobEventReceiver", "connectionStatus is " + connectionStatus, new Object[]{});

						// A status of 0 only releases the wake lock and the UI is not told; any
						// other value, such as ACTION_UP (1), reaches the UI.
						if (connectionStatus == KeyEvent.ACTION_DOWN) { //ACTION_DOWN == 0
							KnobConnectionManager.Companion.getInstance().releaseWakeLock();
							return;
						}

						jsonObj.put("connectionStatus", connectionStatus);
						evtParam.put(jsonObj);

						// Example: status 1 produces javascript:
						// PlatformSpec.rotaryKnobConnected([{"connectionStatus":1}]).
						uiCB = "javascript: PlatformSpec.rotaryKnobConnected(" + evtParam+ ")";
						WebViewBridge.getInstance().runScript(uiCB);

					}catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (action.equals("com.fenmezo.intent.action.ROTARY_KNOB")) {
					AppLogger.log("RotaryKnobEventReceiver", "ROTARY_KNOB event", new Object[]{});

					Bundle bundle = intent.getExtras();
					String knobID = bundle.getString("Intent.EXTRA_KNOB_ID");
					AppLogger.log("RotaryKnobEventReceiver", "knobID is " + knobID, new Object[]{});
					// A missing position extra becomes -1 so the UI can tell it apart from real
					// positions; a missing id stays null, and JSONObject.put with a null value
					// leaves the knobID key out of the payload.
					int knobPosition = bundle.getInt("Intent.EXTRA_KNOB_POSITION", -1);
					AppLogger.log("RotaryKnobEventReceiver", "knobPosition is " + knobPosition, new Object[]{});
					KeyEvent event = intent.getParcelableExtra(android.content.Intent.EXTRA_KEY_EVENT);
					int rotateAction = event.getAction();
					AppLogger.log("RotaryKnobEventReceiver", "rotateAction is " + rotateAction, new Object[]{});

					try{
						JSONArray evtParam = new JSONArray();
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("knobID", knobID);
						jsonObj.put("rotateAction", rotateAction);
						jsonObj.put("knobPosition", knobPosition);
						evtParam.put(jsonObj);

						// Example: id "k1", action 1, position 3 produce
						// rotaryKnobRotate([{"knobID":"k1","rotateAction":1,"knobPosition":3}]).
						uiCB = "javascript: PlatformSpec.rotaryKnobRotate(" + evtParam+ ")";
						WebViewBridge.getInstance().runScript(uiCB);

					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
