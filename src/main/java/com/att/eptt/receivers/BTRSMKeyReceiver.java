/*
 * Turns vendor-specific Bluetooth headset events into push-to-talk actions for the web UI.
 * onReceive reads an event name and value from the broadcast extras. A TALK event is routed by
 * foreground state, active cellular call, donor-radio interop mode, active group call and
 * key-assignment settings. It goes either to handleCallFloor, which clears call state and runs a
 * pttKeyPressed or pttKeyReleased script with a JSON argument, or to launchAppInBackground, which
 * starts StartupActivity through a PendingIntent. An SOS event becomes an end-call broadcast
 * through sendEventActionBroadcast. Shared state lives in the singletons and static flags read
 * here; lastIndex is the only instance field.
 */
package com.att.eptt.receivers;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.att.eptt.StartupActivity;
import com.fenmezo.PocApplication;

import obfuscated.FeatureFlags;
import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.IntentBroadcaster;
import obfuscated.LocaleSettings;
import obfuscated.AppStateTracker;
import obfuscated.WebViewBridge;
import obfuscated.InterOpType;
import obfuscated.PttKeyAction;
import obfuscated.CallAudioManager;
import obfuscated.DeviceFlags;
import obfuscated.DeviceInfo;
import obfuscated.AlarmHandler;
import obfuscated.ActivityStateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTRSMKeyReceiver extends BroadcastReceiver {
	private static final String CLASS_NAME = "BluetoothDKPTTReceiver";

	/**
	 * Index added to the JSON payload on flip devices when index support is on; -1 means no index
	 * and is sent as an empty string.
	 */
	int lastIndex = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the vendor-specific headset event action is handled; any other action is ignored.
		if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT
				.equals(action)) {

			try {
				Bundle bundle = intent.getExtras();
				// The args array holds the event name at position 0 and an Integer value at
				// position 1. A missing bundle, a short array or a wrong element type throws, and
				// the catch at the end drops the event.
				Object[] args = (Object[]) bundle
						.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
				String eventName = (String) args[0];
				Integer eventValue = (Integer) args[1];
				boolean isLock;
				boolean isForeGnd;
				boolean isPDRC;
				boolean isGSMCallAct;
				boolean isPCActive;
				AppLogger.debug(CLASS_NAME,
						"-----------------BT RSM Event Name-------------" + eventName);
				AppLogger.debug(CLASS_NAME,
						"-----------------BT RSM Event Value-------------" + eventValue);

				if (eventName.equals("TALK")) {
					isLock = isDeviceLocked(context);
					isForeGnd = ActivityStateManager.getInstance()
							.isAppInForeground();
					isGSMCallAct = ApnManager.getInstance().isGsmCallActive();
					// In donor-radio interop mode a TALK event never reaches handleCallFloor,
					// neither in the foreground branch nor in the background branch.
					isPDRC = AppState.getInstance().getInterOpType() == InterOpType.ENUM_INTER_OP_DONOR_RADIO;

					AppLogger.debug(CLASS_NAME, "is in Foreground="
							+ isForeGnd + " is GSM Call active "
							+ isGSMCallAct + " Is PDR client " + isPDRC);

					// A current activity of another type throws ClassCastException, which drops
					// the event; a null activity only skips the screen check below.
					StartupActivity activity = (StartupActivity) ActivityStateManager
							.getInstance().getCurrentActivity();

					AppLogger
							.debug(CLASS_NAME,
									"--------- GlobalSettingsAgent.IS_SCREEN_DISPLAY_OFF -----------"
											+ AppState.isScreenDisplayOff);
					// Once the flag is true it stays true here; while it is false it is refreshed
					// from the activity's screen state, if an activity exists.
					if (!AppState.isScreenDisplayOff && null != activity) {
						AppState.isScreenDisplayOff = !activity.isScreenOn();
					}

					AppLogger.debug(CLASS_NAME, "is LockScreen state="
							+ isLock);

					if (isForeGnd) {
						AppLogger.debug(CLASS_NAME,
								"App is in Foreground");

						if (!isPDRC) {
							// Foreground keys map directly: value 1 presses, value 0 releases, and
							// any other value is ignored.
							if (eventValue == 1) {
								handleCallFloor(true, isLock);
							} else if (eventValue == 0) {
								handleCallFloor(false, isLock);
							}
						}

					} else {

						AppLogger.debug(CLASS_NAME,
								"App is in Background");

						// The background path needs a value other than -1, no cellular call and no
						// donor-radio mode; otherwise the event is dropped.
						if (eventValue != -1 && !isGSMCallAct && !isPDRC) {
							isPCActive = ApnManager.getInstance().isPocCallActive();
							// During an active group call, press and release go straight to the UI
							// without the launch and key-assignment checks below.
							if (isPCActive) {

								AppLogger
										.debug(CLASS_NAME,
												"POC call is active Key action is "
														+ eventValue);

								if (eventValue == 1) {
									handleCallFloor(true, isLock);

									AppLogger
											.debug(CLASS_NAME,
													"Floor acquired from RGRSM");
								} else if (eventValue == 0) {
									handleCallFloor(false, isLock);

									AppLogger
											.debug(CLASS_NAME,
													"Floor released from RGRSM");
								}
							} else {

								if (eventValue == 1) {
									AppLogger
											.debug(CLASS_NAME,
													"POC call is not active  and PTT key down Key action is "
															+ eventValue);

									// Either source of key-assignment support counts, but only
									// while the key action is not the normal one.
									if ((ApnManager.getInstance()
											.pttKeyAssignmentSupported() && AppState.pttKeyAction != PttKeyAction.ENUM_ACTION_NORMAL)
											|| (FeatureFlags.keyAssignmentSupported && AppState.pttKeyAction != PttKeyAction.ENUM_ACTION_NORMAL)) {
										AppLogger.debug(CLASS_NAME,
												"----- pttKeyAssignmentSupported ---");
										// A login state of -1 turns the press into an app launch
										// on an unlocked device; on a locked device nothing
										// happens.
										if (AppStateTracker.getInstance()
												.getRgLoginState() == -1) {
											AppLogger
													.debug(CLASS_NAME,
															"----- RGRSM Logged out state bring app to foreground ---");
											if (!isLock) {
												launchAppInBackground(ActivityStateManager
														.getInstance()
														.getForegroundContext());
											}
										} else {
											handleCallFloor(true, isLock);
										}
									} else {
										// This covers the normal key action with key assignment
										// supported, no donor-radio client active and a login
										// state other than -1.
										if (FeatureFlags.keyAssignmentSupported && !AppState.pdrClientActive
												&& AppState.pttKeyAction == PttKeyAction.ENUM_ACTION_NORMAL
												&& AppStateTracker.getInstance().getRgLoginState() != -1) {
											// A repeating alert counts as running when
											// repeatCounter is non-zero and either alert mode
											// equals 1.
											if (AlertRepeateReceiver.repeatCounter != 0
													&& (LocaleSettings.getInstance().getAlertMode1() == 1 || LocaleSettings.getInstance().getAlertMode2() == 1)
													&& isLock) {
												// Stop a repeating alert when the key is pressed on the lock screen.
												AlarmHandler.cancelRepeatAlarm();
												CallAudioManager.getInstance().stopAudio();

											}
											// Where DRX is unavailable, the press reaches the UI
											// only while the device is locked or the screen is
											// off; otherwise it is logged and ignored.
											if (PocApplication.isDrxUnavailable()) {
												if(isLock || AppState.isScreenDisplayOff){
													handleCallFloor(true, isLock);
												}
												AppLogger
														.debug(CLASS_NAME,
																"---Non DRX device: Handling None button action, Just provide PTTKeyPressed() to UI ----");
											} else {
												AppLogger
														.debug(CLASS_NAME,
																"---Ignoring key pressed : Handling None button action----");
											}
										} else {

											AppLogger
													.debug(CLASS_NAME,
															"--------- GlobalSettingsAgent.IS_SCREEN_DISPLAY_OFF -----------"
																	+ AppState.isScreenDisplayOff);
											// As above, the press goes to the UI only when locked
											// or with the screen off. The launch decision below
											// still runs in either case.
											if(isLock || AppState.isScreenDisplayOff){
												handleCallFloor(true, isLock);
											}
											// A key press is no cellular call: the GSM-call flag
											// that the background check above reads stays clear.
											ApnManager.getInstance().setGsmCallActive(false);
											// The launch is skipped only when launching is
											// allowed, background launch is allowed and no launch
											// override is set. launchAppInBackground checks the
											// same three conditions again.
											if (LocaleSettings.getInstance()
													.isLaunchAllowed()
													&& AppState.backgroundLaunchAllowed  && !DeviceFlags.launchOverride) {
												//do nothing
											} else {
												launchAppInBackground(ActivityStateManager
														.getInstance()
														.getForegroundContext());
												AppLogger
														.debug(CLASS_NAME,
																"App brings to foreground ");
											}
										}
									}

								} else {
									// With no active call, any value other than 1 and -1 is
									// handled as a key release.
									handleCallFloor(false, isLock);
								}
							}
						}
					}
				} else if (eventName.equals("SOS")) {
					// SOS is forwarded only when enabled. sendEventActionBroadcast gates the
					// broadcast again.
					if (FeatureFlags.sosEnabled) {
						Intent sosIntent = new Intent();
						sosIntent.setAction("poc.kap.action.ptt_end_call");
						sendEventActionBroadcast(sosIntent);
					}
				}
			} catch (Exception e) {
				// Any failure while reading or routing the event is printed, and the event is
				// dropped.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sends through IntentBroadcaster with the application context of the current activity, but
	 * only while that activity is ready and the login state equals stateConnected. A null or
	 * differently typed current activity throws in the first check; the exception is logged by its
	 * message and nothing is sent.
	 */
	private void sendEventActionBroadcast(Intent intent) {
		try {
			if (((StartupActivity) ActivityStateManager.getInstance()
					.getCurrentActivity()).getApplicationContext() == null) {
				AppLogger
						.debug(CLASS_NAME,
								"-----sendEventActionBroadcast() >> Context is Null; Aborting! -----");
				return;
			}
			if (intent != null) {
				if (ActivityStateManager.getInstance().isActivityReady()
						&& AppStateTracker.getInstance().getRgLoginState() == AppStateTracker.stateConnected) {

					IntentBroadcaster
							.send(((StartupActivity) ActivityStateManager
									.getInstance().getCurrentActivity())
									.getApplicationContext(), intent);
				}
			} else {
				AppLogger
						.debug(CLASS_NAME,
								"----- sendEventActionBroadcast() >> Warning! intent = NULL -----");
			}
		} catch (Exception ex) {
			AppLogger.debug(CLASS_NAME,
					"---" + ex.getMessage());
		}
	}

	/**
	 * Starts StartupActivity in a new task through an immutable PendingIntent with request code 0.
	 * With FLAG_UPDATE_CURRENT, repeated launches reuse that PendingIntent and replace its extras.
	 */
	private void launchAppInBackground(Context cxt) {

		AppLogger.debug(CLASS_NAME,
				"-----------------Application in Backgroud Launching the app-------------");

		// This is the same three-part check the caller uses: when all three hold, no launch
		// happens.
		if (LocaleSettings.getInstance().isLaunchAllowed() && AppState.backgroundLaunchAllowed && !DeviceFlags.launchOverride) {
			return;
		}

		Intent launchIntent = new Intent(cxt, StartupActivity.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// RG500 devices pass the lock state to the launched activity
		if (Build.MODEL.contains("RG500")) {
			boolean isLock = isDeviceLocked(cxt);
			if (isLock) {
				launchIntent.putExtra("flag_activity", 1);
			} else {
				launchIntent.putExtra("flag_activity", 21);
			}
		}

		try {

			PendingIntent pendingIntent = PendingIntent.getActivity(
					cxt.getApplicationContext(), 0, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			pendingIntent.send();
			AppLogger.debug(CLASS_NAME,
					"-------Launch app using pendingIntent.send() in XP5S------");

		} catch (PendingIntent.CanceledException e) {
			AppLogger
					.debug(CLASS_NAME,
							"-------Exception while Launch app using pendingIntent.send()-------"
									+ e.getMessage());
		}

	}

	private boolean isDeviceLocked(Context cxt) {
		// The result comes from the keyguard's locked state, not from whether the screen is on.
		boolean isLock = ((KeyguardManager) cxt
				.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		AppLogger.debug(CLASS_NAME, "----------------isDeviceLock ::---------------" + isLock);
		return isLock;
	}

	/**
	 * Builds a one-element JSON array, for example
	 * [{"isPhoneScreenLocked":false,"accessoryType":2}] for an unlocked release. It then runs
	 * "javascript: PlatformSpec.pttKeyReleased([...])" in the web view; the array's text form
	 * becomes a script array literal.
	 */
	private void handleCallFloor(boolean isAcquire, boolean isLock) {
		try {
			AppLogger.debug(CLASS_NAME, "----------Inside handleCallFloor()------");

			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray();
				int accessoryType = 2;
				JSONObject json = new JSONObject();
				json.put("isPhoneScreenLocked", isLock);
				json.put("accessoryType", accessoryType);
				// The index key appears only on flip devices with index support; with lastIndex -1
				// the payload carries "index":"".
				if (FeatureFlags.indexSupported && DeviceInfo.isFlipDevice()) {
					if (lastIndex == -1) {
						json.put("index","");
					} else {
						json.put("index",lastIndex);
					}
				}
				jsonArray.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String uiCB;
			if (isAcquire) {
				AppLogger.trace(AppLogger.traceLevel, AppLogger.traceModule,
						AppLogger.traceTag, "CALLED acquireFloor");
				uiCB = "javascript: PlatformSpec.pttKeyPressed("
						+ jsonArray + ")";
			} else {
				AppLogger.trace(AppLogger.traceLevel, AppLogger.traceModule,
						AppLogger.traceTag, "CALLED releaseFloor");
				uiCB = "javascript: PlatformSpec.pttKeyReleased("
						+ jsonArray + ")";
			}
			// Call state is cleared before the script runs, for both press and release.
			AppState.getInstance().clearCallState();
			WebViewBridge.getInstance().runScript(uiCB);
		} catch (Exception e) {
			AppLogger.error(CLASS_NAME, e);
		}

	}
}
