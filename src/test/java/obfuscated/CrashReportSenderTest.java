/*
 * Checks that an exception handed to ACRA silently goes out as a mail to the LocalSmtpServer rule,
 * with a fixed "Crash Report/" prefix and the app's package in the subject and the stack trace in
 * the first text part. It also checks that CrashReportSender throws ReportSenderException when the
 * saved sender email is empty.
 */
package obfuscated;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import jakarta.mail.internet.MimeMessage;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash report ACRA hands to the app's sender goes out as a mail. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportSenderTest {
    @Rule
    public final LocalSmtpServer smtp = new LocalSmtpServer();

    @Test
    public void acraMailsTheCrashReport() throws Exception {
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom"));
        MimeMessage mail = smtp.receive();
        assertTrue(mail.getSubject().startsWith("Crash Report/com.att.eptt/"));
        assertTrue(LocalSmtpServer.text(mail, 0).contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void withoutASenderAccountTheReportIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the empty address is written before the sender reads it.
        AppState.logPublishSettings().edit().putString("log_publish.sender_email", "").commit();
        assertThrows(ReportSenderException.class, () -> new CrashReportSender(app).send(app, new CrashReportData()));
    }
}
