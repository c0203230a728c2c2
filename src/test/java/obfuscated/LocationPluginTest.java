/*
 * Drives the location plugin instances through Robolectric's shadow location manager and checks
 * what each instance type sends to the engine. setUp clears the singletons and cached fixes that
 * outlive a test, grants location permissions, enables both providers and gives telephony an LTE
 * neighbour cell and a registered serving cell. A test subscribes an instance, delivers a fix by
 * advancing the clock and idling the main looper, then reads the commands the engine got from
 * JNIBridge's recorded executeApi calls. engine() waits for those commands because some are sent
 * from worker threads; engineCount does not wait.
 */
package obfuscated;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.fenmezo.PocApplication;
import com.fenmezo.geolocation.KnGeoLocationManager;
import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import obfuscated.LocationPlugin.InstanceType;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {
    /**
     * Southern latitude and eastern longitude, so the expected DMS text ends in S and E.
     */
    private static final double LAT = -33.8688;
    private static final double LON = 151.2093;
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PocApplication.appContext = app;
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Reflection nulls the private static instance fields, so the next getInstance builds
        // afresh on this test's application.
        for (Class<?> singleton : new Class<?>[] {LocationTimerManager.class, KnGeoLocationManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // The agent's static field is named mInstance.
        ReflectionHelpers.setStaticField(GlobalSettingsAgent.class, "mInstance", null);
        CellTowerAndLocation.instance = null;
        AppInterfaceFactory.sInstance = null;
        LocationPlugin.latestFwGlobalLoc = null;
        // The provider subscription lists live on the agent and are emptied so that each test sees
        // only its own subscriptions.
        GlobalSettingsAgent.getInstance().getGpsProviderList().clear();
        GlobalSettingsAgent.getInstance().getNetworkProviderList().clear();
        JNIBridge.reset();
        Config.fastMode = false;
        locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Operator 310260 splits into MCC 310 and MNC 260, the values the reports are expected to
        // carry.
        shadowOf(telephony).setNetworkOperator("310260");
        // The neighbour comes first and the serving cell second; the cell-tower test expects its
        // entries in that order.
        shadowOf(telephony).setAllCellInfo(Arrays.asList(lteCell(false, 91), lteCell(true, 5678)));
    }

    /**
     * Both cells share MCC, MNC, TAC 1234 and PCI 7; only the registration flag and cell id
     * differ, so 5678 in a report identifies the serving cell.
     */
    private static CellInfo lteCell(boolean registered, int ci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellIdentity(CellIdentityLteBuilder
                .newBuilder().setMcc("310").setMnc("260").setCi(ci).setTac(1234).setPci(7).build()).build();
    }

    private static Location fix(String provider, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // Wall time and elapsed-realtime both come from the current clocks, so age checks see a
        // fresh fix.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static LocationPlugin plugin(InstanceType type) {
        // Each type's instance is taken from the timer manager singleton.
        return LocationTimerManager.Companion.getInstance().getPlugin(type);
    }

    /** Subscribes the instance as the app does, then lets the providers deliver a fix. */
    private LocationPlugin subscribedAndFixed(InstanceType type, Location location) {
        LocationPlugin plugin = plugin(type);
        plugin.requestInitialLocation();
        deliver(location);
        return plugin;
    }

    private void deliver(Location location) {
        // The clock moves two seconds before each delivery so that time-based checks in the plugin
        // see time pass between fixes; idling then runs the listeners posted to the main looper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        locations.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The argData of the last command the engine got under this apiId, waiting for worker threads. */
    private static JSONArray engine(int apiId) throws Exception {
        // Scans newest first so the last matching command wins, retrying up to 50 times 100 ms
        // (about five seconds) and idling the looper between tries; returns null if nothing
        // arrived.
        for (int wait = 0; wait < 50; wait++) {
            for (int i = JNIBridge.calls.size() - 1; i >= 0; i--) {
                JNIBridge.Call call = JNIBridge.calls.get(i);
                JSONObject command = call.name.equals("executeApi") ? new JSONObject((String) call.args.get(0)) : null;
                if (command != null && apiId == command.getInt("apiId")) {
                    return command.getJSONArray("argData");
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    private static int engineCount(int apiId) throws JSONException {
        // Counts only the commands already recorded, with no waiting.
        int count = 0;
        for (JNIBridge.Call call : JNIBridge.callsNamed("executeApi")) {
            count += apiId == new JSONObject((String) call.args.get(0)).getInt("apiId") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void geolocationFixIsReportedAsTheUiLocation() throws Exception {
        subscribedAndFixed(InstanceType.INSTANCE_GEOLOCATION, fix(GPS_PROVIDER, LAT, LON, 5));
        JSONObject report = engine(PlatformManager.LOCATION_REPORT_API).getJSONArray(0).getJSONObject(0);
        // -33.8688 becomes 33:52:07.68S: 0.8688 × 60 = 52.128 minutes, and 0.128 × 60 = 7.68
        // seconds; 151.2093 likewise gives 12 minutes 33.48 seconds.
        assertEquals("33:52:07.68S", report.getString("Latitude"));
        assertEquals("151:12:33.48E", report.getString("Longitude"));
        assertEquals(LAT, GlobalSettingsAgent.getInstance().cachedLatitude, 1e-9);
    }

    @Test
    public void periodicReportSendsTheCdeRecordAndStopsUpdates() throws Exception {
        // The CDE location answer has three fields, yet the submitted record has 27.
        JNIBridge.state.put("api:" + SessionHandle.CDE_LOCATION_DATA_API, new JSONArray("[\"NA\",\"NA\",\"0\"]"));
        LocationPlugin plugin = subscribedAndFixed(InstanceType.INSTANCE_LOCATION_REPORTING, fix(GPS_PROVIDER, LAT, LON, 5));
        JSONArray submitted = engine(LocationTimerManager.SUBMIT_LOCATION_API);
        assertEquals("INSTANCE_LOCATION_REPORTING", submitted.getString(0));
        // The limit -1 keeps empty trailing fields, so the count of 27 includes them.
        String[] record = submitted.getString(1).split(";", -1);
        assertEquals(27, record.length);
        assertEquals(String.valueOf(LAT), record[0]);
        // Fields 3 to 8 are the latitude and longitude text, serving cell id 5678, MCC, MNC and
        // TAC.
        assertEquals(Arrays.asList("33:52:07.68S", "151:12:33.48E", "5678", "310", "260", "1234"),
                Arrays.asList(record).subList(3, 9));
        assertEquals("GPS_PROVIDER", record[25]);
        // After reporting, the instance no longer has a GPS listener registered.
        assertFalse(locations.getLocationUpdateListeners().contains(plugin.gpsListener));
        assertNotNull(plugin.lastInstanceLocSentToCDE);
    }

    @Test
    public void emergencyFixSendsTheEmergencyLocationAlert() throws Exception {
        Location location = fix(GPS_PROVIDER, LAT, LON, 5);
        subscribedAndFixed(InstanceType.INSTANCE_EMERGENCY, location);
        // Accuracy is sent as text, and the timestamp is the fix's own time, not the time of
        // sending.
        JSONObject alert = engine(KNEmergencyAlertService.EMERGENCY_UPDATE_ALERT_API).getJSONObject(0);
        assertEquals(String.valueOf(LAT), alert.getString("strLat"));
        assertEquals("5", alert.getString("accuracy"));
        assertEquals(location.getTime(), alert.getLong("timeStamp"));
    }

    @Test
    public void userCheckCarriesTheCellAndTheGpsText() throws Exception {
        subscribedAndFixed(InstanceType.INSTANCE_USER_CHECK, fix(GPS_PROVIDER, LAT, LON, 5));
        // Index 1 of the argument data holds the cell and GPS fields; lac carries the LTE TAC
        // 1234.
        JSONObject info = engine(UserCheckService.USER_CHECK_API).getJSONObject(1);
        assertEquals("310", info.getString("mcc"));
        assertEquals("1234", info.getString("lac"));
        assertEquals("5678", info.getString("cellId"));
        assertEquals("33:52:07.68S", info.getString("lat"));
        assertEquals(5.0, info.getDouble("hacc"), 0);
    }

    @Test
    public void statusMessageFixGoesToTheStatusMessageService() throws Exception {
        subscribedAndFixed(InstanceType.INSTANCE_STATUS_MESSAGE, fix(NETWORK_PROVIDER, LAT, LON, 30));
        // A network fix with accuracy 30: the latitude is at index 0 and the accuracy at index 2.
        JSONArray posted = engine(LocationEventBus.STATUS_MESSAGE_LOCATION_API);
        assertEquals(LAT, posted.getDouble(0), 1e-9);
        assertEquals(30.0, posted.getDouble(2), 0);
    }

    @Test
    public void initialFixesReachTheEngine() throws Exception {
        subscribedAndFixed(InstanceType.INSTANCE_INITIAL_PERIODIC, fix(GPS_PROVIDER, LAT, LON, 5));
        assertEquals("INSTANCE_INITIAL_PERIODIC", engine(LocationTimerManager.SUBMIT_LOCATION_API).getString(0));
        // The initial emergency instance also raises receivedEvent with id 679928, and sends its
        // accuracy as text.
        subscribedAndFixed(InstanceType.INSTANCE_INITIAL_EMERGENCY, fix(NETWORK_PROVIDER, LAT, LON, 40));
        assertEquals(679928, JNIBridge.lastCall("receivedEvent").args.get(0));
        assertEquals("40", engine(AppContext.INITIAL_EMERGENCY_LOCATION_API).getJSONObject(0).getString("accuracy"));
    }

    @Test
    public void midCallFixIsReportedForTheCall() throws Exception {
        Location location = fix(GPS_PROVIDER, LAT, LON, 5);
        subscribedAndFixed(InstanceType.INSTANCE_MID_CALL, location);
        // The mid-call instance raises receivedEvent 679929; the call command holds 0 at index 0,
        // the latitude at 1 and the fix time at 4.
        assertEquals(679929, JNIBridge.lastCall("receivedEvent").args.get(0));
        JSONArray call = engine(LocationTimerManager.CALL_LOCATION_API);
        assertEquals(0, call.getInt(0));
        assertEquals(LAT, call.getDouble(1), 1e-9);
        assertEquals(location.getTime(), call.getLong(4));
    }

    @Test
    public void geofenceFixStartsTheGeofenceCheck() throws Exception {
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_GEO_FENCE_LOCATION);
        // Geofence updates are requested with interval 1000; the fix reaches the geofence command
        // and fenceCached is set.
        plugin.requestGeoFenceUpdates(1000);
        deliver(fix(GPS_PROVIDER, LAT, LON, 5));
        JSONArray position = engine(GeoFenceService.GEO_FENCE_LOCATION_API);
        assertEquals(LAT, position.getDouble(0), 1e-9);
        assertEquals(LON, position.getDouble(1), 1e-9);
        assertTrue(plugin.fenceCached);
    }

    @Test
    public void slcTriggersOnTravelledDistanceOnly() throws Exception {
        // With a displacement of 100 m the first fix triggers; +0.0001° of latitude is about 11 m
        // and does not; +0.01° is about 1.1 km and triggers again, tagged as travelled distance.
        GlobalSettingsAgent.getInstance().setSelfLocationDisplacement(100);
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_SLC);
        plugin.requestSlcUpdates(0);
        deliver(fix(GPS_PROVIDER, LAT, LON, 5));
        assertEquals(1, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
        deliver(fix(GPS_PROVIDER, LAT + 0.0001, LON, 5));
        assertEquals(1, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
        deliver(fix(GPS_PROVIDER, LAT + 0.01, LON, 5));
        assertEquals(2, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
        assertEquals("KN_LOCATION_TRIGGER_TRAVELLED_DISTANCE", engine(LocationTimerManager.LOCATION_TRIGGER_API).getString(0));
    }

    @Test
    public void poorSlcFixFallsBackToTheOtherProvider() throws Exception {
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_SLC);
        // The network provider is off while subscribing, so only GPS listens; turning it back on
        // lets the fallback listener register later.
        locations.setProviderEnabled(NETWORK_PROVIDER, false);
        plugin.requestSlcUpdates(0);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        // An 80 m GPS fix is not reported and a network fallback listener is added instead; the 10
        // m network fix then reports, removes that listener and ends the accuracy timer.
        deliver(fix(GPS_PROVIDER, LAT, LON, 80));
        assertTrue(locations.getLocationUpdateListeners(NETWORK_PROVIDER).contains(plugin.networkFallbackListener));
        assertEquals(0, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
        deliver(fix(NETWORK_PROVIDER, LAT, LON, 10));
        assertEquals(1, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
        assertFalse(locations.getLocationUpdateListeners(NETWORK_PROVIDER).contains(plugin.networkFallbackListener));
        assertFalse(LocationTimerManager.Companion.getInstance().hasActiveAccLocTimer(InstanceType.INSTANCE_SLC, true));
    }

    @Test
    public void slcReportAfterAPoorGpsFixCarriesTheAccurateNetworkFix() throws Exception {
        plugin(InstanceType.INSTANCE_SLC).requestSlcUpdates(0);
        // The 95 m GPS fix is poor, and the report starts with the 9 m network fix 0.01° further
        // north.
        deliver(fix(GPS_PROVIDER, LAT, LON, 95));
        deliver(fix(NETWORK_PROVIDER, LAT + 0.01, LON, 9));
        assertTrue(engine(LocationTimerManager.LOCATION_TRIGGER_API).getString(1).startsWith((LAT + 0.01) + ";"));
    }

    @Test
    public void fallbackWindowEndsWithTheBestFixWhenTimeIsUp() throws Exception {
        plugin(InstanceType.INSTANCE_SLC).requestSlcUpdates(0);
        deliver(fix(GPS_PROVIDER, LAT, LON, 80));
        assertEquals(0, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
        // No better fix arrives, so once ten seconds pass a trigger is sent anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, engineCount(LocationTimerManager.LOCATION_TRIGGER_API));
    }

    @Test
    public void fallbackFixIsJudgedByItsOwnProviderBarAndStagedItself() {
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_SLC);
        // Listeners are called directly. A 10 m network fix is queued for the CDE; with the GPS
        // bar set to 30, a 25 m GPS fix becomes latestFix but does not replace the queued fix.
        plugin.networkFallbackListener.onLocationChanged(fix(NETWORK_PROVIDER, LAT, LON, 10));
        assertEquals(LAT, plugin.queuedLocForCDE.getLatitude(), 1e-9);
        plugin.gpsAccuracy = 30;
        plugin.gpsFallbackListener.onLocationChanged(fix(GPS_PROVIDER, LAT + 1, LON, 25));
        assertEquals(LAT + 1, plugin.latestFix.getLatitude(), 1e-9);
        assertEquals(LAT, plugin.queuedLocForCDE.getLatitude(), 1e-9);
    }

    @Test
    public void velocityUsesTheRealTimeGap() {
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_SLC);
        // Speed is distance over the time gap in seconds: 25 / ((5500 − 1000) / 1000) = 25 / 4.5 ≈
        // 5.56, and 10 / 0.5 = 20.
        assertEquals(25 / 4.5F, plugin.computeVelocityFromDistance(1000, 5500, 25), 1e-4);
        assertEquals(20, plugin.computeVelocityFromDistance(1000, 1500, 10), 1e-4);
    }

    @Test
    public void apiAgentReportStopsUpdatesOnlyAboveAMinuteOfPeriodicity() {
        // With the default periodicity the GPS listener stays after getLocationInfo; with 120
        // seconds it is removed.
        LocationPlugin plugin = subscribedAndFixed(InstanceType.INSTANCE_APIAGENT, fix(GPS_PROVIDER, LAT, LON, 5));
        plugin.getLocationInfo();
        assertTrue(locations.getLocationUpdateListeners(GPS_PROVIDER).contains(plugin.gpsListener));
        GlobalSettingsAgent.getInstance().setPeriodicLocationInterval(120);
        deliver(fix(GPS_PROVIDER, LAT, LON, 5));
        plugin.getLocationInfo();
        assertFalse(locations.getLocationUpdateListeners(GPS_PROVIDER).contains(plugin.gpsListener));
    }

    @Test
    public void subscriptionsAreListedAndRemoved() {
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_APIAGENT);
        // One initial request puts the instance on both provider lists and registers a GPS
        // listener; unregistering empties all of them.
        plugin.requestInitialLocation();
        assertTrue(locations.getLocationUpdateListeners(GPS_PROVIDER).contains(plugin.gpsListener));
        assertTrue(GlobalSettingsAgent.getInstance().getGpsProviderList().contains(InstanceType.INSTANCE_APIAGENT));
        assertTrue(GlobalSettingsAgent.getInstance().getNetworkProviderList().contains(InstanceType.INSTANCE_APIAGENT));
        plugin.unregisterLocationListener();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertTrue(GlobalSettingsAgent.getInstance().getGpsProviderList().isEmpty());
        assertTrue(GlobalSettingsAgent.getInstance().getNetworkProviderList().isEmpty());
    }

    @Test
    public void apiAgentKeepsTheMoreAccurateFixQueued() {
        // An 80 m fix does not displace the queued 20 m fix, but a 10 m fix does, and the agent's
        // cached accuracy follows it.
        LocationPlugin plugin = subscribedAndFixed(InstanceType.INSTANCE_APIAGENT, fix(GPS_PROVIDER, LAT, LON, 20));
        deliver(fix(GPS_PROVIDER, LAT + 1, LON, 80));
        assertEquals(LAT, plugin.queuedLocForCDE.getLatitude(), 1e-9);
        deliver(fix(GPS_PROVIDER, LAT + 2, LON, 10));
        assertEquals(LAT + 2, plugin.queuedLocForCDE.getLatitude(), 1e-9);
        assertEquals(10, GlobalSettingsAgent.getInstance().cachedAccuracy);
    }

    @Test
    public void uiLocationPollCachesTheFixAndReports() throws Exception {
        // With the MC data feature bit set, the poll takes the last known network fix and reports
        // it with its 25 m accuracy.
        GlobalSettingsAgent.getInstance().setMcDataFeatureBitEnabled(true);
        locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, LAT, LON, 25));
        plugin(InstanceType.INSTANCE_GEOLOCATION).getUiLocationInfo(false);
        JSONObject report = engine(PlatformManager.LOCATION_REPORT_API).getJSONArray(0).getJSONObject(0);
        assertEquals("33:52:07.68S", report.getString("Latitude"));
        assertEquals(25.0, report.getDouble("Accuracy"), 0);
    }

    @Test
    public void cellTowerReportListsCellsAndTheLocation() throws Exception {
        locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, LAT, LON, 5));
        // Three entries: the neighbour, the serving cell, then the location. The neighbour has no
        // Mcc, and accuracy is text with a unit.
        JSONArray cells = CellTowerAndLocation.getInstance().getCellTowerInfoJson();
        assertEquals(3, cells.length());
        assertEquals("Neighbour Cell #1 (LTE)", cells.getJSONObject(0).getString("SetType"));
        assertFalse(cells.getJSONObject(0).has("Mcc"));
        assertEquals("Serving Cell (LTE)", cells.getJSONObject(1).getString("SetType"));
        assertEquals(310, cells.getJSONObject(1).getInt("Mcc"));
        assertEquals(5678, cells.getJSONObject(1).getInt("Cid"));
        JSONObject location = cells.getJSONObject(2);
        assertEquals("33:52:07.68S", location.getString("Latitude"));
        assertEquals("5.0 meters", location.getString("Accuracy"));
    }

    @Test
    public void onDemandRequestReportsThePolledFix() throws Exception {
        // The request goes through the service registry's geolocation interface and is submitted
        // as the ODL instance, which keeps the fix it sent.
        Config.fastMode = true;
        locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, LAT, LON, 5));
        ((GeolocationInterface) ServiceRegistry.getInstance().getService(InterfaceId.ENUM_GEOLOCATION_INTERFACE)).requestLocation();
        JSONArray submitted = engine(LocationTimerManager.SUBMIT_LOCATION_API);
        assertEquals("INSTANCE_ODL", submitted.getString(0));
        assertTrue(submitted.getString(1).startsWith(LAT + ";" + LON + ";"));
        assertEquals(LAT, plugin(InstanceType.INSTANCE_ODL).lastInstanceLocSentToCDE.getLatitude(), 1e-9);
    }

    @Test
    public void oneShotLocationIsTheLastKnownFix() {
        LocationPlugin plugin = plugin(InstanceType.INSTANCE_GEOLOCATION);
        // Null while there is no last known fix; after one is set, that network fix is returned.
        assertNull(plugin.getLocationObject());
        locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, LAT, LON, 25));
        assertEquals(LAT, plugin.getLocationObject().latitude, 1e-9);
    }

    @Test
    public void bestFixIsTheNewestUnlessAnOlderOneIsMoreAccurate() {
        long now = System.currentTimeMillis();
        LocationRecord fresh = new LocationRecord(GPS_PROVIDER, 1, 1, now, 50, 0, 0, 0, 0);
        LocationRecord accurate = new LocationRecord(NETWORK_PROVIDER, 2, 2, now - 60_000, 10, 0, 0, 0, 0);
        LocationRecord stale = new LocationRecord(NETWORK_PROVIDER, 3, 3, now - 600_000, 5, 0, 0, 0, 0);
        // fresh is the newest at 50 m; accurate is a minute older at 10 m and wins; stale is ten
        // minutes old at 5 m and loses to fresh; nulls are skipped, and all nulls give null.
        assertEquals(accurate, LocationRecord.factory.pickBest(fresh, null, accurate, stale));
        assertEquals(fresh, LocationRecord.factory.pickBest(stale, fresh));
        assertNull(LocationRecord.factory.pickBest(null, null, null, null));
    }
}
