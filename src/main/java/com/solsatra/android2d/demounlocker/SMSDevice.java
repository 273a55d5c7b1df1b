/*
 * Gathers the phone's SIM, network, language, storage-path and browser user-agent details and
 * caches them for the SMS unlock code. Both constructors end in loadSimInfo, which fills most
 * fields only while they are still null, reading them from TelephonyManager and putting a
 * SIM-state label in place of blank system values. Language, storage path, user agent and carrier
 * are static, so each new instance overwrites them for every caller. The Wi-Fi helpers other than
 * IsWifiEnable use the static wifiManager that only IsWifiEnable assigns, so it must run before
 * them.
 */
package com.solsatra.android2d.demounlocker;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

public class SMSDevice {

    private static String language;
    private static String sdPath;
    private TelephonyManager telephonyManager;
    private String deviceId = null;
    private String operator = null;
    private String operatorName = null;
    private String simOperator = null;
    private String simOperatorName = null;
    private String phoneNumber = null;
    private String networkCountryIso = null;
    private String simCountryIso = null;
    private boolean roaming;
    private String mcc = null;
    private String mnc = null;
    private final String platformId = "4";
    private final String versionTag = "V007";
    /**
     * Replaced by a new SmsState at the end of every loadSimInfo call.
     */
    private static SmsState carrier;
    /**
     * Null until the runnable that loadSimInfo posts to the UI thread has run, and it stays
     * unchanged when Start.instance is null.
     */
    private static String userAgent = null;
    private static WebView webView = null;
    /**
     * Created lazily by the first loadSimInfo call; isMobileDataConnected reads it, so an
     * SMSDevice must be constructed before that method is used.
     */
    static ConnectivityManager connectivityManager = null;
    private final String unlockKeyword = "UNLOCK";
    public static WifiManager wifiManager;
    public final String enabledFlag = "1";

    public SMSDevice () {
        this.loadSimInfo();
    }

    public SMSDevice (int MCC, int MNC, String s_operator, String s_operatorName, String s_number,
                      String s_networkCountryIso, String s_simCountryIso, boolean s_isRoaming) {
        this.operator = s_operator;
        this.operatorName = s_operatorName;

        this.mcc = "" + MCC;

        // Pads one-digit codes, e.g. MNC 5 becomes "05"; 0 becomes "0" here and is padded to "00"
        // by the length check below.
        if (MNC > 0 && MNC < 10) {
            this.mnc = "0" + MNC;
        } else {
            this.mnc = "" + MNC;
        }

        //check sim error case no service.
        Context context = SMSUtils.getContext();
        Resources resources =context.getResources();

        // Looks up the platform's own "emergency_calls_only" text so the operator check matches
        // the wording the device shows in its current language.
        int resourceId = resources.getSystem().getIdentifier("emergency_calls_only", "string", "android");
        String emergencyOnly ="";
        emergencyOnly = SMSUtils.getContext().getString(resourceId);

        //check sim error case no service.
        if (((this.operator.contains("No service")&& !SMSModel.isAirplaneModeOn(SMSUtils.getContext().getApplicationContext())) || this.operator.contains(emergencyOnly) ||
                (this.operator.contains("SIM_ERROR_UNKNOWN"))||this.operator.trim().equalsIgnoreCase(""))){
            //in case GSM is no_service , set mcc mnc = 000
            SMSUtils.log("SMSDevice: Not a valid. Sim is No Service ");
            // An operator text of "No service" outside airplane mode, the emergency-only text, the
            // unknown-SIM label or only blanks gives the "000"/"00" codes used for a SIM without
            // service.
            this.mcc = "000";
            this.mnc = "00";
        }

        //keep the mnc at two digits at least
        if ( this.mnc.length()==1)
            this.mnc = "0"+this.mnc ;

        // Builds the operator code from the final codes, e.g. MCC 310 and MNC 5 give "31005";
        // because this field is now set, loadSimInfo keeps it and does not reread it.
        this.simOperator = this.mcc + this.mnc;
        this.simOperatorName = s_operatorName;
        this.phoneNumber = s_number;
        this.networkCountryIso = s_networkCountryIso;
        this.simCountryIso = s_simCountryIso;
        this.roaming = s_isRoaming;

        SMSUtils.log("init device"
                + " mcc: " + mcc
                + " mnc: " + mnc
                + " s_operator:  " + s_operator
                + " s_operatorName: " + s_operatorName
                + " s_number: " + s_number
                + " s_networkCountryIso: " + s_networkCountryIso
                + " s_simCountryIso: " + s_simCountryIso
                + " s_isRoaming: " + s_isRoaming);
        // Fills only what is still null, plus deviceId; roaming is overwritten there by the system
        // value, so s_isRoaming does not survive this call.
        this.loadSimInfo();

    }

    /**
     * Only WIFI_STATE_ENABLED counts, so a radio that is still enabling reports false; the call
     * also stores the manager used by the other Wi-Fi methods.
     */
    public static boolean IsWifiEnable() {
        wifiManager = (WifiManager) SMSUtils.getContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
            return true;
        else
            return false;
    }

    public void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }

    public void enableWifi() { wifiManager.setWifiEnabled(true); }

    public boolean isWifiDisabled() {
        return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED);
    }

    public boolean isWifiEnabling() {
        return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING);
    }

    public void setSimCountryIso(String value){
        simCountryIso = value;
    }

    public void setSimOperator(String value){
        simOperator = value;
    }

    public void setMcc(String value){
        mcc = value;
    }
    public void setMnc(String value){
        mnc = value;
    }
    /**
     * A missing service, no active network or any exception all give false.
     */
    public static boolean hasConnectivity() {
        try {
            Context context = SMSUtils.getContext();
            ConnectivityManager connecManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ( connecManager == null )
                return false;

            NetworkInfo ni = connecManager.getActiveNetworkInfo();
            if ( ni == null )
                return false;

            return ni.isConnected();

        } catch ( Exception ex ) {
        }
        return false;
    }

    /**
     * Only the CONNECTED state counts; connecting and other states are logged and give false.
     */
    public boolean isMobileDataConnected() {
        boolean data_isMobileConnected = false;
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
        {
            SMSUtils.log("IAP-Device", "Phone Data Connection READY!!!");
            data_isMobileConnected = true;
        }else{
            SMSUtils.log("IAP-Device", "Phone Data Connection HANDSHAKING!!!");
            data_isMobileConnected = false;
        }

        return data_isMobileConnected;
    }

    public static String getUserAgent()
    {
        return userAgent;
    }

    private void loadSimInfo()
    {
        if(connectivityManager == null)
            connectivityManager = (ConnectivityManager) SMSUtils.getContext().getSystemService(SMSUtils.getContext().CONNECTIVITY_SERVICE);

        //__ Basic info gather

        String state;

        telephonyManager = (TelephonyManager) SMSUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Every state other than absent, PIN or PUK, including a ready SIM, maps to
        // "SIM_ERROR_UNKNOWN"; the label fills blank values below.
        switch (telephonyManager.getSimState())
        {
            case TelephonyManager.SIM_STATE_ABSENT:
                state = "SIM_ABSENT";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                state = "SIM_PIN_REQUIRED";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                state = "SIM_PUK_REQUIRED";
                break;
            default:
                state = "SIM_ERROR_UNKNOWN";
                break;
        }


        // The device id is read only when currentPage is not 2 and the manifest declares
        // READ_PHONE_STATE.
        if ((SMSModel.currentPage != 2 && DemoUnlock.hasInManifest(android.Manifest.permission.READ_PHONE_STATE)) && deviceId == null)
        {
            deviceId = getDeviceId();
        }

        if(operator == null)
            operator = telephonyManager.getNetworkOperator();
        // A blank network code is replaced by the label, e.g. "SIM_ABSENT" when no card is
        // inserted.
        if(operator.trim().length() == 0 )
            operator=state;

        if(operatorName == null)
            operatorName = telephonyManager.getNetworkOperatorName();
        if(operatorName.trim().length() == 0)
            operatorName = state;

        if(simOperator == null)
        {
            simOperator = telephonyManager.getSimOperator();

            // The code is three MCC digits followed by the MNC, e.g. "31026" gives mcc "310" and
            // mnc "26".
            if(simOperator != null && simOperator.trim().length() != 0 )
            {
                mcc = simOperator.substring(0, 3);
                mnc = simOperator.substring(3, simOperator.length());
            }
        }
        if(simOperator.trim().length() == 0 )
            simOperator = state;

        if(simOperatorName == null)
            simOperatorName = telephonyManager.getSimOperatorName();
        if(simOperatorName.trim().length() == 0)
            simOperatorName = state;


        // A known network operator name is preferred over the unknown-SIM label.
        if ( simOperatorName.equals("SIM_ERROR_UNKNOWN") && !operatorName.equals("SIM_ERROR_UNKNOWN") )
        {
            simOperatorName = operatorName;
        }


        // A state label in place of the operator code gets the "000"/"00" codes of a SIM
        // without service.
        if(simOperator != null)
        {
            if(mcc == null)
                mcc = simOperator.equals(state) ? "000" : simOperator.substring(0, 3);

            if(mnc == null)
                mnc = simOperator.equals(state) ? "00" : simOperator.substring(3, simOperator.length());
        }

        if (( SMSModel.currentPage != 2 && DemoUnlock.hasInManifest(android.Manifest.permission.READ_PHONE_STATE)) && (DemoUnlock.hasPermissionReadPhoneState())
                && (phoneNumber == null || phoneNumber.equals("00"))) {
            // A number of "00" is treated like null, so a later load can read the line number
            // again.
            phoneNumber = telephonyManager.getLine1Number();
        }
        // A number that could not be read is stored as "00" so that getLine1Number never returns
        // null.
        if(phoneNumber == null)
            phoneNumber = "00";

        if(networkCountryIso == null)
            networkCountryIso = telephonyManager.getNetworkCountryIso();

        if(simCountryIso == null)
            simCountryIso = telephonyManager.getSimCountryIso();

        // Always refreshed from the system, even when a constructor supplied a value.
        roaming = telephonyManager.isNetworkRoaming();

        //__ Language info gather
        Locale local = Locale.getDefault();

        try
        {
            // Maps the three-letter ISO 639-2 code through languageTable, e.g. "fra" gives "fr";
            // codes not found give "en".
            language = getLanguage(local.getISO3Language());
        }
        catch ( Exception e )
        {
            // languageTable[0][1] is "en".
            language =  languageTable[0][1];
        }

        //__ Path

        sdPath = getSDPath();

        //__ User Agent

        try
        {
            // WebView must be created and used on the UI thread, so the user agent is set later
            // and not by the time this method returns.
            if ( Start.instance!=null )
            {
                Start.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // One WebView is kept and reused for every later load.
                            if ( webView==null )
                                webView = new WebView( SMSUtils.getContext() );
                            userAgent = webView.getSettings().getUserAgentString();
                        }
                        catch ( Exception e )
                        {
                            userAgent = "GL_EMU_001";
                        }
                    }
                });


            }

        }
        catch (Exception e )
        {
            userAgent = "GL_EMU_001";
            SMSUtils.log(e);
        }

        carrier = new SmsState();
    }

    public int getSimState()
    {
        return telephonyManager.getSimState();
    }

    // 1 once the game is unlocked (stored, or reported unlocked by SMS), else 0
    public int getUnlockStatus()
    {
        return SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED") || SMS.gameUnlockedOverride ? 1 : 0;
    }

    /**
     * Null when the device id read above was skipped.
     */
    public String getStoredDeviceId()
    {
        return deviceId;
    }

    public String getOperator()
    {
        return operator;
    }

    public String getOperatorName()
    {
        return operatorName;
    }
    public String getSimOperator()
    {
        return simOperator;
    }
    public String getSimOperatorName()
    {
        return simOperatorName;
    }
    public String getLine1Number()
    {
        return phoneNumber;
    }
    public String getNetworkCountryIso()
    {
        return networkCountryIso;
    }
    public String getSimCountryIso()
    {
        return simCountryIso;
    }
    public String getDeviceModel()
    {
        return Build.MODEL;
    }
    public String getDeviceName()
    {
        return Build.DEVICE;
    }
    public boolean isRoaming()
    {
        return roaming;
    }
    public String getMcc()
    {
        return mcc;
    }
    public String getMnc()
    {
        return mnc;
    }

//------------------------------------------ static function

    public static SmsState getCarrier()
    {
        return carrier;
    }


    /**
     * Returns null when there is no context, when currentPage is 2, or when phone-state permission
     * is not declared and granted.
     */
    public static synchronized String createDeviceUID() {

        Context context = SMSUtils.getContext();

        if ( context == null ) {
            SMSUtils.log( "SUtils.getContext() == null" );
            SMSUtils.log( "You must call SUtils.setContext() first" );
            return null;
        }

        SMSUtils.log( "IAP-Device", "Try using IMEI" );
        // Requires the permission to be both declared in the manifest and granted at runtime.
        boolean ok = SMSModel.currentPage != 2 && DemoUnlock.hasInManifest(android.Manifest.permission.READ_PHONE_STATE) && DemoUnlock.hasPermissionReadPhoneState();
        if ( ok )
        {
            TelephonyManager tm = (TelephonyManager) SMSUtils.getContext().getSystemService( Context.TELEPHONY_SERVICE );
            String uid = tm.getDeviceId();
            return uid;
        }
        else
        {
            return null;
        }

    }

    /**
     * Returns null when currentPage is 2. Otherwise the result comes from createDeviceUID, whatever
     * the Wi-Fi state.
     */
    public static String getDeviceId()
    {
        if (SMSModel.currentPage == 2)
            return null;

        String m_szAndroidID = null;

        String DeviceModel = Build.MODEL;
        String DeviceName = Build.DEVICE;
        boolean isWifiEnable = false;

        // Both branches call createDeviceUID; this call still matters because it assigns the
        // static wifiManager used by the other Wi-Fi methods.
        isWifiEnable = SMSDevice.IsWifiEnable();
        if (isWifiEnable && DeviceModel!=null && DeviceName!=null) {
            m_szAndroidID = SMSDevice.createDeviceUID();
        }else {
            m_szAndroidID = SMSDevice.createDeviceUID();
        }

        return m_szAndroidID;
    }

    //___ Language

    public final static String[][] languageTable =
    {
        {   "eng", "en" },
        {   "fra", "fr" },
        {   "deu", "de" },
        {   "esl", "es" },
        {   "spa", "es" },
        {   "ita", "it" },
        {   "jpn", "jp" },
        {   "por", "br" },
        {   "por", "pt" }
    };

    /**
     * Scans in table order, ignoring case, and the first match wins, so "por" always gives "br"
     * and "esl" and "spa" both give "es".
     */
    private static String getLanguage(String language3)
    {
        for ( int i = 0; i < languageTable.length; i++ )
        {
            if ( language3.compareToIgnoreCase( languageTable[i][0] ) == 0 )
            {
                return languageTable[i][1];
            }
        }

        return "en";
    }

    //___ Path

    private static String getSDPath()
    {
        // When external storage is removed, unmounted or badly removed, the app's internal files
        // directory is used. Otherwise a ".solsatra" folder on external storage is used and
        // created if needed.
        String state = Environment.getExternalStorageState();

        if ( Environment.MEDIA_REMOVED.equals(state) ||
             Environment.MEDIA_UNMOUNTED.equals(state) ||
             Environment.MEDIA_BAD_REMOVAL.equals(state)
            )
        {
            String pp =  SMSUtils.getContext().getFilesDir().getAbsolutePath();
            return pp;
        }
        else
        {
            File base = Environment.getExternalStorageDirectory();
            File ret = new File( base, ".solsatra" );
            // The absolute path is returned whether or not mkdirs creates the folder, including
            // when the folder already exists.
            ret.mkdirs();
            String pp =  ret.getAbsolutePath();
            return pp;
        }
    }
}
