/*
 * Drives the network listener service and the network job through Robolectric and checks when each
 * one starts the PTT application service or the startup screen. setUp grants every gated
 * permission, turns the subscription flag on and stores an IMSI equal to the subscriber id the
 * telephony shadow reports, so each test begins where a launch is allowed and then breaks one
 * condition. Helpers start the listener with a LaunchApp extra, publish a mobile network state
 * through a connectivity broadcast, and take the next started service from the application
 * shadow's queue.
 */
package com.att.eptt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.att.eptt.StartupActivity;
import com.fenmezo.PTTApplicationService;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import obfuscated.AppState;

/** NetworkListenerService and NetworkJobScheduler start the app in the background, behind their gates. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLaunchTest {
    /**
     * Permissions the launch paths check; setUp grants all of them, and a test denies a single
     * one, such as RECORD_AUDIO or CALL_PHONE, to close the gate.
     */
    private static final String[] GATED = {Manifest.permission.SEND_SMS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private Application app;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(GATED);
        // The subscription flag and the stored IMSI must match the subscriber id set below for a
        // launch; the changed-SIM test sets a different subscriber id to break that match.
        settings = app.getSharedPreferences("com.att.eptt_preferences_new", Context.MODE_PRIVATE);
        settings.edit().putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true).commit();
        app.getSharedPreferences("imsi", 0).edit().putString("imsi", "310410000000001").commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310410000000001");
        // Clears the bridge's recorded calls so that lastCall in a test sees only calls made
        // during that test.
        JNIBridge.reset();
    }

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1; LaunchApp
     * true asks for a launch at once, false makes the listener wait for a network.
     */
    private ServiceController<NetworkListenerService> startListener(boolean launchApp) {
        Intent intent = new Intent(app, NetworkListenerService.class).putExtra("LaunchApp", launchApp);
        return Robolectric.buildService(NetworkListenerService.class, intent).create().startCommand(0, 1);
    }

    private void mobile(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the mobile NetworkInfo with an available one in the given state; idling the
        // main looper delivers the broadcast to the listener before this helper returns.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedService removes the intent it returns from the shadow's queue, so a second
     * call after a single start returns null.
     */
    private String nextStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void listenerLaunchesTheServiceOnceANetworkIsUp() {
        ServiceController<NetworkListenerService> listener = startListener(false);
        mobile(NetworkInfo.State.DISCONNECTED);
        assertNull(nextStartedService());
        mobile(NetworkInfo.State.CONNECTED);
        assertEquals(PTTApplicationService.class.getName(), nextStartedService());
        // Once it has launched the service, the listener stops itself.
        assertTrue(shadowOf(listener.get()).isStoppedBySelf());
    }

    @Test
    public void launchAppStartsAtOnceUnlessTheServiceRuns() {
        // With nothing running, a LaunchApp start launches the service and stops the listener
        // within the same start command.
        assertTrue(shadowOf(startListener(true).get()).isStoppedBySelf());
        assertEquals(PTTApplicationService.class.getName(), nextStartedService());

        // Reports the PTT service as already running, so a second LaunchApp start must start
        // nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PTTApplicationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        startListener(true);
        assertNull(nextStartedService());
    }

    @Test
    public void missingPermissionPublishesOfflineAndBlocksTheLaunch() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        startListener(true);
        assertNull(nextStartedService());
        // The last executeApi argument is JSON whose presenceValue must be 0, which the test name
        // calls offline.
        assertEquals(0, new JSONObject((String) JNIBridge.lastCall("executeApi").args.get(0)).getInt("presenceValue"));
    }

    @Test
    public void changedSimEndsTheActivationAndBlocksTheLaunch() {
        AppState.getInstance().setInitialized(false);
        // A subscriber id differing from the stored IMSI counts as a changed SIM.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310410000000002");
        startListener(true);
        assertNull(nextStartedService());
        // Read with default true, so a removed key would fail the test just as a true value would;
        // only a stored false passes.
        assertFalse(settings.getBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true));
    }

    @Test
    public void scheduledJobStartsTheServiceAndCancelsTheJobs() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // One job with id 1 is pending, so the test can see whether the job cancels pending jobs.
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(app, NetworkJobScheduler.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        NetworkJobScheduler job = Robolectric.buildService(NetworkJobScheduler.class).create().get();
        // Builds JobParameters through the shadow framework, since the platform gives no public
        // constructor.
        JobParameters params = Shadow.newInstanceOf(JobParameters.class);

        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE denied, onStartJob returns false, starts nothing and leaves the one
        // pending job in place.
        assertFalse(job.onStartJob(params));
        assertNull(nextStartedService());
        assertEquals(1, scheduler.getAllPendingJobs().size());

        shadowOf(app).grantPermissions(GATED);
        // After the permissions are granted again, the same call starts the service and cancels
        // every pending job.
        assertFalse(job.onStartJob(params));
        assertEquals(PTTApplicationService.class.getName(), nextStartedService());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void donorRadioClientOpensTheScreenInstead() {
        // interOpType 1 makes the job open StartupActivity in place of starting the service.
        settings.edit().putInt("interOpType", 1).commit();
        NetworkJobScheduler job = Robolectric.buildService(NetworkJobScheduler.class).create().get();
        job.onStartJob(Shadow.newInstanceOf(JobParameters.class));
        assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(nextStartedService());
    }

    @Test
    public void xslateLaunchesWaitWithoutHoldingTheMainThread() {
        // With this model set, launches are deferred: neither the job nor the listener starts
        // anything at once, whatever interOpType holds.
        ShadowBuild.setModel("iX101D1");
        NetworkJobScheduler job = Robolectric.buildService(NetworkJobScheduler.class).create().get();
        assertFalse(job.onStartJob(Shadow.newInstanceOf(JobParameters.class)));
        startListener(true);
        settings.edit().putInt("interOpType", 1).commit();
        job.onStartJob(Shadow.newInstanceOf(JobParameters.class));
        startListener(true);
        assertNull(nextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advances the main looper's clock by 15 seconds and runs the tasks posted to it; the
        // deferred launches appear only now, which shows they were posted to the looper and not
        // waited for on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The four deferred attempts must come out as two service starts and two StartupActivity
        // starts.
        for (int i = 0; i < 2; i++) {
            assertEquals(PTTApplicationService.class.getName(), nextStartedService());
            assertEquals(StartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
