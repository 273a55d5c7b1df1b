package com.solsatra.android.GloftROLP;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;
import android.view.WindowManager;

import com.solsatra.android.GloftROLP.GLUtils.Device;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android2d.demounlocker.SMSDevice;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The framework's helpers that the wrapper and IGP call: the app properties of the game build
 * (res/raw/app_properties), the context and the game's activity, permissions, the age and gender
 * gate that the publisher's games share (DataSharing), the device language and the legal links.
 */
public class UtilsWrapper
{
    public static int wrapperMode;
    public static int wrapperType;
    public static int wrapperVersion;
    // The wrapper handles more than one SIM; SimUtil counts the ones in the device
    public static boolean isMultiSimSupported = true;
    public static boolean smsPermissionGranted;
    public static boolean phoneStatePermissionGranted;

    private static Context context;
    private static Properties appProperties;
    private static final String LEGAL_SITE = "https://legal.solsatra.com/";

    public static void setContext(Context c)
    {
        context = c;
    }

    // The context set by setContext (a receiver with no activity running), else the running activity
    public static Context getContext()
    {
        return context != null ? context : SUtils.getActivity();
    }

    // The game's activity
    public static Activity getActivity()
    {
        return AndroidLayerUtils.getActivity();
    }

    public static String getAppProperty(String key)
    {
        return getAppProperty(getContext(), key);
    }

    // A key missing from the file gives null
    public static synchronized String getAppProperty(Context c, String key)
    {
        if (appProperties == null)
        {
            Properties properties = new Properties();
            try (InputStream in = c.getResources().openRawResource(R.raw.app_properties))
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                return null;
            }
            appProperties = properties;
        }
        return appProperties.getProperty(key);
    }

    public static boolean hasConnectivity()
    {
        return SMSDevice.hasConnectivity();
    }

    public static void checkAndRequestPermission(String permission)
    {
        checkAndRequestPermission(new String[] { permission }, SUtils.getActivity());
    }

    public static void checkAndRequestPermission(String permission, Activity activity)
    {
        checkAndRequestPermission(new String[] { permission }, activity);
    }

    /**
     * Asks for the permissions not granted yet and waits for the answer (callers run this on a
     * worker thread and read smsPermissionGranted / phoneStatePermissionGranted right after):
     * until all are granted, or the permission dialog has taken the focus and given it back, at
     * most 60 s.
     */
    public static void checkAndRequestPermission(final String[] permissions, final Activity activity)
    {
        if (!granted(activity, permissions) && Build.VERSION.SDK_INT >= 23)
        {
            activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    activity.requestPermissions(permissions, 1);
                }
            });
            boolean dialogShown = false;
            for (int i = 0; i < 600 && !granted(activity, permissions); i++)
            {
                boolean focused = activity.hasWindowFocus();
                if (dialogShown && focused)
                    break;
                dialogShown |= !focused;
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
        }
        for (String permission : permissions)
        {
            if (granted(activity, new String[] { permission }))
            {
                if (permission.equals("android.permission.SEND_SMS"))
                    smsPermissionGranted = true;
                else if (permission.equals("android.permission.READ_PHONE_STATE"))
                    phoneStatePermissionGranted = true;
            }
        }
    }

    private static boolean granted(Context c, String[] permissions)
    {
        for (String permission : permissions)
        {
            if (c.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static int getAgeGate()
    {
        return getAgeGate(true);
    }

    // shared: the age the publisher's games share, else this app's own; -1 when none is stored
    public static int getAgeGate(boolean shared)
    {
        if (!shared)
            return preferencesOf(getContext().getPackageName()).getInt("AGE_GATE", -1);
        String age = DataSharing.getSharedValue("AGE_GATE");
        return age == null || age.length() == 0 ? -1 : Integer.parseInt(age);
    }

    public static void setAgeGate(int age)
    {
        setAgeGate(age, true);
    }

    public static void setAgeGate(int age, boolean shared)
    {
        if (shared)
            DataSharing.setSharedValue("AGE_GATE", Integer.toString(age));
        else
            preferencesOf(getContext().getPackageName()).edit().putInt("AGE_GATE", age).apply();
    }

    // 0 none, 1 and 2 the two genders of the age gate screen
    public static int getGenderGate()
    {
        String gender = DataSharing.getSharedValue("GENDER_GATE");
        return gender == null || gender.length() == 0 ? 0 : Integer.parseInt(gender);
    }

    public static void setGenderGate(int gender)
    {
        DataSharing.setSharedValue("GENDER_GATE", Integer.toString(gender));
    }

    // The device's own language, which the wrapper's language choice (Locale.setDefault) leaves as it is
    public static String getDeviceLanguage()
    {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    // The device's own locale, such as "zh_TW"
    public static String getDeviceLocale()
    {
        return Resources.getSystem().getConfiguration().locale.toString();
    }

    public static String getUserCountryInfo()
    {
        return DemoUnlockReceiver.getUserCountryInfo(getContext());
    }

    public static String getHDIDFV(Activity activity)
    {
        return Device.getHDIDFV();
    }

    // The display's rotation (Surface.ROTATION_*: 3 is reverse landscape)
    public static int GetOrientation()
    {
        return ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    // Preferences of a package: this app's, or another's that shares its user id
    private static SharedPreferences preferencesOf(String packageName)
    {
        Context c = getContext();
        try
        {
            if (!packageName.equals(c.getPackageName()))
                c = c.createPackageContext(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
        return c.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue, String packageName)
    {
        SharedPreferences preferences = preferencesOf(packageName);
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static void setPreference(String key, boolean value, String packageName)
    {
        SharedPreferences preferences = preferencesOf(packageName);
        if (preferences != null)
            preferences.edit().putBoolean(key, value).apply();
    }

    // The legal pages, in the given language (such as "FR" or "br"; English when none is given)
    private static String legalLink(String page, String language)
    {
        if (language == null || language.length() == 0)
            language = "en";
        return LEGAL_SITE + page + "/?lang=" + language.toLowerCase(Locale.ROOT);
    }

    public static String GenerateLinkPrivacyPolicy(String language)
    {
        return legalLink("privacy-policy", language);
    }

    public static String GenerateLinkCookiesPolicy(String language)
    {
        return legalLink("cookies-policy", language);
    }

    public static String GenerateLinkTermOfUse(String language)
    {
        return legalLink("terms-of-use", language);
    }

    public static String GenerateLinkEndUserLicenseAgreement(String language)
    {
        return legalLink("eula", language);
    }

    /**
     * Sends a page through the marketing site when one is set (IGP_MARKETING_SITE): the site
     * takes the place of the page's scheme and host. With none, the page is returned as it is.
     */
    public static String GetMarketingRedirectionSite(String site, String pageUrl)
    {
        if (site == null || site.length() == 0 || pageUrl == null)
            return pageUrl;
        int hostStart = pageUrl.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : pageUrl.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "/" : pageUrl.substring(pathStart);
        return (site.endsWith("/") ? site.substring(0, site.length() - 1) : site) + path;
    }
}
