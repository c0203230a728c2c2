/*
 * Handles the PTT selected-index broadcast on devices whose model string contains E4710. The flip
 * state and the selected index are sent to PlatformSpec.setFlipState, and then StartupActivity is
 * brought forward. onReceive stores its context in a field so launchStartupActivity can use it,
 * with PocApplication.appContext as the fallback when that field is null.
 */
package com.att.eptt.receivers;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.att.eptt.StartupActivity;
import com.fenmezo.PocApplication;

import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.WebViewBridge;
import obfuscated.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedIndexIntentReceiver extends BroadcastReceiver {
    Context context ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Must be set before launchStartupActivity runs, since that method reads the field rather
		// than taking a parameter.
		this.context = context;
		if(intent.getAction() != null) {
			String action = intent.getAction();
			AppLogger.log("KyoceraSelectedIndexIntent", "..Action Received..." + action, new Object[]{});
			
			if (action.equalsIgnoreCase("com.kyocera.intent.action.PTT_SELECTED_INDEX") &&
					(DeviceInfo.getModel().contains("E4710"))) {
				Bundle extras = intent.getExtras();	
				JSONObject jsonObj = new JSONObject();
				try {
					AppLogger.log("SelectedIndexIntent", "Selcted Index Received from Intent " +
							extras.getInt("EXTRA_PTT_SELECTED_INDEX") , new Object[]{});
					
					jsonObj.put("flipState", AppState.isFlipOpen());
					// Bundle.getInt yields 0 when the key is absent, so a missing index is
					// reported as selectedIndex 0.
					jsonObj.put("selectedIndex", extras.getInt("EXTRA_PTT_SELECTED_INDEX"));
					
					String uiCB = "javascript: PlatformSpec.setFlipState(" + jsonObj + ")";
					WebViewBridge.getInstance().runScript(uiCB);
				
					
					// Runs after the UI script; a JSONException from either put skips both the
					// script and the launch.
					launchStartupActivity();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Starts StartupActivity in a new task with CLEAR_TOP and ACTION_MAIN, adding a flag_activity
     * extra chosen from the keyguard state.
     */
    private void launchStartupActivity(){
        if(context == null){
        	context = PocApplication.appContext;
        }
        Intent myIntent = new Intent(context, StartupActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		myIntent.setAction(Intent.ACTION_MAIN);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		boolean isLock = ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		// flag_activity is 1 while the keyguard is locked and 21 otherwise.
		if(isLock){
			myIntent.putExtra("flag_activity", 1);
		}else{
			myIntent.putExtra("flag_activity", 21);
		}
		context.startActivity(myIntent);
    }

}
