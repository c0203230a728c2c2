/*
 * JUnit rule that runs a GreenMail SMTP server on a dynamic loopback port for each test and points
 * the app's log-publish settings at it, so mail sent by the code under test can be awaited and
 * read.
 */
package obfuscated;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.rules.ExternalResource;

import static org.junit.Assert.assertTrue;

/** A local SMTP server on loopback, set as the app's log-publish server and account before each test. */
public class LocalSmtpServer extends ExternalResource {
    /**
     * Serves as the mailbox, the login and the sender address.
     */
    public static final String ACCOUNT = "logs@example.com";
    private GreenMail smtp;

    @Override
    protected void before() {
        // A dynamic port avoids clashes between runs; the port actually bound is read after start
        // and written to the settings.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        smtp.setUser(ACCOUNT, ACCOUNT, "secret");
        // commit is synchronous, so the settings are in place before the test body runs.
        AppState.logPublishSettings().edit().putString("log_publish.smtp_host", "127.0.0.1")
                .putInt("log_publish.smtp_port", smtp.getSmtp().getPort())
                .putString("log_publish.sender_email", ACCOUNT).putString("log_publish.sender_password", "secret").commit();
    }

    @Override
    protected void after() {
        smtp.stop();
    }

    /** Waits for the one mail and returns it. */
    public MimeMessage receive() {
        // Fails after ten seconds if no mail has come; if more than one arrived, only the first is
        // returned.
        assertTrue("no mail arrived", smtp.waitForIncomingEmail(10000, 1));
        return smtp.getReceivedMessages()[0];
    }

    public boolean anyMailWithin(long millis) {
        // Returns false rather than failing, for tests that expect no mail.
        return smtp.waitForIncomingEmail(millis, 1);
    }

    public static String text(MimeMessage mail, int part) throws Exception {
        // The content is cast to Multipart, so a single-part mail throws ClassCastException; part
        // is zero-based.
        return (String) ((Multipart) mail.getContent()).getBodyPart(part).getContent();
    }
}
