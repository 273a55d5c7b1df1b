/*
 * Collects device and host-app details once and holds them in static fields for analytics events
 * to attach. init reads all five values from the SDK context, and the getters then return the
 * stored objects as they are. Each setter checks the needed permission, or a configured package
 * list, and stores a fixed marker string when the data cannot be read. Values stay fixed until
 * init runs again.
 */
package in.freecharge.checkout.android.utils.SdkAnalytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalyticsCollateralData {
    private static HashMap<String, String> phoneDetails;
    private static HashMap<String, String> hostAppDetails;
    private static List<String> installedApplications;
    private static String networkStatus;
    private static String latLong;

    /**
     * Builds a string such as "ANDROID : <release> : <NAME> : sdk=<n>", where NAME is each
     * VERSION_CODES constant whose value equals SDK_INT; if several constants match, each is
     * appended, and if none match only the release part is left.
     */
    private static String getDeviceOs() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ANDROID : ").append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the object argument is ignored; a failed read leaves
                // -1, which never equals SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                FreechargeSdkLogs.e(e.getMessage());
            } catch (IllegalAccessException e) {
                FreechargeSdkLogs.e(e.getMessage());
            } catch (NullPointerException e) {
                FreechargeSdkLogs.e(e.getMessage());
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                strBuilder.append(" : ").append(fieldName.toUpperCase()).append(" : ").append("sdk=").append(fieldValue);
            }
        }
        return strBuilder.toString();
    }

    public static HashMap<String, String> getHostAppDetails() {
        return hostAppDetails;
    }

    public static List<String> getInstalledApplications() {
        return installedApplications;
    }

    public static String getNetworkStatus() {
        return networkStatus;
    }

    public static HashMap<String, String> getPhoneDetails() {
        return phoneDetails;
    }

    public static String getlatLong() {
        return latLong;
    }

    /**
     * Must run before Analytics.trackEvent for events to carry real values; the SDK context must
     * be set, since every setter calls methods on it.
     */
    public static void init() {
        setInstalledApplications(FreeChargePaymentSdk.getContext());
        setNetworkState(FreeChargePaymentSdk.getContext());
        setLocation(FreeChargePaymentSdk.getContext());
        setHostAppDetails(FreeChargePaymentSdk.getContext());
        setPhoneDetails(FreeChargePaymentSdk.getContext());
    }

    /**
     * A new map is made on each call; if the package lookup fails part-way, the map keeps only the
     * keys put before the failure.
     */
    private static void setHostAppDetails(Context context) {
        hostAppDetails = new HashMap<String, String>();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            hostAppDetails.put("APP_NAME", pm.getApplicationLabel(ai).toString());
            String versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            hostAppDetails.put("APP_VERSION", versionCode);
            hostAppDetails.put("SDK_VERSION", "2.1");
        } catch (PackageManager.NameNotFoundException e) {
            FreechargeSdkLogs.e(e.getMessage());
        }
    }

    /**
     * Keeps the configured packages that are installed, in config order; a package listed twice in
     * the config is added twice. An empty result and a missing config list are told apart by the
     * two marker strings.
     */
    private static void setInstalledApplications(Context context) {
        List<String> appList = SdkConfig.getCheckListedApplications();
        installedApplications = new ArrayList<String>();
        if (appList != null) {
            PackageManager pkgManager = context.getPackageManager();
            List<ApplicationInfo> appsInstalled = pkgManager.getInstalledApplications(0);
            for (String app : appList) {
                for (ApplicationInfo appInfo : appsInstalled) {
                    if (appInfo.packageName.equals(app)) {
                        installedApplications.add(appInfo.packageName);
                    }
                }
            }
            if (installedApplications.size() == 0)
                installedApplications.add("NONE_OF_THE_CONFIG_APPS_INSTALLED");

        } else {
            installedApplications.add("NO_INSTALLED_APP_FOUND_IN_CONFIG");
        }
    }

    /**
     * Both coarse and fine location permission must be granted; if either is missing, no provider
     * is queried.
     */
    private static void setLocation(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED != pkgManager.checkPermission
                (android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) ||
                PackageManager.PERMISSION_GRANTED != pkgManager.checkPermission
                        (android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName())) {
            latLong = "MANIFEST_PERMISSION_NOT_AVAILABLE";
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String locationProvider = null;
            Location location = null;
            try {
                // GPS is preferred; the network provider is asked only when GPS is disabled.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationProvider = LocationManager.GPS_PROVIDER;
                    location = locationManager.getLastKnownLocation(locationProvider);
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                    location = locationManager.getLastKnownLocation(locationProvider);
                }
            } catch (SecurityException e) {
                FreechargeSdkLogs.e(e.getMessage());
            }
            // Null here covers no enabled provider, no last known fix and a SecurityException
            // alike. A fix is stored as "latitude,longitude", e.g. "12.5,77.25".
            if (location == null) {
                latLong = "LOCATION_NOT_ENABLED";
            } else {
                latLong = location.getLatitude() + "," + location.getLongitude();
            }
        }
    }

    private static void setNetworkState(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED != pkgManager.checkPermission
                (android.Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())) {
            networkStatus = "NETWORK_STATE_PERMISSION_NOT_FOUND";
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Active networks other than Wi-Fi or mobile leave networkStatus unchanged, so it
            // stays null if never set before.
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkStatus = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkStatus = "CELLULAR";
                }
            } else {
                networkStatus = "NO_NETWORK";
            }
        }
    }

    private static void setPhoneDetails(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        // Without READ_PHONE_STATE no new map is made, and phoneDetails keeps its earlier value,
        // null on first use.
        if (pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneDetails = new HashMap<String, String>();
            phoneDetails.put("IMEI", telephonyManager.getDeviceId());
            String simSerial = telephonyManager.getSubscriberId();
            // Only the IMSI gets a marker when null; IMEI and ANDROID_ID are stored as returned,
            // null included.
            simSerial = (simSerial == null) ? "PHONE_IMSI_NOT_FOUND" : simSerial;
            phoneDetails.put("IMSI", simSerial);
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            phoneDetails.put("ANDROID_ID", androidId);
            phoneDetails.put("OS", getDeviceOs());
            phoneDetails.put("DEVICE_NAME", Build.MANUFACTURER + " " + Build.MODEL);
        }
    }
}
