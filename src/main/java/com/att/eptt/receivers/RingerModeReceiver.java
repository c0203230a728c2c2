/*
 * Reacts to ringer-mode and interruption-filter changes by refreshing AppState and
 * ActivityStateManager, broadcasting an in-app ringer-change intent and notifying HeadsetManager,
 * in that order. When FeatureFlags.isRingerDelayEnabled is set and the platform is not ready,
 * ringer handling for the current activity runs once, 100 ms later. Other actions only log, and
 * exceptions are printed and dropped.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

import obfuscated.FeatureFlags;
import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.IntentBroadcaster;
import obfuscated.HeadsetManager;
import obfuscated.RingerNotifier;
import obfuscated.ActivityStateManager;

public class RingerModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {

            if (intent.getAction() != null) {
                String action = intent.getAction();
                // RINGER_MODE_NORMAL is used when the extra is absent, as on an interruption-filter
                // change. The value is only logged.
                int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
                AppLogger.log(" com.att.eptt.receivers.RingerModeReceiver", "---------- action recieved :" + action + " ----- ringerMode :" + ringerMode);

                if(action != null && (action.equalsIgnoreCase(AudioManager.RINGER_MODE_CHANGED_ACTION) ||
                        action.equalsIgnoreCase("android.app.action.INTERRUPTION_FILTER_CHANGED")) ) {
                    // Both states are refreshed before the broadcast and the headset notice, so
                    // listeners read the new mode.
                    AppState.getInstance().refresh(context.getApplicationContext());
                    ActivityStateManager.getInstance().refresh(context.getApplicationContext());
                    IntentBroadcaster.send(context, new Intent("com.att.eptt.action.ringer.mode.change"));
                    HeadsetManager.getInstance().notifyRingerChanged();
                    //This will wait for 100 ms and then invoke ringer handling if platform is not ready
                    if (FeatureFlags.isRingerDelayEnabled) {
                        if (!ApnManager.getInstance().isPlatformReady()) {
                            // new Handler() binds to the calling thread's looper; onReceive runs
                            // on the main thread, so the delayed task runs there too.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The current activity is read when the task fires, not when
                                    // the broadcast arrived.
                                    RingerNotifier.forActivity(ActivityStateManager.getInstance().getCurrentActivity()).handle();
                                }
                            }, 100);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
