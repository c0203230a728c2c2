/*
 * Bridges calls from a Cordova web view to native device functions: execute compares the action
 * string with a fixed set of names, reads any arguments from the first element of the JSON array,
 * and forwards them to the PlatformBridge singleton or to the LED, sub-LCD and notification
 * managers before sending a PluginResult. Some actions run on Cordova's thread pool or on a new
 * thread, so their result arrives after execute has already returned true; the rest answer before
 * returning. Exceptions raised on the calling thread, and actions that match no name, end in one
 * shared ERROR result with a false return. The LED display action also builds a display payload
 * and, for six event types, schedules a refresh of the display one second later.
 */
package com.fenmezo.jsplugin;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;

import com.fenmezo.PocApplication;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import obfuscated.AppConstants;
import obfuscated.AppLog;
import obfuscated.AppManager;
import obfuscated.ClientState;
import obfuscated.DeviceConfig;
import obfuscated.HtmlConverter;
import obfuscated.HtmlTokens;
import obfuscated.LedManager;
import obfuscated.PlatformBridge;
import obfuscated.StringResources;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helps to get system level data via platform
 */
public class GenericPlugin extends CordovaPlugin {
	private static final String TAG = "com.fenmezo.jsplugin.GenericPlugin";
	/**
	 * Each constant except SENSITIVE_LOG is an action name that execute compares with equals, so
	 * it must match exactly, including case, the string the web layer passes; SENSITIVE_LOG is
	 * used only as a JSON key inside the web UI log arguments.
	 */
	private static final String TAB_TRAVERSAL = "tabTraversal";
	private static final String EXECUTE_GENERIC_API = "executeGenericAPI";
	private static final String CALL_SCREEN_TRAVERSAL = "callScreenTraversal";
	private static final String TAB_SCREEN_TRAVERSAL = "tabScreenTraversal";
	private static final String POST_CALL_KEEP_ALIVE = "sendKeepAlive";
	private static final String CALL_SCREEN_CONTACT_SELECTED = "callableContactSelected";
	private static final String GET_APP_VERSION = "getAppVersion";
	private static final String IS_TAB_SCREEN_SHOWN = "isTabScreen";
	private static final String DISMISS_SOFT_KEYBOARD = "dismissSoftKeyboard";
	private static final String HOME_MCC = "homeMCC";
	private static final String HOME_MNC = "homeMNC";
	private static final String TRACK_APP_EVENT = "trackAppEvent";
	private static final String WEBUI_LOGS = "webUILogs";
	private static final String WEBUI_KPI_LOGS = "writeKpiLog";
	private static final String AUDITUI_LOGS = "auditUILogs";
	private static final String OPEN_PTT_APP = "openPttApp";
	private static final String UUID_NAME_BASED = "getUUIDNameBased";
	private static final String SENSITIVE_LOG = "sensitiveLog";
	/**
	 * The action string the web layer sends here is "dismissAllAlert", even though the Java name
	 * refers to a queue.
	 */
	private static final String CLEAR_IPA_QUEUE = "dismissAllAlert";
	private static final String GET_NETWORK_STATE = "getNetworkState";
	/**
	 * The action string sent from JavaScript is "setPttBusy"; the branch that handles it writes a
	 * message and soft-key labels to the sub LCD.
	 */
	private static final String SUB_LCD_ERROR_MSG = "setPttBusy";
	private static final String OPEN_THIRD_PARTY_MAP = "openThirdpartyMapApp";
	private static final String REGISTER_FOR_WEBVIEWTOUCH = "registerforWebViewTouch";
	private static final String DE_REGISTER_FOR_WEBVIEWTOUCH = "deRegisterforWebViewTouch";
	private static final String SEND_CONTACTS_GROUPS_DATA = "sendContactsGroupsData";
	private static final String EULA_CHANGE = "eulaChangeDetected";
	private static final String SET_CLIPBOARD_TEXT = "setClipboardText";
	private static final String GET_CLIPBOARD_TEXT = "getClipboardText";
	private static final String SET_DEVICE_EMERGENCY_STATE = "setDeviceEmrgMode";
	private static final String SHOW_NOTIFICATION = "showNotification";
	private static final String DISMISS_NOTIFICATION = "dismissNotification";
	private static final String SAVE_INFO_PLT = "saveInfoAtPLT";
	private static final String MOVE_TO_BACKGROUND = "moveToBackground";
	private static final String PTX_LAST_ENTRY = "ptxLastEntry";
	private static final String PLAY_TOUCH_TONE = "playTouchTone";
	private static final String SEND_EEI_EVENT_DATA = "sendEEIEventData";
	private static final String SEND_INFO_ON_LED = "sendInfoOnLED";
	private static final String SHOW_KEYBOARD_ON_LED = "showLEDKeyboard";
	private static final String UPDATE_CAMPED_INFO_ON_LED = "updateCampedGroupOnLED";
	private static final String SHOW_SYSTEM_TOAST = "showSystemToast";
	private static final String SEND_METRICO_EVENT_DATA = "sendMetricoEventData";

	/**
	 * Cordova calls this with the action name, the argument array and the callback for that call.
	 * Returning true tells Cordova the action was handled; an asynchronous branch returns true at
	 * once and sends its result later from another thread.
	 */
	@Override
	public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) {
		// Only exceptions thrown on the calling thread reach the catch below; a runnable handed to
		// another thread has to deal with its own failures.
		try {
			// Fetched once and declared final so the anonymous runnables below can capture it.
			final PlatformBridge platformBridge = PlatformBridge.getInstance();
			// The three log-forwarding actions are left out of this debug line, so forwarding a
			// log line does not add another one; nothing is logged here when data is null.
			if (data != null && !(action.equals(WEBUI_LOGS) || action.equals(AUDITUI_LOGS) || action.equals(WEBUI_KPI_LOGS))) {
				AppLog.debug(TAG, "GenericPlugin UI -> Platform JSON ------action" + action);
			}
			if (action.equals(TAB_TRAVERSAL)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED TAB_TRAVERSAL Plugin");
				AppLog.debug(TAG, "TAB_TRAVERSAL Plugin");
				// Runs on Cordova's shared thread pool: execute returns true straight away and the
				// OK result is sent from the pool thread once tabTraversal finishes.
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						platformBridge.tabTraversal();
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					}
				});
				return true;

			}

			else if (action.equals(EXECUTE_GENERIC_API)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED EXECUTE_GENERIC_API Plugin");
				AppLog.debug(TAG, "EXECUTE_GENERIC_API Plugin");
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							// The first argument must be a JSON object, and the object the bridge
							// returns becomes the success payload. A JSONException is caught here
							// and answered with JSON_EXCEPTION because the outer catch never sees
							// errors from the pool thread.
							JSONObject jsonObject = data.getJSONObject(0);
							jsonObject = platformBridge.executeGenericApi(jsonObject);
							callbackContext.success(jsonObject);
						} catch (JSONException e) {
							AppLog.debug(TAG, "Exception GET_HISTORY_THREADS: " + e.getMessage());
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
					}
				});
				return true;

			} else if (action.equals(TAB_SCREEN_TRAVERSAL)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED TAB_SCREEN_TRAVERSAL Plugin");
				AppLog.debug(TAG, "TAB_SCREEN_TRAVERSAL Plugin");
				// Unlike the other traversal actions, this one runs on the calling thread and
				// passes the whole argument array to the bridge unchanged.
				platformBridge.tabScreenTraversal(data);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			}

			else if (action.equals(CALL_SCREEN_TRAVERSAL)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED CALL_SCREEN_TRAVERSAL Plugin");
				AppLog.debug(TAG, "CALL_SCREEN_TRAVERSAL Plugin");
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						platformBridge.callScreenTraversal();
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					}
				});
				return true;

			} else if (action.equals(CALL_SCREEN_CONTACT_SELECTED)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED CALL_SCREEN_CONTACT_SELECTED Plugin");
				AppLog.debug(TAG, "CALL_SCREEN_CONTACT_SELECTED Plugin");
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							JSONArray contacts = null;
							// isNull is also true when index 0 is out of range, so both [] and
							// [null] pass a null contact list to the bridge.
							if (!data.isNull(0)) {
								contacts = data.getJSONArray(0);
							}
							platformBridge.callableContactSelected(contacts);
						} catch (Exception e) {
							// Any failure is only printed, so the OK result below is still sent
							// even when reading the contacts or notifying the bridge fails.
							e.printStackTrace();
						}
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					}
				});
				return true;
			}

			else if (action.equals(POST_CALL_KEEP_ALIVE)) {
				// Logging happens inside the runnable, so these trace lines appear on the pool
				// thread after execute has returned.
				cordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED POST_CALL_KEEP_ALIVE Plugin");
						AppLog.debug(TAG, "POST_CALL_KEEP_ALIVE Plugin");
						platformBridge.sendKeepAlive();
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					}
				});
				return true;
			} else if (action.equals(GET_APP_VERSION)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED GET_APP_VERSION Plugin");
				AppLog.debug(TAG, "GET_APP_VERSION Plugin");
				// The version JSON object returned by the bridge is sent as the result payload as
				// it is.
				JSONObject appVersion = platformBridge.getAppVersion();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, appVersion));
				return true;
			} else if (action.equals(IS_TAB_SCREEN_SHOWN)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED IS_TAB_SCREEN_SHOWN Plugin");
				AppLog.debug(TAG, "IS_TAB_SCREEN_SHOWN Plugin");
				// getBoolean accepts true/false or the strings "true"/"false"; any other value
				// throws, and the outer catch turns that into ERROR.
				platformBridge.setTabScreenShown(data.getBoolean(0));
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(DISMISS_SOFT_KEYBOARD)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED DISMISS_SOFT_KEYBOARD Plugin");
				AppLog.debug(TAG, "DISMISS_SOFT_KEYBOARD Plugin");
				platformBridge.dismissSoftKeyboard();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(HOME_MCC)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED HOME_MCC Plugin");
				AppLog.debug(TAG, "HOME_MCC Plugin");
				String homeMCC = platformBridge.getHomeMcc();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, homeMCC));
				return true;
			}

			else if (action.equals(HOME_MNC)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_SECONDARY, AppLog.SUB_CATEGORY, "CALLED HOME_MNC Plugin");
				AppLog.debug(TAG, "HOME_MNC Plugin");
				String homemnc = platformBridge.getHomeMnc();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, homemnc));
				return true;
			} else if (action.equals(TRACK_APP_EVENT)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED TRACK_APP_EVENT Plugin");
				AppLog.debug(TAG, "TRACK_APP_EVENT plugin");
				// getInt also accepts numeric strings and truncates fractions, so an argument of
				// 3.7 is tracked as 3.
				int metricsValue = data.getInt(0);
				AppLog.debug(TAG, "TRACK_APP_EVENT Call with Value " + metricsValue);
				platformBridge.trackAppEvent(metricsValue);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			}

			else if (action.equals(WEBUI_LOGS)) {
				// The expected shape is nested: [[{"logStr": "...", "sensitiveLog": true}]]. Only
				// logStr is required. A sensitive line is logged as "<redacted>".
				JSONObject obj = data.getJSONArray(0).getJSONObject(0);
				String logStr = obj.getString("logStr");
				boolean isSensitive = false;
				// The flag defaults to false when the key is absent; a value that is neither a
				// boolean nor "true"/"false" throws and the call ends with ERROR.
				if(obj.has(SENSITIVE_LOG)){
					isSensitive = obj.getBoolean(SENSITIVE_LOG);
				}
				platformBridge.writeWebUiLog(isSensitive ? "<redacted>" : logStr);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(WEBUI_KPI_LOGS)) {
				// Same nested argument shape as the web UI log action, but with no sensitivity
				// flag, so logStr is always written as given.
				JSONObject obj = data.getJSONArray(0).getJSONObject(0);
				String logStr = obj.getString("logStr");
				platformBridge.writeKpiLog(logStr);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			}

			else if (action.equals(AUDITUI_LOGS)) {
				// The whole first object of the nested array goes to the audit log; no field is
				// required at this level.
				JSONObject obj = data.getJSONArray(0).getJSONObject(0);
				platformBridge.auditUiLog(obj);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(OPEN_PTT_APP)) {
				AppLog.debug("TAG", "Call to PLT : open PTT Application");
				platformBridge.openPttApp();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(UUID_NAME_BASED)) {
				JSONObject obj = data.getJSONArray(0).getJSONObject(0);
				String uuid = obj.getString("uuid");
				// String.valueOf gives the standard textual UUID form, or the text "null" if the
				// bridge returns null.
				UUID nameBasedUUID = platformBridge.getNameBasedUuid(uuid);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(nameBasedUUID)));
				return true;
			} else if (action.equals(CLEAR_IPA_QUEUE)) {
				AppLog.debug(TAG, "-----------------called clear IPA Queue -------------");
				// With null data the queue is not touched but OK is still sent; otherwise the
				// first argument must itself be a JSON array.
				if (data != null) {
					platformBridge.clearIpaQueue(data.getJSONArray(0));
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(SUB_LCD_ERROR_MSG)) {
				AppLog.debug(TAG, "-----------------called sub LCD error msg ------------- Tag-NAME:( " + data + " )");
				// On a device without a sub LCD nothing is sent here, and execution falls through
				// to the final ERROR result.
				if (ClientState.hasSubLcd()) {
					// Both soft-key labels are blanked first, so any label the message object does
					// not supply stays empty afterwards.
					AppManager.Companion.getInstance().getLcd().setLeftKeyText("");
					AppManager.Companion.getInstance().getLcd().setRightKeyText("");
					// While a call is both in progress and active, only the blanking above takes
					// effect and the message is not shown.
					if (ClientState.isCallInProgress() && ClientState.isCallActive()) {
						AppLog.debug(TAG, "Not displaying any other msg to sub lcd since call is in progress");
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
						return true;
					}

					// Here the first argument is the object itself rather than a nested array; msg
					// is required, and the two key texts and the emergency pop-up flag are
					// optional.
					JSONObject obj = data.getJSONObject(0);
					String msg = obj.getString("msg");
					if(obj.has("eLskText")) {
						String keyText = obj.getString("eLskText");
						AppManager.Companion.getInstance().getLcd().setLeftKeyText(keyText);
					}
					if (obj.has("eRskText")) {
						String keyText = obj.getString("eRskText");
						AppManager.Companion.getInstance().getLcd().setRightKeyText(keyText);
					}
					if(obj.has("isCancelEmergencyPopUpActive")) {
						ClientState.setCancelEmergencyPopUpActive(obj.getBoolean("isCancelEmergencyPopUpActive"));
					}
					platformBridge.showSubLcdErrorMessage(msg);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				}
			} else if (action.equals(GET_NETWORK_STATE)) {
				AppLog.debug(TAG, "-----------------called GET_NETWORK_STATE-------------");
				// Network availability is given only as the result status, OK or ERROR, with no
				// payload.
				boolean status = platformBridge.isNetworkAvailable();
				if (status) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				} else {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
				}
				return true;
			} else if (action.equals(OPEN_THIRD_PARTY_MAP)) {
				AppLog.debug(TAG, "-----------------called OPEN_THIRD_PARTY_MAP-------------");
				// The first argument must be an object holding a mapAddr string, which is handed
				// to the bridge unchanged.
				JSONObject obj = data.getJSONObject(0);
				String addrStr = obj.getString("mapAddr");
				platformBridge.openThirdPartyMap(addrStr);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(REGISTER_FOR_WEBVIEWTOUCH)) {
				// Registration and the deregistration below take no arguments and always answer OK
				// if the bridge call returns.
				platformBridge.registerForWebViewTouch();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(DE_REGISTER_FOR_WEBVIEWTOUCH)) {
				platformBridge.deregisterForWebViewTouch();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(SEND_CONTACTS_GROUPS_DATA)) {
				AppLog.debug(TAG, "-----------------called SEND_CONTACTS_GROUPS_DATA-------------");
				// Acknowledges the call without reading data.
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(EULA_CHANGE)) {
				try {
					// A missing or non-boolean argument, or a failure in the bridge, is only
					// printed, and OK is sent in every case.
					platformBridge.onEulaChange(data.getBoolean(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(SET_CLIPBOARD_TEXT)) {
				AppLog.debug(TAG, "-----------------called SET_CLIPBOARD_TEXT-------------");
				// The first argument must be an object with a str field; a missing field throws
				// and ends in ERROR.
				JSONObject obj = data.getJSONObject(0);
				String str = obj.getString("str");
				platformBridge.setClipboardText(str);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(GET_CLIPBOARD_TEXT)) {
				AppLog.debug(TAG, "-----------------called GET_CLIPBOARD_TEXT-------------");
				// The clipboard text returned by the bridge is the string payload of the result.
				String copiedStr = platformBridge.getClipboardText();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, copiedStr));
				return true;
			} else if (action.equals(SET_DEVICE_EMERGENCY_STATE)) {
				AppLog.debug(TAG, "-----------------called SET_DEVICE_EMERGENCY_STATE-------------");
				// Takes a single boolean argument; anything else throws and ends in ERROR.
				platformBridge.setDeviceEmergencyMode(data.getBoolean(0));
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(SHOW_NOTIFICATION)) {
				AppLog.debug(TAG, "-----------------called SHOW_NOTIFICATION-------------");
				// Defaults used when an optional field is missing: no extras bundle, no context,
				// timestamp -1, no heads-up and auto-remove duration 0.
				Bundle bundle = null;
				JSONObject contextJSON = null;
				JSONObject jsonObj = null;
				long timestamp = -1;
				boolean headsUp = false;
				String title = null;
				String content = null;
				long duration = 0;
				try {
					// title and content are required: without them the call answers JSON_EXCEPTION
					// and returns false, which reports to Cordova that the action was not handled.
					jsonObj = data.getJSONObject(0);
					title = jsonObj.getString("title");
					content = jsonObj.getString("content");
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SHOW_NOTIFICATION json error  execute() : " + e);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
					return false;
				}

				try {
					// Each optional field is read in its own try, so a missing one leaves only
					// that default in place and the rest are still read.
					contextJSON = jsonObj.getJSONObject("context");
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SHOW_NOTIFICATION json no context  execute() : " + e);
				}
				int id;
				try {
					timestamp = jsonObj.getLong("timeStamp");
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SHOW_NOTIFICATION no timestamp passed  execute() : " + e);
				}
				try {
					headsUp = jsonObj.getBoolean("headsUp");
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SHOW_NOTIFICATION no headsUp passed  execute() : " + e);
				}
				try {
					duration = jsonObj.getLong("autoRemoveDuration");
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SHOW_NOTIFICATION no headsUp passed  execute() : " + e);
				}
				try {
					// The bundle is created only after all three intent strings have been read, so
					// a missing one leaves bundle null and the notification gets no extras.
					JSONObject intent = jsonObj.getJSONObject("intent");
					String intentAction = intent.getString("action");
					String params = intent.getString("actionParam");
					String actionData = intent.getString("actionData");
					bundle = new Bundle();
					bundle.putString("action", intentAction);
					bundle.putString("actionParam", params);
					bundle.putString("actionData", actionData);
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SHOW_NOTIFICATION no intent passed  execute() : " + e);
				}
				// Looks up the drawable named by DeviceConfig in this app's package; getIdentifier
				// gives 0 when no drawable has that name.
				int iconId = PocApplication.appContext.getResources().getIdentifier(DeviceConfig.getNotificationIconName(), "drawable",
						PocApplication.appContext.getPackageName());
				id = AppManager.Companion.getInstance().getNotifier().show(iconId, title, content, timestamp, headsUp, bundle, duration,
						DeviceConfig.getNotificationChannel(DeviceConfig.getNotificationChannelKey()));
				// Example: id 7 and context {"a":1} give "[{id:7},{context:{"a":1}}]", which
				// org.json accepts with unquoted keys and parses into a two-element array.
				String resp = "[{id:" + id + "}";
				if (contextJSON != null) {
					resp += ",{context:" + contextJSON + "}";
				}
				resp += "]";
				JSONArray respArray = new JSONArray(resp);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, respArray));
				return true;
			} else if (action.equals(DISMISS_NOTIFICATION)) {
				AppLog.debug(TAG, "-----------------called DISMISS_NOTIFICATION-------------");
				try {
					// The id must be the one returned when the notification was shown; a missing
					// or non-integer id answers JSON_EXCEPTION and returns false.
					JSONObject jsonObj = data.getJSONObject(0);
					int id = jsonObj.getInt("id");
					platformBridge.dismissNotification(id);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin DISMISS_NOTIFICATION exception : " + e);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
					return false;
				}
			} else if (action.equals(SAVE_INFO_PLT)) {
				AppLog.debug(TAG, "-----------------called SAVE_INFO_PLT-------------");
				try {
					// Each of the three keys is optional and saved separately; if one fails to
					// parse, the ones already saved stay saved and the call answers
					// JSON_EXCEPTION.
					JSONObject jsonObj = data.getJSONObject(0);
					if (jsonObj.has("privilegeType")) {
						int privilegeType = jsonObj.getInt("privilegeType");
						platformBridge.savePrivilegeType(privilegeType);
					}
					if (jsonObj.has("talkerInfo")) {
						String talkerInfo = jsonObj.getString("talkerInfo");
						platformBridge.saveTalkerInfo(talkerInfo);
						// Besides being saved on the platform, the talker name is shown on the LCD
						// and the talker state is set to 1.
						AppManager.Companion.getInstance().getLcd().setTalkerName(talkerInfo);
						AppManager.Companion.getInstance().getLcd().setTalkerState(1);
					}
					if (jsonObj.has("locationWatcher")) {
						int watchInfo = jsonObj.getInt("locationWatcher");
						platformBridge.saveLocationWatcher(watchInfo);
					}
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				} catch (JSONException e) {
					AppLog.error(TAG, "Exception in GenericPlugin SAVE_INFO_PLT exception : " + e);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
					return false;
				}
			} else if (action.equals(MOVE_TO_BACKGROUND)) {
				platformBridge.moveToBackground();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(PTX_LAST_ENTRY)) {
				// The bridge's boolean picks the status: true gives OK, false gives JSON_EXCEPTION
				// with a false return.
				if (platformBridge.savePtxLastEntry(data.getJSONObject(0))) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				} else {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
					return false;
				}
			} else if (action.equals(PLAY_TOUCH_TONE)) {
				// The whole argument array goes to the bridge, and its boolean answer picks OK or
				// JSON_EXCEPTION in the same way.
				if (platformBridge.playTouchTone(data)) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				} else {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
					return false;
				}
			} else if (action.equals(SEND_EEI_EVENT_DATA)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED SEND_EEI_EVENT_DATA Plugin called...");
				// The object is read before the thread starts, so a bad argument is caught by the
				// outer catch; the work then runs on a new, named thread rather than on the pool.
				final JSONObject jsonObj = data.getJSONObject(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Thread.currentThread().setName("SEND_EEI_EVENT_DATA Thread");
						platformBridge.sendEeiEventData(jsonObj);
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					}
				}).start();
				return true;

			} else if (action.equals(SEND_INFO_ON_LED)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED SEND_INFO_ON_LED Plugin called...");

				// When the LED is not supported, nothing is read and the call still answers OK.
				if (LedManager.isLedSupported()) {
					ArrayList<String> optionList = new ArrayList<String>();
					Object id = "";
					String line1 = "";
					String line2 = "";
					boolean timeout = false;
					int iConfirmationId = 0;
					int iEventType = -1;
					int iGrpType = -1;
					JSONObject rspJson = new JSONObject();
					JSONObject jsonObj = data.getJSONObject(0);
					AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "Data received:" + jsonObj.toString());
					// A missing timeout counts as true, and that also decides whether newtimeout
					// is added further down.
					if (jsonObj.has("timeout")) {
						timeout = jsonObj.getBoolean("timeout");
					} else {
						timeout = true;
					}
					if (jsonObj.has("Option_1")) {
						// line1 is read here before its own check further down, so a message with
						// Option_1 but no line1 throws, the LED is not updated, and the call ends
						// in ERROR.
						if(jsonObj.getString("line1").contains("Standard mode not supported")) {
							ClientState.setLedOptionPending(true);
							// The option text from the message is replaced by a fixed exit prompt,
							// and the timer started below exits the app; nothing in this method
							// cancels it.
							optionList.add("App Exiting Re activate as Radio Client");
							// App exits after 15 seconds
							new CountDownTimer(15000, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									// The timer ticks every 1000 ms over 15000 ms, so the logged
									// value counts down in whole seconds.
									AppLog.debug(TAG, "LED Timer onTick: " + millisUntilFinished / 1000);
								}
								@Override
								public void onFinish() {
									AppLog.debug(TAG, "LED Timer onFinish: Exiting Application");
									AppManager.Companion.getInstance().exitApp();

								}
							}.start();
						} else {
							ClientState.setLedOptionPending(true);
							optionList.add(jsonObj.getString("Option_1"));
						}
					}
					// Option_2 is added whether or not Option_1 exists, but only Option_1 sets the
					// LED-option-pending flag.
					if (jsonObj.has("Option_2")) {
						optionList.add(jsonObj.getString("Option_2"));
					}
					if (jsonObj.has("id")) {
						// The id is kept as its raw JSON value, string or number, and is "" when
						// absent.
						id = jsonObj.get("id");
					}
					if (jsonObj.has("eventallowed")) {
						iConfirmationId = jsonObj.getInt("eventallowed");
					}
					if (jsonObj.has("grptype")) {
						iGrpType = jsonObj.getInt("grptype");
					}
					if (jsonObj.has("eventtype")) {
						iEventType = jsonObj.getInt("eventtype");
					}
					if (jsonObj.has("line1")) {
						line1 = jsonObj.getString("line1");
						// Only on the two LED models named by AppConstants is the line-break token
						// in line1 replaced with its Html.fromHtml rendering, and then the newline
						// token the same way; line2 below gets only the line-break replacement.
						if (DeviceConfig.getDeviceModel().contains(AppConstants.getPrimaryLedModel())
								|| DeviceConfig.getDeviceModel().contains(AppConstants.getSecondaryLedModel())) {
							String lineBreak = HtmlTokens.LINE_BREAK;
							line1 = line1.replace(lineBreak, Html.fromHtml(lineBreak, 0).toString());
						}
						if (DeviceConfig.getDeviceModel().contains(AppConstants.getPrimaryLedModel())
								|| DeviceConfig.getDeviceModel().contains(AppConstants.getSecondaryLedModel())) {
							line1 = line1.replace(HtmlTokens.NEWLINE, Html.fromHtml(HtmlTokens.NEWLINE, 0).toString());
						}
					} else {
						// A missing line is sent as a single space rather than an empty string.
						line1 = " ";
					}
					if (jsonObj.has("line2")) {
						line2 = jsonObj.getString("line2");
						if (DeviceConfig.getDeviceModel().contains(AppConstants.getPrimaryLedModel()) || DeviceConfig.getDeviceModel().contains(AppConstants.getSecondaryLedModel())) {
							String lineBreak = HtmlTokens.LINE_BREAK;
							line2 = line2.replace(lineBreak, Html.fromHtml(lineBreak, 0).toString());
						}
					} else {
						line2 = " ";
					}
					if (jsonObj.has("mdn")) {
						String uriStr = jsonObj.getString("mdn");
						rspJson.put("mdn", uriStr);
					}

					rspJson.put("id", id);
					rspJson.put("line1", line1);
					rspJson.put("line2", line2);
					rspJson.put("timeout", timeout);
					// The 8000 newtimeout is added only on the two LED models and only when
					// timeout is true.
					if (DeviceConfig.getDeviceModel().contains(AppConstants.getPrimaryLedModel()) || DeviceConfig.getDeviceModel().contains(AppConstants.getSecondaryLedModel())) {
						if (timeout) {
							rspJson.put("newtimeout", 8000);
						}
					}
					// Options keep the order they were added: Option_1 or the exit prompt first,
					// then Option_2.
					if (optionList.size() > 0) {
						int size = optionList.size();
						String str[] = new String[size];
						optionList.toArray(str);
						if (size > 0) {
							JSONArray optionArray = new JSONArray();
							
							for (int i = 0; i < size; i++)
								optionArray.put(str[i]);
							rspJson.put("optionlist", optionArray);
						}
					}

					// When absent these are sent with their defaults: eventallowed 0, eventtype -1
					// and grptype -1.
					rspJson.put("eventallowed", iConfirmationId);
					rspJson.put("eventtype", iEventType);
					rspJson.put("grptype", iGrpType);
					if (jsonObj.has("contactinfo")) {
						JSONObject contactJSon = jsonObj.getJSONObject("contactinfo");
						rspJson.put("contactinfo", contactJSon);
					}
					if (jsonObj.has("emerginfo")) {
						JSONObject emergInfoJSon = jsonObj.getJSONObject("emerginfo");
						rspJson.put("emerginfo", emergInfoJSon);
						// The test uses the raw line2 from the message, not the replaced one, and
						// matches "Declared" exactly, including case.
						if ((DeviceConfig.getDeviceModel().contains(AppConstants.getPrimaryLedModel())
								|| DeviceConfig.getDeviceModel().contains(AppConstants.getSecondaryLedModel()))
								&& jsonObj.has("line2")
								&& jsonObj.getString("line2").equals("Declared")) {
							// A separate emergency record is built and saved in LedManager: empty
							// id, line1 made of the rendered line-break token, a space and the
							// emergency string resource, line2 from altline1 when present, no
							// timeout and eventtype -1.
							JSONObject emcyInfoJson = new JSONObject();
							JSONObject emcyEmrgInfoJson = jsonObj.getJSONObject("emerginfo");
							emcyInfoJson.put("id", "");
							String emergLine1 = HtmlConverter.fromHtml(HtmlTokens.LINE_BREAK, 0) + " "
									+ PocApplication.appContext.getString(StringResources.str_emergency);
							emcyInfoJson.put("line1", emergLine1);
							if (emcyEmrgInfoJson.has("altline1")) {
								emcyInfoJson.put("line2", emcyEmrgInfoJson.get("altline1"));
							}
							emcyInfoJson.put("timeout", false);
							emcyInfoJson.put("eventtype", -1);
							LedManager.getInstance().saveEmergencyCampedInfo(emcyInfoJson);
							AppLog.debugFormat(TAG, "onEmergency declared saved EmrgCampedInfo " + LedManager.getInstance().getEmergencyCampedInfo(), new Object[0]);
						}
					}

					if (jsonObj.has("emergalertinfo")) {
						JSONObject emergAlertInfoJSon = jsonObj.getJSONObject("emergalertinfo");
						rspJson.put("emergalertinfo", emergAlertInfoJSon);
					}

					if (jsonObj.has("errorinfo")) {
						JSONObject errorInfoJson = jsonObj.getJSONObject("errorinfo");
						rspJson.put("errorinfo", errorInfoJson);
					}

					// The display is always updated with the payload built above before any
					// delayed refresh is considered.
					LedManager.getInstance().updateLed(rspJson);

					// Only these six event types schedule the refresh; any other type, including
					// the default -1, stops after the update above.
					if (iEventType == AppConstants.getAlertEventType()
							|| iEventType == AppConstants.getErrorEventType()
							|| iEventType == AppConstants.getWarningEventType()
							|| iEventType == AppConstants.getInfoEventType()
							|| iEventType == AppConstants.getNoticeEventType()
							|| iEventType == AppConstants.getStatusEventType()) {
						// Each qualifying call creates its own one-thread executor. The follow-up
						// runs on that thread, not on the caller's, and the thread ends after it.
						ScheduledThreadPoolExecutor led_exec = new ScheduledThreadPoolExecutor(1);
						// Runs one second later and reads the client, screen and emergency state
						// afresh at that moment, choosing what the display shows after the
						// message.
						final Runnable ledHandler = new Runnable() {
							@Override
							public void run() {
								if (ClientState.getInstance().isActivated()) {
									if (LedManager.isHomeScreenShown()) {
										// Home screen is now showing
										if (LedManager.getInstance().isEmergencyState()) {
											AppLog.debug(TAG, "Client in emergency state, not updating anything, UI to send home screen intent");
										} else {
											LedManager.getInstance().updateLed(LedManager.getInstance().getHomeScreenInfo());
										}
									} else if (!LedManager.isHomeScreenShown()) {
										// home screen is not showing
										if (LedManager.getInstance().isEmergencyState()) {
											//update the camped group if any
											JSONObject ledJSONData = LedManager.getInstance().getSavedCampedInfo();
											// With no saved camped info, the current camped group
											// is shown, but only while connected to the server.
											if (ledJSONData == null) {
												if (ClientState.getInstance().isServerConnected()) {
													LedManager.getInstance().updateLed(LedManager.getInstance().getCampedGroupInfo());
												} else {
													AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY,
															"No channel update as cde is not connected to server after call disconnected");
												}
											} else {
												// update only when dynamic Eventype is
												// present
												// in CELL_GROUP active camped scanned
												// state
												if (!(LedManager.isHomeScreenShown())
														&& (!LedManager.isScannedState())
														&& ledJSONData.has("eventtype")) {
													// When the display is not in scanned state, the
													// saved eventtype is changed from scanned or active
													// to its dynamic form, and any other value is left
													// as it is; the saved object is then sent whether or
													// not it was changed.
													try {
														int iEventtype = ledJSONData.getInt("eventtype");
														if (iEventtype == AppConstants.getScannedEventType()) {
															ledJSONData.remove("eventtype");
															ledJSONData.put("eventtype", AppConstants.getDynamicScannedEventType());
														} else if (iEventtype == AppConstants.getActiveEventType()) {
															ledJSONData.remove("eventtype");
															ledJSONData.put("eventtype", AppConstants.getDynamicActiveEventType());
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}

												}
												LedManager.getInstance().updateLed(ledJSONData);
											}
										} else {
											// update only when connected to the server
											if (ClientState.getInstance().isServerConnected()) {
												LedManager.getInstance().updateLed(LedManager.getInstance().getCampedGroupInfo());
											} else {
												AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY,
														"No channel update as cde is not connected to server after call disconnected");
											}
										}
									}
								} else {
									AppLog.debug(TAG, "Client not in activated state hence not updating");
								}
							}
						};
						// shutdown right after scheduling does not cancel the delayed task, since
						// by default the executor still runs tasks that are already scheduled; it
						// only stops new tasks.
						led_exec.schedule(ledHandler, 1, TimeUnit.SECONDS);
						led_exec.shutdown();
					}
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			}
			else if (action.equals(SHOW_KEYBOARD_ON_LED)) {
				AppLog.trace(AppLog.MODULE, AppLog.CATEGORY_PRIMARY, AppLog.SUB_CATEGORY, "CALLED" + " SEND_INFO_ON_LED " + "Plugin called...");

				if (LedManager.isLedSupported()) {
					JSONObject jsonObj = data.getJSONObject(0);

					// The keyboard data is stored in ClientState before the keyboard is shown on
					// the LED.
					ClientState.saveLedKeyboardData(jsonObj);
					LedManager.getInstance().showKeyboard(jsonObj);

				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if (action.equals(UPDATE_CAMPED_INFO_ON_LED)) {
				if (LedManager.isLedSupported()) {
					// Shows the camped group when the home screen is not showing and the home
					// screen info when it is; unsupported LEDs are skipped but still answered with
					// OK.
					if (!LedManager.isHomeScreenShown()) {
						LedManager.getInstance().updateLed(LedManager.getInstance().getCampedGroupInfo());
					} else {
						LedManager.getInstance().updateLed(LedManager.getInstance().getHomeScreenInfo());
					}
				}
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				return true;
			} else if(action.equals(SEND_METRICO_EVENT_DATA)) {
				try {
					JSONObject jsonObj = data.getJSONObject(0);
					// The first object must have an integer eventType; otherwise the call answers
					// JSON_EXCEPTION and returns false.
					int iEventType = jsonObj.getInt("eventType");
					platformBridge.sendMetricoEvent(iEventType);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
					AppLog.error(TAG,"Exception on " + SEND_METRICO_EVENT_DATA + ":" + e.getMessage());
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
					return false;
				}
			} else if(action.equals(SHOW_SYSTEM_TOAST)) {
				AppLog.debug(TAG,"show System Toast");
				// With null data nothing is sent here, and the call falls through to the final
				// ERROR result.
				if(data != null){
					AppLog.debug(TAG,"show System Toast");
					JSONObject jsonObject = data.getJSONObject(0);
					platformBridge.showSystemToast(jsonObject);
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
					return true;
				}
			}
		} catch (Exception e) {
			// Only the exception is logged here; the ERROR result below reports the failure to
			// JavaScript.
			AppLog.error(TAG, "Exception in GenericPlugin execute() : " + e);
		}
		// Reached for an unknown action, for any exception caught above, for the sub LCD message
		// on a device without a sub LCD, and for the system toast with null data.
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
		return false;
	}
}
