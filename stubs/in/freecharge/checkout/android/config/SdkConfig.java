/*
 * Stand-in for the Freecharge SDK's settings: analytics on, and no list of apps whose presence the
 * analytics report.
 */
package in.freecharge.checkout.android.config;

import java.util.List;

public class SdkConfig {
    public static boolean getAnalyticsSwitch() {
        return true;
    }

    public static List<String> getCheckListedApplications() {
        return null;
    }
}
