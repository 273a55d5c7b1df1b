/*
 * Queues analytics events and starts a background worker to send them. trackEvent adds device and
 * app details from AnalyticsCollateralData to the caller's map, stores it through AnalyticsData
 * while holding a lock on that object, and, if a connection is present, makes sure a worker thread
 * is running. getEvent and removeEvent read and delete stored events under the same lock, so
 * storage calls never overlap. One shared instance is created lazily, and the SDK context must
 * already be set the first time getInstance is called.
 */
package in.freecharge.checkout.android.utils.SdkAnalytics;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;
import in.freecharge.checkout.android.utils.Utils;

import java.util.Map;

public class Analytics {
    private AnalyticsData analyticsData;
    /**
     * Last worker thread started; replaced only once it has terminated.
     */
    Thread analyticsWorkerThread;
    private static Analytics analytics;

    private Analytics() {
        analyticsData = new AnalyticsData(FreeChargePaymentSdk.getContext());
    }

    public static Analytics getInstance() {
        if (analytics == null) {
            analytics = new Analytics();
        }
        return analytics;
    }

    //One thread at a time
    private void monitorAnalyticsWorker() {
        if (analyticsWorkerThread == null) {
            Thread t = new Thread(new AnalyticsWorker());
            analyticsWorkerThread = t;
            analyticsWorkerThread.start();
        } else if (analyticsWorkerThread.getState().equals(Thread.State.TERMINATED)) {
            Thread t = new Thread(new AnalyticsWorker());
            analyticsWorkerThread = t;
            analyticsWorkerThread.start();
        }
        FreechargeSdkLogs.e(analyticsWorkerThread.getState().name());
    }

    /**
     * Returns whatever AnalyticsData.getData gives, or null if it throws; the error is only
     * logged.
     */
    public String getEvent() {
        String data = null;
        try {
            synchronized (this.analyticsData) {
                if (analyticsData != null)
                    data = analyticsData.getData();
            }
        } catch (Exception e) {
            FreechargeSdkLogs.e(e.getMessage());
        }
        return data;
    }

    public void removeEvent(String data) {
        try {
            synchronized (this.analyticsData) {
                if (analyticsData != null)
                    analyticsData.deleteData(data);
            }
        } catch (Exception e) {
            FreechargeSdkLogs.e(e.getMessage());
        }
    }

    /**
     * Does nothing when analytics are switched off or eventData is null. Otherwise the caller's
     * map is changed in place by the five puts below.
     */
    public void trackEvent(Map<String, Object> eventData) {
        if (SdkConfig.getAnalyticsSwitch() && analyticsData != null && eventData != null) {
            // These values are whatever AnalyticsCollateralData.init last stored; each is null if
            // init has not run, and the two maps are the shared static instances.
            eventData.put("APPLICATIONS_INSTALLED", AnalyticsCollateralData.getInstalledApplications());
            eventData.put("LAST_KNOWN_LOCATION", AnalyticsCollateralData.getlatLong());
            eventData.put("NETWORK_STATE", AnalyticsCollateralData.getNetworkStatus());
            eventData.put("DEVICE_DETAILS", AnalyticsCollateralData.getPhoneDetails());
            eventData.put("APP_DETAILS", AnalyticsCollateralData.getHostAppDetails());
            try {
                synchronized (this.analyticsData) {
                    analyticsData.insertData(eventData);
                }
                // The event is stored even when offline; the worker is only started once a
                // connection is seen on a later call.
                if (Utils.checkConnection(FreeChargePaymentSdk.getContext()))
                    monitorAnalyticsWorker();
            } catch (Exception e) {
                FreechargeSdkLogs.e(e.getMessage());
            }
        }
    }
}
