/*
 * Reacts to a refreshed instance ID token by starting RegistrationIntentService with value set to
 * refresh, which fetches the new token and delivers it to the UI or to the CbLiteInterface
 * service.
 */
package com.att.eptt.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import obfuscated.AppLogger;

public class FenmezoInstanceIDListenerService extends InstanceIDListenerService {


  @Override
  public void onTokenRefresh() {
	  AppLogger.info("FenmezoInstanceIDListenerService", "onTokenRefresh Entry");

    // Ask the registration service to fetch the refreshed token.
    Intent intent = new Intent(this, RegistrationIntentService.class);
    intent.putExtra("value", "refresh");
    startService(intent);
    
    AppLogger.info("FenmezoInstanceIDListenerService", "onTokenRefresh End");
  }

  
}
