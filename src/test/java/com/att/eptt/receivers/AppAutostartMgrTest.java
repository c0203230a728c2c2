/*
 * Sends boot, reboot, clock and shutdown broadcasts to the application, where the manifest routes
 * them to AppAutostartMgr, and checks which services were started and what JNIBridge recorded.
 * setUp stores an enabled subscription and grants overlay permission, the state in which a boot
 * starts the client. Each test then changes one condition, such as autostart, overlay permission
 * or automatic time, and asserts the different outcome. Roaming is followed through the
 * TelephonyManager shadow after a boot.
 */
package com.att.eptt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.fenmezo.PTTApplicationService;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import obfuscated.OperationType;

/** Boot, roaming, clock and shutdown broadcasts delivered to the manifest's AppAutostartMgr. */
@RunWith(RobolectricTestRunner.class)
public class AppAutostartMgrTest {
    private Application app;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The preference file the app reads its settings from; tests write to it with commit so
        // the receiver sees the values at once.
        settings = app.getSharedPreferences("com.att.eptt_preferences_new", Context.MODE_PRIVATE);
        settings.edit().putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", true).commit();
        // Overlay permission is granted here; bootThatMayNotStartTheAppPublishesOffline withdraws
        // it to reach the restricted boot path.
        ShadowSettings.setCanDrawOverlays(true);
        JNIBridge.reset();
    }

    private void deliver(String action) {
        // An implicit intent that carries only the action, which is enough for the manifest filter
        // to match it here.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Lists every startService call in order with duplicates included, so a service started
        // twice shows up twice.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    private JSONObject lastEngineCommand() throws Exception {
        // Parses the JSON text passed as the first argument of the latest executeApi call.
        return new JSONObject((String) JNIBridge.lastCall("executeApi").args.get(0));
    }

    @Test
    public void bootStartsServiceAndSessionThenFollowsRoaming() {
        settings.edit().putInt("serviceMode", 1).commit();
        deliver(Intent.ACTION_BOOT_COMPLETED);
        String service = PTTApplicationService.class.getName();
        // A boot starts PTTApplicationService twice and the client once.
        assertEquals(List.of(service, service), startedServices());
        assertEquals(1, JNIBridge.callsNamed("startClient").size());

        ServiceState roaming = new ServiceState();
        roaming.setRoaming(true);
        // Setting the service state notifies the listener registered during the boot, and the idle
        // delivers that change before the assertions run.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(roaming);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getBoolean("roaming", false));
        // Roaming is stored in preferences and reported as event 63 with 1L, and the PTT
        // extensions service is started, which adds a third service start.
        assertEquals(List.of(63, 1L), JNIBridge.lastCall("receivedEvent").args);
        assertEquals(List.of(JNIBridge.SERVICE_PTT_EXTENSIONS), JNIBridge.lastCall("startService").args);
        assertEquals(3, startedServices().size());
    }

    @Test
    public void bootWithAutostartOffOnlyKeepsTheServiceAlive() {
        // With autostart false the service still starts once, but startClient is never called.
        settings.edit().putBoolean("autostart", false).commit();
        deliver(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(List.of(PTTApplicationService.class.getName()), startedServices());
        assertNull(JNIBridge.lastCall("startClient"));
    }

    @Test
    public void bootThatMayNotStartTheAppPublishesOffline() throws Exception {
        // Without overlay permission, a QUICKBOOT_POWERON boot publishes presence 0 with
        // restrictedBoot set instead of starting the client.
        ShadowSettings.setCanDrawOverlays(false);
        deliver("android.intent.action.QUICKBOOT_POWERON");
        JSONObject command = lastEngineCommand();
        assertEquals(0, command.getInt("presenceValue"));
        assertTrue(command.getBoolean("restrictedBoot"));
        assertNull(JNIBridge.lastCall("startClient"));

        // After a manual logout is stored, a REBOOT broadcast takes the same path and marks the
        // command manualLogin.
        app.getSharedPreferences("MANUAL_LOGOUT", 0).edit().putBoolean("MANUAL_LOGOUT", true).commit();
        deliver("android.intent.action.REBOOT");
        assertTrue(lastEngineCommand().getBoolean("manualLogin"));
        assertNull(JNIBridge.lastCall("startClient"));
    }

    @Test
    public void clockChangesReachTheEngineWhenTheClockFollowsTheNetwork() {
        // With AUTO_TIME at 1, each of the three changes gives one event; with AUTO_TIME at 0, the
        // time and time-zone changes give none, so exactly three events remain, in delivery order.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        deliver(Intent.ACTION_DATE_CHANGED);
        deliver(Intent.ACTION_TIME_CHANGED);
        deliver(Intent.ACTION_TIMEZONE_CHANGED);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        deliver(Intent.ACTION_TIME_CHANGED);
        deliver(Intent.ACTION_TIMEZONE_CHANGED);
        List<Object> events = new ArrayList<>();
        for (JNIBridge.Call call : JNIBridge.callsNamed("receivedEvent")) {
            events.add(call.args.get(0));
        }
        assertEquals(List.of(OperationType.ENUM_OPERATION_SYSTEM_DATE_CHANGED.getValue(),
                OperationType.ENUM_OPERATION_DEVICE_TIME_CHANGED.getValue(), OperationType.ENUM_OPERATION_TIME_ZONE_CHANGED.getValue()), events);
    }

    @Test
    public void shutdownOnlyKeepsTheServiceAlive() {
        deliver(Intent.ACTION_SHUTDOWN);
        assertEquals(List.of(PTTApplicationService.class.getName()), startedServices());
        // No JNIBridge call at all is recorded, only the one service start.
        assertTrue(JNIBridge.calls.isEmpty());
    }
}
