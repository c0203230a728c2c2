/*
 * Exercises the settings agent's network-facing decisions under Robolectric: whether a call is
 * triggered toward the CDE, where the own number comes from, phone-number formatting, traffic
 * binding, APN framework choice, the MCPTT user-bit switch, Wi-Fi use, attachment limits, audio
 * muting and Bluetooth. Each test starts from a fresh agent built by the helper in
 * GlobalSettingsAgentTest, which also resets JNIBridge. JNIBridge.state maps "api:" plus an API id
 * to the answer the engine gives, and JNIBridge.calls records each call made into it. Many of the
 * flags the tests flip are static on the agent or DeviceFeatures, so setUp puts them back before
 * every test.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenmezo.jni.JNIBridge;
import com.kn.jni.IP_family_e;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/** Calls, own number, traffic and APN decisions, Wi-Fi, audio and Bluetooth through the settings agent. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsAgentNetworkTest {
    private Application app;
    /**
     * Rebuilt in each setUp; a test that needs a restarted agent reassigns it from freshAgent.
     */
    private GlobalSettingsAgent agent;
    private TelephonyManager telephony;

    /**
     * Static fields outlive a test, so every one these tests flip is reset here; without this,
     * ringing, a dedicated PTT flag or the APN framework flag set by one test would leak into
     * whichever test JUnit runs next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        agent = GlobalSettingsAgentTest.freshAgent();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        agent.setCdeTransportConnected(false);
        GlobalSettingsAgent.setRinging(false);
        GlobalSettingsAgent.setSyncCallRecord(null);
        GlobalSettingsAgent.isAPNFrameworkForDevice = false;
        GlobalSettingsAgent.pttTrafficDedicated = false;
        DeviceFeatures.useINetForMcpttUser = false;
    }

    /**
     * Takes the first argument of every recorded receivedEvent call, in call order; tests compare
     * whole lists, so both order and count matter.
     */
    private List<Object> events() {
        List<Object> events = new ArrayList<>();
        for (JNIBridge.Call call : JNIBridge.callsNamed("receivedEvent")) {
            events.add(call.args.get(0));
        }
        return events;
    }

    @Test
    public void callIsTriggeredTowardTheCdeOnlyWhenNothingVetoes() throws Exception {
        // The record holds one inner array with a callId; with the transport up, registration
        // state 2 and registered true, nothing vetoes, and isCallTriggerToCde reports the last
        // computed result.
        GlobalSettingsAgent.setSyncCallRecord(new JSONArray().put(new JSONArray().put(new JSONObject().put("callId", 9))));
        agent.setCdeTransportConnected(true);
        JNIBridge.state.put("api:" + RegistrationState.API_GET_REGISTRATION_STATE, 2);
        JNIBridge.state.put("api:" + RegistrationState.API_IS_REGISTERED, true);
        assertTrue(GlobalSettingsAgent.computeCallTriggerToCde(false));
        assertTrue(GlobalSettingsAgent.isCallTriggerToCde());

        // Disallowed data traffic vetoes only when the argument is true; with false the preference
        // is not consulted.
        PttPreferences.store().edit().putBoolean("dataTrafficAllowed", false).commit();
        assertFalse(GlobalSettingsAgent.computeCallTriggerToCde(true));
        assertTrue(GlobalSettingsAgent.computeCallTriggerToCde(false));

        // Ringing makes SessionHandle report an active call, which vetoes; it is turned off again
        // so each later step tests a single veto.
        GlobalSettingsAgent.setRinging(true);
        assertTrue(SessionHandle.getInstance().isCallActive());
        assertFalse(GlobalSettingsAgent.computeCallTriggerToCde(false));
        GlobalSettingsAgent.setRinging(false);

        // A busy call manager vetoes, then is removed so the next check stands alone: registration
        // state 1 vetoes even though IS_REGISTERED still answers true.
        JNIBridge.state.put("api:" + CallManager.API_IS_CALL_BUSY, true);
        assertFalse(GlobalSettingsAgent.computeCallTriggerToCde(false));
        JNIBridge.state.remove("api:" + CallManager.API_IS_CALL_BUSY);
        JNIBridge.state.put("api:" + RegistrationState.API_GET_REGISTRATION_STATE, 1);
        assertFalse(GlobalSettingsAgent.computeCallTriggerToCde(false));
        assertFalse(GlobalSettingsAgent.isCallTriggerToCde());

        // A record whose first inner array is empty gives no call record.
        GlobalSettingsAgent.setSyncCallRecord(new JSONArray().put(new JSONArray()));
        assertNull(GlobalSettingsAgent.getCallRecord());
    }

    @Test
    public void ownNumberComesFromTheCdeThenTheStoreThenTheSim() {
        // With no argument, setSelfMobileNumber takes the number from the CDE self-number API and
        // returns it.
        JNIBridge.state.put("api:" + CdeManager.API_GET_SELF_NUMBER, "15551230000");
        assertEquals("15551230000", agent.setSelfMobileNumber(null));
        // After clearInstance the new instance reports the same number; the CDE answer is still
        // set at this point.
        agent.clearInstance();
        assertEquals("15551230000", GlobalSettingsAgent.getInstance().getSelfMobileNumber());

        // freshAgent also resets the bridge, so from here the CDE no longer answers and the store
        // is empty.
        GlobalSettingsAgentTest.store(app).edit().clear().commit();
        agent = GlobalSettingsAgentTest.freshAgent();
        // Passing "0" returns "0" but leaves an empty stored value.
        assertEquals("0", agent.setSelfMobileNumber("0"));
        assertEquals("", agent.getSelfMobileNumberStored());
        // With the in-memory number blanked and nothing stored, the getter falls back to the SIM
        // line number.
        agent.selfMobileNumber = "";
        shadowOf(telephony).setLine1Number("15550001111");
        assertEquals("15550001111", agent.getSelfMobileNumber());
    }

    @Test
    public void numbersGetTheCountryCodeByTheRulesOfTheOperatorServed() {
        // This build serves operator 2, whose numbers follow the North American rules.
        shadowOf(telephony).setSimCountryIso("us");
        // Worked cases: eleven digits starting with 1 only gain a plus; the 011 prefix is dropped
        // and replaced by a plus; six digits get +1; a number already with a plus is kept; five
        // digits stay as they are; null stays null.
        assertEquals("+15551234567", agent.formatPhoneNumber("15551234567"));
        assertEquals("+445551234", agent.formatPhoneNumber("011445551234"));
        assertEquals("+1555123", agent.formatPhoneNumber("555123"));
        assertEquals("+441234567", agent.formatPhoneNumber("+441234567"));
        assertEquals("12345", agent.formatPhoneNumber("12345"));
        assertNull(agent.formatPhoneNumber(null));
    }

    @Test
    public void trafficIsBoundByWhichTrafficIsDedicated() {
        // With PTT, PTX and map traffic all dedicated, the process binds to the dedicated network
        // and not the default one.
        GlobalSettingsAgent.pttTrafficDedicated = true;
        agent.ptxTrafficDedicated = true;
        agent.mapTrafficDedicated = true;
        agent.decisionMakerForTraffic(false, true);
        assertTrue(agent.isBindProcessToDedicatedNetwork);
        assertFalse(agent.isBindProcessToDefaultNetwork);

        // Once map traffic is no longer dedicated, the dedicated binding is dropped and the CDE is
        // only marked for notification; nothing reaches the bridge.
        agent.mapTrafficDedicated = false;
        agent.decisionMakerForTraffic(false, true);
        assertTrue(agent.isCDENeedsToBeNotified);
        assertFalse(agent.isBindProcessToDedicatedNetwork);
        assertTrue(JNIBridge.calls.isEmpty());

        // With no traffic dedicated and the second argument false, the process binds to the
        // default network and no event is sent.
        GlobalSettingsAgent.pttTrafficDedicated = false;
        agent.ptxTrafficDedicated = false;
        agent.decisionMakerForTraffic(false, false);
        assertTrue(agent.isBindProcessToDefaultNetwork);
        assertTrue(events().isEmpty());
    }

    @Test
    public void roamingFollowTrafficMovesToTheDefaultNetworkAndTellsTheEngine() {
        // Roaming-follow-traffic 1 is set and applied first, then PTT traffic is made dedicated
        // before the service state is refreshed.
        agent.setGenericRoamingFollowTraffic(1);
        agent.updateRoamingTraffic();
        GlobalSettingsAgent.pttTrafficDedicated = true;
        // At home the CDE is only marked for notification.
        ConfigManager.getInstance().refreshServiceState();
        assertTrue(agent.isCDENeedsToBeNotified);
        assertFalse(agent.isBindProcessToDefaultNetwork);
        assertTrue(events().isEmpty());

        // Once the SIM reports roaming, the refresh clears the notify mark, binds to the default
        // network and sends event 8 with -1.
        shadowOf(telephony).setIsNetworkRoaming(true);
        ConfigManager.getInstance().refreshServiceState();
        assertFalse(agent.isCDENeedsToBeNotified);
        assertTrue(agent.isBindProcessToDefaultNetwork);
        assertEquals("receivedEvent[8, -1]", JNIBridge.lastCall("receivedEvent").toString());
        // With iskap set, as at start, the flags follow but no event is sent.
        JNIBridge.reset();
        agent.decisionMakerForTraffic(SessionHandle.getInstance().isRoaming(), true);
        assertFalse(agent.isCDENeedsToBeNotified);
        assertTrue(events().isEmpty());
    }

    @Test
    public void apnFrameworkAppliesToListedModelsAndTheirTrafficValues() {
        // No device models are listed yet, so the framework is off for this device.
        assertFalse(agent.isApnFrameworkToBeUsedForDevice());
        ArrayList<String> models = new ArrayList<>();
        models.add(Build.MODEL);
        agent.setDeviceModels(models);
        assertTrue(agent.isApnFrameworkToBeUsedForDevice());
        // Dedicated APN 1 with PTT traffic 1 applies the framework to PTT but not to PTX.
        agent.setDeviceDedicatedApn(1);
        agent.setDevicePttTraffic(1);
        assertTrue(agent.isApnFrameworkUsedForPtt());
        assertFalse(agent.isApnFrameworkUsedForPtx());
        // With the device flag cleared, the default values apply: default APN 0 with map traffic 1
        // still counts for map, while PTT no longer does.
        GlobalSettingsAgent.isAPNFrameworkForDevice = false;
        agent.setDefaultDedicatedApn(0);
        agent.setDefaultMapTraffic(1);
        assertTrue(agent.isApnFrameworkUsedForMap());
        assertFalse(agent.isApnFrameworkUsedForPtt());
    }

    @Test
    public void mcpttUserBitSwitchesTheApnBothWays() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With useINetForMcpttUser off, nothing reaches the bridge.
        agent.validateApnSwitchForMcpttUser(true);
        assertTrue(JNIBridge.calls.isEmpty());

        DeviceFeatures.useINetForMcpttUser = true;
        GlobalSettingsAgent.isAPNFrameworkForDevice = true;
        GlobalSettingsAgent.pttTrafficDedicated = true;
        agent.setDeviceDedicatedApn(1);
        agent.setDevicePttTraffic(1);
        agent.setIpPrefIpAddrFamily(IP_family_e.IP_FAMILY_IPV6);
        agent.setIpPrefIpAddress("fd00::1");
        // The active network is given internet capability before the switch; one network callback
        // is registered, as checked below.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // Switching on clears the APN framework flag and dedicated PTT traffic, sets device PTT
        // traffic to -1, stores the user bit and sends events 8, restart-connection and 30 in that
        // order; the IPv6 family lands in the IP preference store.
        agent.validateApnSwitchForMcpttUser(true);
        assertFalse(GlobalSettingsAgent.isAPNFrameworkForDevice);
        assertEquals(-1, agent.getDevicePttTraffic());
        assertFalse(GlobalSettingsAgent.pttTrafficDedicated);
        assertTrue(agent.getMcpttUserbitPref());
        assertTrue(agent.isMcpttApnSwitchDone());
        assertEquals(List.of(8, AppContext.EVENT_RESTART_CONNECTION, 30), events());
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        assertEquals("IP_FAMILY_IPV6", app.getSharedPreferences(IpPreferences.STORE, 0).getString("ipFamily", null));

        // Switching back sends the same three events and still leaves one callback, not a second
        // one.
        JNIBridge.reset();
        GlobalSettingsAgent.pttTrafficDedicated = true;
        agent.validateApnSwitchForMcpttUser(false);
        assertFalse(agent.getMcpttUserbitPref());
        assertEquals(List.of(8, AppContext.EVENT_RESTART_CONNECTION, 30), events());
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        // Not activated: the stored bit is only cleared.
        agent.setMcpttUserBitPref(true);
        agent.resetApnParamsForMcpttUser();
        assertFalse(agent.getMcpttUserbitPref());
    }

    @Test
    public void wifiUseFollowsTheDeviceConfigurationAndTheStoredChoice() {
        // Wi-Fi use is on by default while the device supports Wi-Fi, and the stored choice alone
        // turns it off.
        assertTrue(agent.isUseWifiEnabled());
        assertTrue(DeviceFeatures.wifiSupported);
        agent.setUseWifiPref(false);
        assertFalse(agent.isUseWifiEnabled());

        assertTrue(agent.isNetworkRequestRequired());
        // The network-request flag lives in the default shared preferences, not in the agent's own
        // store.
        agent.setNetworkRequestRequired(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNetworkRequestRequired", true));
        // The fresh agent was never activated, so activated-and-enabled is false.
        assertFalse(agent.isActivatedAndEnabled());
    }

    @Test
    public void attachmentLimitFollowsTheBearerTheCdeReports() {
        agent.setWifiMaxAttachmentFileSize(100L);
        agent.setCellMaxAttachmentFileSize(10L);
        // With no bearer answer from the CDE the Wi-Fi limit applies; a 3G bearer answer switches
        // to the cellular limit.
        assertEquals(100L, agent.getMaxAttachmentFileSize());
        JNIBridge.state.put("api:" + CdeManager.API_GET_NETWORK_BEARER, "ENUM_NETWORK_BEARER_3G");
        assertEquals(10L, agent.getMaxAttachmentFileSize());
    }

    @Test
    public void callVolumeIsMutedInSilentModeOrDndUnlessThePttModeIgnoresIt() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode mutes unless pttMode is 2; pttMode is put back to 0 so the DND checks run
        // without that exemption.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(agent.shouldPocCallVolumeMute());
        PttPreferences.store().edit().putInt("pttMode", 2).commit();
        assertFalse(agent.shouldPocCallVolumeMute());
        PttPreferences.store().edit().putInt("pttMode", 0).commit();

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(agent.shouldPocCallVolumeMute());
        // zen_mode 1 counts as DND and mutes, while zen_mode 4 does not count as DND.
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        assertTrue(agent.shouldPocCallVolumeMute());
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 4);
        assertFalse(agent.isDndModeOn());

        // Tone volume is stream 5's level divided by its maximum, here 2 over that maximum; volume
        // control is stream 0's maximum.
        shadowOf(audio).setStreamMaxVolume(15);
        audio.setStreamVolume(5, 2, 0);
        assertEquals(2f / audio.getStreamMaxVolume(5), agent.getToneVolumeLevel(), 0.001);
        assertEquals(audio.getStreamMaxVolume(0), agent.getVolumeControl());
    }

    @Test
    public void bluetoothAudioAndAccessorySwitches() {
        BluetoothAdapter adapter = BluetoothHelper.getInstance(app).getAdapter();
        // With BLUETOOTH_CONNECT granted, a connected A2DP profile makes the agent report audio
        // capability.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(agent.isBtHasAudioCapable());
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        assertTrue(agent.isBtHasAudioCapable());
        // Without the connect permission the adapter is not asked.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(agent.isBtHasAudioCapable());
        // Bluetooth-enabled follows the adapter state.
        shadowOf(adapter).setEnabled(true);
        assertTrue(GlobalSettingsAgent.isBluetoothEnabled());

        // Wireless accessory notification needs both the device feature and the stored preference;
        // the static feature is reset at the end so other tests do not inherit it.
        assertFalse(GlobalSettingsAgent.isWirelessAccNotificationEnabled());
        DeviceFeatures.wirelessAccNotification = true;
        PttPreferences.store().edit().putBoolean("wirelessAccNotification", true).commit();
        assertTrue(GlobalSettingsAgent.isWirelessAccNotificationEnabled());
        DeviceFeatures.wirelessAccNotification = false;
    }
}
