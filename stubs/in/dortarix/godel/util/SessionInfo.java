/* Stand-in for the safe browser's session facts: the kind of network the phone is on. */
package in.dortarix.godel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SessionInfo {
    private static SessionInfo instance;

    public static synchronized SessionInfo getInstance() {
        if (instance == null)
            instance = new SessionInfo();
        return instance;
    }

    /** "wifi", "cellular", else "none". */
    public String getNetworkType(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected())
            return "none";
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }
}
