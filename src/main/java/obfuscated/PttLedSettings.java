/*
 * Builds a PTT settings menu from JSON lists read from app assets, and turns the user's choices
 * into settings commands. onPttOptionsSelect loads the first-level list, writes the current toggle
 * values into it, removes entries that the device or feature flags do not allow, and then displays
 * it. onPttSelectionUpdate loads a second-level list (channel announcement, network tones or
 * transmit report timer), marks the stored choice as current and displays it. The matching select
 * handler later moves that mark and sends the new index. Toggle and text handlers act on the
 * first-level list or show a text screen, and state is kept in fields of the instance that
 * getInstance creates on its first call.
 */
package obfuscated;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PttLedSettings extends PttSettingsBase {

	/**
	 * Toggle values last written into the first-level list. onPttOptionsSelect reloads them from
	 * preferences or presence when their entries are shown, and onPttSelectionToggle flips them.
	 */
	public boolean mScanEnabled = false;
	public boolean mWifiEnabled = false;
	public boolean mVideoPullEnabled = false;
	public boolean mDndEnabled = false;

	/**
	 * Menu lists parsed from assets, each holding its entries under a "values" array. The
	 * first-level list is reloaded on every onPttOptionsSelect call, while the other three are
	 * loaded once on first use and then edited in place.
	 */
	public JSONObject mPtt1stLvlListFromDummyFile = null;
	public JSONObject mPttChAnnListFromDummyFile = null;
	public JSONObject mPttNwTnListFromDummyFile = null;
	public JSONObject mPttTnRptListFromDummyFile = null;

	/**
	 * Stored preference index and id of the entry marked current in the channel announcement list.
	 * The id is set when ANN_ID is opened and compared against by onPttChannelSelect.
	 */
	public int mCurrentChannelIndex = 0;
	public String mCurrentChannelId = null;

	/**
	 * Same pair for the network tone list, set when NT_ID is opened.
	 */
	public int mCurrentNetworkToneIndex = 0;
	public String mCurrentNetworkToneId = null;

	/**
	 * Same pair for the transmit report timer list, set when TR_ID is opened.
	 */
	public int mCurrentTrtIndex = 0;
	public String mCurrentTransmitReportTimerId = null;

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	public static PttLedSettings mInstance = null;
	public PttPreferences mPttPreferences = null;
	public PttClientFactory mPttClientFactory = null;

	/**
	 * Fetches the preferences instance used for every read and write below, and builds a client
	 * factory with no builder options set.
	 */
	public PttLedSettings() {
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "PTTLedSettings()");
		mPttPreferences = PttPreferences.getInstance();
		mPttClientFactory = (new PttClientFactory.Builder()).build();
	}
	
	/**
	 * Creates the instance on the first call and returns that same one on later calls.
	 */
	public static PttLedSettings getInstance() {
		if (mInstance == null) {
			mInstance = new PttLedSettings();
		}
		return mInstance;
	}

	@Override
	public void onPttOptionsSelect(Context context)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPTTOptionsSelect()");
		JSONObject jsonObject;

		// One specific app package gets its own first-level asset, and every other package uses
		// the common one. Because the list is reloaded on each call, earlier removals and values
		// do not carry over.
		if (context.getPackageName().equals("com.kpn.kpnptt")) {
			mPtt1stLvlListFromDummyFile = loadJsonAsset("DummyPttSettings1stLvl_kpn_schiphol.json");
		} else {
			mPtt1stLvlListFromDummyFile = loadJsonAsset("DummyPttSettings1stLvl.json");
		}

		int versionsArrayIndex = -1;
		JSONArray versionsListFromPtt1stLvlList = mPtt1stLvlListFromDummyFile.getJSONArray("values");

		// Entries are addressed by their fixed position in the settings file
		if (GlobalSettingsAgent.pttFeatureEnabled && GlobalSettingsAgent.pttMode == 1) {
			// In PTT mode 1 the Scan entry stays and shows the stored scan flag. Its old value key
			// is dropped before the new boolean is put.
			versionsArrayIndex = 0;
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			mScanEnabled = mPttPreferences.isScanEnabled();
			DebugLog.log("com.fenmezo.platform.PTTLedSettings", "scanID() to display" + mScanEnabled);
			if (jsonObject.has("value")) {
				jsonObject.remove("value");
			}
			jsonObject.put("value", mScanEnabled);
			versionsListFromPtt1stLvlList.put(versionsArrayIndex, jsonObject);
			DebugLog.log("com.fenmezo.platform.PTTLedSettings", "valuesFromPtt1stLvlList()" + versionsListFromPtt1stLvlList);

			versionsArrayIndex = (4);
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			if (jsonObject.has("value")) {
				jsonObject.remove("value");
			}
			mWifiEnabled = mPttPreferences.isUseWifiEnabled();
			jsonObject.put("value", mWifiEnabled);
			versionsListFromPtt1stLvlList.put(versionsArrayIndex, jsonObject);

		} else {
			// Outside that mode, the Scan entry is dropped if index 0 is named Scan. That shifts
			// every later entry down by one, which is why Wi-Fi is then read at 3 instead of 4.
			versionsArrayIndex = (0);
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Scan")) {
				versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
			}

			versionsArrayIndex = (3);
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			if (jsonObject.has("value")) {
				jsonObject.remove("value");
			}
			mWifiEnabled = mPttPreferences.isUseWifiEnabled();
			jsonObject.put("value", mWifiEnabled);
			versionsListFromPtt1stLvlList.put(versionsArrayIndex, jsonObject);
		}

		// Switch Profile is removed unless profile switching is enabled, the device supports it
		// and MCPTT is supported. It is looked for at 5 first (Scan kept) and then at 4 (Scan
		// removed), and only an entry actually named Switch Profile is deleted.
		if (!(GlobalSettingsAgent.getInstance().isProfileSwitchEnabled()
				&& DeviceFeatures.switchProfileSupported && GlobalSettingsAgent
				.getInstance().mcpttSupported)) {
			versionsArrayIndex = (5);
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Switch Profile")) {
				versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
			} else {
				versionsArrayIndex = (4);
				jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
				if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Switch Profile")) {
					versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
				}
			}
		}

		// Video Pull and DND are located relative to the end of the list
		versionsArrayIndex = versionsListFromPtt1stLvlList.length() - 5;
		// Example with 12 entries: Video Pull is at 7 and DND at 8. Removing Video Pull leaves 11
		// entries with DND at 7, which is again length - 4, so DND is found the same way whether
		// or not Video Pull was removed.
		jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
		// Only one device model can show these two toggles, and each is further gated by its
		// feature bit. On any other model both entries are removed if their names match.
		if (android.os.Build.MODEL.equals("Edmonton")) {
			if (GlobalSettingsAgent.getInstance().isVideoPullFeatureEnabled()) {
				mVideoPullEnabled = mPttPreferences.isUnconfirmedVideoPullEnabled();
				DebugLog.log("com.fenmezo.platform.PTTLedSettings", "pullID value to display " + mVideoPullEnabled);
				if (jsonObject.has("value")) {
					jsonObject.remove("value");
				}
				jsonObject.put("value", mVideoPullEnabled);
				versionsListFromPtt1stLvlList.put( versionsArrayIndex,	jsonObject);
			} else {
				if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Video Pull")) {
					DebugLog.log("com.fenmezo.platform.PTTLedSettings","Removing Video Pull option as feature bit is disabled");
					versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
				}
			}

			versionsArrayIndex = (versionsListFromPtt1stLvlList	.length() - 4);
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			if (GlobalSettingsAgent.getInstance().isDndModeFeatureBitEnabled()) {
				// DND counts as on only when the stored presence value equals the DND presence
				// value.
				mDndEnabled = ((mPttPreferences.getPresenceValue() == (PresenceState.ENUM_PRESENCE_DND
								.getValue())));
				DebugLog.log("com.fenmezo.platform.PTTLedSettings","dndStatus value to display " + mDndEnabled);
				if (jsonObject.has("value")) {
					jsonObject.remove("value");
				}
				jsonObject.put("value", mDndEnabled);
				versionsListFromPtt1stLvlList.put(versionsArrayIndex, jsonObject);
			} else {
				if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Do Not Disturb")) {
					DebugLog.log("com.fenmezo.platform.PTTLedSettings","Removing DND option as feature bit is disabled");
					versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
				}
			}

		} else {
			if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Video Pull")) {
				DebugLog.log("com.fenmezo.platform.PTTLedSettings","Removing Video Pull option for non SIYATA SD7 ultra devices");
				versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
			}

			versionsArrayIndex = (versionsListFromPtt1stLvlList.length() - 4);
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(versionsArrayIndex);
			if (jsonObject.has("name") && jsonObject.getString("name").equalsIgnoreCase("Do Not Disturb")) {
				DebugLog.log("com.fenmezo.platform.PTTLedSettings","Removing DND option for non SIYATA SD7 ultra devices");
				versionsListFromPtt1stLvlList.remove(versionsArrayIndex);
			}
		}

		// Writes the edited array back under "values" before the whole list is handed to
		// displaySettings.
		mPtt1stLvlListFromDummyFile.remove("values");
		mPtt1stLvlListFromDummyFile .put("values", versionsListFromPtt1stLvlList);
		displaySettings(mPtt1stLvlListFromDummyFile);
	}

	/**
	 * Moves the current mark in the channel announcement list to the entry with the chosen id, and
	 * sends that entry's index as chnlAnnouncement. Choosing the id that is already current only
	 * returns to level 1 and sends nothing.
	 */
	@Override
	public void onPttChannelSelect(String secondLvlSettingID)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {

		int arrayIndex = -1;
		JSONObject jsonObject;
		DebugLog.log("com.fenmezo.platform.PTTLedSettings","onPttChSelection() secondLvlSettingID: " + secondLvlSettingID);
		// The selection handlers expect onPttSelectionUpdate to have loaded this list and set
		// mCurrentChannelId first, because both start out null.
		if (mCurrentChannelId.equals(secondLvlSettingID)) {
			DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttChSelection() current and selected Ch ID are same");
			showLevel(1);
			return;
		}
		// If the index for the chosen id falls outside 0..length-1, no entry gets marked and no
		// command is sent, yet the loop still clears the old mark.
		arrayIndex = getIndexOfId(secondLvlSettingID);
		JSONObject jsonCmd = new JSONObject();
		JSONArray versionsListFromPttChAnnList = mPttChAnnListFromDummyFile.getJSONArray("values");
		// The old mark is found by the stored preference index, not by the id field. Example:
		// stored index 2, chosen id at 5. At i=2 the loop clears current on entry 2; at i=5 it
		// marks entry 5, records its id and applies {"chnlAnnouncement":5}.
		mCurrentChannelIndex = mPttPreferences.getChannelAnnouncementIndex();
		for (int i = 0; i < versionsListFromPttChAnnList.length(); i++) {
			if (mCurrentChannelIndex == i) {
				jsonObject = versionsListFromPttChAnnList.getJSONObject(mCurrentChannelIndex);
				if (jsonObject.has("current")) {
					jsonObject.remove("current");
				}
				versionsListFromPttChAnnList.put(mCurrentChannelIndex,jsonObject);
			}
			if (arrayIndex == i) {
				jsonObject = versionsListFromPttChAnnList.getJSONObject(arrayIndex);
				if (!jsonObject.has("current")) {
					jsonObject.put("current", true);
				}
				mCurrentChannelId = jsonObject.getString("id");
				versionsListFromPttChAnnList.put(arrayIndex, jsonObject);

				jsonCmd.put("chnlAnnouncement", arrayIndex);
				ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);
			}
		}

		// Writes the array back so the mark survives until ANN_ID is opened again, then returns to
		// the first level.
		mPttChAnnListFromDummyFile.remove("values");
		mPttChAnnListFromDummyFile.put("values",versionsListFromPttChAnnList);
		showLevel(1);
	}

	/**
	 * Same flow as the channel handler, applied to the network tone list and sending the new index
	 * under networkTones. NT_ID must have been opened first so that the list and
	 * mCurrentNetworkToneId are set.
	 */
	@Override
	public void onPttNetworkToneSelect(String secondLvlSettingID)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {

		int arrayIndex = -1;
		JSONObject jsonObject;
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttNtSelection() secondLvlSettingID: " + secondLvlSettingID);
		if (mCurrentNetworkToneId.equals(secondLvlSettingID)) {
			DebugLog.log("com.fenmezo.platform.PTTLedSettings","onPttNtSelection() current and selected Nt ID are same");
			showLevel(1);
			return;
		}
		arrayIndex = getIndexOfId(secondLvlSettingID);
		JSONObject jsonCmd = new JSONObject();
		JSONArray versionsListFromPttNwTnList = mPttNwTnListFromDummyFile
				.getJSONArray("values");
		// The old mark is located through the stored network tone index, and a chosen index
		// outside the list sends nothing.
		mCurrentNetworkToneIndex = mPttPreferences.getNetworkTonesIndex();
		for (int i = 0; i < versionsListFromPttNwTnList.length(); i++) {
			if (mCurrentNetworkToneIndex == i) {
				jsonObject = versionsListFromPttNwTnList
						.getJSONObject(mCurrentNetworkToneIndex);
				if (jsonObject.has("current")) {
					jsonObject.remove("current");
				}
				versionsListFromPttNwTnList.put(mCurrentNetworkToneIndex,
						jsonObject);
			}
			if (arrayIndex == i) {
				jsonObject = versionsListFromPttNwTnList.getJSONObject(arrayIndex);
				if (!jsonObject.has("current")) {
					jsonObject.put("current", true);
				}
				mCurrentNetworkToneId = jsonObject.getString("id");
				versionsListFromPttNwTnList.put(arrayIndex, jsonObject);
				jsonCmd.put("networkTones", arrayIndex);
				ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);
			}
		}

		mPttNwTnListFromDummyFile.remove("values");
		mPttNwTnListFromDummyFile.put("values", versionsListFromPttNwTnList);
		showLevel(1);
	}

	/**
	 * Same flow for the transmit report timer list, sending the index under networkTonesTimer.
	 * TR_ID must have been opened first, since the list and mCurrentTransmitReportTimerId start
	 * out null.
	 */
	@Override
	public void onPttTransmitReportSelect(String secondLvlSettingID)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {

		int arrayIndex = -1;
		JSONObject jsonObject;
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttTrSelection() secondLvlSettingID: " + secondLvlSettingID);
		if (mCurrentTransmitReportTimerId.equals(secondLvlSettingID)) {
			DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttTrSelection() current and selected Tr ID are same");
			showLevel(1);
			return;
		}
		arrayIndex = getIndexOfId(secondLvlSettingID);
		JSONObject jsonCmd = new JSONObject();
		JSONArray versionsListFromPttTnRptList = mPttTnRptListFromDummyFile.getJSONArray("values");
		// The stored index comes from getNetworkTonesTimerIndex, the same preference used when
		// TR_ID is opened, so the mark cleared here is the one set there.
		mCurrentTrtIndex = mPttPreferences.getNetworkTonesTimerIndex();
		for (int i = 0; i < versionsListFromPttTnRptList.length(); i++) {
			if (mCurrentTrtIndex == i) {
				jsonObject = versionsListFromPttTnRptList.getJSONObject(mCurrentTrtIndex);
				if (jsonObject.has("current")) {
					jsonObject.remove("current");
				}
				versionsListFromPttTnRptList.put(mCurrentTrtIndex, jsonObject);
			}
			if (arrayIndex == i) {
				jsonObject = versionsListFromPttTnRptList.getJSONObject(arrayIndex);
				if (!jsonObject.has("current")) {
					jsonObject.put("current", true);
				}
				mCurrentTransmitReportTimerId = jsonObject.getString("id");
				versionsListFromPttTnRptList.put(arrayIndex, jsonObject);
				jsonCmd.put("networkTonesTimer", arrayIndex);
				ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);
			}
		}

		mPttTnRptListFromDummyFile.remove("values");
		mPttTnRptListFromDummyFile.put("values", versionsListFromPttTnRptList);
		showLevel(1);
	}

	/**
	 * Flips one first-level toggle, sends it as a settings command and writes the new value into
	 * the in-memory list, without redisplaying it. Ids are compared ignoring case, and an unknown
	 * id changes nothing except rewriting "values".
	 */
	@Override
	public void onPttSelectionToggle(String secondLvlSettingID) throws JSONException {
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttSelectionToggle() secondLvlSettingID " + secondLvlSettingID);
		int arrayIndex = -1;
		JSONObject jsonObject;
		JSONArray versionsListFromPtt1stLvlList = mPtt1stLvlListFromDummyFile
				.getJSONArray("values");
		JSONObject jsonCmd = new JSONObject();
		if (secondLvlSettingID.equalsIgnoreCase("Scan_ID")) {

			if (GlobalSettingsAgent.pttFeatureEnabled && GlobalSettingsAgent.pttMode == 1) {
				// The new value is persisted before the command is applied.
				mScanEnabled = !mScanEnabled;
				jsonCmd.put("scanMode", mScanEnabled);
				DebugLog.log("com.fenmezo.platform.PTTLedSettings", "scanID after toggle" + mScanEnabled);
				mPttPreferences.setScanEnabled(mScanEnabled);
				ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);

				arrayIndex = (0);
				jsonObject = versionsListFromPtt1stLvlList.getJSONObject(arrayIndex);
				if (jsonObject.has("value")) {
					jsonObject.remove("value");
				}
				jsonObject.put("value", mScanEnabled);
				versionsListFromPtt1stLvlList.put(arrayIndex,jsonObject);
				DebugLog.log("com.fenmezo.platform.PTTLedSettings",	" ptt1stLvlListFromDummyFile selection" + versionsListFromPtt1stLvlList);
			} else {
				arrayIndex = (0);
				jsonObject = versionsListFromPtt1stLvlList.getJSONObject(arrayIndex);
				if (jsonObject.has("name")	&& jsonObject.getString("name").equalsIgnoreCase("Scan")) {
					versionsListFromPtt1stLvlList.remove(arrayIndex);
				}
			}
		} else if (secondLvlSettingID.equalsIgnoreCase("WIFI_ID")) {
			// Wi-Fi is only sent as a command here; unlike Scan and Video Pull, no preference
			// setter is called.
			mWifiEnabled = !mWifiEnabled;
			jsonCmd.put("usewifienabled", mWifiEnabled);
			ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);

			// Found by its id: Wi-Fi stands at 4 while Scan is kept and at 3 once Scan is gone.
			arrayIndex = getIndexOfId("WIFI_ID");
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(arrayIndex);

			if (jsonObject.has("value")) {
				jsonObject.remove("value");
			}
			jsonObject.put("value", mWifiEnabled);
			versionsListFromPtt1stLvlList.put(arrayIndex, jsonObject);

		} else if (secondLvlSettingID.equalsIgnoreCase("VIDEO_PULL_ID")) {
			// The new Video Pull value is stored in preferences before the command is applied.
			mVideoPullEnabled = !mVideoPullEnabled;
			jsonCmd.put("unconfirmedVideoPull", mVideoPullEnabled);
			mPttPreferences.setUnconfirmedVideoPullEnabled(mVideoPullEnabled);

			ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);
			// Found by its id, as its position depends on the entries removed above it.
			arrayIndex = getIndexOfId("VIDEO_PULL_ID");
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(arrayIndex);
			if (jsonObject.has("value")) {
				jsonObject.remove("value");
			}
			jsonObject.put("value",	mVideoPullEnabled);
			versionsListFromPtt1stLvlList.put(arrayIndex, jsonObject);

		} else if (secondLvlSettingID.equalsIgnoreCase("DND_ID")) {
			// DND maps on and off to the DND or AVAILABLE presence values and marks the change as
			// user triggered. The entry is read at length - 4, the same position
			// onPttOptionsSelect uses for DND.
			mDndEnabled = !mDndEnabled;
			if (mDndEnabled) {
				jsonCmd.put("presenceValue", PresenceState.ENUM_PRESENCE_DND.getValue());
			} else {
				jsonCmd.put("presenceValue", PresenceState.ENUM_PRESENCE_AVAILABLE.getValue());
			}
			jsonCmd.put("isUserTriggered", true);

			ServiceLocator.getInstance().getSettingsHandler().applySettings(jsonCmd);
			arrayIndex = versionsListFromPtt1stLvlList.length() - 4;
			jsonObject = versionsListFromPtt1stLvlList.getJSONObject(arrayIndex);
			if (jsonObject.has("value")) {
				jsonObject.remove("value");
			}
			jsonObject.put("value",	mDndEnabled);
			versionsListFromPtt1stLvlList.put(arrayIndex, jsonObject);
		}

		// Writes the array back under "values" so the next display of this list shows the updated
		// toggles.
		mPtt1stLvlListFromDummyFile.remove("values");
		mPtt1stLvlListFromDummyFile.put("values", versionsListFromPtt1stLvlList);
	}

	/**
	 * Shows a read-only text screen whose header is the id itself and whose content is the display
	 * name, the own mobile number or the app version. Any other id shows nothing.
	 */
	@Override
	public void onPttSelectionText(String secondLvlSettingID)
			throws JSONException {
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttSelectionText() secondLvlSettingID " + secondLvlSettingID);
		String headerText = "";
		String contentText = "";
		boolean showBackKey = true;
		if (secondLvlSettingID.equalsIgnoreCase("Name_ID")) {
			headerText = secondLvlSettingID;
			contentText = PttPreferences.getInstance().getDisplayName();
			showBackKey = true;
			showTextScreen(headerText, contentText, "", showBackKey, 3);

		} else if (secondLvlSettingID.equalsIgnoreCase("Number_ID")) {
			headerText = secondLvlSettingID;
			contentText = GlobalSettingsAgent.getInstance().getSelfMobileNumber();
			showBackKey = true;
			showTextScreen(headerText, contentText, "", showBackKey, 3);
		} else if (secondLvlSettingID.equalsIgnoreCase("About_ID")) {
			headerText = secondLvlSettingID;
			contentText = String.valueOf(AppContext.getInstance().getAppVersion());
			showBackKey = true;
			showTextScreen(headerText, contentText, "", showBackKey, 3);
		}
	}

	/**
	 * Opens a second-level list. For ANN_ID, NT_ID or TR_ID it loads that list's asset once,
	 * clears every current flag, marks the entry at the stored preference index, records its id
	 * for the select handlers and displays the list. Any other id does nothing.
	 */
	@Override
	public void onPttSelectionUpdate(String secondLvlSettingID)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		DebugLog.log("com.fenmezo.platform.PTTLedSettings", "onPttSelectionUpdate() secondLvlSettingID " + secondLvlSettingID);
		JSONObject jsonObject;
		int arrayIndex = -1;
		if (secondLvlSettingID.equalsIgnoreCase("ANN_ID")) {
			// Loaded only on first use. Later calls reuse the same object, so a mark set by
			// onPttChannelSelect stays until the loop below clears it.
			if (mPttChAnnListFromDummyFile == null) {
				mPttChAnnListFromDummyFile = loadJsonAsset("DummyPttChAnn.json");
			}
			mCurrentChannelIndex = mPttPreferences.getChannelAnnouncementIndex();
			JSONArray versionsListFromPttChAnnList = mPttChAnnListFromDummyFile
					.getJSONArray("values");
			// Clearing every mark first leaves at most one entry current, even if the list kept an
			// older mark. Example with entries 0..3 and stored index 1: the first loop strips
			// current from all four, and the second marks entry 1 and stops. If the stored index
			// is past the end, nothing is marked and mCurrentChannelId keeps its previous value.
			for (int i = 0; i < versionsListFromPttChAnnList.length(); i++) {
				jsonObject = versionsListFromPttChAnnList.getJSONObject(i);
				if (jsonObject.has("current")) {
					jsonObject.remove("current");
				}
				versionsListFromPttChAnnList.put(i, jsonObject);
			}
			for (int i = 0; i < versionsListFromPttChAnnList.length(); i++) {
				if (mCurrentChannelIndex == i) {
					jsonObject = versionsListFromPttChAnnList
							.getJSONObject(mCurrentChannelIndex);
					if (!jsonObject.has("current")) {
						jsonObject.put("current", true);
					}
					mCurrentChannelId = jsonObject.getString("id");
					versionsListFromPttChAnnList.put(mCurrentChannelIndex,
							jsonObject);
					break;
				}
			}
			mPttChAnnListFromDummyFile.remove("values");
			mPttChAnnListFromDummyFile.put("values", versionsListFromPttChAnnList);

			displaySettings(mPttChAnnListFromDummyFile);
		} else if (secondLvlSettingID.equalsIgnoreCase("NT_ID")) {
			// Loaded once, like the channel list, and then cleared and re-marked from the stored
			// network tone index.
			if (mPttNwTnListFromDummyFile == null) {
				mPttNwTnListFromDummyFile = loadJsonAsset("DummyPttNwTn.json");
			}
			mCurrentNetworkToneIndex = mPttPreferences.getNetworkTonesIndex();
			JSONArray versionsListFromPttNwTnList = mPttNwTnListFromDummyFile
					.getJSONArray("values");
			for (int i = 0; i < versionsListFromPttNwTnList.length(); i++) {
				jsonObject = versionsListFromPttNwTnList.getJSONObject(i);
				if (jsonObject.has("current")) {
					jsonObject.remove("current");
				}
				versionsListFromPttNwTnList.put(i, jsonObject);
			}

			for (int i = 0; i < versionsListFromPttNwTnList.length(); i++) {
				if (mCurrentNetworkToneIndex == i) {
					jsonObject = versionsListFromPttNwTnList.getJSONObject(mCurrentNetworkToneIndex);
					if (!jsonObject.has("current")) {
						jsonObject.put("current", true);
					}
					mCurrentNetworkToneId = jsonObject.getString("id");
					versionsListFromPttNwTnList.put(mCurrentNetworkToneIndex,	jsonObject);
					break;
				}
			}
			mPttNwTnListFromDummyFile.remove("values");
			mPttNwTnListFromDummyFile.put("values", versionsListFromPttNwTnList);
			displaySettings(mPttNwTnListFromDummyFile);
		} else if (secondLvlSettingID.equalsIgnoreCase("TR_ID")) {
			// Loaded once and re-marked from the stored timer index, which
			// onPttTransmitReportSelect also reads.
			if (mPttTnRptListFromDummyFile == null) {
				mPttTnRptListFromDummyFile = loadJsonAsset("DummyPttTnRpt.json");
			}

			mCurrentTrtIndex = mPttPreferences.getNetworkTonesTimerIndex();
			JSONArray versionsListFromPttTnRptList = mPttTnRptListFromDummyFile
					.getJSONArray("values");
			for (int i = 0; i < versionsListFromPttTnRptList.length(); i++) {
				jsonObject = versionsListFromPttTnRptList.getJSONObject(i);
				if (jsonObject.has("current")) {
					jsonObject.remove("current");
				}
				versionsListFromPttTnRptList.put(i, jsonObject);
			}

			for (int i = 0; i < versionsListFromPttTnRptList.length(); i++) {
				if (mCurrentTrtIndex == i) {
					jsonObject = versionsListFromPttTnRptList
							.getJSONObject(mCurrentTrtIndex);
					if (!jsonObject.has("current")) {
						jsonObject.put("current", true);
					}
					mCurrentTransmitReportTimerId = jsonObject.getString("id");
					versionsListFromPttTnRptList.put(mCurrentTrtIndex, jsonObject);
					break;
				}
			}
			mPttTnRptListFromDummyFile.remove("values");
			mPttTnRptListFromDummyFile.put("values", versionsListFromPttTnRptList);
			displaySettings(mPttTnRptListFromDummyFile);
		}
	}
}
