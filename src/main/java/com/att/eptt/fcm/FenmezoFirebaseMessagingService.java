/*
 * Receives Firebase Cloud Messaging tokens and data messages and routes them either to registered
 * app services or to JavaScript callbacks in the web view. onNewToken passes each refreshed token
 * to sendRegistrationToServer, which picks its target by activation state. onMessageReceived shows
 * a generic notification while no session is active. Otherwise it hands encrypted payloads to the
 * CdeInterface service and plain ones to dispatchPayload (when a type field exists) or
 * handleDataPayload (the "data" field). Both dispatch paths drop messages whose dest_mdn differs
 * from the stored self MDN, then call GcmNotificationsCB.gcmPushNotify or start a location
 * request.
 */
package com.att.eptt.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenmezo.PocApplication;

import java.util.Map;

import obfuscated.WebViewBridge;
import obfuscated.ServiceRegistry;
import obfuscated.MessageType;
import obfuscated.InterfaceId;
import obfuscated.CbLiteInterface;
import obfuscated.GeolocationInterface;
import obfuscated.CdeInterface;
import obfuscated.ClientController;
import obfuscated.NotificationHelper;
import obfuscated.AppSettings;
import obfuscated.Logger;
import obfuscated.SessionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenmezoFirebaseMessagingService extends FirebaseMessagingService {

	private String TAG = FenmezoFirebaseMessagingService.class.getSimpleName();

	private final boolean enabled;

	public FenmezoFirebaseMessagingService() {
		enabled = true;
	}

	/**
	 * Before activation the token goes straight to the CbLiteInterface service. Once activated, it
	 * is wrapped as a one-element JSON array, e.g.
	 * [{"deviceToken":"t","imei":"i","deviceType":"android"}], and passed to
	 * AppSettingsCB.setGCMInfo. Any exception is printed and swallowed, so nothing here retries
	 * the registration.
	 */
	private void sendRegistrationToServer(String token) {

		Logger.log(TAG, "sendRegistrationToServer");
		try {
			if (!AppSettings.getInstance().isActivated()) {
				CbLiteInterface cbLiteInterface = (CbLiteInterface) (ServiceRegistry.getInstance().getService(InterfaceId.ENUM_CBLITE_INTERFACE));
				cbLiteInterface.sendDeviceToken(token);
			} else {
				JSONObject notificationJSON = new JSONObject();
				JSONArray argArray = new JSONArray();
				notificationJSON.put("deviceToken", token);
				notificationJSON.put("imei", ClientController.getInstance().getImei());
				notificationJSON.put("deviceType", "android");

				argArray.put(notificationJSON);
				String cb = "javascript:AppSettingsCB.setGCMInfo(" + argArray + ")";
				WebViewBridge.getInstance().evaluateJavascript(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Logger.log(TAG, "Refreshed token received");
		sendRegistrationToServer(token);
	}

	/**
	 * Called when message is received.
	 *
	 * @param message Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		try {

			Logger.log(TAG, "From: " + message.getFrom());
			// Only data messages are processed; a message with just a notification part skips
			// straight to the body log at the end.
			if (message.getData().size() > 0) {

				// Notify user if app not active
				if (!SessionState.getInstance().isActive()) {
					NotificationHelper.show(
							PocApplication.appContext,
							AppSettings.getInstance().getUserName(PocApplication.appContext),
							false,
							MessageType.ENUM_PTX_MSG,
							true,
							"You may have new message",
							"",
							NotificationHelper.Style.PTX_TEXT);
					// Returning here means the payload is not parsed or delivered while the
					// session is inactive; the user only sees the generic prompt.
					return;
				}

				Logger.log(TAG, "Message data payload: " + message.getData());
				Map<String, String> map = message.getData();
				// Each map entry becomes a string-valued JSON field, so cust_payload and data hold
				// JSON text that is parsed again further on.
				JSONObject fcmData = new JSONObject(map);
				if (fcmData == null) {
					Logger.log(TAG, "BAD FCM data return");
					return;
				}


				// Payload DATA
				JSONObject payLoadObject = null;

				// An absent key reads as null, so a message without a type reaches the "data" branch.
				String encryptPayload =  fcmData.optString("encrypt_payload", null);
				Logger.log(TAG, "encrypt payload: " + encryptPayload);

				String type =  fcmData.optString("type", null);
				Logger.log(TAG, "type: " + type);

				// With no_encrypt, cust_payload becomes the object later given to dispatchPayload.
				// An unrecognised encrypt_payload value leaves payLoadObject null, which
				// dispatchPayload logs and ignores.
				if (encryptPayload != null && encryptPayload.equalsIgnoreCase("no_encrypt")) {
					Logger.log(TAG, "--------------Payload is not encrypted--------");
					String payload = fcmData.getString("cust_payload");
					payLoadObject = new JSONObject(payload);
				} else if (encryptPayload != null && (( encryptPayload.equalsIgnoreCase("HA1_aes-256-cbc")
						                                || encryptPayload.equalsIgnoreCase("PBKDF2_aes-256-cbc")))) {

					Logger.log(TAG, "--------------Payload is encrypted--------");

					// The cipher names above are matched case-insensitively. The three fields are
					// copied into a new object for processPayload, and a missing field throws
					// here, where it is logged. Encrypted messages return without reaching the
					// type or data dispatch below.
					try {
						JSONObject jsonCustHA1 = new JSONObject();
						jsonCustHA1.put("cust_payload", fcmData.getString("cust_payload"));
						jsonCustHA1.put("type", fcmData.getString("type"));
						jsonCustHA1.put("encrypt_payload", fcmData.getString("encrypt_payload"));

						CdeInterface cdeInterface = (CdeInterface) ServiceRegistry.getInstance().getService(InterfaceId.ENUM_CDE_INTERFACE);
						cdeInterface.processPayload(jsonCustHA1);
					} catch (Exception e) {
						Logger.log(TAG, "onMessageReceived Exception:= " + e.getMessage());
					}
					return;
				}

				if (type != null) {
					Logger.log(TAG, "--------------Received type: " + type);
					// This is the type of GCM message
					dispatchPayload(type, payLoadObject);
				} else {
					// Data fields on under "data" label
					String data =  fcmData.getString("data");
					handleDataPayload(data);
				}
			}
			// Check if message contains a notification payload.
			if (message.getNotification() != null) {
				Logger.log(TAG, "Message Notification Body: " + message.getNotification().getBody());
			}
		} catch (Exception e) {
			// Any JSON or service failure ends processing of this message with only a log line.
			Logger.log(TAG, "onMessageReceived Exception" + e.getMessage());
		}
	}

	/**
	 * Expects the parsed cust_payload, which must contain dest_mdn; if it is missing, an exception
	 * is thrown and printed. For the three notify types, the value stored under the type's own key
	 * is forwarded. For example, type ptx_notify_req with {"dest_mdn":"m","ptx_notify_req":"x"}
	 * becomes {"type":"ptx_notify_req","ptx_notify_req":"x","dest_mdn":"m"}. Other types are
	 * ignored.
	 */
	private void dispatchPayload(String type, JSONObject payLoadObject) {
		try {
			if (payLoadObject == null) {
				Logger.log(TAG, "--------------payLoadObject is NULL");
				return;
			}

			String selfMdn = payLoadObject.getString("dest_mdn");
			Logger.log(TAG, "--------------selfMdn: " + selfMdn);
			if (selfMdn != null) {
				if (!selfMdn.equals(AppSettings.getInstance().getSelfMdn()) ) {
					Logger.log(TAG, "--------------Not a valid GCM to this subscriber--------");
					return;
				}
			}

			if (type != null && (type.equals("ptx_notify_req") || type.equals("exdm_notify_req") || type.equals("geo_fence_cross_notify_req") )) {
				// Notify the Notifications
				JSONObject notificationJSON = new JSONObject();
	            notificationJSON.put("type", type);
				notificationJSON.put(type, payLoadObject.getString(type));
				notificationJSON.put("dest_mdn", payLoadObject.getString("dest_mdn"));
				Logger.log(TAG, "Received GCM payload" + notificationJSON.toString());
				String cb = "javascript: GcmNotificationsCB.gcmPushNotify(" + notificationJSON + ")";
				WebViewBridge.getInstance().evaluateJavascript(cb);
			} else if (type != null && type.equals("geo_on_demand_loc_req")) {
				// The location request runs on a new thread, so the messaging callback does not
				// wait for it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						GeolocationInterface geolocationInterface = (GeolocationInterface) (ServiceRegistry.getInstance().getService(InterfaceId.ENUM_GEOLOCATION_INTERFACE));
						geolocationInterface.requestLocation();
					}
				}).start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the JSON text from the data field, which must hold type and dest_mdn. Unlike
	 * dispatchPayload, it forwards the whole parsed object for ptx_notify_req and
	 * geo_fence_cross_notify_req, and it does not forward exdm_notify_req. JSON errors are logged
	 * and the message is dropped.
	 */
	public void handleDataPayload(String data) {
		if (data != null) {
			try {

				JSONObject payload = new JSONObject(data);
				String type = payload.getString("type");
				String selfMdn = payload.getString("dest_mdn");
				Logger.log(TAG, "--------------selfMdn: " + selfMdn);
				if (selfMdn != null) {
					if (!selfMdn.equals(AppSettings.getInstance().getSelfMdn()) ) {
						Logger.log(TAG, "--------------Not a valid GCM to this subscriber--------");
						return;
					}
				}
				if (type != null && type.equals("ptx_notify_req")) {
					// Notify the Notifications
					String cb = "javascript: GcmNotificationsCB.gcmPushNotify(" + payload + ")";
					WebViewBridge.getInstance().evaluateJavascript(cb);
				} else if (type.equals("geo_on_demand_loc_req")) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							GeolocationInterface geolocationInterface = (GeolocationInterface) (ServiceRegistry.getInstance().getService(InterfaceId.ENUM_GEOLOCATION_INTERFACE));
							geolocationInterface.requestLocation();
						}
					}).start();
				} else if (type.equals("geo_fence_cross_notify_req")) {
					// Notify the Notifications
					String cb = "javascript: GcmNotificationsCB.gcmPushNotify(" + payload + ")";
					WebViewBridge.getInstance().evaluateJavascript(cb);
				}

			} catch (JSONException e) {
				Logger.log(TAG, e.getMessage());
			}
		}
	}

}
