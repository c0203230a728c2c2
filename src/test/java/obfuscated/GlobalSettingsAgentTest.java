/*
 * Exercises the settings agent's persisted state through its public calls under Robolectric:
 * activation and carrier, login and subscription types, IDM token expiry, PTT feature flags, EEI
 * and timer classification, migration and profile records, the encrypted database key, log level
 * and CDE queries. freshAgent and store are shared with the network test: freshAgent resets the
 * application's agent and JNIBridge before getInstance builds a new one, and store opens the
 * "_preferences_new" file that the agent writes. Because the agent holds static state, tests call
 * clearInstance and then getInstance to check what survives a restart.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenmezo.TestPocApplication;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The settings agent's state and preference jobs, through its public calls. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsAgentTest {
    private Context app;
    private GlobalSettingsAgent agent;

    /** Starts the agent afresh on this test's application, as the first caller in a process does. */
    static GlobalSettingsAgent freshAgent() {
        // The bridge is reset before getInstance, so any call recorded afterwards belongs to the
        // new instance.
        TestPocApplication.resetSettingsAgent();
        JNIBridge.reset();
        return GlobalSettingsAgent.getInstance();
    }

    static SharedPreferences store(Context app) {
        // Mode 0 is MODE_PRIVATE; the file name is the package name followed by
        // "_preferences_new".
        return app.getSharedPreferences(app.getPackageName() + "_preferences_new", 0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        agent = freshAgent();
    }

    @Test
    public void activationIsPersistedOffCarrierOnlyAndGatedByManualLogout() {
        // On the default carrier, activation sets activated but not OC-activated, and writes the
        // subscription-enabled key.
        agent.setClientActivated(true);
        assertTrue(agent.isActivated());
        assertFalse(agent.isOcActivated());
        assertTrue(agent.isActivatedAndEnabled());
        // The receiver of the mobile API reads the same store.
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences_new", 0)
                .getBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false));

        // Off carrier, the same call also sets OC-activated.
        agent.setCarrier(Carrier.ENUM_OFF_CARRIER);
        agent.setClientActivated(true);
        assertTrue(agent.isOcActivated());
        // A manual-logout flag in its own preference file makes activated-and-enabled false while
        // the client is still activated.
        app.getSharedPreferences("MANUAL_LOGOUT", 0).edit().putBoolean("MANUAL_LOGOUT", true).commit();
        assertFalse(agent.isActivatedAndEnabled());

        // Deactivating clears both flags; setClientDeactivated then records client_deactivated in
        // the agent's store.
        agent.setClientActivated(false);
        assertFalse(agent.isActivated());
        assertFalse(agent.isOcActivated());
        agent.setClientDeactivated();
        assertTrue(store(app).getBoolean("client_deactivated", false));
    }

    @Test
    public void loginTypesAndSubscriptionAreStoredAndReadBack() throws Exception {
        // The client type reads back through both the static getter and the instance getter.
        agent.setClientType(ClientType.ENUM_INVALID_CLIENT_TYPE);
        assertEquals(ClientType.ENUM_INVALID_CLIENT_TYPE, GlobalSettingsAgent.getClientType());
        assertEquals(ClientType.ENUM_INVALID_CLIENT_TYPE, agent.getEnumClientType());
        // Implicit device login reads back as 1, and with no IDM type stored the default type is
        // returned.
        agent.setLoginType(LoginType.ENUM_DEV_LOGIN_IMPLICIT);
        assertEquals(1, agent.getLoginType());
        assertEquals(IdmLoginType.ENUM_LOGIN_TYPE_DEFAULT, agent.getLoginIdmType());
        agent.setPrivateUserLogin(true);
        assertTrue(agent.isPrivateUserLogin());

        // The subscription type is still there after clearInstance, with no CDE answer set, so the
        // new instance reads it from the store.
        agent.setSelfSubscriptionType(SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE);
        GlobalSettingsAgent.getInstance().clearInstance();
        assertEquals(SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE, GlobalSettingsAgent.getInstance().getSelfSubscriptionType());

        // A name the agent does not know makes it ask the CDE, and the answer is stored.
        store(app).edit().putString("subsciber.type", "OTHER").commit();
        JNIBridge.state.put("api:" + CdeManager.API_GET_SUBSCRIPTION_TYPE, "ENUM_SUBCRIPTION_TYPE_CORPORATE_PUBLIC");
        assertEquals(SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE_PUBLIC, agent.getSelfSubscriptionType());
        assertEquals("ENUM_SUBCRIPTION_TYPE_CORPORATE_PUBLIC", store(app).getString("subsciber.type", null));

        // Without the feature and login mode 2 together the explicit login object is empty; with
        // both, it carries isExplicitViaUserLess. The static feature is reset afterwards.
        assertEquals(0, agent.buildExplicitLoginObject().length());
        DeviceFeatures.explicitViaUserless = true;
        PttPreferences.store().edit().putInt("loginMode", 2).commit();
        assertTrue(agent.buildExplicitLoginObject().getBoolean("isExplicitViaUserLess"));
        DeviceFeatures.explicitViaUserless = false;
    }

    @Test
    public void unknownIdmLoginTypeThrows() {
        // An IDM type string that names no known type makes the getter throw instead of returning
        // a default.
        store(app).edit().putString("com.fenmezo.sso.idmType", "NOT_A_TYPE").commit();
        try {
            agent.getLoginIdmType();
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void idmTokenExpiryIsReadFromTheJwtPayload() {
        // exp is ten minutes ahead in epoch seconds and is written as a JSON string, not a number.
        long exp = System.currentTimeMillis() / 1000L + 600;
        // URL-safe, unpadded and unwrapped, as JWT segments are encoded.
        String payload = Base64.encodeToString(("{\"exp\":\"" + exp + "\"}").getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        agent.setIdmToken("header." + payload + ".signature");
        // The seconds left are exp minus now; the test allows 591 to 600 for the time the test
        // itself takes.
        assertEquals(Long.valueOf(exp), agent.idmExpiry);
        long left = Long.parseLong(agent.idmSecondsLeft);
        assertTrue(left > 590 && left <= 600);

        // An empty token leaves the stored token in place; an empty field, set directly, makes the
        // getter return null.
        agent.setIdmToken("");
        assertEquals("header." + payload + ".signature", agent.getIdmToken());
        agent.idmToken = "";
        assertNull(agent.getIdmToken());
        try {
            // A token without dots throws ArrayIndexOutOfBoundsException rather than being
            // ignored.
            agent.setIdmToken("no-payload");
            throw new AssertionError("no exception");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void ledMenuReadsThePttFeatureAndModeThatPttPreferencesKeeps() {
        assertFalse(GlobalSettingsAgent.pttFeatureEnabled);
        // The setter writes the static flag.
        agent.setPttFeatureEnabled(true);
        assertTrue(GlobalSettingsAgent.pttFeatureEnabled);
        PttPreferences.store().edit().putInt("pttMode", 1).commit();
        // getInstance reloads the static feature flag and pttMode from PttPreferences, even when
        // an instance already exists.
        GlobalSettingsAgent.pttFeatureEnabled = false;
        GlobalSettingsAgent.getInstance();
        assertTrue(GlobalSettingsAgent.pttFeatureEnabled);
        assertEquals(1, GlobalSettingsAgent.pttMode);
        assertEquals(1, agent.getPttMode());

        agent.setMcpttSupported(true);
        assertTrue(agent.mcpttSupported);
        assertTrue(agent.isMcpttSupported());
    }

    @Test
    public void eeiEventsAndTimersAreClassified() {
        // ET=145 among the semicolon-separated fields is accepted and ET=146 is not.
        assertTrue(agent.isEeiSupportedMocClient("ID=7;ET=145;X=1"));
        assertFalse(agent.isEeiSupportedMocClient("ET=146"));
        // Timer ids are matched exactly: 679927 is accepted and its neighbour 679926 is not;
        // likewise 1017 counts as an expired UI timer and 1007 does not.
        assertTrue(agent.isPltToneTimer(679927L));
        assertFalse(agent.isPltToneTimer(679926L));
        assertTrue(agent.isUiTimerExpired(1017L));
        assertFalse(agent.isUiTimerExpired(1007L));
    }

    @Test
    public void migrationProfilesAndGenericSettingsArePersisted() throws Exception {
        // Profile names accumulate across a restart: p1, set before clearInstance, and p2, set
        // after, are both reported done through the old reference.
        agent.setCsdProfileMigrationDone("p1");
        agent.clearInstance();
        GlobalSettingsAgent.getInstance().setCsdProfileMigrationDone("p2");
        assertTrue(agent.isCsdProfileMigrationDone("p1"));
        assertTrue(agent.isCsdProfileMigrationDone("p2"));

        // Migration done and migrated are separate flags.
        agent.setPTTMigrationDone(true);
        assertTrue(agent.isPttMigrationDone());
        assertFalse(agent.isPttMigrated());
        agent.setLastMigratedPttaTime(42L);
        assertEquals(Long.valueOf(42L), agent.getLastMigratedPttaTime());
        agent.setUpdatedTime(7L);
        assertEquals(Long.valueOf(7L), agent.getLastUpdatedTime());

        // A missing profile is an empty JSON object, not null, while a stored string that does not
        // parse gives a null current profile.
        assertEquals(0, agent.getProfile().length());
        agent.setProfile(new JSONObject().put("id", "u1"));
        assertEquals("u1", agent.getProfile().getString("id"));
        store(app).edit().putString("currentProfile", "{broken").commit();
        assertNull(agent.getCurrentProfile());

        // Generic settings parse as a JSON array; text that does not parse leaves an empty array.
        assertEquals(0, agent.getGenericSettings().length());
        agent.setGenericSettings("[{\"a\":1}]");
        assertEquals(1, agent.getGenericSettings().getJSONObject(0).getInt("a"));
        agent.setGenericSettings("not json");
        assertEquals(new JSONArray().toString(), agent.getGenericSettings().toString());
        agent.setGenericSettingsChanged();
        assertTrue(agent.isGenericSettingsChanged());
    }

    @Test
    public void dbKeyIsEncryptedFreshEachTime() {
        // Each call encrypts afresh, so two results for the same key differ.
        String first = agent.getAndroidSecurityDbKey();
        assertNotNull(first);
        assertNotEquals(first, agent.getAndroidSecurityDbKey());
        // IV (12 bytes) + cipher text of the 16-character key + GCM tag (16 bytes)
        assertEquals(12 + 16 + 16, Base64.decode(first, Base64.NO_WRAP).length);
    }

    @Test
    public void logLevelGoesToTheEngine() {
        // Level 2 is sent to the engine as event 30 with the level, and turns on debug but not
        // error logging; level 0 sends nothing.
        store(app).edit().putInt("log.level", 2).commit();
        agent.applyLogLevel();
        assertEquals("receivedEvent[30, 2]", JNIBridge.lastCall("receivedEvent").toString());
        assertTrue(agent.isDebugLogEnabled());
        assertFalse(agent.isErrorLogEnabled());

        JNIBridge.reset();
        store(app).edit().putInt("log.level", 0).commit();
        agent.applyLogLevel();
        assertTrue(JNIBridge.calls.isEmpty());
    }

    @Test
    public void kpiLoggerStateAndLogPublishingAreAskedOfTheCde() throws Exception {
        // The answer is keyed by the id passed in, and the command sent carries a single argument.
        JNIBridge.state.put("api:77", true);
        assertTrue(agent.getKpiLoggerEnabledFromCde(77));
        JSONObject sent = new JSONObject((String) JNIBridge.lastCall("executeApi").args.get(0));
        assertEquals(1, sent.getJSONArray("argData").length());
        // An id with no answer reads as false.
        assertFalse(agent.getKpiLoggerEnabledFromCde(78));

        // The auto log publish state is 1 while the engine gives no answer, and follows the answer
        // once there is one.
        assertEquals(1, agent.getAutoLogPublishState());
        JNIBridge.state.put("api:" + ConfigManager.API_GET_AUTO_LOG_PUBLISH_STATE, 0);
        assertEquals(0, agent.getAutoLogPublishState());
    }

    @Test
    public void cdeStateComesFromTheTransportFlagAndTheEngine() {
        // Connected state follows the transport flag alone; status and initialization come from
        // engine answers.
        agent.setCdeTransportConnected(true);
        assertTrue(agent.isCdeConnectedState());
        agent.setCdeTransportConnected(false);
        assertFalse(agent.isCdeConnectedState());
        JNIBridge.state.put("api:" + ConfigManager.API_GET_CDE_STATUS, "REGISTERED");
        JNIBridge.state.put("api:" + ConfigManager.API_IS_CDE_INITIALIZED, true);
        assertEquals("REGISTERED", agent.getCdeStatus());
        assertTrue(agent.isCdeInitialized());
    }

    @Test
    public void imsRestrictionNeedsTheStoredFlagAndAnActivityInFront() {
        // A stored restriction of 1 reads as 0 until an activity is set up, so both are needed;
        // storing 0 turns it off again.
        agent.setImsRestriction(1);
        assertEquals(0, agent.isImsRestrictionOn());
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertEquals(1, agent.isImsRestrictionOn());
        agent.setImsRestriction(0);
        assertEquals(0, agent.isImsRestrictionOn());
    }
}
