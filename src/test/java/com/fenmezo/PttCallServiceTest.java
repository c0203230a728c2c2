/*
 * Starts the call notification service with the extras the app puts, flag_activity and a CallData,
 * and reads its foreground notification through the service shadow. setUp puts a display name into
 * the settings agent's map, and the notification shows it as its title. Tests cover the text for
 * each direction and call type, the full-screen intent back to the startup activity, a null start
 * intent, replacing a channel whose importance was lowered, and the cleanup on destroy.
 */
package com.fenmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.att.eptt.StartupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import obfuscated.CallData;
import obfuscated.CallDirection;
import obfuscated.CallType;
import obfuscated.GlobalSettingsAgent;
import obfuscated.NetworkRequestManager;

/** The call notification of com.fenmezo.PttCallService, started with the extras the app puts. */
@RunWith(RobolectricTestRunner.class)
public class PttCallServiceTest {
    private NotificationManager manager;

    @Before
    public void setUp() {
        manager = PocApplication.appContext.getSystemService(NotificationManager.class);
        // The display name sits in a nested "settings" map under "displayname"; the notification
        // title must equal it.
        GlobalSettingsAgent.getInstance().setSettingsHashMap(Collections.singletonMap("settings", Collections.singletonMap("displayname", "Ann")));
    }

    private ServiceController<PttCallService> start(CallData call) {
        // flag_activity 7 must reach the full-screen intent unchanged.
        Intent intent = new Intent(PocApplication.appContext, PttCallService.class).putExtra("flag_activity", 7).putExtra("callData", call);
        return Robolectric.buildService(PttCallService.class, intent).create().startCommand(0, 1);
    }

    private String text(PttCallService service) {
        // EXTRA_TEXT carries the call line, for example "Incoming call:" followed by the caller.
        return shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void receivedVideoCallShowsFullScreenNotification() {
        PttCallService service = start(new CallData(CallDirection.ENUM_RECEIVED, CallType.ENUM_PRIVATE_VIDEO_CALL, "Bob")).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // On a fresh install the foreground id is 100 and the channel index is 0.
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("pttincoming_calls0", notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("pttincoming_calls0").getImportance());
        assertEquals(Notification.CATEGORY_CALL, notification.category);
        assertEquals("Ann", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Incoming video call: Bob", text(service));
        // getSavedIntent returns the intent wrapped in the PendingIntent, and isImmutable checks
        // that it was created immutable.
        Intent open = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("flag_activity", -1));
        assertTrue(shadowOf(notification.fullScreenIntent).isImmutable());
    }

    @Test
    public void voiceCallsShowTheirDirection() {
        assertEquals("Incoming call: Bob", text(start(new CallData(CallDirection.ENUM_RECEIVED, CallType.CALL_TYPE_PTT, "Bob")).get()));
        // A dialled video call reads "Outgoing call", so the video wording appears only for the
        // received video case above.
        assertEquals("Outgoing call: Eve", text(start(new CallData(CallDirection.ENUM_DIALLED, CallType.ENUM_PRIVATE_VIDEO_CALL, "Eve")).get()));
    }

    @Test
    public void nullIntentOpensPtt() {
        PttCallService service = Robolectric.buildService(PttCallService.class).create().get();
        // With a null intent the service still posts a notification; the flag_activity read back
        // is -1, not the getIntExtra default 0, so -1 was put explicitly.
        service.onStartCommand(null, 0, 1);
        assertEquals("Open PTT", text(service));
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().fullScreenIntent).getSavedIntent();
        assertEquals(-1, open.getIntExtra("flag_activity", 0));
    }

    @Test
    public void loweredChannelIsRecreatedUnderTheNextIndex() {
        // A channel 0 lowered to IMPORTANCE_LOW must be deleted and replaced by channel 1 at
        // IMPORTANCE_HIGH, with index 1 stored in the default preferences.
        manager.createNotificationChannel(new NotificationChannel("pttincoming_calls0", "PttIncoming", NotificationManager.IMPORTANCE_LOW));
        PttCallService service = start(null).get();
        assertEquals("pttincoming_calls1", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertNull(manager.getNotificationChannel("pttincoming_calls0"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("pttincoming_calls1").getImportance());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(PocApplication.appContext).getInt("ptt_calls_notification_channel", 0));
    }

    @Test
    public void destroyRemovesNotificationAndResetsCallState() {
        // The direction is set to received first, so the check after destroy shows destroy itself
        // resets it to unknown.
        NetworkRequestManager.callState.setDirection(CallDirection.ENUM_RECEIVED);
        ServiceController<PttCallService> controller = start(null);
        // The service posts exactly one notification, and destroy removes it.
        assertEquals(1, shadowOf(manager).size());
        controller.destroy();
        assertEquals(0, shadowOf(manager).size());
        assertEquals(CallDirection.ENUM_DIR_UNKNOWN, NetworkRequestManager.callState.getDirection());
    }
}
