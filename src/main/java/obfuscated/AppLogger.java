/*
 * Sends each log call through one synchronized writer. It prints to logcat when the
 * "console.enable" switch allows. Once init has set the file, it also appends a timestamped line
 * to ptt_log.txt when "logger.enable" or on-demand logging allows. Before init every switch reads
 * as on but there is no file, so output reaches only logcat. The public entry points differ only
 * in priority and in how they build the text: joined category parts, String.format arguments, or
 * an appended stack trace.
 */
package obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger: each line goes to logcat and, once {@link #init} has named the data path,
 * is appended to the log file there. Logger, DebugLog, AppLog and LogUtil are its other names.
 */
public class AppLogger {
    public static final String LOG_FILE_NAME = "ptt_log.txt";

    public static final String traceCategory = "TRACE";
    public static final String traceLevel = "LEVEL";
    public static final String traceModule = "PLATFORM";
    public static final String traceTag = "UI";
    public static final String traceCalled = "CALLED";
    public static final String traceReturned = "RETURNED";
    public static final String LOG_CATEGORY = "CATEGORY";
    public static final String LOG_SOURCE = "SOURCE";
    public static final String LOG_LEVEL = "LEVEL";
    public static final String logSource = LOG_SOURCE;
    public static final String logType = LOG_CATEGORY;
    public static final String logLevel = LOG_LEVEL;
    public static final String EVENT_SOURCE = "EVENT";
    public static final String EVENT_CATEGORY = "CATEGORY";
    public static final String EVENT_MODULE = "MODULE";

    private static File logFile;
    /** The secret menu's logging switches, once init has run. */
    private static SharedPreferences switches;

    protected AppLogger() {
    }

    /** Opens (creates) the log file under the given data path. */
    public static synchronized void init(String path, Context ctx) {
        File dir = new File(path);
        // A folder that cannot be made only logs a warning. The file is still set, so each later
        // append fails and logs its own warning from write.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("AppLogger", "cannot create log folder " + path);
        }
        logFile = new File(dir, LOG_FILE_NAME);
        // The switches are read here, so no switch can turn output off before init has run.
        switches = AppState.logPublishSettings();
    }

    /** A switch of the secret menu's logging settings (preferences "SECRET"); on until it is stored. */
    private static boolean enabled(String key) {
        // A null store, as before init, makes every key count as on. Only a stored false turns
        // that output off.
        return switches == null || switches.getBoolean(key, true);
    }

    /** The file lines are appended to, or null before {@link #init}. */
    public static File getLogFile() {
        return logFile;
    }

    private static synchronized void write(int priority, String tag, String msg) {
        String text = String.valueOf(msg);
        if (enabled("console.enable")) {
            // A null tag becomes "AppLogger" in logcat only; the file line keeps the text "null".
            Log.println(priority, tag == null ? "AppLogger" : tag, text);
        }
        // On-demand logging writes to the file even while "logger.enable" is stored false.
        if (logFile == null || !(enabled("logger.enable") || AppState.loggingOnDemand)) {
            return;
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed for each line, so nothing stays buffered
        // between calls. An IOException loses just that line.
        try (Writer out = new FileWriter(logFile, true)) {
            out.write(stamp + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.w("AppLogger", "cannot write " + logFile + ": " + e);
        }
    }

    private static String withTrace(String msg, Throwable e) {
        if (e == null) {
            return msg;
        }
        // The full printStackTrace output, causes included, follows the message after a newline.
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        return msg + "\n" + trace;
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is kept as it is, so a literal '%' cannot make
        // String.format throw. With arguments, ("id=%d", 7) gives "id=7".
        return args == null || args.length == 0 ? msg : String.format(Locale.US, msg, args);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, format(msg, args));
    }

    /** The category/source/level form. */
    public static void log(String category, String source, String level, String msg) {
        // The source becomes the logcat tag. For example, ("NET", "Sip", "E", "down") logs "NET/E:
        // down" under the tag "Sip".
        write(Log.DEBUG, source, category + "/" + level + ": " + msg);
    }

    public static void trace(String category, String module, String level, String msg) {
        write(Log.VERBOSE, module, category + "/" + level + ": " + msg);
    }

    public static void logEvent(String source, String category, String module, String msg) {
        write(Log.INFO, module, source + "/" + category + ": " + msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg, Throwable e) {
        write(Log.DEBUG, tag, withTrace(msg, e));
    }

    public static void debugFormat(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, format(msg, args));
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, withTrace(msg, e));
    }

    public static void error(String tag, Throwable e) {
        // The throwable's toString is the message, so the line starts with the exception class and
        // text, followed by its trace.
        write(Log.ERROR, tag, withTrace(String.valueOf(e), e));
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logError(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void exception(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logValue(Object value) {
        write(Log.DEBUG, "AppLogger", String.valueOf(value));
    }
}
