/*
 * When the activation timeout broadcast arrives and the client is still not activated, clears the
 * controller session and then cancels all pending network requests. If activation has already
 * completed, it only logs.
 */
package com.att.eptt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuscated.ClientController;
import obfuscated.NetworkRequestManager;
import obfuscated.AppSettings;
import obfuscated.Logger;

public class ActivationTimeOutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.log(
				"com.att.eptt.receivers.ActivationTimeOutReceiver",
				"---  ActivationAlertTimerTask Expired calling stop all network request ---");

		if (!AppSettings.getInstance().isClientActivated()) {

			// Clear the session
			ClientController.getInstance().clearSession();

			// Stop all the ongoing network requests
			NetworkRequestManager.getInstance().cancelAll();

		} else {
			Logger.log(
					"com.att.eptt.receivers.ActivationTimeOutReceiver",
					"---  ActivationAlertTimerTask Expired client activated ---");
		}
	}

}
