package com.att.eptt.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.att.eptt.StartupActivity;
import com.att.eptt.fcm.FenmezoFirebaseMessagingService;
import com.fenmezo.jni.JNIBridge;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppInterfaceFactory;
import obfuscated.CbLiteInterface;
import obfuscated.GlobalSettingsAgent;
import obfuscated.InterfaceType;
import obfuscated.LocationTimerManager;
import obfuscated.WebViewBridge;

/** FCM and GCM messages and tokens, delivered to the services as their push library delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    /**
     * Notifications are expected to reach the web UI only when their dest_mdn equals this number.
     */
    static final String OWN = "5550001";
    /**
     * The shadow TelephonyManager reports this IMEI, and it is expected back in every setGCMInfo
     * payload.
     */
    static final String IMEI = "356938035643809";
    private Context context;
    private Map<InterfaceType, Object> modules;
    /** What the CB Lite and location modules were asked. */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        JNIBridge.reset();
        JNIBridge.state.put("loginState", 2);
        GlobalSettingsAgent.getInstance().setSelfMobileNumber(OWN);
        activate(true);
        WebViewBridge.getInstance().attach(null);
        // Reading the IMEI needs READ_PHONE_STATE to be granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
        // The Couchbase and location modules load by class name; test-only ones stand in here.
        modules = AppInterfaceFactory.getInstance().interfaces;
        modules.put(InterfaceType.ENUM_CBLITE_INTERFACE, new CbLiteInterface() {
            public void initialize() {
            }

            public void sendDeviceToken(String token) {
                asked.add("token " + token);
            }
        });
    }

    @After
    public void tearDown() {
        modules.remove(InterfaceType.ENUM_CBLITE_INTERFACE);
    }

    /** As GlobalSettingsAgent.setClientActivated stores it. */
    private void activate(boolean activated) {
        // commit writes synchronously, so a service started right after reads the new value.
        context.getSharedPreferences(context.getPackageName() + "_preferences_new", Context.MODE_PRIVATE).edit()
                .putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", activated).commit();
    }

    private void deliver(Class<? extends Service> service, String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras come as name and value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Each delivery builds a new service instance, then idles so that main-thread work it
        // posted runs.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fcm(String... extras) {
        deliver(FenmezoFirebaseMessagingService.class, FirebaseMessagingService.ACTION_MESSAGING_EVENT, extras);
    }

    private void gcm(String... extras) {
        deliver(FenmezoGcmListenerService.class, GcmListenerService.ACTION_RECEIVE, extras);
    }

    private static String webUi() {
        // Starting the activity gives the bridge its WebView; the value returned is the last
        // script loaded during start-up.
        Robolectric.buildActivity(StartupActivity.class).setup();
        return lastScript();
    }

    private static String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(WebViewBridge.getInstance().getWebView()).getLastLoadedUrl();
    }

    private static String notify(String type, String mdn) throws Exception {
        // For example, notify("ptx_notify_req", OWN) gives a JSON object with dest_mdn 5550001 and
        // ptx_notify_req "msg-1".
        return new JSONObject().put("dest_mdn", mdn).put(type, "msg-1").toString();
    }

    @Test
    public void newTokenGoesToCbLiteBeforeActivationAndToTheWebUiAfter() {
        // Not activated: the token is expected to go to the CB Lite module only.
        activate(false);
        deliver(FenmezoFirebaseMessagingService.class, FirebaseMessagingService.ACTION_NEW_TOKEN, "token", "tok1");
        assertEquals(List.of("token tok1"), asked);

        activate(true);
        webUi();
        deliver(FenmezoFirebaseMessagingService.class, FirebaseMessagingService.ACTION_NEW_TOKEN, "token", "tok2");
        assertEquals("javascript:AppSettingsCB.setGCMInfo([{\"deviceToken\":\"tok2\",\"imei\":\"" + IMEI
                + "\",\"deviceType\":\"android\"}])", lastScript());
        // asked still holds only tok1, so after activation the token went to the page and not to
        // the module.
        assertEquals(1, asked.size());
    }

    @Test
    public void dataPushWhileLoggedOutOnlyNotifies() {
        // At login state 0 the encrypted push is expected to post one generic notification and
        // make no executeApi call.
        JNIBridge.state.put("loginState", 0);
        fcm("encrypt_payload", "HA1_aes-256-cbc", "type", "ptx_notify_req", "cust_payload", "x");
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("PTT", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You may have new message", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNull(JNIBridge.lastCall("executeApi"));
    }

    @Test
    public void encryptedPushGoesToTheEngine() throws Exception {
        fcm("encrypt_payload", "HA1_aes-256-cbc", "type", "ptx_notify_req", "cust_payload", "c1");
        // An FCM push and a GCM push with different encrypt_payload schemes are each forwarded as
        // one executeApi command, in delivery order.
        gcm("encrypt_payload", "pbkdf2_AES-256-cbc", "type", "exdm_notify_req", "cust_payload", "c2");
        List<JNIBridge.Call> calls = JNIBridge.callsNamed("executeApi");
        assertEquals(2, calls.size());
        JSONObject command = new JSONObject((String) calls.get(1).args.get(0));
        // Each command is JSON with apiId 401, and the push's extras go in as the first argData
        // item, compared here as an exact string.
        assertEquals(401, command.getInt("apiId"));
        assertEquals("{\"cust_payload\":\"c2\",\"type\":\"exdm_notify_req\",\"encrypt_payload\":\"pbkdf2_AES-256-cbc\"}",
                command.getJSONArray("argData").get(0).toString());
        assertTrue(((String) calls.get(0).args.get(0)).contains("\"cust_payload\":\"c1\""));
    }

    @Test
    public void plainNotifyForTheOwnNumberReachesTheWebUi() throws Exception {
        String start = webUi();
        // A notify addressed to another number, 5559999, must leave the page's last script
        // unchanged.
        fcm("encrypt_payload", "no_encrypt", "type", "ptx_notify_req", "cust_payload", notify("ptx_notify_req", "5559999"));
        assertEquals(start, lastScript());
        fcm("encrypt_payload", "no_encrypt", "type", "ptx_notify_req", "cust_payload", notify("ptx_notify_req", OWN));
        assertEquals("javascript: GcmNotificationsCB.gcmPushNotify({\"type\":\"ptx_notify_req\",\"ptx_notify_req\":"
                + "\"msg-1\",\"dest_mdn\":\"" + OWN + "\"})", lastScript());
        gcm("encrypt_payload", "no_encrypt", "type", "exdm_notify_req", "cust_payload", notify("exdm_notify_req", OWN));
        assertTrue(lastScript().contains("{\"type\":\"exdm_notify_req\",\"exdm_notify_req\":\"msg-1\""));
    }

    @Test
    public void rawDataPushReachesTheWebUi() {
        webUi();
        // A raw data extra is passed through whole, as the argument of gcmPushNotify.
        String data = "{\"type\":\"geo_fence_cross_notify_req\",\"dest_mdn\":\"" + OWN + "\",\"fence\":\"f1\"}";
        fcm("data", data);
        assertEquals("javascript: GcmNotificationsCB.gcmPushNotify(" + data + ")", lastScript());
    }

    @Test
    public void onDemandLocationRequestAsksTheLocationModule() throws Exception {
        // The FCM message has the on-demand type only as its outer type (its payload says x),
        // while the GCM one sends raw data. Each is expected to lead to one submission.
        fcm("encrypt_payload", "no_encrypt", "type", "geo_on_demand_loc_req", "cust_payload", notify("x", OWN));
        gcm("data", "{\"type\":\"geo_on_demand_loc_req\",\"dest_mdn\":\"" + OWN + "\"}");
        // Both ask the geolocation module on a thread of their own; it submits the on-demand location to the engine.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for up to five seconds and then asserts the count, so a slow worker
        // fails the test instead of hanging it.
        while (onDemandSubmissions() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(2, onDemandSubmissions());
    }

    private long onDemandSubmissions() {
        // Counts executeApi commands whose serialized JSON contains both the submit-location apiId
        // and INSTANCE_ODL, as plain substring matches.
        return JNIBridge.callsNamed("executeApi").stream()
                .filter(call -> call.args.get(0).toString().contains("\"apiId\":" + LocationTimerManager.SUBMIT_LOCATION_API)
                        && call.args.get(0).toString().contains("INSTANCE_ODL"))
                .count();
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        deliver(FenmezoInstanceIDListenerService.class, InstanceIDListenerService.ACTION_INSTANCE_ID);
        // getNextStartedService takes the first service started since the last call, here the one
        // the listener started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("refresh", started.getStringExtra("value"));
    }

    @Test
    public void registrationSendsTheInstallsTokenAndDeleteDropsIt() throws Exception {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        Intent refresh = new Intent().putExtra("value", "refresh");
        // onHandleIntent runs on the test thread. Before webUi there is no page, so the token goes
        // only to the module.
        service.onHandleIntent(refresh);
        assertEquals(1, asked.size());
        // Strips the "token " prefix to get the token the module received, which the page is later
        // expected to get too.
        String token = asked.get(0).substring("token ".length());

        webUi();
        service.onHandleIntent(refresh);
        assertEquals("javascript:AppSettingsCB.setGCMInfo([{\"deviceToken\":\"" + token + "\",\"imei\":\"" + IMEI
                + "\",\"deviceType\":\"android\"}])", lastScript());

        // After delete, the next refresh must send the page a different token, so the old one was
        // dropped.
        service.onHandleIntent(new Intent().putExtra("value", "delete"));
        service.onHandleIntent(refresh);
        // The regex keeps the text inside the square brackets, the single JSON object passed to
        // setGCMInfo.
        assertNotEquals(token, new JSONObject(lastScript().replaceAll(".*\\[(.*)\\].*", "$1")).getString("deviceToken"));
    }
}
