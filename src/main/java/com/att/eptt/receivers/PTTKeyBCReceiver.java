/*
 * Turns a camera-button broadcast or a PTT-down broadcast into a key press passed to
 * PttKeyHandler, unless ActivityStateManager reports key handling as blocked. Any exception during
 * handling is logged as a warning and dropped.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.PttKeyHandler;
import obfuscated.AppLogger;
import obfuscated.ActivityStateManager;

public class PTTKeyBCReceiver extends BroadcastReceiver {

    private final String cameraButtonAction = "android.intent.action.CAMERA_BUTTON";
    private final String pttDownAction      = "com.enqualcomm.s02.pttDown";
    private final String logTag             = "com.att.eptt.receivers.PTTKeyBCReceiver";

    public PTTKeyBCReceiver() {}

    @Override
    public void onReceive(final Context aContext, final Intent aIntent)
    {
        // The constant sits on the left, so a null action simply fails to match; all other actions
        // are ignored.
        if (cameraButtonAction.equals(aIntent.getAction()) ||
                pttDownAction.equals(aIntent.getAction()))
        {
            try {
                if (!ActivityStateManager.getInstance().isKeyHandlingBlocked()) {
                    AppLogger.log(logTag, "-------PTTKeyBCReceiver onReceive---------" + aIntent.getAction());
                    PttKeyHandler.getInstance().sendKeyPress(aContext, 200);
                }
            } catch (Exception e) {
                AppLogger.warn(logTag, "Exception during PTT key Press");
            }
        }
    }
}
