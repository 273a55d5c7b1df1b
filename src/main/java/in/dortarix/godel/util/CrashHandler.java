/*
 * Records an uncaught exception in shared preferences and then either ends the process or passes
 * the exception on. On the thread named main it forwards to the handler saved in
 * DortarixBrowserFragment.previousExceptionHandler. If that handler is null or another
 * CrashHandler, it instead clears the default handler and exits with status 1. On other threads it
 * only reports an event to WebLabService.
 */
package in.dortarix.godel.util;

import android.app.Activity;
import android.util.Log;

import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.core.WebLabService;
import in.dortarix.godel.ui.DortarixBrowserFragment;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String TAG = CrashHandler.class.getName();
    private final Activity activity;
    private PrefsHelper preferences;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        this.preferences = new PrefsHelper(activity);
    }

    public void uncaughtException(Thread t, Throwable e) {
        try {
            DortarixLogger.logException(this.TAG, "Uncaught Exception", e);
            if (this.preferences != null) {
                // Stores the crash time and, below it, the session id joined to the stack trace
                // with an underscore.
                this.preferences.putLong("GODEL_EXCEPTION_OFF", Long.valueOf(System.currentTimeMillis()));
                String stackTrace = Log.getStackTraceString(e);
                PrefsHelper prefsHelper = this.preferences;
                prefsHelper.putString("EXCEPTION_INFO", GodelTracker.getInstance().getSessionId() + "_" + stackTrace);
            }
            // On the main thread hand over to the previous handler, or exit if there is none
            if ("main".equals(t.getName())) {
                // A saved CrashHandler is not called, which keeps this handler from forwarding to
                // itself in a loop.
                if (DortarixBrowserFragment.previousExceptionHandler == null || (DortarixBrowserFragment.previousExceptionHandler instanceof CrashHandler)) {
                    Thread.setDefaultUncaughtExceptionHandler(null);
                    System.exit(1);
                } else {
                    Thread.setDefaultUncaughtExceptionHandler(DortarixBrowserFragment.previousExceptionHandler);
                    DortarixBrowserFragment.previousExceptionHandler.uncaughtException(t, e);
                }
            } else {
                WebLabService.getInstance().handleEvent("ON_GODEL_EXCEPTION");
            }
        } catch (Exception e1) {
            // Any exception raised while handling still ends the process.
            DortarixLogger.log(this.TAG, e1.getMessage());
            System.exit(1);
        }
    }
}
