/*
 * The wrapper's shared helpers: the context and the activities, the preferences that every class
 * (the broadcast receivers too, which run without Start) reads and writes in one file, logging,
 * the stored counters, the carrier profile data (bundled text files in the assets, profile XML),
 * the game's audience and region rules, the legal links and the purchase check.
 *
 * Profile XML (the profile server's answer, cached per MCC/MNC) as parseXmlProfile reads it:
 *   <profiles>
 *     <demo_time>120</demo_time>
 *     <profile id="101" type="standard">          type: standard, promo, sub (or any other)
 *       <property index="4">3.99 EUR</property>    a property of SMSProfile
 *       <property index="2"><value>France</value><value>208</value>...</property>   several values
 *     </profile>
 *   </profiles>
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.solsatra.android.GloftROLP.AndroidLayerUtils;
import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.FrameworkApplication;
import com.solsatra.android.GloftROLP.MainActivity;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SMSUtils {

    private static final String TAG = "SMSUtils";

    // Set from the is_debug_mode resource; logs are written only when it is on
    public static boolean debugEnabled = false;
    public static boolean useTxtFileContentForSmsConfigs = false;
    public static boolean profileLoaded = false;
    // Overrides the platform model sent to the profile server when set (not "" or "0")
    public static String SMS_PLATFORMID = "";

    public static final String profilesTag = "profiles";
    public static final String profileTag = "profile";
    public static final String demoTimeTag = "demo_time";

    // Keys of the record of a game bought from the IGP and of its bill type (set by SMS)
    public static final String gameRecordKeyPrefix = "PREFERENCES_IGP_GAME_BOUGHT_";
    public static final String billTypeKeyPrefix = "PREFERENCES_IGP_BILL_TYPE_";
    public static String currentGameRecordKey = "";
    public static String currentBillTypeKey = "";

    // Carrier builds (SMSModel.currentCarrierId) with texts of their own; this build has none
    public static String[] carrierNames = {};
    public static int[] carrierDemoTextIds = {};
    public static String[] adsCarrierIds = {};
    public static int[] adsMatchTextIds = {};
    // Pairs of (package name, component name): the first enabled browser opens the links
    public static String[] browserComponents = {
            "com.android.chrome", "com.android.chrome/com.google.android.apps.chrome.Main",
            "com.android.browser", "com.android.browser/.BrowserActivity" };

    // The India region as the profiles name it: India, Bangladesh, Sri Lanka, Pakistan
    private static final String[] indiaRegionCountryCodes = { "IN", "BD", "LK", "PK" };

    // The stored demo time and trial count are kept under these masks (x ^ mask both ways)
    private static final int INT_MASK = 0x5EC0DE00;
    private static final long LONG_MASK = 0x2F6E1D3C5A4B7988L;

    private static final String TOKEN_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom random = new SecureRandom();

    private static Context context;

    // ----- context and activities -----

    public static void setContext(Context c) {
        context = c;
    }

    // The context set by setContext (a receiver), else the application's
    public static Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return FrameworkApplication.getContext();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Activity getActivity() {
        return AndroidLayerUtils.getActivity();
    }

    // The game's activity, which the wrapper starts and returns to; null while the game is not running
    public static Activity getGameInstance() {
        return MainActivity.instance;
    }

    public static String getUserAgent() {
        return SMSDevice.getUserAgent();
    }

    // ----- preferences: one file for the whole app -----

    private static SharedPreferences preferences() {
        Context c = getContext();
        return c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getPreferenceBoolean(String key) {
        return getPreferenceBoolean(key, false);
    }

    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static int getPreferenceInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long getPreferenceLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    // null when nothing was stored under the key
    public static String getPreferenceString(String key) {
        return getPreferenceString(key, null);
    }

    public static String getPreferenceString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    // Stored with the value's own type: Boolean, Integer, Long, else its text (null removes the key)
    public static void setPreference(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    // ----- logging -----

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(Throwable t) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(t), t);
        }
    }

    // A message logged and, in debug builds, also shown on screen
    public static void logWindowMessage(Context c, String message) {
        log(message);
        if (debugEnabled) {
            Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void ShowToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ----- stored counters -----

    public static int encodeInt(int value) {
        return value ^ INT_MASK;
    }

    public static int decodeInt(int value) {
        return value ^ INT_MASK;
    }

    public static long encodeLong(long value) {
        return value ^ LONG_MASK;
    }

    public static long decodeLong(long value) {
        return value ^ LONG_MASK;
    }

    // ----- profiles -----

    // The standard profile of a profile answer
    public static SMSProfile parseXmlProfile(String xml) {
        return parseXmlProfile(xml, 0);
    }

    public static SMSProfile parseXmlProfile(String xml, int typeOfProfile) {
        return DemoUnlockReceiver.parseXmlProfile(xml, typeOfProfile);
    }

    // The answer for a game bought from the IGP holds that game's profile, whatever its type
    public static SMSProfile parseXmlDIGPProfile(String xml) {
        return parseXmlProfile(xml, -1);
    }

    /**
     * Fills the profile from the property elements of a profile element: a property with value
     * elements gets them as an array (the SMS entry of 2, the language entry of 14), else its text.
     */
    public static void generateProfile(SMSProfile profile, Node node, boolean isTargetProfile) {
        log("generateProfile " + profile.getProperty(0) + " target profile: " + isTargetProfile);
        NodeList properties = ((Element) node).getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            int index = Integer.parseInt(property.getAttribute("index"));
            NodeList values = property.getElementsByTagName("value");
            if (values.getLength() > 0) {
                String[] texts = new String[values.getLength()];
                for (int j = 0; j < texts.length; j++) {
                    texts[j] = values.item(j).getTextContent();
                }
                profile.setProperty(index, texts);
            } else {
                profile.setProperty(index, property.getTextContent());
            }
        }
    }

    /**
     * The bundled text file of that name (in the assets), split at each separator; null when it
     * cannot be read.
     */
    public static String[] readTextFile(String name, String encoding, String separator) {
        InputStream in = null;
        try {
            in = getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(encoding).split(Pattern.quote(separator));
        } catch (IOException e) {
            log(e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * A field of the SMS configuration (SMSDemoTime, SMSDemoTrials, CountryCode, ...): from the
     * bundled "SMSConfig" text ("Field=value" lines) when useTxtFileContentForSmsConfigs is set,
     * else from the app properties. null when it is not there.
     */
    public static String getSMSConfigField(String field) {
        if (!useTxtFileContentForSmsConfigs) {
            return UtilsWrapper.getAppProperty(getContext(), field);
        }
        String[] lines = readTextFile("SMSConfig", "UTF-8", "\n");
        if (lines != null) {
            for (String line : lines) {
                if (line.startsWith(field + "=")) {
                    return line.substring(field.length() + 1).trim();
                }
            }
        }
        return null;
    }

    public static String[] objectArrayToStringArray(Object[] objects) {
        return Arrays.copyOf(objects, objects.length, String[].class);
    }

    // ----- the game's audience and the region rules -----

    // ADULT, KIDS, MIXED, MIXED_PLUS (mixed, with the kids' age limits), or "" for everyone
    public static String getGameType() {
        return getContext().getString(R.string.game_type).toUpperCase(Locale.ROOT);
    }

    public static boolean isAdultGame() {
        return getGameType().equals("ADULT");
    }

    public static boolean isKidsGame() {
        return getGameType().equals("KIDS");
    }

    // -1 not a mixed game, 0 mixed, 1 mixed with the kids' age limits
    public static int isMixedGame() {
        if (getGameType().equals("MIXED_PLUS")) {
            return 1;
        }
        return getGameType().equals("MIXED") ? 0 : -1;
    }

    // An adult game is closed to players under 18
    public static boolean isBlockAccessGame(int age) {
        return isAdultGame() && age < 18;
    }

    // The age of a player of a kids game is not tracked
    public static boolean isTrackingAgeAvailable() {
        return !isKidsGame();
    }

    public static boolean checkEURegion(String country) {
        for (String code : SMSWrapperConfig.euCountryCodes) {
            if (code.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIndiaRegionCountry() {
        String country = DemoUnlockReceiver.getUserCountryInfo(getContext());
        for (String code : indiaRegionCountryCodes) {
            if (code.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 no connection, 1 Wi-Fi or Ethernet, mobile data: 6 2G, 7 3G, 8 4G or newer, 11 when the
     * phone state that tells its generation may not be read.
     */
    public static int CheckConnectionType() {
        Context c = getContext();
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && c.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            return 11;
        }
        switch (((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GSM:
            return 6;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_IWLAN:
        case TelephonyManager.NETWORK_TYPE_NR:
            return 8;
        default:
            return 7;
        }
    }

    // ----- legal links, in the language chosen for the wrapper -----

    public static String getPrivacyPolicyLink() {
        return UtilsWrapper.GenerateLinkPrivacyPolicy(getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
    }

    public static String getCookiePolicyLink() {
        return UtilsWrapper.GenerateLinkCookiesPolicy(getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
    }

    public static String getTermOfUseLink() {
        return UtilsWrapper.GenerateLinkTermOfUse(getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
    }

    public static String getEndUserLicenseLink() {
        return UtilsWrapper.GenerateLinkEndUserLicenseAgreement(getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
    }

    // ----- the purchase check -----

    // A new unique code for the device: 8 random letters and digits (sent with the purchase SMS)
    public static String TokenGenerator() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            token.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        return token.toString();
    }

    /**
     * The code that unlocks the game on the device with that unique code: 8 digits that the billing
     * server sends back once the game is paid. With no unique code, no code unlocks: the answer is
     * then new on every call and starts with a character that cannot be typed.
     */
    public static String UnlockCodeGenerator(String uniqueCode) {
        if (uniqueCode == null || uniqueCode.length() == 0) {
            return "\u0000" + TokenGenerator();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    ("ROLP/unlock/" + uniqueCode.toUpperCase(Locale.ROOT)).getBytes("UTF-8"));
            long value = ((digest[3] & 0xffL) << 24 | (digest[7] & 0xffL) << 16
                    | (digest[11] & 0xffL) << 8 | (digest[13] & 0xffL));
            return String.format(Locale.ROOT, "%08d", value % 100000000L);
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // The reply carries the unlock code of this device as one of its words
    public static boolean validateUnlockCode(String sms) {
        String uniqueCode = getPreferenceString("PREFERENCES_UNIQUE_CODE");
        if (sms == null || uniqueCode == null || uniqueCode.length() == 0) {
            return false;
        }
        return words(sms).contains(UnlockCodeGenerator(uniqueCode));
    }

    // The billing server's error reply carries the word ERROR
    public static boolean validateErrorCode(String sms) {
        return sms != null && words(sms.toUpperCase(Locale.ROOT)).contains("ERROR");
    }

    // The reply for a game bought from the IGP carries the game's download link
    public static boolean validateIGPDownloadLink(String sms) {
        return sms != null && Pattern.compile("https?://\\S+").matcher(sms).find();
    }

    private static ArrayList<String> words(String text) {
        return new ArrayList<String>(Arrays.asList(text.split("[^A-Za-z0-9]+")));
    }
}
