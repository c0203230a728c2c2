/*
 * Fetches or deletes the push token on the IntentService worker thread, chosen by the value extra
 * of each intent. For refresh it requests a token for the AppState sender ID and delivers it to
 * the CbLiteInterface service, or to the page via AppSettingsCB.setGCMInfo when the web UI is
 * active. For delete it removes the token. Any other value, or a null intent, is only logged or
 * ignored.
 */
package com.att.eptt.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenmezo.PocApplication;

import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.InstanceIdHelper;
import obfuscated.WebViewBridge;
import obfuscated.ServiceLocator;
import obfuscated.ServiceType;
import obfuscated.CbLiteInterface;
import obfuscated.AlarmHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

  public RegistrationIntentService() {
    super("RegistrationIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
	  try {
		  AppLogger.info("RegistrationIntentService", " onHandleIntent GCM enter");
		  if(intent == null){
			  AppLogger.info("RegistrationIntentService", "onHandleIntent GCM intent null");
		  } else {
	    String value = intent.getStringExtra("value");
	    if(value != null && value.equals("refresh")){
	    String token;
	    InstanceIdHelper instanceID = InstanceIdHelper.getInstance(PocApplication.appContext);
	    token = instanceID.getToken(AppState.getInstance().getSenderId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

	    // A null token is logged as a failure and nothing is sent. The token itself is never
	    // written to the log, only a redacted marker.
	    AppLogger.info("RegistrationIntentService", "Entering GCM Registration Token:"+(token != null ? "<redacted>" : null));
	    if (token != null) {
	    	AppLogger.info("RegistrationIntentService", "GCM Registration sending to UI");
	    	if(!AppState.getInstance().isWebUi()){
	    		CbLiteInterface couchBaseLiteManager = (CbLiteInterface)ServiceLocator.getInstance().getService(ServiceType.ENUM_CBLITE_INTERFACE);
	    		couchBaseLiteManager.sendToken(token);
	    	} else {
	    		// The web UI receives an array holding one object, e.g.
	    		// [{"deviceToken":...,"imei":...,"deviceType":"android"}], spliced into the script
	    		// as its argument.
	    		JSONObject gcmTokenObject = new JSONObject();
	    		JSONArray gcmTokenJsonArray = new JSONArray(); 
	        	gcmTokenObject.put("deviceToken",  token);
	        	gcmTokenObject.put("imei", AlarmHandler.getInstance().getImei());
	        	gcmTokenObject.put("deviceType",  "android");
	        	gcmTokenJsonArray.put(gcmTokenObject);
        		String uiCB = "javascript:AppSettingsCB.setGCMInfo("+gcmTokenJsonArray+")";
				WebViewBridge.getInstance().evaluateJs(uiCB);
	    	}
	    	AppLogger.info("RegistrationIntentService", "Exiting GCM registration");
	    } else {
	    	AppLogger.info("RegistrationIntentService", "GCM Registration failed Token null");
	    }
	    
	    }
	    else if(value != null && value.equals("delete")){
	    	AppLogger.info("RegistrationIntentService", "Entering GCM registration delete");
	    	InstanceIdHelper instanceID = InstanceIdHelper.getInstance(PocApplication.appContext);
	    	instanceID.deleteToken();
	    	AppLogger.info("RegistrationIntentService", "Exiting GCM registration delete");
	    } 
		  }
	  } catch(Exception e){
		  // Any exception, including one from the token request, is logged here and the intent is
		  // dropped without a retry.
		  AppLogger.info("RegistrationIntentService", "GCM registration Exception"+e.getMessage());
	  }
  }

  
}
