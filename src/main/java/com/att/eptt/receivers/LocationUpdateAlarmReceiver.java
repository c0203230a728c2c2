/*
 * Dispatches four alarm actions, compared without regard to case, to their location handlers. The
 * regular, threshold and UI alarms go to separate AlarmHandler methods, while the "uc" alarm calls
 * LocationUpdater.update directly. Any action not in the list is ignored.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.AlarmHandler;
import obfuscated.AppLogger;
import obfuscated.LocationUpdater;

public class LocationUpdateAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The action is compared with equalsIgnoreCase, so the action strings match in any letter
        // case.
        if (action.equalsIgnoreCase("location.update.alarm.receive")) {

            AppLogger.info(this.getClass().getSimpleName(), "---- LocationUpdateAlarmReceiver onReceive entry ---");
            AlarmHandler.getInstance().handleLocationAlarm();
            AppLogger.info(this.getClass().getSimpleName(), "---- LocationUpdateAlarmReceiver onReceive exit ---");

        } else if (action.equalsIgnoreCase("location.update.alarm.threshold")) {

            AppLogger.info(this.getClass().getSimpleName(), "---- LocationUpdateAlarmReceiver ACTION_THRESHOLD_LOCATION_ALARM onReceive entry ---");
            // The threshold alarm takes its own handler rather than the regular location path.
            AlarmHandler.getInstance().handleThresholdAlarm();
            AppLogger.info(this.getClass().getSimpleName(), "---- LocationUpdateAlarmReceiver ACTION_THRESHOLD_LOCATION_ALARM onReceive exit ---");

        } else if (action.equalsIgnoreCase("ui.location.update.alarm.receive")) {

            AppLogger.info(this.getClass().getSimpleName(), "---- UI LocationUpdateAlarmReceiver onReceive entry ---");
            AlarmHandler.getInstance().handleUiLocationAlarm();
            AppLogger.info(this.getClass().getSimpleName(), "---- UI LocationUpdateAlarmReceiver onReceive exit ---");

        } else if (action.equalsIgnoreCase("uc.location.update.alarm.receive")) {

            AppLogger.info(this.getClass().getSimpleName(), "---- UC LocationUpdateAlarmReceiver onReceive entry ---");
            // Unlike the other three actions, this one skips AlarmHandler and requests the
            // location update directly.
            LocationUpdater.getInstance().update();
            AppLogger.info(this.getClass().getSimpleName(), "---- UC LocationUpdateAlarmReceiver onReceive exit ---");

        }


    }
}
