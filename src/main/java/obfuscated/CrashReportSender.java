/*
 * ACRA hands each crash report to send, which flattens the report's fields into "key: value" lines
 * and mails them through MailMessage. The account and password AppState holds serve as both the
 * sender and the only recipient. When no account is set, or the mail does not go out, send throws
 * ReportSenderException, so ACRA sees the report as unsent.
 */
package obfuscated;

import android.content.Context;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.util.Map;

/** ACRA's sender for the app's crash reports: mails each report from the log-publish account to itself. */
public class CrashReportSender implements ReportSender {
    private static final String TAG = "CrashReportSender";
    private final Context context;

    public CrashReportSender(Context context) {
        this.context = context;
    }

    @Override
    public void send(Context ctx, CrashReportData report) throws ReportSenderException {
        String email = AppState.getInstance().getSenderEmail();
        // An empty address means no log-publish account is set, so the report is refused before
        // any mail is built.
        if (email.isEmpty()) {
            throw new ReportSenderException("no sender account for crash reports");
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<ReportField, String> field : report.entrySet()) {
            body.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        MailMessage mail = new MailMessage(email, AppState.getInstance().getSenderPassword());
        mail.setRecipients(new String[] {email});
        mail.setFrom(email);
        // The package name and version code go between slashes; for example, a version code of 42
        // gives "Crash Report/<package>/42/".
        mail.setSubject("Crash Report/" + context.getPackageName() + "/" + report.get(ReportField.APP_VERSION_CODE) + "/");
        mail.setBody(body.toString());
        if (!mail.send(null)) {
            throw new ReportSenderException("crash report not mailed");
        }
        AppLogger.info(TAG, "crash report mailed");
    }
}
