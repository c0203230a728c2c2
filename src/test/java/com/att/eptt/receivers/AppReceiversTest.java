/*
 * Sends each app-level broadcast to the application and checks what the answering receiver did:
 * broadcasts sent in reply, activities and services started, jobs scheduled and calls recorded by
 * JNIBridge. setUp only resets JNIBridge, so loginState is unset and the client counts as not
 * logged in unless a test stores otherwise. send idles the main looper, so the receiver has run
 * before the assertions.
 */
package com.att.eptt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.att.eptt.StartupActivity;
import com.fenmezo.jni.JNIBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-level receivers, each sent the broadcast it answers. */
@RunWith(RobolectricTestRunner.class)
public class AppReceiversTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        JNIBridge.reset();
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartbeatIsAnsweredAndAcknowledged() {
        send(new Intent("com.heartbeat.exchange"));
        // getBroadcastIntents keeps every broadcast sent, the request included, so the reply is
        // found by its .resp action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.heartbeat.exchange.resp".equals(i.getAction())));
        assertEquals(true, JNIBridge.lastCall("setHeartbeatAck").args.get(0));
        // Without a battery optimisation exemption, the receiver also asks the engine for a
        // presence retry.
        assertTrue(JNIBridge.lastCall("executeApi").args.get(0).toString().contains("presenceRetry"));

        // Exempt from battery optimisation, the app needs no presence retry.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // Reset so that the following counts cover only the second heartbeat: one acknowledgement
        // and no executeApi call.
        JNIBridge.reset();
        send(new Intent("com.heartbeat.exchange"));
        assertEquals(1, JNIBridge.callsNamed("setHeartbeatAck").size());
        assertNull(JNIBridge.lastCall("executeApi"));
    }

    @Test
    public void packageReplacedRelaunchesTheApp() {
        // Robolectric registers manifest filters by their actions alone, so the package data is left off.
        send(new Intent(Intent.ACTION_PACKAGE_REPLACED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), started.getComponent().getClassName());
        // The launch uses exactly NEW_TASK and CLEAR_TOP; NEW_TASK is required to start an
        // activity from a receiver's context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void activationTimeoutClearsTheSessionOfAnInactiveClient() {
        // An explicit intent that names the receiver; with no subscription stored, the client is
        // inactive, and its session and its requests are each cleared once.
        send(new Intent(context, ActivationTimeOutReceiver.class));
        assertEquals(1, JNIBridge.callsNamed("clearSession").size());
        assertEquals(1, JNIBridge.callsNamed("cancelAllRequests").size());

        // As GlobalSettingsAgent.setClientActivated stores it.
        context.getSharedPreferences(context.getPackageName() + "_preferences_new", Context.MODE_PRIVATE).edit()
                .putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true).commit();
        send(new Intent(context, ActivationTimeOutReceiver.class));
        // Once activated, the second timeout clears nothing new, so the count stays at 1.
        assertEquals(1, JNIBridge.callsNamed("clearSession").size());
    }

    @Test
    public void restartWaitsForANetworkOrBringsTheAppForward() {
        // autostart is first stored as false, so reading true afterwards shows that the receiver
        // wrote it.
        context.getSharedPreferences(context.getPackageName() + "_preferences_new", Context.MODE_PRIVATE).edit()
                .putBoolean("autostart", false).commit();
        send(new Intent("com.att.eptt.action.restart_app"));
        // Not logged in: autostart is registered again and a job waits for a network.
        assertTrue(context.getSharedPreferences(context.getPackageName() + "_preferences_new", Context.MODE_PRIVATE)
                .getBoolean("autostart", false));
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job runs NetworkJobScheduler, and NetworkListenerService is started
        // alongside it.
        assertEquals(NetworkJobScheduler.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        assertEquals(NetworkListenerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // With the bringapptoforgound extra set, the restart launches StartupActivity instead.
        send(new Intent("com.att.eptt.action.restart_app").putExtra("bringapptoforgound", true));
        assertEquals(StartupActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
