/*
 * Drives the LED settings menu through the same entry points the LED key handling uses, then
 * checks what the LED display shows and what reaches the engine. Each test starts from a fresh
 * agent and a fresh menu singleton, with scan hidden. Helpers read the displayed JSON, which is
 * either a "values" list of entries carrying id, value and current flags, or a text screen with
 * line1, line2 and back. They also read the last executeApi call recorded at JNIBridge. A
 * second-level choice is checked three ways: the settings sent, the index kept in PttPreferences,
 * and the entry marked current when the list is reopened.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenmezo.PocApplication;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The LED settings menu, driven as the LED key handling drives it. */
@RunWith(RobolectricTestRunner.class)
public class PttLedSettingsTest {
    /**
     * Rebuilt for every test; the feature setters called on it decide which options the menu
     * offers.
     */
    private GlobalSettingsAgent agent;
    private PttLedSettings menu;

    /**
     * Lets choose() take any second-level select handler as a method reference, such as
     * menu::onPttChannelSelect.
     */
    interface Choice {
        void select(String id) throws Exception;
    }

    @Before
    public void setUp() {
        agent = GlobalSettingsAgentTest.freshAgent();
        // Static flags and the singleton outlive a test, so both are reset here; clearing
        // mInstance makes getInstance() build a new menu.
        DeviceFeatures.switchProfileSupported = false;
        PttLedSettings.mInstance = null;
        menu = PttLedSettings.getInstance();
        // Tests that need the scan option call scanShown(true) themselves.
        scanShown(false);
    }

    /** Scan is offered with the PTT feature on in PTT mode 1. */
    private void scanShown(boolean shown) {
        // The PTT mode and the feature flag are set together: mode 1 with the feature on offers
        // scan, mode 0 with it off does not.
        PttPreferences.store().edit().putInt("pttMode", shown ? 1 : 0).commit();
        agent.setPttFeatureEnabled(shown);
        GlobalSettingsAgent.getInstance();
    }

    private void openMenu() throws Exception {
        menu.onPttOptionsSelect(PocApplication.appContext);
    }

    private static JSONObject displayed() {
        return LedManager.getInstance().getDisplayed();
    }

    /**
     * Ids come back in display order, and entry() relies on that order to index into the same
     * values array.
     */
    private static List<String> shownIds() throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray values = displayed().getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            ids.add(values.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private static JSONObject entry(String id) throws Exception {
        // An id that is not shown gives indexOf -1, so getJSONObject fails the test with a
        // JSONException instead of returning null.
        return displayed().getJSONArray("values").getJSONObject(shownIds().indexOf(id));
    }

    /** The settings the engine was given last. */
    private static JSONObject sentSettings() throws Exception {
        // With no executeApi call recorded, lastCall returns null and reading args throws, so any
        // test using this expects a command to have been sent.
        JNIBridge.Call call = JNIBridge.lastCall("executeApi");
        JSONObject command = new JSONObject((String) call.args.get(0));
        assertEquals(PttSettingsHandler.API_APPLY_PTT_SETTINGS, command.getInt("apiId"));
        // The settings object is the first element of the command's argData array.
        return command.getJSONArray("argData").getJSONObject(0);
    }

    /**
     * Fails if more than one entry is marked current, and returns null when none is.
     */
    private static String currentId() throws Exception {
        String current = null;
        JSONArray values = displayed().getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            if (values.getJSONObject(i).optBoolean("current")) {
                assertNull("one current entry", current);
                current = values.getJSONObject(i).getString("id");
            }
        }
        return current;
    }

    /** Opens a second-level list, chooses an entry, checks the command and the menu, and opens the list again. */
    private void choose(String listId, String firstId, String itemId, Choice choice, String key, int index) throws Exception {
        openMenu();
        menu.onPttSelectionUpdate(listId);
        // On a fresh agent the list opens with its first entry current, for example ANN_OFF_ID.
        assertEquals(firstId, currentId());
        choice.select(itemId);
        // The index is the entry's position as sent: choosing ANN_VOICE_ID sends chnlAnnouncement
        // 2, and TR_10_ID sends networkTonesTimer 1.
        assertEquals(index, sentSettings().getInt(key));
        // After a choice the menu returns to the first level, which lists the list's own id again.
        assertTrue(shownIds().contains(listId));
        menu.onPttSelectionUpdate(listId);
        assertEquals(itemId, currentId());
    }

    @Test
    public void firstLevelMenuShowsEveryOptionWithItsStoredValue() throws Exception {
        ShadowBuild.setModel("Edmonton");
        scanShown(true);
        PttPreferences.store().edit().putBoolean("scanMode", true).putBoolean("unconfirmedVideoPull", true)
                .putInt("presenceValue", PresenceState.ENUM_PRESENCE_DND.getValue()).commit();
        agent.setProfileSwitchEnabled(true);
        DeviceFeatures.switchProfileSupported = true;
        agent.mcpttSupported = true;
        agent.setVideoPullFeatureEnabled(true);
        agent.setDndModeFeatureBitEnabled(true);
        openMenu();
        // Eleven is the seven base entries of the next test plus four more that the enabled
        // features add.
        assertEquals(11, shownIds().size());
        for (String toggle : new String[] {"Scan_ID", "WIFI_ID", "VIDEO_PULL_ID", "DND_ID"}) {
            assertTrue(toggle, entry(toggle).getBoolean("value"));
        }
    }

    @Test
    public void menuWithoutTheFeaturesLeavesTheirOptionsOut() throws Exception {
        openMenu();
        // List equality checks order too, so this pins the first-level order; WIFI reads as on by
        // default.
        assertEquals(List.of("ANN_ID", "NT_ID", "TR_ID", "WIFI_ID", "Name_ID", "Number_ID", "About_ID"), shownIds());
        assertTrue(entry("WIFI_ID").getBoolean("value"));
    }

    @Test
    public void channelAnnouncementChoiceIsSentAndKept() throws Exception {
        choose("ANN_ID", "ANN_OFF_ID", "ANN_VOICE_ID", menu::onPttChannelSelect, "chnlAnnouncement", 2);
        assertEquals(2, PttPreferences.getInstance().getChannelAnnouncementIndex());
    }

    @Test
    public void networkToneChoiceIsSentAndKept() throws Exception {
        choose("NT_ID", "NT_OFF_ID", "NT_ON_ID", menu::onPttNetworkToneSelect, "networkTones", 1);
        assertEquals(1, PttPreferences.getInstance().getNetworkTonesIndex());
    }

    @Test
    public void transmitReportTimerChoiceIsSentAndKept() throws Exception {
        choose("TR_ID", "TR_OFF_ID", "TR_10_ID", menu::onPttTransmitReportSelect, "networkTonesTimer", 1);
        assertEquals(1, PttPreferences.getInstance().getNetworkTonesTimerIndex());
    }

    @Test
    public void choosingTheCurrentEntryOnlyGoesBackToLevelOne() throws Exception {
        openMenu();
        menu.onPttSelectionUpdate("ANN_ID");
        menu.onPttChannelSelect("ANN_OFF_ID");
        // Choosing the entry that is already current sends no command at all.
        assertNull(JNIBridge.lastCall("executeApi"));
        assertTrue(shownIds().contains("ANN_ID"));
    }

    @Test
    public void scanToggleIsKeptAndSent() throws Exception {
        scanShown(true);
        openMenu();
        menu.onPttSelectionToggle("Scan_ID");
        assertTrue(PttPreferences.getInstance().isScanEnabled());
        assertTrue(sentSettings().getBoolean("scanMode"));
        assertTrue(entry("Scan_ID").getBoolean("value"));
    }

    @Test
    public void scanToggleWithTheFeatureOffDropsScan() throws Exception {
        scanShown(true);
        openMenu();
        // The feature is turned off while the menu is open, so toggling the stale Scan entry
        // removes it and sends nothing.
        scanShown(false);
        menu.onPttSelectionToggle("Scan_ID");
        assertFalse(shownIds().contains("Scan_ID"));
        assertNull(JNIBridge.lastCall("executeApi"));
    }

    @Test
    public void wifiToggleMarksWifiWithoutScanAndIsReadBack() throws Exception {
        openMenu();
        menu.onPttSelectionToggle("WIFI_ID");
        assertFalse(sentSettings().getBoolean("usewifienabled"));
        assertFalse(entry("WIFI_ID").getBoolean("value"));
        // Name_ID opens a text screen, so its entry carries no value flag.
        assertFalse(entry("Name_ID").has("value"));
        assertFalse(agent.isUseWifiEnabled());
        // Reopening shows off, so the toggle is read back from the agent rather than kept only in
        // the display.
        openMenu();
        assertFalse(entry("WIFI_ID").getBoolean("value"));
    }

    @Test
    public void videoPullToggleMarksVideoPullWithoutScanAndIsKept() throws Exception {
        ShadowBuild.setModel("Edmonton");
        agent.setVideoPullFeatureEnabled(true);
        agent.setDndModeFeatureBitEnabled(true);
        openMenu();
        menu.onPttSelectionToggle("VIDEO_PULL_ID");
        assertTrue(sentSettings().getBoolean("unconfirmedVideoPull"));
        assertTrue(PttPreferences.getInstance().isUnconfirmedVideoPullEnabled());
        assertTrue(entry("VIDEO_PULL_ID").getBoolean("value"));
        // Toggling video pull leaves the DND entry off.
        assertFalse(entry("DND_ID").getBoolean("value"));
    }

    @Test
    public void dndToggleSendsThePresenceAndIsReadBack() throws Exception {
        ShadowBuild.setModel("Edmonton");
        agent.setDndModeFeatureBitEnabled(true);
        openMenu();
        menu.onPttSelectionToggle("DND_ID");
        JSONObject sent = sentSettings();
        // The test expects presence value 2, sent as user-triggered.
        assertEquals(2, sent.getInt("presenceValue"));
        assertTrue(sent.getBoolean("isUserTriggered"));
        assertTrue(entry("DND_ID").getBoolean("value"));
        openMenu();
        assertTrue(entry("DND_ID").getBoolean("value"));
    }

    /**
     * Every text screen shows its id in line1 and its text in line2, and offers back.
     */
    private static void assertTextScreen(String id, String text) {
        assertEquals(id, displayed().optString("line1"));
        assertEquals(text, displayed().optString("line2"));
        assertTrue(displayed().optBoolean("back"));
    }

    @Test
    public void nameScreenShowsTheDisplayName() throws Exception {
        // The display name is read from the "displayname" key of the nested "settings" map.
        agent.setSettingsHashMap(Collections.singletonMap("settings", Collections.singletonMap("displayname", "Dispatch 7")));
        menu.onPttSelectionText("Name_ID");
        assertTextScreen("Name_ID", "Dispatch 7");
    }

    @Test
    public void numberScreenShowsTheOwnNumber() throws Exception {
        agent.setSelfMobileNumber("5550100");
        menu.onPttSelectionText("Number_ID");
        assertTextScreen("Number_ID", "5550100");
    }

    @Test
    public void aboutScreenShowsTheAppVersion() throws Exception {
        menu.onPttSelectionText("About_ID");
        assertTextScreen("About_ID", "1.0");
    }
}
