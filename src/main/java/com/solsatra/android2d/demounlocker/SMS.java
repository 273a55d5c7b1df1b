/*
 * Static entry points that a game's IGP screens call to get price and legal text and to open the
 * SMS wrapper activity for buying or unlocking. All state lives in public static fields that this
 * class shares with SMSModel, SMSUtils and Start. stateInitIGP must run before any launch, because
 * it fills gamePackage and wrapperActivity from resources and every launch builds an explicit
 * ComponentName from them. The text getters first call UpdateCurentGameRecord, which picks the
 * preference keys, and then ask isIGPGameBought, which reads those keys. The stateBuyIGP overloads
 * set the digp fields and then all meet in the three-argument version, which picks the promo and
 * starts the wrapper.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android2d.igp.GameConfig;

public class SMS
{
    /**
     * Filled from resources by stateInitIGP; until then it is "", so a ComponentName built earlier
     * names an empty package.
     */
    public static String gamePackage;
    /**
     * Filled by stateInitIGP in the same way as gamePackage, and used as the class of every
     * wrapper launch.
     */
    public static String wrapperActivity;
    /**
     * Set by stateInitIGP to the host activity's package name plus ".MainActivity";
     * StartGameFromIGP pairs it with gamePackage.
     */
    public static String mainActivityName;
    public static String gameCode;
    public static String pageCode;
    public static String gameUrl;
    public static String priceText;
    /**
     * This is what the two-argument getPriceTextIGP returns; stateInitIGP fills it only after
     * waiting on a running profile parse.
     */
    public static String priceTextCache;
    public static String legalTouchText;
    /**
     * IsGameUnlocked ORs this in, so setting it reports the game unlocked whatever the stored
     * preference says.
     */
    public static boolean gameUnlockedOverride;
    /**
     * Set on every wrapper launch request; cleared by clearWrapperData, and by isParsingProfile
     * once no parse is running.
     */
    public static boolean wrapperPending;
    public static boolean wrapperStarted;
    public static boolean notifyPending;
    public static boolean sfrProfile;
    public static boolean igp25Enabled;
    public static boolean pendingFlagB;
    /**
     * getLegalIGP sets 3 and stateBuyIGP sets 4 just before launching the wrapper.
     */
    public static int igpAction;
    public static int buyParamX;
    public static int buyParamW;
    public static int buyParamN;
    public static int optionCode;
    public static String digpType;
    public static String digpProductId;
    public static String orderInfo;
    public static String buyGameCode;
    /**
     * The 7- and 10-argument stateBuyIGP overloads arm this, and the three-argument one uses it
     * once and clears it.
     */
    public static boolean visitCheckPending;
    public static boolean visitCheckFlag;
    /**
     * Works like SMSModel.isTwoClickAccepted: while true, the legal and price getters return ""
     * unless CheckProfileSFR is true.
     */
    static boolean forceRemoveOneClickFlow;
    /**
     * Fallback start screens of chooseStartLayout when no DIGP, ads or unlock flow is pending.
     */
    public static boolean showMainMenu;
    public static boolean showChooseSim;
    public static boolean walletsHidden;

    /**
     * Only these strings start as ""; digpType, digpProductId and buyGameCode stay null until a
     * stateBuyIGP overload sets them.
     */
    static
    {
        SMS.gamePackage = "";
        SMS.wrapperActivity = "";
        SMS.mainActivityName = "";
        SMS.gameCode = "";
        SMS.pageCode = "";
        SMS.gameUrl = "";
        SMS.priceText = "";
        SMS.priceTextCache = "";
        SMS.legalTouchText = "";
        SMS.orderInfo = "";
    }

    public static void SetIGPLoadingActivityInstance(final Activity activity) {
    }

    public static void SetIGPActivityInstance(final Activity activity) {
    }

    public static void SetIGPOptimize(final boolean optimize) {
    }

    public static void SetIGPScreenShotActivityInstance(final Activity activity) {
    }

    public static void ResumeDemoIGP() {
        SMSModel.ResumeDemo();
    }

    public static void PauseDemoIGP() {
        SMSModel.PauseDemo();
    }

    public static boolean IsSMSLiving() {
        return SMSModel.IsSMSLiving();
    }

    /**
     * Does nothing when Start.smsModel has not been created.
     */
    public static void StartGame() {
        if (Start.smsModel != null) {
            SMSModel.comeBackFullGame();
        }
    }

    /**
     * Needs stateInitIGP to have run first; otherwise both names in the component are "".
     */
    public static void StartGameFromIGP(final Activity activity) {
        final ComponentName component = new ComponentName(SMS.gamePackage, SMS.mainActivityName);
        final Intent intent = new Intent();
        intent.setComponent(component);
        activity.startActivity(intent);
    }

    /**
     * Returns early when the unlocked preference is set; otherwise it reloads the names through
     * stateInitIGP and launches the wrapper whatever that call returns.
     */
    public static void StartWrapper() {
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
            return;
        }
        SMS.wrapperStarted = true;
        stateInitIGP();
        final ComponentName component = new ComponentName(SMS.gamePackage, SMS.wrapperActivity);
        final Intent intent = new Intent();
        // Every wrapper launch in this class passes the same flag value unchanged.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(component);
        SMSUtils.getGameInstance().startActivity(intent);
    }

    public static String getIGPCode() {
        return SMSModel.getIGPCode();
    }

    public static String getLegalTouchIGP() {
        SMSUtils.log("********** SMS: getLegalTouchIGP() **********");
        return SMS.legalTouchText;
    }

    public static boolean useNotBuyGameWithoutSimCard() {
        return SMSWrapperConfig.notBuyGameWithoutSimCard;
    }

    public static boolean isSFRProfile() {
        return SMS.sfrProfile;
    }

    public static boolean getUseRemoveOneClickFlowForDIGP() {
        return SMSModel.isTwoClickAccepted;
    }

    /**
     * Reads Start.pendingRetry, not sfrProfile. Callers use a true result to let text and launches
     * through even when one-click is suppressed.
     */
    public static boolean CheckProfileSFR() {
        return Start.pendingRetry;
    }

    public static void ExitWrapper() {
        if (Start.instance != null) {
            Start.instance.exitApp();
        }
    }

    public static String getCurrentMCC() {
        return SMSModel.getSimDeviceInfoFormCurrentSlot().getMcc();
    }

    public static String getCurrentMNC() {
        return SMSModel.getSimDeviceInfoFormCurrentSlot().getMnc();
    }

    /**
     * Copies into a new array held by PromoList.promos, so later changes to the caller's array are
     * not seen; stateBuyIGP indexes this array by pageCode minus one.
     */
    public static void setPromoList(final String[] list) {
        System.arraycopy(list, 0, PromoList.promos = new String[list.length], 0, list.length);
    }

    /**
     * Example: with trackingDetailed on and gameCode "ABC", the record key becomes
     * gameRecordKeyPrefix + "ABC"; with it off, the key uses pageCode, so every game shown on the
     * same page shares one bought record.
     */
    public static void UpdateCurentGameRecord(final String gameCode, final String pageCode) {
        String billTypeKey;
        if (GameConfig.trackingDetailed) {
            SMSUtils.currentGameRecordKey = SMSUtils.gameRecordKeyPrefix + gameCode;
            billTypeKey = SMSUtils.billTypeKeyPrefix + gameCode;
        }
        else {
            SMSUtils.currentGameRecordKey = SMSUtils.gameRecordKeyPrefix + pageCode;
            billTypeKey = SMSUtils.billTypeKeyPrefix + pageCode;
        }
        SMSUtils.currentBillTypeKey = billTypeKey;
    }

    public static void setIGPLangaugeForWrapper(final int language) {
    }

    public static void setWrapperLanguage(final String language) {
        SMS.wrapperPending = true;
    }

    public static void setForceRemoveOneClickFlowForDIGP(final boolean forceRemoveOneClickFlow) {
        SMS.forceRemoveOneClickFlow = forceRemoveOneClickFlow;
    }

    /**
     * Returns true when the one-click legal flow applies, meaning two-click was not accepted and
     * not forced, or CheckProfileSFR is true. In that case, if the game is not bought, sfrProfile
     * is off and a profile manager exists, it may also launch the wrapper with action 3.
     */
    public static boolean getLegalIGP(final String gameCode) {
        SMSUtils.log("********** SMS: getLegalIGP() gameCode " + gameCode + " ,********** m_strPriceText " + SMS.priceText + " isIGPGameBought() " + isIGPGameBought());
        if ((!SMSModel.isTwoClickAccepted && !SMS.forceRemoveOneClickFlow) || CheckProfileSFR()) {
            if (!SMS.sfrProfile && !isIGPGameBought(gameCode)) {
                if (SMSModel.getSMSProfileManagerFormCurrentSlot() != null) {
                    // WAP profiles and missing profiles return early; others launch the wrapper below
                    launchWrapper: {
                        if (!SMSModel.useTnbPromo) {
                            if (SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null) {
                                if (!SMSModel.checkWapProfile(SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile())) {
                                    break launchWrapper;
                                }
                            }
                        }
                        if (!SMSModel.useTnbPromo) {
                            return true;
                        }
                        if (SMSModel.getSMSProfileManagerFormCurrentSlot().getPromoProfile() == null) {
                            return true;
                        }
                        if (SMSModel.checkWapProfile(SMSModel.getSMSProfileManagerFormCurrentSlot().getPromoProfile())) {
                            return true;
                        }
                    }
                    SMS.wrapperPending = true;
                    SMS.igpAction = 3;
                    final ComponentName component = new ComponentName(SMS.gamePackage, SMS.wrapperActivity);
                    final Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setComponent(component);
                    Activity activity;
                    // Uses Start.instance when no game activity is registered.
                    if (SMSUtils.getGameInstance() != null) {
                        activity = SMSUtils.getGameInstance();
                    }
                    else {
                        activity = Start.instance;
                    }
                    activity.startActivity(intent);
                    // startDIGPLayout is posted to the main looper, so it runs after this call
                    // returns, and only when the launching activity's intent lacks IS_FULL, the full
                    // game has not been launched and Start is created.
                    if (!activity.getIntent().hasExtra("IS_FULL") && !SMSModel.fullGameLaunchedFlag && Start.created) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SMSModel.startDIGPLayout();
                            }
                        });
                    }
                    SMSModel.checkDone = false;
                }
            }
            // Still true when nothing was launched, for example when the game is already bought or
            // sfrProfile is set.
            return true;
        }
        return false;
    }

    /**
     * pageCode is ignored; only gameCode reaches the check.
     */
    public static boolean getLegalIGP(final String pageCode, final String gameCode) {
        return getLegalIGP(gameCode);
    }

    public static String getPriceIGP() {
        SMSUtils.log("********** SMS: getPriceIGP() **********");
        return Start.smsModel.getBuyText2();
    }

    public static String getLegalTouchIGP(final String pageCode, final String gameCode) {
        SMSUtils.log("********** SMS: getLegalTouchIGP() **********");
        SMSUtils.log("********* pageCode : " + pageCode);
        SMSUtils.log("********* gameCode : " + gameCode);
        // The three price and legal getters all share this one-click suppression rule.
        if (SMSModel.isTwoClickAccepted || SMS.forceRemoveOneClickFlow) {
            if (!CheckProfileSFR()) {
                return "";
            }
        }
        // Stored before validation, so a null or empty pageCode still replaces the previous value.
        SMS.pageCode = pageCode;
        if (pageCode == null || (pageCode != null && pageCode.equalsIgnoreCase(""))) {
            return "";
        }
        // Runs here in both tracking modes, unlike the price getters, which update the record only
        // when trackingDetailed is off.
        UpdateCurentGameRecord(gameCode, pageCode);
        if (isIGPGameBought(gameCode)) {
            return "";
        }
        return SMS.legalTouchText;
    }

    public static String getPriceIGP(final String pageCode, final String gameCode) {
        SMSUtils.log("********** SMS: getPriceIGP() **********");
        SMSUtils.log("********* pageCode : " + pageCode);
        SMSUtils.log("********* gameCode : " + gameCode);
        if (SMSModel.isTwoClickAccepted || SMS.forceRemoveOneClickFlow) {
            if (!CheckProfileSFR()) {
                return "";
            }
        }
        SMS.pageCode = pageCode;
        if (pageCode == null || (pageCode != null && pageCode.equalsIgnoreCase(""))) {
            return "";
        }
        // In detailed mode isIGPGameBought(gameCode) builds its key from gameCode directly, so the
        // record does not need updating for the check below.
        if (!GameConfig.trackingDetailed) {
            UpdateCurentGameRecord(gameCode, pageCode);
        }
        // When CheckProfileSFR is true, a bought game still gets its price text.
        if (isIGPGameBought(gameCode) && !CheckProfileSFR()) {
            return "";
        }
        if (Start.smsModel != null) {
            return Start.smsModel.getBuyText2();
        }
        return "";
    }

    public static String getPriceTextIGP(final String pageCode, final String gameCode) {
        SMSUtils.log("********** SMS: getPriceTextIGP() **********");
        SMSUtils.log("********* pageCode : " + pageCode);
        SMSUtils.log("********* gameCode : " + gameCode);
        if (SMSModel.isTwoClickAccepted || SMS.forceRemoveOneClickFlow) {
            if (!CheckProfileSFR()) {
                return "";
            }
        }
        SMS.pageCode = pageCode;
        if (pageCode == null || (pageCode != null && pageCode.equalsIgnoreCase(""))) {
            return "";
        }
        if (!GameConfig.trackingDetailed) {
            UpdateCurentGameRecord(gameCode, pageCode);
        }
        if (SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
            return "";
        }
        if (isIGPGameBought(gameCode) && !CheckProfileSFR()) {
            return "";
        }
        // The error price is used only when there is no context and the cache is empty; with a
        // context but an empty cache the result is "".
        if (SMSUtils.getContext() == null && (SMS.priceTextCache == null || SMS.priceTextCache.equalsIgnoreCase(""))) {
            return SMSModel.getPriceTextWhenError();
        }
        return SMS.priceTextCache;
    }

    /**
     * Unlike the two-argument overload, this computes the price live through
     * getPriceText(language), and any exception is logged and turns into "".
     */
    public static String getPriceTextIGP(final String pageCode, final String gameCode, final String language) {
        SMSUtils.log("********** SMS: getPriceTextIGP() **********");
        SMSUtils.log("********* pageCode : " + pageCode);
        SMSUtils.log("********* gameCode : " + gameCode);
        SMSUtils.log("********* language : " + language);
        // A failure in the context or one-click check is only logged, and processing goes on with
        // pageCode.
        try {
            try {
                if (SMSUtils.getContext() == null || SMSUtils.getContext().getResources() == null) {
                    return "";
                }
                if ((SMSModel.isTwoClickAccepted || SMS.forceRemoveOneClickFlow) && !CheckProfileSFR()) {
                    return "";
                }
            }
            catch (Exception ex) {
                SMSUtils.log("********* getPriceTextIGP: check one click : Exception: " + ex);
            }
            SMS.pageCode = pageCode;
            // This reduces to pageCode being non-null and non-empty.
            if (pageCode != null && (pageCode == null || !pageCode.equalsIgnoreCase(""))) {
                if (!GameConfig.trackingDetailed) {
                    UpdateCurentGameRecord(gameCode, pageCode);
                }
                if (isIGPGameBought(gameCode) && !CheckProfileSFR()) {
                    return "";
                }
                // useTnbPromo decides whether the tnb profile or the regular profile must exist
                // before a price is given.
                if (SMSModel.useTnbPromo) {
                    if (SMSModel.getSMSProfileManagerFormCurrentSlot().getPromoProfile() == null) {
                        return "";
                    }
                }
                else {
                    if (SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
                        return "";
                    }
                }
                return SMSModel.getPriceText(language);
            }
            return "";
        }
        catch (Exception ex) {
            SMSUtils.log("********* getPriceTextIGP : Exception: " + ex);
        }
        return "";
    }

    /**
     * Returns null unless SIM info exists with an MCC of at least two characters, countryCode has
     * at least two characters and a current profile exists; in that case it returns profile
     * property 2. Example: MCC "2" gives null.
     */
    public static String getProfileCountry() {
        String country = null;
        if (SMSModel.getSimDeviceInfoFormCurrentSlot() != null) {
            if (SMSModel.getSimDeviceInfoFormCurrentSlot().getMcc() != null) {
                if (SMSModel.getSimDeviceInfoFormCurrentSlot().getMcc() != null) {
                    if (SMSModel.getSimDeviceInfoFormCurrentSlot().getMcc().length() <= 1) {
                        return country;
                    }
                }
                // This reduces to countryCode being non-null and longer than one character.
                if (SMSModel.countryCode != null && (SMSModel.countryCode == null || SMSModel.countryCode.length() > 1)) {
                    if (SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
                        return country;
                    }
                    country = SMSModel.getCurrentProfileProperty(2);
                }
                return country;
            }
        }
        return country;
    }

    public static String getProfileLanguage() {
        return SMSModel.getCurrentLanguage();
    }

    public static String getDownloadLinkIGP(final String gameCode) {
        // The key is built per game; the result is null if nothing was ever stored under it.
        return SMSUtils.getPreferenceString("PREFERENCES_DOWNLOAD_LINK_IGP" + gameCode, null);
    }

    /**
     * A device with no stored flag counts as locked.
     */
    public static boolean IsGameUnlocked() {
        return SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED", false) || SMS.gameUnlockedOverride;
    }

    /**
     * Always false while SMSWrapperConfig.useWapProfile is off; otherwise useTnbPromo decides
     * which profile is tested.
     */
    public static boolean isWapProfile() {
        boolean b = false;
        if (SMSWrapperConfig.useWapProfile) {
            SMSProfile smsProfile;
            if (SMSModel.useTnbPromo) {
                smsProfile = SMSModel.getSMSProfileManagerFormCurrentSlot().getPromoProfile();
            }
            else {
                smsProfile = SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
            }
            b = SMSModel.checkWapProfile(smsProfile);
        }
        return b;
    }

    /**
     * Besides answering, it clears wrapperPending as soon as no parse is running.
     */
    public static boolean isParsingProfile() {
        if (!DemoUnlock.isParsingProfile()) {
            SMS.wrapperPending = false;
        }
        return DemoUnlock.isParsingProfile();
    }

    public static void clearWrapperData() {
        SMSUtils.log("********** SMS: clearWrapperData() **********");
        SMS.wrapperPending = false;
    }

    /**
     * Reads the bill-type key chosen by the last UpdateCurentGameRecord call.
     */
    public static String isIGPGameBillType() {
        return SMSUtils.getPreferenceString(SMSUtils.currentBillTypeKey);
    }

    /**
     * The answer refers to whichever game or page was recorded last, not to a code passed in.
     */
    public static boolean isIGPGameBought() {
        return SMSUtils.getPreferenceBoolean(SMSUtils.currentGameRecordKey, false);
    }

    /**
     * In detailed mode the key comes straight from gameCode, whatever record was updated last.
     */
    public static boolean isIGPGameBought(final String gameCode) {
        if (GameConfig.trackingDetailed) {
            return SMSUtils.getPreferenceBoolean(SMSUtils.gameRecordKeyPrefix + gameCode, false);
        }
        return isIGPGameBought();
    }

    /**
     * Every buy overload ends here. It stores the codes and URL, and with a non-empty pageCode it
     * selects the promo and launches the wrapper with action 4.
     */
    public static void stateBuyIGP(final String pageCode, final String gameCode, final String gameUrl) {
        SMSUtils.log("********** SMS: stateBuyIGP() **********");
        SMSUtils.log("********* pageCode : " + pageCode);
        SMSUtils.log("********* gameCode : " + gameCode);
        SMSUtils.log("********* gameURL : " + gameUrl);
        SMSUtils.log("********* DIGP_Type : " + SMS.digpType);
        SMS.pageCode = pageCode;
        SMS.gameCode = gameCode;
        SMS.buyGameCode = gameCode;
        SMS.gameUrl = gameUrl;
        // With a null or empty pageCode the fields are still stored, but nothing is launched.
        if (pageCode != null && (pageCode == null || !pageCode.equalsIgnoreCase(""))) {
            UpdateCurentGameRecord(SMS.gameCode, SMS.pageCode);
            // Example: pageCode "1" selects promos[0]. pageCode must be a decimal number from 1 to
            // promos.length, or parseInt or the array index throws.
            PromoHolder.currentPromo = PromoList.promos[Integer.parseInt(SMS.pageCode) - 1];
            SMS.wrapperPending = true;
            SMS.igpAction = 4;
            final ComponentName component = new ComponentName(SMS.gamePackage, SMS.wrapperActivity);
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setComponent(component);
            Activity activity;
            if (SMSUtils.getGameInstance() != null) {
                SMSUtils.log(" Start activity from Game. ");
                activity = SMSUtils.getGameInstance();
            }
            else {
                SMSUtils.log(" Start activity from Wrapper. ");
                activity = Start.instance;
            }
            activity.startActivity(intent);
            // The visit check is reported at most once per arming call, only when tracking or
            // igp25Enabled is on, and it is disarmed either way.
            if (SMS.visitCheckPending) {
                if (GameConfig.trackingEnabled || SMS.igp25Enabled) {
                    SMSGLOT3.isCheckingVistedScreen((SMS.visitCheckFlag == true) ? 444444 : 666666);
                }
                SMS.visitCheckPending = false;
            }
            if (!activity.getIntent().hasExtra("IS_FULL") && !SMSModel.fullGameLaunchedFlag && Start.created) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SMSModel.startDIGPLayout();
                    }
                });
            }
            SMSModel.checkDone = false;
        }
    }

    /**
     * orderInfo is stored before delegating, so it is in place when the wrapper starts.
     */
    public static void stateBuyIGP(final String pageCode, final String gameCode, final String gameUrl, final String orderInfo) {
        SMS.orderInfo = orderInfo;
        stateBuyIGP(pageCode, gameCode, gameUrl);
    }

    public static void stateBuyIGP(final String pageCode, final String gameCode, final String gameUrl, final String orderInfo, final String extraInfo) {
        SMS.orderInfo = orderInfo;
        stateBuyIGP(pageCode, gameCode, gameUrl);
    }

    /**
     * Maps the type name to a code that depends on trackingDetailed: DIGP gives "3" or "0", WDIGP
     * gives "4" or "1", WIGP gives "2". Any other name leaves SMS.digpType as the last call set
     * it. The parameter shadows the field.
     */
    public static void stateBuyIGP(final String pageCode, final String gameCode, final String gameUrl, final String orderInfo, final String extraInfo, final String digpType) {
        SMSUtils.log("********* DIGP type : " + digpType);
        if (digpType.equalsIgnoreCase("DIGP")) {
            if (GameConfig.trackingDetailed) {
                SMS.digpType = "3";
            }
            else {
                SMS.digpType = "0";
            }
        }
        else if (digpType.equalsIgnoreCase("WDIGP")) {
            if (GameConfig.trackingDetailed) {
                SMS.digpType = "4";
            }
            else {
                SMS.digpType = "1";
            }
        }
        else if (digpType.equalsIgnoreCase("WIGP")) {
            SMS.digpType = "2";
        }
        stateBuyIGP(pageCode, gameCode, gameUrl, orderInfo, extraInfo);
    }

    /**
     * Same type mapping as the six-argument overload. It also arms the visit check with
     * visitCheckFlag before delegating.
     */
    public static void stateBuyIGP(final String pageCode, final String gameCode, final String gameUrl, final String orderInfo, final String extraInfo, final String digpType, final boolean visitCheckFlag) {
        SMSUtils.log("********* DIGP type : " + digpType);
        if (digpType.equalsIgnoreCase("DIGP")) {
            if (GameConfig.trackingDetailed) {
                SMS.digpType = "3";
                SMS.digpProductId = "DIGP253";
            }
            else {
                SMS.digpType = "0";
                SMS.digpProductId = "DIGP252";
            }
        }
        else if (digpType.equalsIgnoreCase("WDIGP")) {
            if (GameConfig.trackingDetailed) {
                SMS.digpType = "4";
                SMS.digpProductId = "WDIGP253";
            }
            else {
                SMS.digpType = "1";
                SMS.digpProductId = "WDIGP252";
            }
        }
        else if (digpType.equalsIgnoreCase("WIGP")) {
            SMS.digpType = "2";
            SMS.digpProductId = "WIGP252";
        }
        // This chain runs last, so it alone sets the product id that stays: DIGP gives DIGP254,
        // WDIGP gives WDIGP254, WIGP gives WIGP254, and any other name gives IGP25.
        if (digpType.equalsIgnoreCase("DIGP")) {
            SMS.digpProductId = "DIGP254";
        }
        else if (digpType.equalsIgnoreCase("WDIGP")) {
            SMS.digpProductId = "WDIGP254";
        }
        else if (digpType.equalsIgnoreCase("WIGP")) {
            SMS.digpProductId = "WIGP254";
        }
        else {
            SMS.digpProductId = "IGP25";
        }
        SMS.visitCheckPending = true;
        SMS.visitCheckFlag = visitCheckFlag;
        stateBuyIGP(pageCode, gameCode, gameUrl, orderInfo, extraInfo);
    }

    /**
     * Like the seven-argument overload, and it also stores the three buy parameters and adds an
     * IGP25 type.
     */
    public static void stateBuyIGP(final String pageCode, final String gameCode, final String gameUrl, final String orderInfo, final String extraInfo, final String digpType, final boolean visitCheckFlag, final int buyParamX, final int buyParamW, final int buyParamN) {
        SMSUtils.log("********* DIGP type : " + digpType);
        if (digpType.equalsIgnoreCase("DIGP")) {
            if (GameConfig.trackingDetailed) {
                SMS.digpType = "3";
                SMS.digpProductId = "DIGP253";
            }
            else {
                SMS.digpType = "0";
                SMS.digpProductId = "DIGP252";
            }
        }
        else if (digpType.equalsIgnoreCase("WDIGP")) {
            if (GameConfig.trackingDetailed) {
                SMS.digpType = "4";
                SMS.digpProductId = "WDIGP253";
            }
            else {
                SMS.digpType = "1";
                SMS.digpProductId = "WDIGP252";
            }
        }
        else if (digpType.equalsIgnoreCase("WIGP")) {
            SMS.digpType = "2";
            SMS.digpProductId = "WIGP252";
        }
        else if (digpType.equalsIgnoreCase("IGP25")) {
            SMS.digpType = "0";
            SMS.digpProductId = "IGP25";
            // Nothing in this class ever clears this flag, so once set it lets the visit check run
            // even with tracking off.
            SMS.igp25Enabled = true;
        }
        if (digpType.equalsIgnoreCase("DIGP")) {
            SMS.digpProductId = "DIGP254";
        }
        else if (digpType.equalsIgnoreCase("WDIGP")) {
            SMS.digpProductId = "WDIGP254";
        }
        else if (digpType.equalsIgnoreCase("WIGP")) {
            SMS.digpProductId = "WIGP254";
        }
        else {
            SMS.digpProductId = "IGP25";
        }
        SMS.buyParamN = buyParamN;
        SMS.buyParamW = buyParamW;
        SMS.buyParamX = buyParamX;
        SMS.visitCheckPending = true;
        SMS.visitCheckFlag = visitCheckFlag;
        stateBuyIGP(pageCode, gameCode, gameUrl, orderInfo, extraInfo);
    }

    /**
     * Loads the package and activity names. If SMS profiles are used and not yet initialized, it
     * either starts initialization or waits for a running parse and then sets up localization and
     * the price cache. It returns false on any exception, after making sure both price fields are
     * non-null.
     */
    public static boolean stateInitIGP() {
        SMSUtils.log("********** SMS: stateInitIGP() **********");
        try {
            final Resources resources = SMSUtils.getContext().getResources();
            SMS.gamePackage = resources.getString(R.string.config_game_package);
            SMS.wrapperActivity = resources.getString(R.string.config_wrapper_activity);
            // The package name comes from SUtils.getActivity(), not from gamePackage.
            SMS.mainActivityName = SUtils.getActivity().getPackageName() + ".MainActivity";
            if (SMSWrapperConfig.smsEnabled && !SMSModel.isProfileInitialized) {
                // The isParsingProfile call also clears wrapperPending when no parse is running.
                if (!isParsingProfile()) {
                    SMSUtils.log(" initprofile in stateInitIGP ");
                    SMSModel.initProfile();
                }
                else {
                    // wait for the running profile parse to finish
                    while (isParsingProfile()) {
                        try {
                            // Polls every 100 ms on the calling thread, which stays blocked until
                            // the parse ends; an interrupt is swallowed and polling continues.
                            Thread.sleep(100L);
                        }
                        catch (Exception ex) {}
                    }
                    // With profile localization the locale manager is reset; without it the
                    // wrapper's own localization is restored. Either way the manager is created if
                    // it does not exist yet.
                    if (SMSModel.getSMSProfileManagerFormCurrentSlot().isReady) {
                        if (SMSModel.localeManager == null) {
                            SMSModel.localeManager = SMSLocaleManager.getInstance(Start.instance);
                        }
                        SMSModel.localeManager.reset();
                    }
                    else {
                        if (SMSModel.localeManager == null) {
                            SMSModel.localeManager = SMSLocaleManager.getInstance(Start.instance);
                        }
                        SMSLocaleManager.restoreWrapperLocalization();
                    }
                    // The cache is computed only while priceText is empty. For action 4 or 2
                    // without sfrProfile it is filled; every other case clears both fields.
                    if (SMS.priceText == null || SMS.priceText.equalsIgnoreCase("")) {
                        if (SMSModel.getAction() == 4 || SMSModel.getAction() == 2) {
                            if (!SMS.sfrProfile) {
                                SMS.priceTextCache = SMSModel.getPriceText();
                            }
                            else {
                                SMS.priceText = "";
                                SMS.priceTextCache = "";
                            }
                            // gdid is set for action 4 or 2 even when sfrProfile has just cleared
                            // the price fields.
                            SMSUnlockGLAds.gdid = SMSModel.getPriceTextWithoutTaxes();
                        }
                        else {
                            SMS.priceText = "";
                            SMS.priceTextCache = "";
                        }
                    }
                }
            }
            return true;
        }
        catch (Exception ex) {
            SMSUtils.log("********* SMS: stateInitIGP() : Exception: " + ex);
            // Both price fields are made non-null so the getters can call equalsIgnoreCase on them
            // safely after a failure.
            if (SMS.priceText == null) {
                SMS.priceText = "";
            }
            if (SMS.priceTextCache == null) {
                SMS.priceTextCache = "";
            }
            return false;
        }
    }
}
