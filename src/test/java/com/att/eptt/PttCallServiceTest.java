/*
 * Starts PttCallService under Robolectric with an intent like the app's: flag_activity 5 and a
 * received PTT CallData for Carol. Each test then reads the foreground notification the service
 * posted and the intent saved in its full-screen PendingIntent. Tests cover the channel, category
 * and text, the state extras that intent carries when the activity is or isn't up, a null start
 * intent, replacement of a channel whose importance was lowered, and cleanup on destroy.
 */
package com.att.eptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenmezo.PocApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import obfuscated.CallData;
import obfuscated.CallDirection;
import obfuscated.CallType;
import obfuscated.NetworkRequestManager;

/** The call notification of com.att.eptt.PttCallService, started with the extras the app puts. */
@RunWith(RobolectricTestRunner.class)
public class PttCallServiceTest {
    private NotificationManager manager;

    @Before
    public void setUp() {
        // This is the same NotificationManager the service uses, so channels created by either
        // side are visible to both.
        manager = PocApplication.appContext.getSystemService(NotificationManager.class);
    }

    private ServiceController<PttCallService> start() {
        Intent intent = new Intent(PocApplication.appContext, PttCallService.class).putExtra("flag_activity", 5)
                .putExtra("callData", new CallData(CallDirection.ENUM_RECEIVED, CallType.CALL_TYPE_PTT, "Carol"));
        // create, then startCommand with flags 0 and start id 1, as the platform does after a
        // startService call.
        return Robolectric.buildService(PttCallService.class, intent).create().startCommand(0, 1);
    }

    private Intent opened(PttCallService service) {
        // Unwraps the full-screen PendingIntent into the Intent it would launch, so tests can read
        // its component and extras.
        return shadowOf(shadowOf(service).getLastForegroundNotification().fullScreenIntent).getSavedIntent();
    }

    @Test
    public void incomingCallShowsFullScreenNotification() {
        PttCallService service = start().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification is posted under id 100.
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("pttincoming_calls0", notification.getChannelId());
        // The service creates the channel at high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("pttincoming_calls0").getImportance());
        assertEquals(Notification.CATEGORY_CALL, notification.category);
        assertEquals("PTT", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Carol", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = opened(service);
        assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("flag_activity", -1));
        // With no activity running, the launch intent marks a background-to-foreground start.
        assertEquals("bg_to_fg", open.getStringExtra("app_bg_state"));
    }

    @Test
    public void appInForegroundWithoutOverlayGetsForegroundState() {
        // An activity brought up first makes the launch intent carry app_fg_state and no
        // app_bg_state.
        Robolectric.buildActivity(StartupActivity.class).setup();
        Intent open = opened(start().get());
        assertEquals("bg_to_fg1", open.getStringExtra("app_fg_state"));
        assertNull(open.getStringExtra("app_bg_state"));
    }

    @Test
    public void nullIntentShowsNotificationWithoutCall() {
        PttCallService service = Robolectric.buildService(PttCallService.class).create().get();
        // onStartCommand is called directly with a null intent, as the platform may pass on a
        // restart. The notification still posts, with no text and with flag_activity -1 in its
        // launch intent.
        service.onStartCommand(null, 0, 1);
        assertNull(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(-1, opened(service).getIntExtra("flag_activity", 0));
    }

    @Test
    public void loweredChannelIsRecreatedUnderTheNextIndex() {
        // A channel with the same id already exists at default importance. The service is expected
        // to delete it, post under the next id (pttincoming_calls0 becomes pttincoming_calls1) and
        // store the index 1 under ptt_calls_notification_channel.
        manager.createNotificationChannel(new NotificationChannel("pttincoming_calls0", "PttIncoming", NotificationManager.IMPORTANCE_DEFAULT));
        PttCallService service = start().get();
        assertEquals("pttincoming_calls1", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertNull(manager.getNotificationChannel("pttincoming_calls0"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext).getInt("ptt_calls_notification_channel", 0));
    }

    @Test
    public void destroyRemovesNotificationAndReleasesCallState() {
        // The direction is set beforehand so that its reset to ENUM_DIR_UNKNOWN on destroy is
        // visible.
        NetworkRequestManager.callState.setDirection(CallDirection.ENUM_DIALLED);
        ServiceController<PttCallService> controller = start();
        // The manager holds one notification while the service runs and none after destroy.
        assertEquals(1, shadowOf(manager).size());
        controller.destroy();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(CallDirection.ENUM_DIR_UNKNOWN, NetworkRequestManager.callState.getDirection());
    }
}
