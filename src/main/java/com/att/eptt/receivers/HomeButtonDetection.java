/*
 * Listens for close-system-dialogs broadcasts and forwards to HomeKeyHandler only those whose
 * reason extra is the home key.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.Logger;
import obfuscated.HomeKeyHandler;

public class HomeButtonDetection extends BroadcastReceiver {

    /**
     * Extra key and reason values carried by close-system-dialogs broadcasts; only the home-key
     * reason is acted on.
     */
    public final String REASON_KEY = "reason";
    public final String REASON_GLOBAL_ACTIONS = "globalactions";
    public final String REASON_RECENT_APPS = "recentapps";
    public final String REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Logged for every broadcast received, before the action is checked.
        Logger.log("HomeButtonDetection", "Home button pressed event");
        String action = intent.getAction();
        Logger.log("HomeButtonDetection", "action:" + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(REASON_KEY);
            // A missing reason extra is ignored, and the recent-apps and global-actions reasons
            // also fall through without any action.
            if (reason != null) {
                Logger.log("HomeButtonDetection", "reason:" + reason);
                if (reason.equals(REASON_HOME_KEY)) {
                    Logger.log("HomeButtonDetection", "Home button pressed");
                    HomeKeyHandler.getInstance().onHomeKey();
                }

            }
        }
    }
}
