/*
 * Provides one shared logger whose behaviour is fixed by the debug flag passed to the first
 * initialize call. In debug mode, error messages go to logcat tagged with the package name, with
 * the calling class, method, line and thread in front. Uncaught exceptions are printed and then
 * passed on to the previous default handler. Outside debug mode, logError drops messages and
 * logException sends the exception to the crash reporting services. initialize must run before
 * getInstance or any logging call.
 */
package mob.smart.tube.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppLogger implements Thread.UncaughtExceptionHandler {

    private static AppLogger sharedInstance;
    private static String packageName;
    /**
     * Fully qualified class name used as a prefix by getCallerTag, so inner classes of the logger
     * also count as logger frames.
     */
    private static final String logTag = AppLogger.class.getName();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    /**
     * Null until initialize runs. The logging checks below unbox it, so it must be set before any
     * logging call.
     */
    private static Boolean debugEnabled = null;
    private Context context = null;

    /**
     * Only in debug mode does the instance keep the context and package name and install itself as
     * the default uncaught exception handler, remembering the handler it replaces; otherwise
     * packageName stays null.
     */
    private AppLogger(Context ctx) {
        if (debugEnabled) {
            context = ctx;
            packageName = context.getPackageName();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Debug mode is set from isDebug the first time this runs and kept after that. Only the first
     * call creates the shared instance.
     */
    public static synchronized AppLogger initialize(Context context, boolean isDebug) {
        if (debugEnabled == null) {
            debugEnabled = isDebug;
        }
        if (sharedInstance == null) {
            sharedInstance = new AppLogger(context);
        }
        if (debugEnabled) {
            Log.d("LOGGER", "THIS_NAME " + logTag);
        }
        return sharedInstance;
    }

    public static AppLogger getInstance() {
        // Returns null before initialize; the warning is printed unless debug mode is known to be
        // off.
        if (sharedInstance == null || debugEnabled == null) {
            if (debugEnabled == null || debugEnabled) {
                Log.d("LOGGER", "can not create Logger instance without context or isDebug flag");
            }
        }
        return sharedInstance;
    }

    private static String getSimpleClassName(Class<?> cls) {
        if (cls == null) {
            return "";
        } else {
            String className = cls.getSimpleName();
            if (TextUtils.isEmpty(className)) {
                // Anonymous classes have an empty simple name, so the enclosing class's name is
                // used instead, recursing through nested anonymous classes. For example, the
                // anonymous Callable in DataProcessor resolves to DataProcessor.
                className = getSimpleClassName(cls.getEnclosingClass());
            }
            return className;
        }
    }

    // Finds the first stack frame after the logger's own frames.
    private static String getCallerTag() {

        // Becomes true at the first logger frame, so the getStackTrace frames before it are
        // skipped. The first frame from another class after that is the caller.
        boolean get = false;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            try {
                if (get) {
                    if (!element.getClassName().startsWith(logTag)) {
                        String className = getSimpleClassName(Class.forName(element.getClassName()));
                        return String.format("%s.%s:%s", className, element.getMethodName(), element.getLineNumber());
                    }
                }
                if (element.getClassName().startsWith(logTag)) {
                    get = true;
                }
            } catch (ClassNotFoundException e) {
                // frames whose class cannot be loaded are skipped
            }
        }
        return null;
    }

    private static void logMessage(int priority, String message) {
        String tag = getCallerTag();
        String msg = String.format("[%s; %s(%s)]: %s", tag, Thread.currentThread().getName(), Thread.currentThread().getId(), message);
        Log.println(Log.ERROR, packageName, msg);
    }

    public final void logError(String message) {
        if (debugEnabled) {
            logMessage(Log.ERROR, message);
        }
    }

    /**
     * In debug mode only the message is logged, without the stack trace. Otherwise the exception
     * goes to FirebaseCrash and Crashlytics and nothing is logged.
     */
    public final void logException(Exception exception) {
        if (debugEnabled) {
            logMessage(Log.ERROR, exception.getMessage());
        }
        else {
            FirebaseCrash.report(exception);
            com.crashlytics.android.Crashlytics.logException(exception);
        }
    }


    private Thread.UncaughtExceptionHandler defaultHandler;
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The handler is installed only in debug mode, so this prints the full stack trace and
        // then hands the exception on to the handler that was the default before.
        if (debugEnabled) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            throwable.printStackTrace(printWriter);
            Log.e(packageName, "!!!!!!! uncaughtException\n" + result.toString());
            if (defaultHandler != null)
                defaultHandler.uncaughtException(thread, throwable);
        }
    }

}
