/*
 * Runs each intent action of the log publisher by calling onHandleIntent directly on a
 * Robolectric-built service, then checks what it sent: mail through a local SMTP rule, or an
 * executeApi call recorded by JNIBridge. setUp clears the bridge's calls, stops the publish timer
 * so its running state does not carry over between tests, and grants READ_PHONE_STATE with a fixed
 * IMEI so subjects and zip names can be matched. The unzip helper opens mailed attachments and
 * written zip files to check their entries.
 */
package com.att.eptt.util.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fenmezo.jni.JNIBridge;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import obfuscated.LocalSmtpServer;
import obfuscated.LogPublishTimer;

/** Each action of the log publisher, run through onHandleIntent as the service runs it. */
@RunWith(RobolectricTestRunner.class)
public class AutoLogPublisherIntentServiceTest {
    /**
     * IMEI reported by the telephony shadow; subjects, zip names and paths are matched against it.
     */
    private static final String IMEI = "356938035643809";
    /**
     * Runs a local SMTP server around each test; receive and anyMailWithin read what the service
     * mailed to it.
     */
    @Rule
    public final LocalSmtpServer smtp = new LocalSmtpServer();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JNIBridge.reset();
        LogPublishTimer.stop();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(IMEI);
    }

    private void run(Intent intent) {
        // Calls the handler on the test thread in place of the intent service's worker, so the
        // handler has returned before the assertions run.
        Robolectric.buildService(AutoLogPublisherIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private File logFolder() {
        // Folder under the app's files dir where the publisher writes its zips.
        return new File(app.getFilesDir(), "PTT_LOGS");
    }

    /**
     * Maps each entry name to its text; readAllBytes after getNextEntry reads only the current
     * entry, and a repeated name keeps the last entry read.
     */
    private static Map<String, String> unzip(InputStream in) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(zip.readAllBytes()));
            }
        }
        return entries;
    }

    @Test
    public void rolloverMailsTheZippedLogsUnderTheImei() throws Exception {
        run(new Intent("cde_log_rollover"));
        MimeMessage mail = smtp.receive();
        // The MSIDN field may be empty here, because this test stores no msisdn.
        assertTrue(mail.getSubject().matches("CDELogRollover/MSIDN:[^/]*/IMEI:" + IMEI + "/.*"));
        assertEquals(LocalSmtpServer.ACCOUNT, mail.getAllRecipients()[0].toString());
        assertEquals("No Message Body", LocalSmtpServer.text(mail, 0));
        // Part 0 of the multipart holds the text body and part 1 the zip.
        jakarta.mail.BodyPart zip = ((Multipart) mail.getContent()).getBodyPart(1);
        assertTrue(zip.getFileName().matches("AL_" + IMEI + "_\\d{8}_\\d{6}\\.zip"));
        assertTrue(unzip(zip.getInputStream()).get("ptt_log.txt").contains("New Log Session"));
        // Waits up to 50 × 100 ms, about 5 seconds, for the folder to empty, because the cleanup
        // is still running when run returns; the assertion below fails if it never empties.
        for (int i = 0; i < 50 && logFolder().list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, logFolder().list().length);
    }

    @Test
    public void manualPublishMailsItsBodyUnderTheOwnNumber() throws Exception {
        // With an msisdn stored, the subject carries it and the zip name starts with it in place
        // of the IMEI.
        app.getSharedPreferences(app.getPackageName() + "_preferences_new", 0).edit().putString("msisdn", "5551234").commit();
        run(new Intent("manual_log_publish").putExtra("log_publish.massege_body", "Calls drop on floor 3"));
        MimeMessage mail = smtp.receive();
        assertTrue(mail.getSubject().startsWith("Manual Log Publish/MSIDN:5551234/IMEI:" + IMEI + "/"));
        assertEquals("Calls drop on floor 3", LocalSmtpServer.text(mail, 0));
        assertTrue(((Multipart) mail.getContent()).getBodyPart(1).getFileName().startsWith("AL_5551234_"));
    }

    @Test
    public void onDemandAndEveryActionWhileTheTimerRunsHandTheZipToTheEngine() throws Exception {
        run(new Intent("OD"));
        // Starts the publish timer for 60000; the actions that follow must hand their zips to the
        // engine and mail nothing.
        LogPublishTimer.start(60000);
        run(new Intent("ui_log_rollover"));
        run(new Intent("manual_log_publish"));

        List<JNIBridge.Call> published = JNIBridge.callsNamed("executeApi");
        // Each executeApi argument is JSON whose argData[0].value is the path of a zip in the log
        // folder, named APP_ plus the IMEI.
        assertEquals(2, published.size());
        for (JNIBridge.Call call : published) {
            String zip = new JSONObject((String) call.args.get(0)).getJSONArray("argData").getJSONObject(0).getString("value");
            assertTrue(zip.startsWith(logFolder().getAbsolutePath() + "/APP_" + IMEI + "_"));
            assertTrue(unzip(new FileInputStream(zip)).containsKey("ptt_log.txt"));
        }
        // No mail may arrive within 300 ms, so none of these actions took the mail path.
        assertFalse(smtp.anyMailWithin(300));
    }

    @Test
    public void withoutASenderAddressNothingIsMailedAndTheZipStays() {
        // An empty sender address stops the mail: none arrives within 1000 ms, and the single zip
        // stays in the folder.
        obfuscated.AppState.logPublishSettings().edit().putString("log_publish.sender_email", "").commit();
        run(new Intent("ui_log_rollover"));
        assertFalse(smtp.anyMailWithin(1000));
        assertEquals(1, logFolder().list().length);
    }

    @Test
    public void aNullActionIsIgnored() {
        // An intent without an action must leave the log folder uncreated and make no executeApi
        // call.
        run(new Intent());
        assertFalse(logFolder().exists());
        assertNull(JNIBridge.lastCall("executeApi"));
    }
}
