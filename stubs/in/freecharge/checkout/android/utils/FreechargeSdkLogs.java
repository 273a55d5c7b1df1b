/* Stand-in for the Freecharge SDK's log: the system log under the caller's tag. */
package in.freecharge.checkout.android.utils;

import android.util.Log;

public class FreechargeSdkLogs {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message) {
        e("FreechargeSdk", message);
    }
}
