/*
 * Handles the emergency-alert alarm broadcast: when the intent action equals
 * "emergencyalert.alarm.receive", ignoring case, it calls AlarmHandler.handleEmergencyAlarm
 * between entry and exit log lines, and it ignores any other action.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.AlarmHandler;
import obfuscated.AppLogger;

public class EmergencyAlertAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equalsIgnoreCase("emergencyalert.alarm.receive")) {

            AppLogger.info(this.getClass().getSimpleName(), "---- EmergencyAlertAlarmReceiver onReceive entry ---");
            AlarmHandler.getInstance().handleEmergencyAlarm();
            AppLogger.info(this.getClass().getSimpleName(), "---- EmergencyAlertAlarmReceiver onReceive exit ---");

        }


    }
}
