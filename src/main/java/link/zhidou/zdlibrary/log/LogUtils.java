/*
 * Every level method prints to logcat when sLogEnabled is set and then, independently, hands the
 * line to toFile, which appends only while sLogDir is non-null. The throwable overloads first
 * flatten the stack trace into the message, so they share the same two outputs. The error helpers
 * turn a Retrofit HttpException or any other throwable into an ErrBody or message text, and
 * writeCrashLogToFile writes one file per call into the same folder.
 */
package link.zhidou.zdlibrary.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.bean.ErrBody;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Logcat logging that can be switched off, and, once {@link #enableLogToFile} is on, a copy of each
 * line in a daily file under {@link #getLogFileDir}. Crash logs go to their own file there.
 */
public final class LogUtils {

    public static final String DEFAULT_TAG = "DEVELOP_LOG";

    /**
     * Gates logcat only; file logging follows sLogDir alone, so lines still reach the file while
     * this is false.
     */
    private static volatile boolean sLogEnabled = true;
    /**
     * Null means file logging is off; the field is volatile, so a change made on one thread is
     * seen by loggers on other threads.
     */
    private static volatile File sLogDir = null;

    private LogUtils() {
    }

    public static void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    /**
     * With enable true, each later line is also appended to a file of the day in the log folder;
     * false stops that.
     */
    public static void enableLogToFile(Context context, boolean enable) {
        // A null context turns file logging off even when enable is true.
        sLogDir = enable && context != null ? getLogFileDir(context) : null;
    }

    public static File getLogFileDir(Context context) {
        // Falls back to internal storage when external app storage is not available, so the folder
        // is always under one of the app's own directories.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "rlog");
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            // String.valueOf prints a null message as "null", because android.util.Log rejects a
            // null message.
            Log.d(tag, String.valueOf(msg));
        }
        toFile("D", tag, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable tr) {
        e(DEFAULT_TAG, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // The trace is joined after a newline, so the whole multi-line stack trace goes out as one
        // message.
        d(tag, msg + "\n" + getThrowableStr(tr));
    }

    public static void w(String tag, String msg) {
        if (sLogEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
        toFile("W", tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        w(tag, getThrowableStr(tr));
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
        toFile("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, msg + "\n" + getThrowableStr(tr));
    }

    public static void e(String tag, Throwable tr) {
        e(tag, getThrowableStr(tr));
    }

    /**
     * Error with the default tag.
     */
    public static void error(String msg, Throwable tr) {
        e(DEFAULT_TAG, msg, tr);
    }

    /**
     * The stack trace of the throwable with its causes, as printStackTrace writes it.
     */
    public static String getThrowableStr(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The chain of causes, one "class: message" line each, from the throwable down to its root.
     */
    public static String getCause(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        // Throwable.toString gives the class name, followed by the message when there is one.
        StringBuilder sb = new StringBuilder(throwable.toString());
        Throwable cause = throwable.getCause();
        // Guards against a cause chain that loops back on itself.
        int depth = 0;
        // The check against the current throwable stops a cause that points back at it, and the
        // cap of 32 ends longer cycles; e.g. A caused by B caused by A stops after 32 "Caused by"
        // lines.
        while (cause != null && cause != throwable && depth++ < 32) {
            sb.append("\nCaused by: ").append(cause);
            throwable = cause;
            cause = cause.getCause();
        }
        return sb.toString();
    }

    /**
     * For an HTTP error, the JSON body the server answered, else a body with the code and the
     * message of the throwable. Null when the throwable is null.
     */
    public static ErrBody getErrorBody(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        if (throwable instanceof HttpException) {
            HttpException he = (HttpException) throwable;
            Response<?> response = he.response();
            ResponseBody body = response == null ? null : response.errorBody();
            if (body != null) {
                try {
                    // Reading the error body with string() consumes it, so it cannot be read again
                    // elsewhere.
                    ErrBody errBody = BaseBean.fromJson(body.string(), ErrBody.class);
                    if (errBody != null) {
                        return errBody;
                    }
                } catch (Exception ignored) {
                    // not JSON: falls back to the status below
                }
            }
            // The fallback carries the HTTP status, e.g. 404, with the response's reason phrase.
            return new ErrBody(he.code(), he.message());
        }
        // A non-HTTP failure gets code -1; its message may be null, which getErrorMsg then
        // replaces with the throwable's toString.
        return new ErrBody(-1, throwable.getMessage());
    }

    public static String getErrorMsg(Throwable throwable) {
        ErrBody body = getErrorBody(throwable);
        if (body == null) {
            return null;
        }
        return body.getMsg() != null ? body.getMsg() : String.valueOf(throwable);
    }

    /**
     * Writes the throwable's stack trace to crash_&lt;time&gt;.log in the log folder.
     */
    public static void writeCrashLogToFile(Context context, Throwable throwable) {
        if (context == null) {
            return;
        }
        File dir = getLogFileDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The millisecond timestamp keeps crash files from separate calls apart; append mode means
        // a second crash in the same millisecond adds to the same file.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "crash_" + time + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(getThrowableStr(throwable));
        } catch (IOException e) {
            Log.e("LogUtils", "writeCrashLogToFile failed", e);
        }
    }

    /**
     * Synchronized so that lines from different threads are appended whole and one at a time to
     * the shared file.
     */
    private static synchronized void toFile(String level, String tag, String msg) {
        File dir = sLogDir;
        if (dir == null) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // The file name comes from the moment of each line, in the form log_yyyyMMdd.txt, so
        // logging past midnight moves on to the next day's file.
        File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line starts with the time of day to the millisecond, followed by "level/tag:
            // message".
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now));
            writer.write(" " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // file logging is best effort; logcat has the line
        }
    }
}
