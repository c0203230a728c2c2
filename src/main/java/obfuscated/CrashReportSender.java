package obfuscated;

import android.content.Context;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/** ACRA's sender for the app's crash reports. */
public class CrashReportSender implements ReportSender {
    private static final String TAG = "CrashReportSender";
    private final Context context;

    public CrashReportSender(Context context) {
        this.context = context;
    }

    @Override
    public void send(Context ctx, CrashReportData report) throws ReportSenderException {
        AppLogger.error(TAG, "crash report: " + report);
    }
}
