/*
 * Turns end-key broadcasts into a call to the web UI's EndKey.endKey(). This happens only while
 * GlobalSettingsAgent reports a call in progress and ActivityStateManager reports no active call,
 * and it answers two key actions.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.ActivityStateManager;
import obfuscated.AppLogger;
import obfuscated.GlobalSettingsAgent;
import obfuscated.WebViewBridge;

public class EndCallKeyBCReceiver extends BroadcastReceiver {

    private final String logTag = "[EndCallKeyBCReceiver]";
    String pendingScript = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.info(logTag, "-------EndCallKeyBCReceiver onReceive 1---------" + intent.getAction());

        // The call-state test runs before the null check on the action, and because of the
        // short-circuit the later equals calls never see a null action.
        if (!GlobalSettingsAgent.isCallInProgress() || intent.getAction() == null) {
            AppLogger.info(logTag, "-------EndCallKeyBCReceiver Returning  since call in not active---------");

        } else if (intent.getAction().equals("com.intent.action.RED_KEY_DOWN") ||
                intent.getAction().equals("com.fenmezo.intent.action.END_KEY")) {

            // The script runs only when this check reports false. When it reports true, the key is
            // ignored here.
            if (!ActivityStateManager.getInstance().isCallActive()) {

                AppLogger.info(logTag, "-------EndCallKeyBCReceiver onReceive 2---------");

                String endKeyScript = "javascript: " + "EndKey.endKey()";
                // The script is kept in this field only while executeScript runs, and the field is
                // reset to null right after.
                pendingScript = endKeyScript;
                WebViewBridge.getInstance().executeScript(endKeyScript);
                pendingScript = null;
            }
        }


    }
}
