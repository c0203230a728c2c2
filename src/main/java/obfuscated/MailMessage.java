/*
 * Builds and sends one SMTP mail. The setters fill in the sender, recipients, subject and body,
 * and send reads those fields as they stand, so the setters must run first. send takes the host
 * and port from the log-publish settings and signs in with the user and password given to the
 * constructor. The message is multipart: the body text is the first part, and a file, when one is
 * given, is the second. Any addressing, building or transport failure is logged and reported as
 * false.
 */
package obfuscated;

import android.content.Context;

import com.att.eptt.R;
import com.fenmezo.PocApplication;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A mail sent over SMTP with the given account. The server is the log-publish setting
 * "log_publish.smtp_host"/"log_publish.smtp_port", by default the resources of those names.
 */
public class MailMessage {
    private static final String TAG = "MailMessage";
    private final String user;
    private final String password;
    /**
     * Starts empty, so a send without setRecipients adds no TO address and does not fail on the
     * loop.
     */
    private String[] recipients = new String[0];
    private String from;
    private String subject;
    private String body;

    public MailMessage(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Sends the mail with the file at attachmentPath attached (nothing attached when null); false if it failed. */
    public boolean send(String attachmentPath) {
        Context context = PocApplication.appContext;
        Properties properties = new Properties();
        properties.put("mail.smtp.host", AppState.logPublishSettings().getString("log_publish.smtp_host", context.getString(R.string.log_publish_smtp_host)));
        // The setting is read as an int, but mail properties take the port as a string, hence
        // String.valueOf; the resource integer is used when the setting is absent.
        properties.put("mail.smtp.port", String.valueOf(AppState.logPublishSettings().getInt("log_publish.smtp_port", context.getResources().getInteger(R.integer.log_publish_smtp_port))));
        // With auth on, the session asks the Authenticator below for credentials, which are the
        // constructor's user and password.
        properties.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            // Each recipient becomes its own TO address; a malformed one throws AddressException,
            // a MessagingException, so the whole send returns false.
            for (String recipient : recipients) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
            }
            message.setSubject(subject);
            MimeMultipart content = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body);
            content.addBodyPart(text);
            // With a null path the message carries only the text part; attachFile throws
            // IOException when it cannot read the file, which is caught below.
            if (attachmentPath != null) {
                MimeBodyPart file = new MimeBodyPart();
                file.attachFile(attachmentPath);
                content.addBodyPart(file);
            }
            message.setContent(content);
            // Transport.send connects with the session's properties, sends and closes; a rejection
            // by the server surfaces as MessagingException.
            Transport.send(message);
            return true;
        } catch (MessagingException | IOException e) {
            AppLogger.error(TAG, "mail \"" + subject + "\" not sent", e);
            return false;
        }
    }
}
