/*
 * Handles each intent on the service's worker thread by zipping the app's private log files and
 * routing the zip by action. createZip collects plain files from getFilesDir through listLogFiles,
 * names the archive with getCompressedFileName and passes both to ZipArchiver. The target is the
 * PTT_LOGS subfolder, which onHandleIntent makes sure exists first. While LogPublishTimer is
 * active, or when the action is "OD", the zip goes to LogPublishTimer.publishLogs; any other
 * action builds a subject and hands the zip to sendEmail. sendEmail mails on its own thread and
 * then deletes the zip, except when it aborts early for missing sender details.
 */
package com.att.eptt.util.logger;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import obfuscated.ActivityStateManager;
import obfuscated.AppLogger;
import obfuscated.AppState;
import obfuscated.LogPublishTimer;
import obfuscated.MailMessage;
import obfuscated.ZipArchiver;

/**
 * Compresses the application's log files and either e-mails them or hands them
 * to the on-demand log publisher.
 */
public class AutoLogPublisherIntentService extends IntentService {

    public AutoLogPublisherIntentService() {
        // The name passed to IntentService labels its worker thread.
        super("AutoLogPublisherIntentService");
        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- AutoLogPublisherIntentService() >> : initialize -----");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- onHandleIntent() >> action= " + action + "-----");
            if (action == null) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >> Action is null-----");
                return;
            }

            String subject = "";
            String zipFileName;
            String messageBody = null;
            // Built with a trailing slash for publishLogs, while zipDirectory names the same
            // folder as a File for the existence checks.
            String COMPRESSED_FILEFOLDERPATH = getFilesDir().getAbsolutePath() + "/PTT_LOGS/";
            File zipDirectory = new File((getFilesDir().getAbsolutePath() + "/"), "PTT_LOGS");

            // Accepting isDirectory after a failed mkdirs covers a folder that appeared meanwhile;
            // only when every check fails does the method return without zipping.
            if (zipDirectory.exists()) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >>  COMPRESSED_FILE_FOLDER is already exist----");
            } else if (zipDirectory.mkdirs() || zipDirectory.isDirectory()) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >>  COMPRESSED_FILE_FOLDER has been created-----");
            } else if (zipDirectory.exists()) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >>  COMPRESSED_FILE_FOLDER is already exist----");
            } else {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >>  COMPRESSED_FILE_FOLDER does not exist----");
                return;
            }

            // While the timer runs, every action except manual_log_publish is zipped as on-demand.
            // For example, "cde_log_rollover" is published with an APP prefix instead of being
            // emailed.
            if (LogPublishTimer.isActive()) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >> On demand timer is Active -----");
                if (action.equalsIgnoreCase("manual_log_publish")) {
                    AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >> On demand timer is Active so ignoring MANUAL_LOG_PUBLISH-----");
                    return;
                }

                zipFileName = createZip("OD");
                // The zip name from createZip("OD") starts with "APP", so this check mainly skips
                // publishing when archiving failed and returned null.
                if (zipFileName != null && zipFileName.contains("APP")) {
                    LogPublishTimer.publishLogs(COMPRESSED_FILEFOLDERPATH, zipFileName);
                }
            }
            else if (action.equalsIgnoreCase("OD")) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >> Action =  ON_DEMAND_LOGGING -----");
                zipFileName = createZip("OD");
                if (zipFileName != null && zipFileName.contains("APP")) {
                    LogPublishTimer.publishLogs(COMPRESSED_FILEFOLDERPATH, zipFileName);
                }
            }
            else {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","------ onHandleIntent() >> Emailling compressed logs -----");
                // Any action other than "OD" gets the "AL" name prefix in getCompressedFileName.
                zipFileName = createZip(action);
                // Unknown actions keep the empty subject, but the suffix added below still makes
                // the final subject non-empty.
                if (action.equalsIgnoreCase("cde_log_rollover")) {
                    subject = "CDELogRollover";
                } else if (action.equalsIgnoreCase("ui_log_rollover")) {
                    subject = "UILogRollover";
                } else if (action.equalsIgnoreCase("manual_log_publish")) {
                    // Only a manual publish carries a body. Other actions fall back to "No Message
                    // Body" in sendEmail.
                    messageBody = intent.getStringExtra("log_publish.massege_body");
                    subject = "Manual Log Publish";
                }

                Date date = new Date();
                // Uses the device's default locale and style, unlike the fixed US-locale stamp in
                // the zip name.
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                String dateTime = dateFormat.format(date);

                // For example, "cde_log_rollover" yields
                // "CDELogRollover/MSIDN:<msisdn>/IMEI:<imei>/<date and time>/".
                subject = subject + "/MSIDN:" + AppState.getInstance().getMsisdn() + "/IMEI:" + ActivityStateManager.getInstance().getImei() + "/" + dateTime + "/";

                // A failed archive produces no email.
                if (zipFileName != null) {
                    sendEmail(subject, messageBody, zipFileName);
                }
            }

            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- onHandleIntent() >> exit -----");
        } catch (Exception e) {
            AppLogger.logError("com.att.eptt.AutoLogPublisherIntentService",e);
        }

    }

    /**
     * The lock covers only creating and starting the thread; the mail work itself runs
     * concurrently with later calls. The attachment is a bare file name resolved under PTT_LOGS.
     */
    public synchronized void sendEmail(String subject, String messageBody, final String attachement) {
        try {
            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() -----");

            Thread sendEmailThread = new Thread(new Runnable() {
                public void run() {
                    Thread.currentThread().setName("sendEmail Thread");
                    String mailSubject = subject;
                    String mailBody = messageBody;
                    String mailAttachementPath = getFilesDir().getAbsolutePath() + "/PTT_LOGS/" + attachement;

                    String fromEmail = AppState.getInstance().getSenderEmail();
                    String fromPassword = AppState.getInstance().getSenderPassword();
                    // The log mail is sent to the sender's own address.
                    String toEmail = fromEmail;
                    if (fromEmail == null || fromEmail.equals("")) {
                        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Sender's email Id is null; Aborting! -----");
                        return;
                    }
                    if (fromPassword == null || fromPassword.equals("")) {
                        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Sender's password is null; Aborting! -----");
                        return;
                    }
                    if(mailAttachementPath==null || mailAttachementPath.equals("")){
                        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Attachement is not available; Aborting! -----");
                        return;
                    }
                    // Empty or null subject and body are replaced with placeholder text before the
                    // message is built.
                    if (!(mailSubject != null && !mailSubject.equals(""))) {
                        mailSubject = "No Subject";
                    }
                    if (!(mailBody != null && !mailBody.equals(""))) {
                        mailBody = "No Message Body";
                    }
                    try {
                        MailMessage mail = new MailMessage(fromEmail, fromPassword);

                        String[] toArr = {toEmail};
                        mail.setRecipients(toArr);
                        mail.setFrom(fromEmail);
                        mail.setSubject(mailSubject);
                        mail.setBody(mailBody);

                        // Exceptions from building or sending are caught below, so the deletion
                        // step after this block still runs.
                        boolean flag = mail.send(mailAttachementPath);
                        if (flag) {
                            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Email sent successfully ------");
                        } else {
                            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Email not sent -----");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Error! " + e.getMessage());

                    }
                    try {

                        // The zip is removed after a send attempt whether or not the mail went
                        // out, so a failed send does not leave it to pile up.
                        File deleteFile = new File((getFilesDir().getAbsolutePath() + "/PTT_LOGS/"), attachement);
                        if (deleteFile.exists()) {
                            boolean result = deleteFile.delete();
                            if (result) {
                                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> " + attachement + " deleted -----");
                            } else {
                                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> " + attachement + " could not delete!----");
                            }
                        } else {
                            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> " + attachement + " does not exist -----");
                        }
                    } catch (Exception e) {
                        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Error! --" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            sendEmailThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- sendEmail() >> Error! Could not send email " + e.getMessage());
        }
    }

    /**
     * Returns bare names of the regular files directly in getFilesDir. Names containing ".amr",
     * ".zip" or ".wav" anywhere are skipped, so "a.zip.bak" is left out too. Directories such as
     * PTT_LOGS fail the isFile check. If listFiles returns null, the loop throws, the error is
     * logged and an empty vector is returned.
     */
    private Vector<String> listLogFiles()
    {
        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- checkFiles() >> Start -----");
        Vector<String> listOfFiles = new Vector<String>();
        try {
            File privateDirectory = new File(getFilesDir().getAbsolutePath());
            File[] children = privateDirectory.listFiles();
            for (File childNode : children) {
                String nodeWithPath = childNode.getAbsolutePath();
                // Keeps only the part after the last '/', which for "/data/.../files/app.log" is
                // "app.log".
                String fileName = nodeWithPath.substring(nodeWithPath.lastIndexOf("/") + 1);
                // The isFile check is last, so names are filtered before the file type is
                // examined.
                if (fileName == null || fileName.contains(".amr") || fileName.contains(".zip") || fileName.contains(".wav") || (!childNode.isFile())) {
                    continue;
                }
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- checkFiles() >> File NAME = " + fileName);
                listOfFiles.add(fileName);
            }
            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- checkFiles() >> End-----");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- checkFiles() >> Error! " + e.getMessage());
        }
        return listOfFiles;
    }

    /**
     * Returns the zip's file name, not its path. An exception while archiving is logged and null
     * is returned, so no missing or partly written zip is sent. An empty file list still gets a
     * zero-length array passed to ZipArchiver.
     */
    private synchronized String createZip(String actionCode)
    {
        AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- createZip() -----");
        String zipFileName;
        Vector<String> listOfFiles;

        listOfFiles = listLogFiles();

        zipFileName = getCompressedFileName(actionCode);
        try {

            if (listOfFiles == null) {
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- createZip() >> list of files Vector is null; Aborting! -----");
                return null;
            }

            // getCompressedFileName already falls back to "PTT_LOGS.zip"; this repeats the same
            // default.
            if (zipFileName == null || zipFileName.equals("")) {
                zipFileName = "PTT_LOGS.zip";
            }
            int kNumberOfFiles = listOfFiles.size();
            String[] fileList = new String[kNumberOfFiles];
            for (int i = 0; i < kNumberOfFiles; i++) {
                // Each bare name is turned back into an absolute path under getFilesDir for the
                // archiver.
                fileList[i] = getFilesDir().getAbsolutePath() + "/" + listOfFiles.elementAt(i);
                AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- createZip() >> File listed(" + i + ")" + listOfFiles.elementAt(i) + "------" + fileList[i]);

            }
            // Only the constructor is called and the instance is not kept; the zip is written into
            // the PTT_LOGS folder under the chosen name.
            new ZipArchiver(fileList, getFilesDir().getAbsolutePath() + "/PTT_LOGS/" + zipFileName);
        } catch (Exception e) {
            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- createZip() >> Error! " + e.getMessage());
            zipFileName = null;
        }

        // Runs after the catch too, so the collected names are dropped on both the success and
        // failure paths.
        listOfFiles.clear();

        return zipFileName;
    }

    /**
     * Builds "<prefix>_<id>_<yyyyMMdd>_<HHmmss>.zip". The prefix is "APP" for "OD" and "AL" for
     * null, empty or any other type. The id is the MSISDN, or the IMEI when the MSISDN is null or
     * empty. For example, type "ui_log_rollover" with an empty MSISDN gives
     * "AL_<imei>_<date>_<time>.zip".
     */
    private String getCompressedFileName(String type) {

        String fileName = "PTT_LOGS.zip";
        try {
            String mdn;
            String imei;


            if (type == null) {
                fileName = "AL";
            } else if (type.equals("")) {
                fileName = "AL";
            } else if (type.equals("OD")) {
                fileName = "APP";
            } else {
                fileName = "AL";
            }

            mdn = AppState.getInstance().getMsisdn();
            if (mdn == null || mdn.equals("")) {
                imei = ActivityStateManager.getInstance().getImei();
                mdn = imei;
            }
            Date date = new Date();
            // Locale.US keeps the digits ASCII whatever the device locale is.
            SimpleDateFormat DATE = new SimpleDateFormat("yyyyMMdd", Locale.US);
            SimpleDateFormat TIME = new SimpleDateFormat("HHmmss", Locale.US);

            fileName = fileName + "_" + mdn + "_" + DATE.format(date) + "_" + TIME.format(date) + ".zip";

        } catch (Exception e) {
            // If a lookup throws after the prefix is set, the returned name is just "APP" or "AL"
            // with no ".zip" suffix.
            e.printStackTrace();

            AppLogger.log("com.att.eptt.AutoLogPublisherIntentService","----- getCompressedFileName() >> Error! " + e.getMessage());
        }

        // Reached only if fileName somehow ends up null or empty; the normal paths always leave a
        // non-empty prefix.
        if (fileName == null || fileName.equals("")) {
            fileName = "PTT_LOGS.zip";
        }

        return fileName;
    }


}
