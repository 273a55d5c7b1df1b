/* Stand-in for the safe browser's log: the system log under the caller's tag. */
package in.dortarix.godel.util;

import android.util.Log;

public class DortarixLogger {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logException(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
