/*
 * Static helpers for an in-game promotion layer: detecting installed sibling packages, keeping
 * display settings in the activity's private preferences, storing files under the app's external
 * files directory, and fetching a small feed on a background thread. GetGLGameInstalled must run
 * before IsGameInstalled or IsGameAvailable, which only search the list it builds. The feed flow
 * is UpdateGetFeed, then gettingFeedIGP, then polling isFinishGetFeedIGP, which may open
 * IGPLoading, and then polling isFinishLoadingIGP. The static fields are shared by the calling
 * thread and the feed thread. Most preference helpers do nothing, or return a default, when
 * UtilsWrapper.getActivity() is null.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.demounlocker.SMS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class IGPUtils {
    public static String BUY_GAME_PREFERENCES = "PREFERENCES_BUY_GAME";
    /**
     * Package names found by GetGLGameInstalled; it stays null until that call succeeds, and while
     * it is null every installed-package check answers false.
     */
    private static ArrayList<String> installedGamePackages = null;
    /**
     * Set by the feed thread when the feed answers "DIGP|" or after three failed fetches in a row;
     * cleared by UpdateGetFeed.
     */
    private static boolean igpEnabled = false;
    /**
     * Set by the feed thread when the feed answers "INTERSTITIALS|"; read through
     * isShowInterstitial.
     */
    private static boolean interstitialsAvailable = false;
    private static boolean isShowAdsInterstitial = false;
    public static String[] gameIds = {"750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362"};

    /**
     * Guards isFinishGetFeedIGP so IGPLoading is opened at most once per feed cycle, however often
     * the method is polled.
     */
    private static boolean loadingShown = false;
    /**
     * Volatile because the feed thread writes it and the polling thread reads it. It is written
     * last in run(), so a poller that sees true also sees the flags set before it.
     */
    private static volatile boolean feedFetched = false;
    /**
     * Failed fetches in a row; it is saved as "numRunGameOfflineAndTimeOut", so the count survives
     * restarts once GetRunGameOfflineAndTimeOut reloads it.
     */
    private static int offlineTimeoutCount = 0;
    /**
     * Start of the 5-second feed window checked by isFinishGetFeedIGP; zero (InitGetFeed) makes
     * that window already expired.
     */
    public static long feedStartTime = 0;
    /**
     * Display index and the two options are saved by gettingFeedIGP and passed on to
     * IGPLoading.onInitIGPLoading once the feed is done.
     */
    private static int displayIndex = 0;
    private static Thread feedThread = null;
    private static boolean feedOptionA = false;
    private static boolean feedOptionB = false;
    /* Check GL Package */
    private static boolean checkGLPackageInstalled(String packageName) {
        // Exact, case-sensitive match against the cached names; a null cache means no package
        // counts as installed.
        if (installedGamePackages != null) {
            int packLen = installedGamePackages.size();
            for (int i = 0; i < packLen; i++) {
                if (installedGamePackages.get(i).equals(packageName))
                    return true;
            }
            return false;
        }
        return false;
    }

    public static void CLEAR_IGP_ACTIVITIES() {
        if (IGP.currentActivity != null) {
            IGP.currentActivity.finish();
        }

        if (IGPLoading.createdActivity != null) {
            IGPLoading.createdActivity.finish();
        }

        if (IGPDownloadFreemium.instance != null) {
            IGPDownloadFreemium.instance.finish();
        }
        if (IGPNew.instance != null) {
            IGPNew.instance.finish();
        }
    }

    public static void FORCE_CLOSE_APP() {
        CLEAR_IGP_ACTIVITIES();
        SMS.ExitWrapper();
    }

    /**
     * Rebuilds the installed-package cache from the package manager; a null context or package
     * manager leaves the previous cache unchanged.
     */
    public static void GetGLGameInstalled(Context context) {
        if (context == null)
            return;
        PackageManager mPackageManager = context.getPackageManager();
        if (mPackageManager == null)
            return;
        List<ApplicationInfo> packageInfoList = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        if (packageInfoList != null) {
            final int count = packageInfoList.size();
            // Each call replaces the list, and keeps only packages whose name starts with
            // "com.solsatra.android".
            installedGamePackages = new ArrayList<String>();
            String packName = "";
            // A bad entry is logged and skipped, so one failure does not drop the packages after
            // it.
            for (int i = 0; i < count; i++) {
                try {
                    packName = packageInfoList.get(i).packageName;
                    if (packName.startsWith("com.solsatra.android"))
                        installedGamePackages.add(packName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The value comes from the activity's private preferences; with no activity, or no stored
     * value, the result is "".
     */
    public static String GetMarketingSite() {
        return UtilsWrapper.getActivity() != null ?
                UtilsWrapper.getActivity().getPreferences(0).getString("IGP_MARKETING_SITE", "") : "";
    }

    public static String GetStorePath() {
        return UtilsWrapper.getContext().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Returns "" when there is no context, so callers then build paths starting at "/".
     */
    public static String GetStorePathDownloadingFreemium() {
        if (UtilsWrapper.getContext() != null)
            return UtilsWrapper.getContext().getExternalFilesDir(null).getAbsolutePath();
        else
            return "";
    }

    /**
     * SUtils.hasConnectivity() returns a number, and any positive value counts as connected.
     */
    public static boolean HasConnectivity() {
        return SUtils.hasConnectivity() > 0;
    }

    /**
     * True only when a non-empty "new" mix state differs from the stored "old" one, for example
     * new "abc" with old "default". ResetNewIGPGameShowed makes them equal again.
     */
    public static boolean HaveNewIGPGameShowed() {
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            String newPref = prefs.getString("IGP_MIX_STATE_NEW", "");
            String oldPref = prefs.getString("IGP_MIX_STATE_OLD", "");
            if (!newPref.equals(oldPref) && !newPref.equals(""))
                return true;
        }
        return false;
    }

    public static boolean HaveResetNumRunGame() {
        if (UtilsWrapper.getActivity() != null) {
            return UtilsWrapper.getActivity().getPreferences(0).getBoolean("IGP_MIX_RESTART_DISPLAY", false);
        } else {
            return false;
        }
    }

    public static void IGP_DBG(String TAG, String logStr) {
    }

    public static void IGP_DBG_EXCEPTION(Exception e) {
        if (IGPConfig.enableTrial)
            e.printStackTrace();
    }

    public static void IGP_ERR(String TAG, String logStr) {
    }

    /**
     * Returns the given bitmap unchanged; the context and ratio are not read.
     */
    public static Bitmap ImproveBitmap(Context ctx, Bitmap b, int qualityRatio) {
        return b;
    }

    /**
     * Zeroing the start time makes isFinishGetFeedIGP see more than 5 seconds elapsed on its next
     * call.
     */
    public static void InitGetFeed() {

        feedStartTime = 0;
    }

    public static boolean IsFileExisted(final String url) {
        try {
            // For ".../ABCD/default/wap/android/logo/logo.png" the name becomes "ABCD_logo.png":
            // the index of "/default..." minus 4 lands on the four characters before it. A URL
            // without that suffix gives a negative index, the substring throws, and the result is
            // false.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // A logo is stored under its game code, as IGPDownloadOnlineMix saves it.
            if (fileName.equals("logo.png")) {
                int logoIndex = url.lastIndexOf("/default/wap/android/logo/logo.png") - 4;
                fileName = url.substring(logoIndex, logoIndex + 4) + "_logo.png";
            }
            // Looks in the same per-code folder that createdSDPath creates.
            File tmp = new File(IGPUtils.GetStorePath() + "/" + IGP.igpCode + "/" + fileName);
            return tmp.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean IsForceStop() {
        return false;
    }

    /**
     * True when any listed package is installed, or when the product is marked bought. The bought
     * check sits inside the loop, so a product with no package names returns false even if it was
     * bought.
     */
    public static boolean IsGameAvailable(GameProduct igpProduct) {
        if (igpProduct == null)
            return false;
        final int packNameLen = igpProduct.getPackageNames().size();
        for (int j = 0; j < packNameLen; j++) {
            if (checkGLPackageInstalled(igpProduct.getPackageNameAt(j)) ||
                    SMS.isIGPGameBought(igpProduct.getProductId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean IsGameInstalled(GameProduct igpProduct) {
        if (igpProduct == null)
            return false;
        final int packNameLen = igpProduct.getPackageNames().size();
        for (int j = 0; j < packNameLen; j++) {
            if (checkGLPackageInstalled(igpProduct.getPackageNameAt(j))) {
                return true;
            }
        }
        return false;
    }

    public static boolean IsLatamSim() {
        return false;
    }

    /**
     * Wi-Fi counts as alive only when the Wi-Fi network reports connected and the Wi-Fi radio is
     * enabled; a missing connectivity service or Wi-Fi entry counts as not connected.
     */
    public static boolean IsWifiAlive(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiConnected =
                (connectivityManager != null
                        && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) ?
                        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() :
                        false;
        // if wifi is off, wifi is obviously not connected to the network
        if (!wifiManager.isWifiEnabled()) {
            isWifiConnected = false;
        }
        return isWifiConnected;
    }

    public static void PauseDemoIGP() {
    }

    /**
     * Paths are relative to GetStorePath(). An existing target is deleted first, and the result is
     * true whenever the source existed, whatever renameTo reports.
     */
    public static boolean RenameFile(final String old, final String newname) {
        File oldFile = new File(IGPUtils.GetStorePath() + "/" + old);
        File newFile = new File(IGPUtils.GetStorePath() + "/" + newname);
        if (oldFile.exists()) {
            if (newFile.exists())
                newFile.delete();
            oldFile.renameTo(newFile);
            return true;
        }
        return false;
    }

    /**
     * Copies the current "new" mix state into "old", so HaveNewIGPGameShowed returns false until a
     * different state is set.
     */
    public static void ResetNewIGPGameShowed() {
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            String s = prefs.getString("IGP_MIX_STATE_NEW", "");
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("IGP_MIX_STATE_OLD", s);
            editor.commit();
        }
    }

    /**
     * Copies in 1024-byte chunks after deleting any existing target. A failure closes both streams
     * and returns false, so it can leave a partial target or none.
     */
    public static boolean CopyFile(final String oldname, final String newname) {
        File oldFile = new File(IGPUtils.GetStorePath() + "/" + oldname);
        File newFile = new File(IGPUtils.GetStorePath() + "/" + newname);
        if (oldFile.exists()) {
            if (newFile.exists())
                newFile.delete();
            FileInputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(oldFile);
                fs = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024];
                int byteread;
                while ((byteread = inStream.read(buffer)) > 0)
                    fs.write(buffer, 0, byteread);
                inStream.close();
                fs.close();
                return true;
            } catch (Exception e) {
                try {
                    if (inStream != null)
                        inStream.close();
                } catch (Exception ex) {
                }
                try {
                    if (fs != null)
                        fs.close();
                } catch (Exception ex) {
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The first "default" state also seeds "old" when "old" is empty. As a result, the initial
     * default mix is not reported as new by HaveNewIGPGameShowed.
     */
    public static void SetNewIGPGameShowed(final String s) {
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("IGP_MIX_STATE_NEW", s);
            final String o = prefs.getString("IGP_MIX_STATE_OLD", "");
            if (o.equals("") && s.equals("default"))
                editor.putString("IGP_MIX_STATE_OLD", "default");

            editor.commit();
        }
    }

    /**
     * Starts a feed cycle: it clears the result flags, allows IGPLoading to open again and stamps
     * the start time. It also sets feedFetched to true, which gettingFeedIGP clears, so call it
     * before gettingFeedIGP.
     */
    public static void UpdateGetFeed() {
        igpEnabled = false;
        interstitialsAvailable = false;
        loadingShown = false;
        feedFetched = true;
        feedStartTime = System.currentTimeMillis();
    }

    /**
     * Reads the whole stream as UTF-8 in 16K-character chunks and closes the stream even if
     * reading fails; a null stream yields "".
     */
    public static String convertStreamToString(InputStream is) throws java.io.IOException {
        String returnStr = "";
        if (is != null) {
            StringBuffer sb = new StringBuffer("");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                char[] buf = new char[16 * 1024];
                int n;
                while ((n = reader.read(buf)) != -1) {
                    sb.append(new String(buf, 0, n));
                }
                returnStr = sb.toString();
            } finally {
                is.close();
            }
        }
        return returnStr;
    }

    /**
     * Makes the per-code folder under the store path, creating parent folders as needed.
     */
    public static void createdSDPath() {
        final File fsd_path = new File(GetStorePath() + "/" + IGP.igpCode);
        if (!fsd_path.exists())
            fsd_path.mkdirs();
    }

    public static void createdSDPathDownloadingFreemium() {
        final File fsd_path = new File(GetStorePathDownloadingFreemium() + "/" + IGP.igpCode);
        if (!fsd_path.exists())
            fsd_path.mkdirs();
    }

    /**
     * Builds the feed query from app properties and system properties. A missing value is
     * concatenated as the text "null", and only the spaces in the device name are escaped (as
     * %20).
     */
    public static String generateLinkGetValueShowIGP(String lang) {
        String urlStr = "";
        String game_code = IGP.getAppProperty("GAME-IGP-CODE"); // GameCode
        String game_ver = IGP.getAppProperty("MIDlet-Version");

        String f = System.getProperty("microedition.device.version"); // getVersionOSProperty;
        String d = System.getProperty("microedition.device"); // getModelProperty;
        if (d != null)
            d = d.replaceAll(" ", "%20");
        String udid = "";
        try {
            udid = System.getProperty("IMEI");
        } catch (Exception e) {

        }

        // if not found IMEI, try Serial
        if (udid == null || udid.equals("")) {
            udid = "";
            try {
                udid = System.getProperty("Serial");
            } catch (Exception e) {

            }
        }
        urlStr = GameConfig.feedBaseUrl + "?game_code=" + game_code + "&udid=" + udid
                + "&d=" + d + "&f=" + f + "&lg=" + lang + "&digp=1&game_ver=" + game_ver;
        return urlStr;
    }

    /**
     * Saves the display settings for isFinishGetFeedIGP, then fetches the feed on a new thread.
     * The thread reference is cleared when polling finishes.
     */
    public static void gettingFeedIGP(int index, boolean optionA, boolean optionB, final String lang) {
        feedFetched = false;
        displayIndex = index;
        feedOptionB = optionB;
        feedOptionA = optionA;
        feedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = generateLinkGetValueShowIGP(lang);
                URL url;
                String result = "";
                try {
                    url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect and read are each capped at 10 seconds, which is longer than the
                    // 5-second polling window, so polling can end before the thread does.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.connect();
                    // Any non-200 reply is sent to the same failure path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception();
                    }
                    InputStream is = conn.getInputStream();
                    result = convertStreamToString(is);
                } catch (Exception e) {
                    // Each failure raises the saved run count. For example, a stored 2 plus one
                    // more failure gives 3, which enables the promotion below and saves the count
                    // back as 0. A successful fetch does not reset the count.
                    offlineTimeoutCount++;
                    if (UtilsWrapper.getActivity() != null) {
                        SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("numRunGameOfflineAndTimeOut", offlineTimeoutCount);
                        editor.commit();
                    }
                }
                // The reply must match "DIGP|" or "INTERSTITIALS|" exactly; any other body,
                // including "" after a failure below the limit, changes no flag.
                if (result.compareTo("DIGP|") == 0 || offlineTimeoutCount >= 3) {
                    SUtils.igpState = 0;
                    igpEnabled = true;
                    if (offlineTimeoutCount >= 3) {
                        offlineTimeoutCount = 0;
                        if (UtilsWrapper.getActivity() != null) {
                            SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("numRunGameOfflineAndTimeOut", offlineTimeoutCount);
                            editor.commit();
                        }
                    }
                } else if (result.compareTo("INTERSTITIALS|") == 0) {
                    interstitialsAvailable = true;
                }
                feedFetched = true;
            }
        });
        feedThread.start();

    }

    /**
     * Empty or missing is -1, negative numbers become -1, and 0 is kept. A non-numeric value makes
     * parseInt throw.
     */
    public static int getBlankDisplayFeedValue() {

        String s = "";
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            s = prefs.getString("IGP_MIX_BLANK_DISPLAY", "");
        }
        int result = -1;
        if (s != null && !s.equals("")) {
            result = Integer.parseInt(s);
            if (result < 0)
                result = -1;
        }

        return result;
    }

    /**
     * Without an activity the result is -1. A stored value of zero or less, or no value, becomes
     * 3.
     */
    public static int getFirstTimesShowWelcomeDisplay() {
        int n = -1;
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            n = prefs.getInt("USE_IGP_PHD_FIRST_TIMES_WELCOME_DISPLAY", 0);
            if (n <= 0)
                n = 3;
        }
        return n;
    }

    /**
     * Returns the first line of the raw resource "serialkey". A missing resource throws inside the
     * try, and an empty file gives a null line; both fall back to IGPConfig.partnerKey.
     */
    public static String getIGPDownloadCode() {
        String result = IGPConfig.partnerKey;
        try {
            int resId = UtilsWrapper.getContext().getResources().getIdentifier("serialkey", "raw",
                    UtilsWrapper.getContext().getPackageName());
            InputStream readStream = UtilsWrapper.getContext().getResources().openRawResource(resId);
            BufferedReader br = new BufferedReader(new InputStreamReader(readStream, "UTF-8"));

            String line;
            line = br.readLine();
            result = line;
            readStream.close();
            br.close();
        } catch (Exception e) {
        }
        if (result == null)
            result = IGPConfig.partnerKey;
        return result;
    }

    /**
     * Builds four digits, each from nextInt(9), which gives 0 to 8. The first digit is redrawn
     * until it is non-zero, so a result looks like "5037".
     */
    public static String getIGPDownloadSecurityCode() {
        String code = "";
        Random ran = new SecureRandom();
        int n;
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                do {
                    n = ran.nextInt(9);
                } while (n == 0);
            } else
                n = ran.nextInt(9);
            code += n;
        }
        return code;
    }

    /**
     * Empty is -1, zero or negative becomes -1, and a positive number is returned as it is.
     */
    public static int getIntertitialDisplayFeedValue() {

        String s = "";
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            s = prefs.getString("IGP_MIX_ADS_INTERSTITIAL_DISPLAY", "");
        }
        int result = -1;
        if (s != null && !s.equals("")) {
            result = Integer.parseInt(s);
            if (result <= 0)
                result = -1;
        }

        return result;
    }

    /**
     * "embedded" maps to -1 and "disabled" to 0. Other text is parsed, and values of zero or less
     * become -1; for example "4" gives 4 and "0" gives -1.
     */
    public static int getWelcomeDisplayFeedValue() {

        String s = "";
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            s = prefs.getString("IGP_MIX_WELCOME_DISPLAY", "");
        }
        int result = -1;
        if (s != null && !s.equals("")) {
            if (s.compareTo("embedded") == 0)
                result = -1;
            else if (s.compareTo("disabled") == 0)
                result = 0;
            else {
                result = Integer.parseInt(s);
                if (result <= 0)
                    result = -1;
            }

        }

        return result;
    }

    /**
     * Finished once the feed thread has set feedFetched, or 5 seconds after feedStartTime. If the
     * feed enabled the promotion, it opens IGPLoading once, with a negative display index clamped
     * to 0.
     */
    public static boolean isFinishGetFeedIGP() {

        long time = System.currentTimeMillis() - feedStartTime;
        if (feedFetched || time > 5000) {
            if (igpEnabled && !loadingShown) {
                if (IsForceStop())
                    return true;

                PauseDemoIGP();

                if (displayIndex < 0)
                    displayIndex = 0;
                IGPLoading.onInitIGPLoading(UtilsWrapper.getActivity(), displayIndex, feedOptionA, feedOptionB);
                loadingShown = true;
            }

            feedThread = null;
            return true;
        }

        return false;
    }

    /**
     * With the promotion off there is nothing to wait for, so the answer is true at once.
     */
    public static boolean isFinishLoadingIGP() {
        if (igpEnabled) {
            return IGPLoading.finished;
        }
        return true;
    }

    public static boolean isShowAdsInterstitial() {
        return isShowAdsInterstitial;
    }

    public static boolean isShowInterstitial() {
        return interstitialsAvailable;
    }

    /**
     * Maps each character through normalizeChar, keeping the length. For example "ÉTÉ" becomes
     * "ETE". Null and "" are returned as they are.
     */
    public static String normalize(String s) {
        if (s == null || "".equals(s))
            return s;

        char[] source = s.toCharArray();
        char[] result = new char[source.length];

        for (int i = 0; i < result.length; i++) {
            result[i] = normalizeChar(source[i]);
        }
        return new String(result);
    }

    /**
     * Only the listed upper-case accented letters are folded to plain letters; lower-case and
     * other characters are returned unchanged.
     */
    public static char normalizeChar(char c) {
        switch (c) {
            case '\u00C0': // À
            case '\u00C2': // Â
            case '\u00C4': // Ä
                return 'A';
            case '\u00C8': // È
            case '\u00C9': // É
            case '\u00CA': // Ê
            case '\u00CB': // Ë
                return 'E';
            case '\u00CE': // Î
            case '\u00CF': // Ï
                return 'I';
            case '\u00D4': // Ô
                return 'O';
            case '\u00D9': // Ù
            case '\u00DB': // Û
            case '\u00DC': // Ü
                return 'U';
            case '\u0178': // Ÿ
                return 'Y';
            default:
                return c;
        }
    }

    /**
     * The loop body runs once: a failed start is retried once with a fresh intent, and every
     * branch sets done. After that, the IGP activities are closed and the app exits when
     * IGPConfig.enableLegacy is set, whether or not the start succeeded.
     */
    public static void onGotoWapshop(Activity activity, String downloadLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink));
        boolean done = false;
        while (!done) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                done = true;
            } catch (Exception e) {
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    done = true;
                } catch (Exception ex) {
                    done = true;
                }
            }
        }
        if (IGPConfig.enableLegacy)
            FORCE_CLOSE_APP();
    }

    /**
     * Opens the link in the browser; unlike onGotoWapshop it never closes the app.
     */
    public static void openBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The context's resources, read in the given language.
     */
    public static Resources getLocalizedResources(Context context, String languageCode) {
        // Copies the current configuration so the context's own resources keep their locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(languageCode));
        return context.createConfigurationContext(config).getResources();
    }

    /**
     * Portrait is locked; otherwise either landscape direction is allowed. Failures are ignored.
     */
    public static void setActivityOrientation(Activity activity, boolean isPortrait) {
        try {
            activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } catch (Exception e) {
        }
    }

    public static void setFirstTimesShowWelcomeDisplay(int n) {
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("USE_IGP_PHD_FIRST_TIMES_WELCOME_DISPLAY", n);
            editor.commit();
        }
    }

    public static void setShowAdsInterstitial(boolean value) {
        isShowAdsInterstitial = value;
    }

    /**
     * Expects at least three entries: welcome, interstitial and blank values. The restart flag is
     * raised when the new or old interstitial value is a positive number and any of the three
     * values changed; for example, old interstitial "2" and new "3" sets it. A non-numeric
     * interstitial value makes parseInt throw.
     */
    public static void setWelcomeDisplayFeedValue(String[] s) {
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            final SharedPreferences.Editor editor = prefs.edit();
            final String oldWel = prefs.getString("IGP_MIX_WELCOME_DISPLAY", "");
            final String oldAd = prefs.getString("IGP_MIX_ADS_INTERSTITIAL_DISPLAY", "");
            final String oldBlank = prefs.getString("IGP_MIX_BLANK_DISPLAY", "");
            if (((!s[1].equals("") && Integer.parseInt(s[1]) > 0) || (!oldAd.equals("")) && Integer.parseInt(oldAd) > 0)
                    && (!oldWel.equals(s[0]) || !oldAd.equals(s[1]) || !oldBlank.equals(s[2]))) {
                if (IGPConfig.enableTrial)
                    Log.d("USE_IGP_PHD", "IGPUtils::setWelcomeDisplayFeedValue() ---> Need to be reset NumRunGame");
                editor.putBoolean("IGP_MIX_RESTART_DISPLAY", true);
            }

            editor.putString("IGP_MIX_WELCOME_DISPLAY", s[0]);
            editor.putString("IGP_MIX_ADS_INTERSTITIAL_DISPLAY", s[1]);
            editor.putString("IGP_MIX_BLANK_DISPLAY", s[2]);
            editor.commit();
        }
    }

    /**
     * Clears the flag set by setWelcomeDisplayFeedValue, so HaveResetNumRunGame returns false
     * until the next change.
     */
    public static void unResetNumRunGame() {
        if (UtilsWrapper.getActivity() != null) {
            final SharedPreferences prefs = UtilsWrapper.getActivity().getPreferences(0);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IGP_MIX_RESTART_DISPLAY", false);
            editor.commit();
        }
    }

    /**
     * Restores the failure count saved by the feed thread; call it before gettingFeedIGP, so the
     * three-failure limit counts across runs.
     */
    public static void GetRunGameOfflineAndTimeOut(SharedPreferences prefs) {
        offlineTimeoutCount = prefs.getInt("numRunGameOfflineAndTimeOut", 0);
    }
}
