/*
 * Stand-in for the Freecharge SDK's sender of analytics events. There is no analytics server to
 * send them to, so it sends nothing and the events stay queued in AnalyticsData.
 */
package in.freecharge.checkout.android.utils.SdkAnalytics;

public class AnalyticsWorker implements Runnable {
    @Override
    public void run() {
    }
}
