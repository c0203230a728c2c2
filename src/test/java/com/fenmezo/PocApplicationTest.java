/*
 * Checks the application's start-up work: crash-report sender, engine client start, logging,
 * feature flags, DRX, IMSI, locale and APN handling. Robolectric has already created the
 * application and run onCreate before each test, so the first assertions read the results of that
 * run; tests that change an input (model, preferences, bridge state) call onCreate again to rerun
 * it. JNIBridge's state map feeds values to the code under test, and its recorded calls are read
 * back.
 */
package com.fenmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.fenmezo.jni.JNIBridge;

import org.acra.ACRA;
import org.acra.sender.ReportSender;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.CrashReportSender;
import obfuscated.FeatureFlags;
import obfuscated.GlobalSettingsAgent;

/** The Application's start-up jobs, run through onCreate as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class PocApplicationTest {
    private PocApplication app;

    @Before
    public void setUp() {
        app = (PocApplication) RuntimeEnvironment.getApplication();
        JNIBridge.reset();
    }

    /**
     * Reads the whole current log file as text so tests can search it for start-up lines.
     */
    private String log() throws Exception {
        return new String(Files.readAllBytes(AppLogger.getLogFile().toPath()));
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void startInstallsTheCrashSenderAndStartsTheClient() throws Exception {
        assertSame(app, PocApplication.appContext);
        // Reads ACRA's private sender list by reflection; exactly one sender, of type
        // CrashReportSender, must be installed.
        Field senders = ACRA.getErrorReporter().getClass().getDeclaredField("mReportSenders");
        senders.setAccessible(true);
        List<ReportSender> installed = (List<ReportSender>) senders.get(ACRA.getErrorReporter());
        assertEquals(1, installed.size());
        assertTrue(installed.get(0) instanceof CrashReportSender);

        // setUp cleared the bridge's calls from the first start, so onCreate runs again to record
        // a fresh startClient call.
        app.onCreate();
        assertNotNull(JNIBridge.lastCall("startClient"));
        assertTrue(AppState.getInstance().isInitialized());
    }

    @Test
    public void logFileLivesUnderTheDataPathAndNamesTheBuild() throws Exception {
        // The data path is the files dir with a trailing slash added.
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", app.getPttDataPath());
        assertEquals(app.getFilesDir(), AppLogger.getLogFile().getParentFile());
        String log = log();
        assertTrue(log.contains("New Log Session"));
        assertTrue(log.contains("Build Version UI--- PTT-Android-1.0"));
        // No engine library here: both loads fail and fall back to the deep load, which finds nothing either.
        assertTrue(log.contains("Failed to load native library: cdeAndroidPort"));
        assertTrue(log.contains("ClassNotFoundException in registerforPTTKeyIntent"));
        // No vendor DRX/IMS library: no DRX, and the IMS routing API refuses.
        assertFalse(app.getDrxSupported());
        assertFalse(app.requestRoutes(new String[] {"localhost"}));
        assertTrue(PocApplication.isDrxUnavailable());
    }

    @Test
    public void drxGoesToTheLexRadioOnlyWhenProvisioned() {
        ShadowBuild.setModel("LEX L10i");
        // With this model and the bridge's state holding capability:1 as true, onCreate sets up
        // DRX, and setDrxMode(0, -5) succeeds.
        JNIBridge.state.put("capability:1", true);
        app.onCreate();
        assertTrue(app.setDrxMode(0, -5));
        assertFalse(PocApplication.isDrxUnavailable());

        // After clearing that state, a rerun leaves DRX unavailable and setDrxMode(3, 30) fails.
        JNIBridge.state.clear();
        app.onCreate();
        assertFalse(app.setDrxMode(3, 30));
        assertTrue(PocApplication.isDrxUnavailable());
    }

    @Test
    public void loggingIsEnabledForTheOperatorThisBuildServes() throws Exception {
        // The SECRET preferences hold the switches start-up sets: logger on, console off; each is
        // read with the opposite default, so a missing key fails.
        SharedPreferences secret = app.getSharedPreferences("SECRET", 0);
        assertTrue(secret.getBoolean("logger.enable", false));
        assertFalse(secret.getBoolean("console.enable", true));

        // The log file follows the switch.
        secret.edit().putBoolean("logger.enable", false).commit();
        AppLogger.log("test", "not written");
        secret.edit().putBoolean("logger.enable", true).commit();
        AppLogger.log("test", "written");
        String log = log();
        assertFalse(log.contains("not written"));
        assertTrue(log.contains("written"));
    }

    @Test
    public void featureFlagsAreTunedForTheDevice() {
        // Both flags are reset to false first, so the true override below can only come from this
        // onCreate.
        ShadowBuild.setModel("E4750");
        FeatureFlags.emrCallAndAlertsSupported = false;
        FeatureFlags.emrDeviceOverride = false;
        app.onCreate();
        assertTrue(FeatureFlags.emrDeviceOverride);
        // The model both prefers and avoids the sound pool: avoiding wins.
        assertFalse(FeatureFlags.playInCallToneUsingSoundPool);
        assertTrue(FeatureFlags.statusMessageEnabled);
        // Without MODIFY_PHONE_STATE there is no call priority, and without notification-policy access no audio profiles.
        assertFalse(FeatureFlags.callPrioritySupported);
        assertFalse(FeatureFlags.audioProfileSupported);
        // The model reports DRX even without a vendor library.
        assertTrue(app.getDrxSupported());
    }

    @Test
    public void storedShortImsiIsReplacedByTheLongFormOnly() {
        SharedPreferences imsi = app.getSharedPreferences("imsi", Context.MODE_PRIVATE);
        // A 15-digit stored IMSI is replaced by the 19-digit subscriber id.
        imsi.edit().putString("imsi", "310410123456789").commit();
        shadowOf(telephony()).setSubscriberId("3104101234567890123");
        app.onCreate();
        assertEquals("3104101234567890123", imsi.getString("imsi", ""));

        // An empty stored IMSI stays empty; reading it with default "x" makes a removed key fail
        // the check.
        imsi.edit().putString("imsi", "").commit();
        app.onCreate();
        assertEquals("", imsi.getString("imsi", "x"));
    }

    @Test
    public void languageOverrideMapsHebrew() {
        // A stored language of "he" must leave the configuration locale equal to new Locale("iw").
        app.getSharedPreferences("locale_settings", Context.MODE_PRIVATE).edit().putString("language", "he").commit();
        app.onCreate();
        assertEquals(new Locale("iw"), app.getResources().getConfiguration().locale);
    }

    @Test
    public void apnFrameworkDecidesWhichNetworkTheTrafficUses() {
        // Clearing apnParsed makes onCreate parse the APN settings again in place of keeping
        // earlier results.
        AppState.getInstance().apnParsed = false;
        app.onCreate();
        // By default only PTT traffic is dedicated: the engine is to be told rather than the process bound.
        GlobalSettingsAgent agent = GlobalSettingsAgent.getInstance();
        assertTrue(GlobalSettingsAgent.pttTrafficDedicated);
        assertFalse(agent.ptxTrafficDedicated);
        assertTrue(agent.isCDENeedsToBeNotified);

        // A model with its own entry has all its traffic dedicated: the process binds to the dedicated network.
        ShadowBuild.setModel("E4710");
        // Cleared again so the second onCreate parses with the new model.
        AppState.getInstance().apnParsed = false;
        app.onCreate();
        assertTrue(GlobalSettingsAgent.getInstance().isBindProcessToDedicatedNetwork);
    }

    @Test
    public void memoryPressureReleasesEngineMemory() {
        // Each of the two memory callbacks must call releaseMemory once, two calls in all.
        app.onTrimMemory(Application.TRIM_MEMORY_RUNNING_LOW);
        app.onLowMemory();
        assertEquals(2, JNIBridge.callsNamed("releaseMemory").size());
    }
}
