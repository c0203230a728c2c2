/*
 * Receives push messages and routes each one by its encrypt_payload and type fields. Messages
 * carrying one of the two encryption markers are repacked and handed whole to the PocEngineManager
 * from the ServiceLocator. Plain ones have cust_payload parsed and go to dispatchPayload; messages
 * without a type fall back to handleRawPayload on the data field. Both routes drop messages whose
 * dest_mdn differs from the subscriber MDN in AppState. A kept message is either pushed into the
 * web UI through WebViewBridge as a GcmNotificationsCB.gcmPushNotify call, or starts a background
 * thread that asks GeoLocationService for a location.
 */
package com.att.eptt.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.WebViewBridge;
import obfuscated.ServiceLocator;
import obfuscated.ServiceType;
import obfuscated.GeoLocationService;
import obfuscated.PocEngineManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FenmezoGcmListenerService extends GcmListenerService {
    private final boolean active=true;
    public FenmezoGcmListenerService(){
}
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
        	if (data == null) {
        		AppLogger.info("FenmezoGcmListenerService", "Received:data null");
        	} else {
        		AppLogger.info("FenmezoGcmListenerService", "onMessageReceived: " + data.toString());
        		AppLogger.info("FenmezoGcmListenerService", "onMessageReceived:from "+from);
        		String encryptPayload=data.getString("encrypt_payload");

        		AppLogger.info("FenmezoGcmListenerService", "encrypt payload "+encryptPayload);
        		String type=null;
        		JSONObject payLoadObject = null;
        		// type is read before the encryption branch. An absent or unknown encrypt_payload
        		// leaves payLoadObject null, and when a type is present dispatchPayload then only
        		// logs and drops the message.
        		type=data.getString("type");
        		// The marker comparisons ignore case, so NO_ENCRYPT matches as well.
        		if(encryptPayload != null && encryptPayload.equalsIgnoreCase("no_encrypt")){
        			AppLogger.info("FenmezoGcmListenerService", "-Payload is not encrypted");
        			String customPayload=null;
        			customPayload = data.getString("cust_payload");
        			payLoadObject= new JSONObject(customPayload);
        		} else 
        			if(encryptPayload != null && (encryptPayload.equalsIgnoreCase("HA1_aes-256-cbc") || encryptPayload.equalsIgnoreCase("PBKDF2_aes-256-cbc"))){
        			AppLogger.info("FenmezoGcmListenerService", "Payload is encrypted");
        			try{
        				// The encrypted path does no decryption here: it copies the three raw
        				// fields into a new object for handleCdePayload and returns, so neither
        				// dispatchPayload nor handleRawPayload sees it. Any failure, including a
        				// missing engine service, is logged and also ends the call.
        				JSONObject jsonObjectForCDE = new JSONObject();

        				jsonObjectForCDE.put("cust_payload", data.getString("cust_payload"));
        				jsonObjectForCDE.put("type", data.getString("type"));
        				jsonObjectForCDE.put("encrypt_payload", data.getString("encrypt_payload"));
        				PocEngineManager iPocEngineManager = (PocEngineManager)ServiceLocator.getInstance().getService(ServiceType.ENUM_CDE_INTERFACE);
        				iPocEngineManager.handleCdePayload(jsonObjectForCDE);

        				return;
        			}catch(Exception e){
        				AppLogger.info("FenmezoGcmListenerService", "Exception: "+e.getMessage());
        				return;
        			}
        		}
        		if(type != null){
        			AppLogger.info("FenmezoGcmListenerService", "--------------Received type: " + type);
        			dispatchPayload(type, payLoadObject);

        		}else {

        			// With no type field, the whole payload is expected as a JSON string under
        			// data. A missing data value gives null, which handleRawPayload ignores.
        			String payLaodData = data.getString("data"); 
        			handleRawPayload(payLaodData);
        		}

        	}
        } 
        catch (Exception e) {
        	AppLogger.info("FenmezoGcmListenerService", "onMessageReceived Exception :"+e.getMessage());
        }
    }

    /**
     * Works on the parsed cust_payload. org.json getString throws when a key is absent, so a
     * payload without dest_mdn, or without a field named after the type, lands in the catch and is
     * only printed.
     */
    private void dispatchPayload(String type, JSONObject payLoadObject) {
        try {
            JSONObject ptxGCMPayload = null;
            String selfMdn;
            String uiCB;
            if (payLoadObject == null) {
                AppLogger.info("FenmezoGcmListenerService", "--------------payLoadObject is NULL");
            } else {
                selfMdn = payLoadObject.getString("dest_mdn");
                AppLogger.info("FenmezoGcmListenerService", "--------------selfMdn: " + selfMdn);
                // Only a payload addressed to this subscriber goes on. The comparison is exact, so
                // any difference in the MDN string drops the message.
                if (selfMdn != null && !selfMdn.equals(AppState.getInstance().getSubscriberMdn())) {
                    AppLogger.info("FenmezoGcmListenerService", "--------------Not a valid GCM to this subscriber--------");
                } else {

                    if (type != null && (type.equals("ptx_notify_req") || type.equals("exdm_notify_req") || type.equals("geo_fence_cross_notify_req"))) {
                        // A trimmed object goes to the UI, holding only type, the field named by
                        // the type and dest_mdn. For ptx_notify_req the result is
                        // {"type":"ptx_notify_req","ptx_notify_req":...,"dest_mdn":...}, and any
                        // other payload fields are dropped.
                        ptxGCMPayload = new JSONObject();
                        ptxGCMPayload.put("type", type);
                        ptxGCMPayload.put(type, payLoadObject.getString(type));
                        ptxGCMPayload.put("dest_mdn", payLoadObject.getString("dest_mdn"));
                        AppLogger.info("FenmezoGcmListenerService", "Received GCM payload" + ptxGCMPayload.toString());
                        // The JSON text is spliced directly into the script as an object-literal
                        // argument.
                        uiCB = "javascript: GcmNotificationsCB.gcmPushNotify(" + ptxGCMPayload + ")";
                        WebViewBridge.getInstance().evaluateJs(uiCB);
                    } else if (type != null && type.equals("geo_on_demand_loc_req")) {
                        // The location fetch runs on a new thread, so this method returns without
                        // waiting for it. Types other than the four named here are ignored.
                        Thread saveThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GeoLocationService knGeoLocation = (GeoLocationService) ServiceLocator.getInstance().getService(ServiceType.ENUM_GEOLOCATION_INTERFACE);
                                knGeoLocation.fetchLocation();
                            }
                        });
                        saveThread.start();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the data string itself. Unlike dispatchPayload, it forwards the whole parsed object
     * to the UI, and it handles ptx_notify_req, geo_on_demand_loc_req and
     * geo_fence_cross_notify_req but not exdm_notify_req. Only JSONException is caught here, so
     * other exceptions reach the caller.
     */
    public void handleRawPayload(String payLaodData) {

    	if(payLaodData!=null){
    		JSONObject payloadJSONObject;
    		try {
    			payloadJSONObject = new JSONObject(payLaodData);
    			// Both type and dest_mdn are required: a missing one throws JSONException, which
    			// is logged and drops the message.
    			String typeXMPP = payloadJSONObject.getString("type");
    			String selfMdn = payloadJSONObject.getString("dest_mdn");
		  	   	AppLogger.info("FenmezoGcmListenerService", "--------------selfMdn: "+selfMdn);
		  	   	if(selfMdn != null && !selfMdn.equals(AppState.getInstance().getSubscriberMdn())){
		  	   		AppLogger.info("FenmezoGcmListenerService", "--------------Not a valid GCM to this subscriber--------");
		  	   	}else 
		  	   		
		  	   	if(typeXMPP != null && typeXMPP.equals("ptx_notify_req")) {
		    			String uiCB = "javascript: GcmNotificationsCB.gcmPushNotify(" + payloadJSONObject + ")";
		    			WebViewBridge.getInstance().evaluateJs(uiCB);
		    		} else if(typeXMPP.equals("geo_on_demand_loc_req")) {
		    			Thread saveThread = new Thread(new Runnable() {
		    				@Override
		    				public void run() {
		    					GeoLocationService knGeoLocation = (GeoLocationService) 
		    		  			   	    ServiceLocator.getInstance().getService(ServiceType.ENUM_GEOLOCATION_INTERFACE);
		    		  	    	knGeoLocation.fetchLocation();
		    				}
		    			});
		    			saveThread.start();
		    			
		    			
			   	  } else if(typeXMPP.equals("geo_fence_cross_notify_req")) {
			    			// Callback with params
		    			String uiCB = "javascript: GcmNotificationsCB.gcmPushNotify(" + payloadJSONObject + ")";
		    			WebViewBridge.getInstance().evaluateJs(uiCB);

			   	  }
    		} 
    		catch (JSONException e) {
    			AppLogger.info("FenmezoGcmListenerService", e.getMessage());
    		}
    		}
    }
}
