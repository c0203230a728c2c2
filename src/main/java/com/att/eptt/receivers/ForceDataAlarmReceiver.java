/*
 * Handles the force-data alarm by calling AlarmHandler.forceDataAlarm without checking the intent
 * action, and it logs any exception instead of letting it escape the broadcast.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.AlarmHandler;
import obfuscated.AppLogger;

public class ForceDataAlarmReceiver extends BroadcastReceiver {

    String logTag ="com.att.eptt.receivers.ForceDataAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            AppLogger.info(logTag, "---- CdeHeartBeatAlarmReceiver onReceive entry ---");
            AlarmHandler.getInstance().forceDataAlarm();
            AppLogger.info(logTag, "---- CdeHeartBeatAlarmReceiver onReceive exit ---");
        } catch (Exception e) {
            // The stack trace goes to standard error and the message is logged as a warning, and
            // the broadcast then ends normally.
            e.printStackTrace();
            AppLogger.warn(logTag, e.getMessage());
        }
    }
}
