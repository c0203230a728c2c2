/*
 * Fires alarms set through AlarmHandler and LogPublishTimer into their receivers through
 * Robolectric's ShadowAlarmManager, then checks what each receiver did: tones in
 * ShadowToneGenerator, calls recorded by JNIBridge, alarms left scheduled, preferences written and
 * scripts loaded into the web view. Each test schedules, fires, idles the main looper and then
 * asserts. The looper must be idled after a fire because the broadcast is delivered through it;
 * without that the receiver has not yet run when the assertions read its effects. setUp resets the
 * static state that the receivers read and write, since static fields outlive a single test.
 */
package com.att.eptt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.att.eptt.StartupActivity;
import com.fenmezo.jni.JNIBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Optional;

import obfuscated.ActivityStateManager;
import obfuscated.AlarmHandler;
import obfuscated.AppInterfaceFactory;
import obfuscated.AppState;
import obfuscated.InterfaceType;
import obfuscated.LocationTimerManager;
import obfuscated.LogPublishTimer;
import obfuscated.WebViewBridge;

/** Each alarm the app sets, fired by the AlarmManager shadow into its receiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {
    private Context context;
    /**
     * Shadow of the application's AlarmManager: peekNextScheduledAlarm gives the soonest alarm,
     * and fireAlarm sends its PendingIntent.
     */
    private ShadowAlarmManager alarms;
    private AlarmHandler handler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        handler = AlarmHandler.getInstance();
        JNIBridge.reset();
        // The receiver counts repeats in this static field, and the tests assert absolute counts
        // such as 1, 2 and 0, so it must start at 0.
        AlertRepeateReceiver.repeatCounter = 0;
        AppState.emergencyAlertActive = false;
        // No alert tone left sounding by an earlier test.
        ReflectionHelpers.setField(ActivityStateManager.getInstance(), "toneEnd", 0L);
    }

    private void setAlertMode(int mode) {
        // commit writes synchronously, so the mode is stored before any receiver reads it; mode 1
        // is the one under which the tests see an alert rearm, and with no mode stored repeatAlert
        // plays once and schedules nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("alertMode", mode).commit();
    }

    /** Fires the next alarm and returns it. */
    private ScheduledAlarm fireNext() {
        // Only the soonest alarm is fired, so a test that relies on this must know which alarm
        // comes first.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        // Delivers the broadcast sent by the fired PendingIntent, so the receiver has run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return alarm;
    }

    private String receiverOfNext() {
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Reads the Intent saved inside the alarm's PendingIntent; the short class name is
        // package-relative, such as ".receivers.AlertRepeateReceiver", and null means no alarm is
        // left.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void alertRepeatPlaysRearmsAndStops() {
        setAlertMode(1);
        // With loginState at 2 the receiver rearms itself; alertRepeatStopsWhenNotConnected leaves
        // it unset and sees the repetition end.
        JNIBridge.state.put("loginState", 2);
        handler.setAlarm(handler.alarmIntent(AlertRepeateReceiver.class, null), 0, 0, false);
        // One firing takes the counter from 0 to 1, plays one tone and schedules the same receiver
        // again.
        fireNext();
        assertEquals(1, AlertRepeateReceiver.repeatCounter);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(".receivers.AlertRepeateReceiver", receiverOfNext());
        // The wake lock taken while the alarm is handled has already been released once the looper
        // is idle.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The static cancel removes the pending repeat and resets the counter, so nothing is left
        // over for a later test.
        AlarmHandler.cancelAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, AlertRepeateReceiver.repeatCounter);
    }

    @Test
    public void alertRepeatStopsWhenNotConnected() {
        setAlertMode(1);
        handler.setAlarm(handler.alarmIntent(AlertRepeateReceiver.class, null), 0, 0, false);
        // Even without a connection the fired alarm sounds its tone once; it then schedules
        // nothing and sets the counter back to 0.
        fireNext();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, AlertRepeateReceiver.repeatCounter);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void toneAlertRepeatFollowsTheAlertMode() {
        // No alert mode is stored yet, so one tone plays and no alarm is set.
        handler.repeatAlert();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertNull(alarms.peekNextScheduledAlarm());

        setAlertMode(1);
        handler.repeatAlert();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size()); // the first tone still sounds
        // In alert mode, repeatAlert hands the repetition to ToneAlertRepeateReceiver instead of
        // sounding at once.
        assertEquals(".receivers.ToneAlertRepeateReceiver", receiverOfNext());
        // Advancing the clock by 20 seconds lets the first tone's end time pass, so the fired
        // alarm may sound again and the tone count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        fireNext();
        assertEquals(2, AlertRepeateReceiver.repeatCounter);
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        // With the floor held and the counter at 29, the next firing plays nothing, leaves no
        // alarm and resets the counter; both conditions are set together, so this does not show
        // which one ends the repetition.
        JNIBridge.state.put("floorHeld", true);
        AlertRepeateReceiver.repeatCounter = 29;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        fireNext();
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, AlertRepeateReceiver.repeatCounter);
    }

    @Test
    public void emergencyCheckSoundsWhileTheAlertStands() {
        AppState.emergencyAlertActive = true;
        // Two alarms are now scheduled: timer 38, and the emergency check with an interval of 5 *
        // 60 * 1000 = 300000 ms.
        handler.scheduleAlarm(38, true);
        handler.scheduleEmergencyCheck(5 * 60 * 1000);
        fireEmergencyCheck();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // Once the alert is over, the check fires without a tone, and afterwards neither alarm is
        // scheduled.
        AppState.emergencyAlertActive = false;
        fireEmergencyCheck();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void fireEmergencyCheck() {
        // Picks the check by its 300000 ms interval rather than as the next alarm, since the timer
        // alarm may come first; get() succeeding on the second call shows the check was still
        // scheduled after the first firing.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == 300000L).findFirst().get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timerAlarmTellsTheEngine() {
        handler.scheduleAlarm(38, false);
        fireNext();
        // The id given to scheduleAlarm comes back to the engine as the long argument of
        // timerExpired.
        assertEquals(Arrays.asList(38L), JNIBridge.lastCall("timerExpired").args);
    }

    @Test
    public void forceDataAlarmSendsHeartbeatsUntilNotNeeded() {
        // Set with a 60000 ms interval; forceDataAlarm() must still find it after this first
        // firing for the second firing below.
        handler.setAlarm(handler.alarmIntent(ForceDataAlarmReceiver.class, null), 0, 60000, true);
        fireNext();
        assertEquals(1, JNIBridge.callsNamed("sendHeartbeat").size());

        // This device has no mobile data: the app's restart turns force data off, and the next alarm cancels itself.
        context.sendBroadcast(new Intent("com.att.eptt.action.restart_app").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Found by receiver class rather than as the next alarm, so no other alarm the restart may
        // have scheduled is fired in its place; the heartbeat count stays at 1 and the alarm is
        // gone.
        alarms.fireAlarm(forceDataAlarm().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, JNIBridge.callsNamed("sendHeartbeat").size());
        assertFalse(forceDataAlarm().isPresent());
    }

    private Optional<ScheduledAlarm> forceDataAlarm() {
        // Matches the full class name of the component in each alarm's saved Intent; the result is
        // empty once that receiver's alarm is cancelled.
        return alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getSavedIntent().getComponent()
                .getClassName().equals(ForceDataAlarmReceiver.class.getName())).findFirst();
    }

    @Test
    public void locationAlarmsAskTheGeolocationModuleForAFix() {
        String[] actions = {"location.update.alarm.receive", "location.update.alarm.threshold",
                "ui.location.update.alarm.receive", "uc.location.update.alarm.receive"};
        // The factory is a shared instance, so the module is kept here and put back in finally;
        // otherwise later tests would run without a geolocation interface.
        AppInterfaceFactory factory = AppInterfaceFactory.getInstance();
        Object module = factory.getInterface(InterfaceType.ENUM_GEOLOCATION_INTERFACE);
        try {
            for (String action : actions) {
                // Each action becomes the Intent action of one LocationUpdateAlarmReceiver alarm
                // and is fired before the next one is set, so four firings give four submissions.
                handler.setAlarm(handler.alarmIntent(LocationUpdateAlarmReceiver.class, action), 0, 1000, false);
                fireNext();
            }
            // The geolocation module submits the location it has to the engine, once per alarm.
            assertEquals(4, locationSubmissions());
            // Without the module the alarm finds nobody to ask, and the app goes on.
            factory.interfaces.remove(InterfaceType.ENUM_GEOLOCATION_INTERFACE);
            // Sent as a plain broadcast with the fourth action and no alarm; the count staying at
            // 4 shows there was no submission and no failure.
            context.sendBroadcast(new Intent(actions[3]).setPackage(context.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, locationSubmissions());
        } finally {
            factory.interfaces.put(InterfaceType.ENUM_GEOLOCATION_INTERFACE, module);
        }
    }

    private long locationSubmissions() {
        // Counts the executeApi calls whose first argument, as text, contains "apiId": followed by
        // LocationTimerManager.SUBMIT_LOCATION_API; other API calls are not counted.
        return JNIBridge.callsNamed("executeApi").stream()
                .filter(call -> call.args.get(0).toString().contains("\"apiId\":" + LocationTimerManager.SUBMIT_LOCATION_API))
                .count();
    }

    @Test
    public void onDemandLoggingTimerEndsTheLogging() {
        // The activity is set up first so that WebViewBridge has a web view to record the script
        // sent when logging ends.
        Robolectric.buildActivity(StartupActivity.class).setup();
        AppState.loggingOnDemand = true;
        // 15 * 60 * 1000 = 900000 ms; fireNext fires the timer at once, without waiting that long.
        LogPublishTimer.start(15 * 60 * 1000);
        fireNext();
        assertFalse(AppState.loggingOnDemand);
        assertFalse(LogPublishTimer.isActive());
        // getBoolean defaults to true here, so the assertion passes only if the receiver stored
        // false under logger.ondemand.
        assertFalse(context.getSharedPreferences("SECRET", 0).getBoolean("logger.ondemand", true));
        assertEquals("javascript: SecretMenuCB.updateLoggerStateCB([{\"loggerenable\":false}])",
                shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void videoRingToneAlarmRaisesEvent41() {
        // ToneAlarmReceiver is given the video ring tone action, and the fired alarm reports event
        // 41 with -1L to the engine.
        handler.setAlarm(handler.alarmIntent(ToneAlarmReceiver.class, "video.ring.tone.alarm.receive"), 0, 3000, false);
        fireNext();
        assertEquals(Arrays.asList(41, -1L), JNIBridge.lastCall("receivedEvent").args);
    }
}
