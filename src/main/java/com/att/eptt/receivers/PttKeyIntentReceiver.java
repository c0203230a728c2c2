/*
 * Hands PTT key intents with a non-null action to PttKeyDispatcher, with two null arguments. On
 * Lex11 devices the intent is dropped once ApnManager reports that key events handle the PTT key,
 * and is dispatched before that. Any exception is logged as an error.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.PttKeyDispatcher;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.DeviceInfo;

public class PttKeyIntentReceiver extends BroadcastReceiver {

    private final String logTag = "com.att.eptt.receivers.PttKeyIntentReceiver";
    int lastKeyCode = -1;
    @Override
    public void onReceive(Context cxt, Intent intent) {
        try {

            if (intent.getAction() != null){

                if (DeviceInfo.isLex11Device() ) {

                    // Until this flag is set on a Lex11 device, the intent path below is the one
                    // that handles the key.
                    if(ApnManager.getInstance().isMotoLexKeyHandled()) {
                        AppLogger.log(logTag, "For MOTO_LEX_L11 || MOTO_LEX_L11e, PTT key handled using keyEvent Listener");
                        return;
                    }else {
                        AppLogger.log(logTag, "For Lex 11 devices, Need to handle PTT key Intent as MotoLexKeyEventHandler is not init yet");
                    }
                }

                AppLogger.log(logTag, "------- onReceive inent.getAction=" + intent.getAction());
                // The two trailing arguments are always null from this receiver.
                PttKeyDispatcher.getInstance().dispatch(cxt, intent, null, null);
            }
        } catch (Exception ex) {
            AppLogger.error(logTag, "Error!", ex);
        }
    }
}
