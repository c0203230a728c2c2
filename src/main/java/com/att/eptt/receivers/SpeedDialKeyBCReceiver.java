/*
 * Resolves a key number from the broadcast: on the speed-dial action it comes from the KeyEvent
 * key code on models containing RG, or from the KEY_CODE extra elsewhere; the SOS action maps to
 * 223. The number picks a preference key whose stored value becomes a one-element array for the
 * UI. The first array entry then decides whether StartupActivity is launched, with isDeviceLocked
 * choosing the flag_activity extra. Any exception in onReceive is caught and logged as an error.
 */
package com.att.eptt.receivers;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.att.eptt.StartupActivity;

import obfuscated.FeatureFlags;
import obfuscated.AppLogger;
import obfuscated.WebViewBridge;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a speed-dial key or SOS button broadcast into a makeSpeedDialDataCB call carrying the
 * number stored for that key. It then brings the app forward from the background when a number
 * is stored.
 */
public class SpeedDialKeyBCReceiver extends BroadcastReceiver {

	/**
	 * Actions are matched with exact, case-sensitive equals.
	 */
	private final String speedDialAction = "com.fenmezo.intent.action.speed_dial";
	private final String componentName = "com.att.eptt.receivers.SpeedDialKeyBCReceiver";
	private final String sosAction = "android.intent.action.SOS_BUTTON";

	@Override
	public void onReceive(Context mContext, Intent mIntent) {
		// Logged before the feature check, so every broadcast is recorded; a null action appears
		// as "null".
		AppLogger.log(componentName , "-------SpeedDialKeyBCReceiver onReceive---------"+mIntent.getAction(), new Object[]{});

		try{
		// Either flag enables both the speed-dial and the SOS paths; neither path checks its own
		// flag.
		if(FeatureFlags.speedDialEnabled || FeatureFlags.sosEnabled){
			AppLogger.log(componentName , "-------SpeedDialKeyBCReceiver onReceive---------"+mIntent.getAction(), new Object[]{});
			if(mIntent.getAction()!=null) {
				String keyNumber = null;
				if (mIntent.getAction().equals(speedDialAction)) {
					// On models whose name contains RG, the digit comes from the KeyEvent key
					// code. Keys other than 1 to 9 leave keyNumber null.
					if(DeviceInfo.getModel().contains("RG")){
						KeyEvent keyEvent = mIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
						AppLogger.log(componentName , "keyEvent.getKeyCode() = " + keyEvent.getKeyCode(), new Object[]{});
						switch(keyEvent.getKeyCode()){
							case KeyEvent.KEYCODE_1: keyNumber = "1"; break;
							case KeyEvent.KEYCODE_2: keyNumber = "2"; break;
							case KeyEvent.KEYCODE_3: keyNumber = "3"; break;
							case KeyEvent.KEYCODE_4: keyNumber = "4"; break;
							case KeyEvent.KEYCODE_5: keyNumber = "5"; break;
							case KeyEvent.KEYCODE_6: keyNumber = "6"; break;
							case KeyEvent.KEYCODE_7: keyNumber = "7"; break;
							case KeyEvent.KEYCODE_8: keyNumber = "8"; break;
							case KeyEvent.KEYCODE_9: keyNumber = "9"; break;
						}
					}else{
						String actionInfo = speedDialAction;
						Bundle bundle = mIntent.getExtras();
						if (bundle!=null && bundle.containsKey("KEY_CODE")) {
							// String.valueOf turns any stored type into text, e.g. Integer 4
							// becomes "4"; a value that is not an integer makes parseInt throw
							// NumberFormatException, and the outer catch then skips the UI call.
							keyNumber = String.valueOf(bundle.get("KEY_CODE"));
						}
						actionInfo += " : " + keyNumber;
						AppLogger.log(componentName , "str = " + actionInfo, new Object[]{});
					}
				} else if (mIntent.getAction().equals(sosAction)) {
					// Mapping SOS to 223 lets it share the numeric switch with the digit keys.
					keyNumber = "223";
				}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				JSONArray evtParam = new JSONArray();

				if(keyNumber != null){
					int number = Integer.parseInt(keyNumber);
					AppLogger.log(componentName , "Number pressed is = " + number, new Object[]{});
					// Keys 2 to 9 and 223 each read their own preference, stored under the same
					// name that becomes channelIndex; key 1 returns before any UI call, and other
					// numbers leave the array empty.
					switch(number){
					case 1:
						return;
					case 2:
						// An unset preference defaults to "", so the UI still gets an entry with
						// an empty teluri.
						String speedDialTwo = prefs.getString("speedDialTwo", "");
						JSONObject speedDialTwoObj = new JSONObject();
						speedDialTwoObj.put("channelIndex", "speedDialTwo");
						speedDialTwoObj.put("teluri", speedDialTwo);
						evtParam.put(speedDialTwoObj);
						break;
					case 3:
						String speedDialThree = prefs.getString("speedDialThree", "");
						JSONObject speedDialThreeObj = new JSONObject();
						speedDialThreeObj.put("channelIndex", "speedDialThree");
						speedDialThreeObj.put("teluri", speedDialThree);
						evtParam.put(speedDialThreeObj);
						break;
					case 4:
						String speedDialFour = prefs.getString("speedDialFour", "");
						JSONObject speedDialFourObj = new JSONObject();
						speedDialFourObj.put("channelIndex", "speedDialFour");
						speedDialFourObj.put("teluri", speedDialFour);
						evtParam.put(speedDialFourObj);
						break;
					case 5:
						String speedDialFive = prefs.getString("speedDialFive", "");
						JSONObject speedDialFiveObj = new JSONObject();
						speedDialFiveObj.put("channelIndex", "speedDialFive");
						speedDialFiveObj.put("teluri", speedDialFive);
						evtParam.put(speedDialFiveObj);
						break;
					case 6:
						String speedDialSix = prefs.getString("speedDialSix", "");
						JSONObject speedDialSixObj = new JSONObject();
						speedDialSixObj.put("channelIndex", "speedDialSix");
						speedDialSixObj.put("teluri", speedDialSix);
						evtParam.put(speedDialSixObj);
						break;
					case 7:
						String speedDialSeven = prefs.getString("speedDialSeven", "");
						JSONObject speedDialSevenObj = new JSONObject();
						speedDialSevenObj.put("channelIndex", "speedDialSeven");
						speedDialSevenObj.put("teluri", speedDialSeven);
						evtParam.put(speedDialSevenObj);
						break;
					case 8:
						String speedDialEight = prefs.getString("speedDialEight", "");
						JSONObject speedDialEightObj = new JSONObject();
						speedDialEightObj.put("channelIndex", "speedDialEight");
						speedDialEightObj.put("teluri", speedDialEight);
						evtParam.put(speedDialEightObj);
						break;
					case 9:
						String speedDialNine = prefs.getString("speedDialNine", "");
						JSONObject speedDialNineObj = new JSONObject();
						speedDialNineObj.put("channelIndex", "speedDialNine");
						speedDialNineObj.put("teluri", speedDialNine);
						evtParam.put(speedDialNineObj);
						break;
					// 223 reads the speedDialSOS preference.
					case 223:
						String speedDialSOS = prefs.getString("speedDialSOS", "");
						JSONObject speedDialSOSObj = new JSONObject();
						speedDialSOSObj.put("channelIndex", "speedDialSOS");
						speedDialSOSObj.put("teluri", speedDialSOS);
						evtParam.put(speedDialSOSObj);
						break;
					}
				}else{
					AppLogger.log(componentName , "Key Number Value is NULL!!!", new Object[]{});
				}

				// When keyNumber is null or matches no case, the array is empty and the UI still
				// receives [].
				final String uiCB = "javascript:AppSettingsCB.makeSpeedDialDataCB("+ evtParam + ")";
				WebViewBridge.getInstance().runScript(uiCB);

				// For an empty array getJSONObject(0) throws JSONException, and the outer catch
				// logs it, so no launch happens; otherwise index 0 is the entry added above.
				JSONObject jObj = evtParam.getJSONObject(0);
				// A launch happens only when a number is stored and the app is in the
				// background.
				if(!jObj.getString("teluri").equals("") && ActivityStateManager.getInstance().isInBackground()){
					AppLogger.log(componentName , "-----------------Application in Backgroud "
							+ "Launching the app-------------", new Object[]{});
					Intent myIntent = new Intent(mContext, StartupActivity.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					myIntent.setAction(Intent.ACTION_MAIN);
					// This call replaces the flags set above, so the intent ends up with NEW_TASK
					// and CLEAR_TOP together.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					boolean isLock = isDeviceLocked(mContext);
					// flag_activity is 1 while the keyguard is locked and 21 otherwise.
					if(isLock){
						myIntent.putExtra("flag_activity", 1);
					}else{
						myIntent.putExtra("flag_activity", 21);
					}
					// Started through the application context, with NEW_TASK already set, since
					// the receiver's context has no activity task.
					mContext.getApplicationContext().startActivity(myIntent);
				}
			}
		}
		}catch(Exception e){
			AppLogger.error(componentName, "Exception during SPEEDDIALkeys onReceive");
		}
	}

	/**
	 * Reads KeyguardManager.isKeyguardLocked and logs the result before returning it.
	 */
	private boolean isDeviceLocked(Context context) {

		boolean isLocked = false;
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		isLocked = keyguardManager.isKeyguardLocked();

		AppLogger.log(componentName , "----------------isDeviceLock ::---------------"+isLocked, new Object[]{});

		return isLocked;

	}
}
