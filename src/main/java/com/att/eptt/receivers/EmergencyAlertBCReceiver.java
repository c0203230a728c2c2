/*
 * Reacts to emergency-key broadcasts from three accepted actions, and the path depends first on
 * FeatureFlags.emergencyAlertEnabled. With the flag on, any of the three actions sets the shared
 * AppState.emergencyAlertActive flag, reports true to the web UI, and schedules alarms through
 * AlarmHandler. With the flag off and PTT enabled, the first action declares an emergency in the
 * web UI. The third action is handled as a key press and release, with AppState.keyPressTime
 * holding the press time between the two broadcasts. EmergencyAlertClearBCReceiver undoes the
 * flag-on path.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.att.eptt.R;

import obfuscated.AlarmHandler;
import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.AppStateTracker;
import obfuscated.CallAudioManager;
import obfuscated.DeviceInfo;
import obfuscated.EventType;
import obfuscated.FeatureFlags;
import obfuscated.PttPreferences;
import obfuscated.UiNotifier;
import obfuscated.WebViewBridge;

public class EmergencyAlertBCReceiver extends BroadcastReceiver {

    /**
     * Used only as the log tag for this receiver's messages.
     */
    private final String componentName = "com.att.eptt.receivers.EmergencyAlertBCReceiver";

    @Override
    public void onReceive(Context mContext, Intent mIntent) {

        AppLogger.info(componentName, "-------EmergencyAlertBCReceiver onReceive---------" + mIntent.getAction());

        try {
            // A broadcast without an action can match no branch, so it is dropped before any state
            // changes.
            if (mIntent.getAction() == null)
                return;

            String action = mIntent.getAction();

            // Only these three actions are handled; any other action falls through and does
            // nothing.
            if (action.equals("com.motorolasolutions.intent.action.ACTION_EMERGENCY_ALERT") || action.equals("android.intent.action.SOS_BUTTON") ||
                     action.equals("com.fenmezo.intent.action.KEYCODE_SOS")) {
                	
            	// When this flag is on, it takes priority over every PTT branch below, so no key
            	// handling happens while it is set.
            	if (FeatureFlags.emergencyAlertEnabled) {
                    AppLogger.info(componentName, "-------EmergencyAlertBCReceiver Emergency Alert Received---------");
                    AppState.emergencyAlertActive = true;
                    String uiCB = "javascript:CdeLifeCycleCB.getEmergencyAlertStatus(true)";
                    WebViewBridge.getInstance().executeScript(uiCB);
                    // The extra alarm is scheduled for one of these model strings in every case,
                    // and for the other only while the state tracker reports connected.
                    if (DeviceInfo.getModel().contains("RG720") || (DeviceInfo.getModel().contains("IS520_1") && AppStateTracker.getInstance().getState()==AppStateTracker.stateConnected)) {
                        AlarmHandler.getInstance().scheduleAlarm(38, true);
                    }
                    // Schedules the follow-up emergency check 5 * 60 * 1000 = 300000 ms, five
                    // minutes, after the alert.
                    AlarmHandler.getInstance().scheduleEmergencyCheck(5*60*1000);
                } else if (PttPreferences.getInstance().isPttEnabled() && action.equals("com.motorolasolutions.intent.action.ACTION_EMERGENCY_ALERT")) {
                    // Defaults to false, so an intent without extras, or without this key, is
                    // treated as a real key press.
                    boolean isSelfChange = false;
                    Bundle data = mIntent.getExtras();

                    if (data != null)
                    {
                     isSelfChange = data.getBoolean("isSelfChange", false);
                    }

                    if (!isSelfChange) {
                        AppLogger.info(componentName, "----Received intent calling emrgKeyPresssed()----");
                        // Builds the web UI call with the numeric value of the declare event, so
                        // the page receives a number rather than an enum name.
                        String uiCB = "javascript:PlatformSpec.emrgKeyPresssed("
                                + EventType.ENUM_EVENT_DECLARE.getValue() + ")";
                        WebViewBridge.getInstance().executeScript(uiCB);
                    }
                } else if (PttPreferences.getInstance().isPttEnabled() && action.equals("com.fenmezo.intent.action.KEYCODE_SOS")) {

                    // Without the key-event extra, or with an action other than down or up, this
                    // branch does nothing.
                    KeyEvent keyEvent = mIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                    if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Stores the press time so that the matching up broadcast can measure how
                        // long the key was held.
                        AppState.keyPressTime = System.currentTimeMillis();
                        CallAudioManager.getInstance().onKeyDown();

                    } else if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        long timeAtEmergencyKeyUPRcved = System.currentTimeMillis();
                        AppLogger.info(componentName, "--ACTION_EMERG_SOS--" + timeAtEmergencyKeyUPRcved);
                        long timediff = timeAtEmergencyKeyUPRcved - AppState.keyPressTime;
                        AppLogger.info(componentName, "--ACTION_EMERG_SOS--timeDiff--" + timediff);
                        // A release less than 3 seconds after the press counts as too short. For
                        // example, a press at 1000 ms and a release at 2500 ms give 1500 ms, so
                        // the key-up is passed on and the long-press hint is shown. A release at
                        // 4200 ms gives 3200 ms and skips both.
                        if (timediff < 3000L) {
                            CallAudioManager.getInstance().onKeyUp();
                            UiNotifier.getInstance().showToast(mContext.getString(R.string.str_emrg_long_press));
                        }
                        // Resets the press time after every release. An up event with no press
                        // recorded then yields the full current time as the difference, which is
                        // never under 3000 ms, so no hint is shown.
                        AppState.keyPressTime = 0;
                    }
                }
            
            }
        } catch (Exception e) {
            // Any exception in the handling is logged and swallowed, so the broadcast still
            // completes.
            AppLogger.error(componentName, "Exception during  EmergencyAlert  onReceive");
        }
    }

}
