/*
 * Answers each heartbeat-exchange broadcast with a response broadcast and marks the heartbeat as
 * acknowledged in ConfigManager. When the app is not exempt from battery optimizations, it also
 * sends a presence retry command.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import obfuscated.Logger;
import obfuscated.ConfigManager;
import obfuscated.Constants;
import obfuscated.AppContextHolder;
import obfuscated.PresenceManager;

public class AppHBReceiver extends BroadcastReceiver {
    static final String TAG = "[AppHBReceiver]";
    /**
     * Counts every broadcast with a non-null action, not only heartbeats. The count is only logged
     * and starts from 0 in each receiver instance.
     */
    public int receivedCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && intent.getAction() != null) {
            String receiverAction = intent.getAction();
            Logger.log(TAG, "receiverAction = " + receiverAction);

            receivedCount++;
            if (receiverAction.equals("com.heartbeat.exchange")) {
                Logger.log(TAG, "send GETHEARTBEAT_EXCHANGE_RESP broadcast");
                Intent response = new Intent("com.heartbeat.exchange.resp");
                // The response broadcast goes out before ConfigManager records the
                // acknowledgement.
                context.sendBroadcast(response);

                // The acknowledgement flag is set on every heartbeat received, whatever the
                // battery-optimization outcome below.
                ConfigManager.getInstance().setHeartbeatAck(true);
                Logger.log(TAG, "Response sent: com.heartbeat.exchange.resp =" + receivedCount);


                // When the app is not exempt from battery optimizations, a presence retry command
                // follows every heartbeat. Before API 23 there are no battery optimizations.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((PowerManager) AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(AppContextHolder.getContext().getPackageName())) {

                    Logger.log(TAG, "Battery optimization allowed");
                    return;
                } else {
                    Logger.log(TAG, "Battery optimization not allowed");
                    PresenceManager.getInstance().sendCommand(Constants.getPresenceRetryKey());
                }
            }
        }
    }
}
