/*
 * Ends on-demand logging when its timer-expiry broadcast arrives. The action and then the string
 * extra are checked, and a mismatch or a null at either step logs and returns. On the on-demand
 * extra the publish timer is stopped; if AppState.loggingOnDemand is set, it is cleared, the UI
 * gets SecretMenuCB.updateLoggerStateCB([{"loggerenable":false}]), and FeatureSettings stores the
 * disabled state. Any exception is printed and logged.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.FeatureSettings;
import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.LogPublishTimer;
import obfuscated.WebViewBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerExpiryReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context cxt, Intent intent){

        try{
            String action = intent.getAction();
            if(action == null){
                AppLogger.log(TimerExpiryReceiver.class.getName(), "----- onReceive() >> action is NULL; Aborting! -----", new Object[]{});
                return;
            }

            if(!action.equals("action.timer.expired")){
                AppLogger.log(TimerExpiryReceiver.class.getName(), "----- onReceive() >> action is not equal to ACTION_TIMER_EXPIRED; Aborting! -----", new Object[]{});
                return;
            }

            String extra = intent.getStringExtra("extra.timer.expired");
            if(extra == null){
                AppLogger.log(TimerExpiryReceiver.class.getName(), "----- onReceive() >> action is NULL; Aborting! -----", new Object[]{});
                return;
            }

            // Other extra values pass the earlier checks but do nothing here.
            if(extra.equals("data.ondemand")){
                AppLogger.log(TimerExpiryReceiver.class.getName(), "----- onReceive() >> Extra data = EXTRA_DATA_ONDEMAND_LOGGING; Timer expired! -----", new Object[]{});
                // On Demand logging code
                LogPublishTimer.stop();

                if (AppState.loggingOnDemand){ // Logging already enabled, disabling it back
                    // The flag is cleared before the UI and settings updates, so this block runs
                    // once per enabled period.
                    AppState.loggingOnDemand = false;
                    JSONArray evtParam = null;

                    try {
                        evtParam = new JSONArray();
                        JSONObject jObj = new JSONObject();
                        jObj.put("loggerenable", false);
                        evtParam.put(jObj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();  
                    }

                    AppLogger.log(AppLogger.logSource, AppLogger.logType, AppLogger.logLevel, "CALLED updateLoggerStateCB");

                    // Example result: javascript:
                    // SecretMenuCB.updateLoggerStateCB([{"loggerenable":false}]).
                    String uiCB = "javascript: SecretMenuCB.updateLoggerStateCB(" + evtParam + ")";
                    WebViewBridge.getInstance().runScript(uiCB);
                    // Persists the change after the UI has been told, so the stored setting
                    // matches what the UI shows.
                    FeatureSettings.getInstance().setOnDemandLogging(false);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.log(TimerExpiryReceiver.class.getName(), "----- onReceive() >> Error! " + e.getMessage(), new Object[]{});
        }
    }
}
