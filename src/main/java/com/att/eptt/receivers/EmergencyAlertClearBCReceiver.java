/*
 * Handles the emergency-clear broadcast and mirrors the flag-on path of EmergencyAlertBCReceiver:
 * with FeatureFlags.emergencyAlertEnabled set, it clears AppState.emergencyAlertActive, reports
 * false to the web UI and clears the emergency alarm. With the flag off and PTT enabled, it sends
 * a cancel event to the web UI instead, unless the intent marks itself as a self change. Any other
 * action is ignored.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import obfuscated.AlarmHandler;
import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.EventType;
import obfuscated.FeatureFlags;
import obfuscated.PttPreferences;
import obfuscated.WebViewBridge;

public class EmergencyAlertClearBCReceiver extends BroadcastReceiver {

    private final String componentName = "com.att.eptt.receivers.EmergencyAlertClearBCReceiver";
    
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
    	
    	AppLogger.info(componentName, "-------EmergencyAlertClearBCReceiver onReceive---------"+mIntent.getAction());

        try {

                if (mIntent.getAction() == null)
                    return;

                String action = mIntent.getAction();

                // Only this single clear action is acted on, and other actions fall through
                // without effect.
                if (action.equals("com.motorolasolutions.intent.action.ACTION_EMERGENCY_CLEAR")) {
                	            	
                	
                	if(FeatureFlags.emergencyAlertEnabled) {
                	
                        AppLogger.info(componentName, "-------EmergencyAlertClearBCReceiver onReceive---------"+mIntent.getAction());
                        AppLogger.info(componentName, "-------EmergencyAlertClearBCReceiver Emergency Alert Received---------"
                        );
                        // Resets the shared flag before notifying the page, so anything that reads
                        // the flag during the script already sees the alert as off.
                        AppState.emergencyAlertActive = false;
                        String serviceScript =
                                "javascript:CdeLifeCycleCB.getEmergencyAlertStatus(false)";
                        WebViewBridge.getInstance().executeScript(serviceScript);
                        // Clears the alarms that the alert receiver scheduled, the repeated
                        // emergency alarm included.
                        AlarmHandler.getInstance().clearEmergencyAlarm();

            	
	            }else if (PttPreferences.getInstance().isPttEnabled()) {
                    boolean isSelfChange = false;
                    Bundle data = mIntent.getExtras();
                    if (data != null)
                    {
                        // A missing extra reads as false, so an unmarked clear is forwarded to the
                        // page.
                        isSelfChange = data.getBoolean("isSelfChange", false);
                    }
                    if (!isSelfChange) {
                        AppLogger.info(componentName, "----Received intent calling emrgKeyPresssed()----");
                        // Sends the cancel event value, matching the declare value that
                        // EmergencyAlertBCReceiver sends for the same key.
                        String uiCB = "javascript:PlatformSpec.emrgKeyPresssed("
                                + EventType.ENUM_EVENT_CANCEL.getValue() + ")";
                        WebViewBridge.getInstance().executeScript(uiCB);
                    }
                }
            
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown.
            AppLogger.error(componentName, "Exception during  EmergencyAlert Clear  onReceive");
        }
    }

}
