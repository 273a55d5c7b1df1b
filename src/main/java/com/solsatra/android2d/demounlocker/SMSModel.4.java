/*
 * Holds the shared static state of an SMS-billed demo unlock and builds its main menu from that
 * state. refreshMainMenu decides which buttons and texts appear: it looks at whether an unlock SMS
 * was already sent, the current profile's prices, the promo, wallet, GPRS and ads flags, and the
 * stored trial count. applyLegalText and applyLegalTextDigp replace their input with localized
 * text from the current profile only when the cached profile or language no longer matches.
 * PauseDemo and ResumeDemo cancel and re-post the single demoEndTask on uiHandler, carrying the
 * remaining time across the pause through demoStartMillis and cacheTimestamp.
 * LoadDynamicProfileInSilent reloads a slot's dynamic profile on a background thread once any
 * earlier load has finished.
 */
package com.solsatra.android2d.demounlocker;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;

/**
 * Almost all state is public static, so these methods mostly talk to each other through fields
 * rather than parameters or return values.
 */
public class SMSModel {
    public static boolean ageGateSent;
    /**
     * Set on the first offline, low-balance refresh so that refreshMainMenu takes its early
     * English-only path just once; cleared again on every full refresh.
     */
    public static boolean ageGateShown;
    /**
     * Kept encoded and read only through SMSUtils.decodeLong; the decoded value is the demo length
     * in milliseconds, used both for the menu text and for the pause arithmetic.
     */
    public static long buyStartTime;
    public static long lastCheckTime;
    public static int retryCount2;
    /**
     * Reference point on the SystemClock.elapsedRealtime clock: time played is now minus
     * cacheTimestamp, and ResumeDemo shifts it so this still holds after a pause.
     */
    public static long cacheTimestamp;
    final public static Uri MAGIC_BOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
    public static boolean billingReady = false;
    public static String countryCode = "";
    public static String currentGameLanguage = "";
    /**
     * Never set in this class; PauseDemo and ResumeDemo do nothing while it is false.
     */
    private static boolean countryFiltered = false;
    public static boolean adsEnabled2 = false;
    public static boolean canComeBack;
    public static boolean isTimerEnabled = true;
    public static boolean demoModeOn = false;
    public static boolean tnbAdsAvailable = false;
    public static String age = "";
    public static boolean autoClose = false;
    public static boolean digpFlow = false;
    public static boolean unlimitedTrials = false;
    public static boolean useTnbPromo = false;
    public static boolean isPromoState = false;
    public static boolean isTurkey;
    public static boolean airtelSupport = false;
    public static boolean balanceLow = false;
    public static boolean useBlueDesign = false;
    public static boolean demoEndedFlag = false;
    /**
     * While paused this holds the milliseconds left before the demo ends; ResumeDemo resets it to
     * 0.
     */
    public static long demoStartMillis;
    public static boolean fallbackEnabled = false;
    public static boolean isSimReady = false;
    public static boolean gprsActive = false;
    public static int adsLayoutState=0;
    private static int lastAction = -1;
    private static int previousAction = -1;
    public static SMSLocaleManager localeManager;
    private ArrayList<Button> buttons;

    public static SMSProfileManager profileManager;
    public static EventCallback activeProfile;
    public static Handler uiHandler;
    public static int currentLayout = -1;
    public static int previousLayoutId = -1;
    public static boolean dynamicDownloadEnabled;
    public static String currentCarrierId;
    public static String brandName;
    static boolean demoStarted;
    static boolean adsEnabled;
    static private boolean adPaused;
    private static boolean adsAvailableFlag;
    /**
     * Guards against a double pause or double resume: PauseDemo acts only when this is false,
     * ResumeDemo only when it is true.
     */
    public static boolean demoPaused = false;

    /**
     * Posted on uiHandler as the demo timer; when it fires and adEnded is still false, it hops to
     * the UI thread to end the demo.
     */
    public static final class AdsEndRunnable implements Runnable {
         SMSModel owner;
        boolean adEnded = false;

        /**
         * Must be called before the task can fire down the end path, because run calls
         * owner.endDemo; it also clears adEnded so a reused instance starts fresh.
         */
        public  void attach(SMSModel caller)
        {
            owner = caller;
            adEnded = false;
        }
        @Override
        public void run() {
            // A true adEnded only logs, so the demo keeps running.
            SMSUtils.log(" End ads time ");
            if (adEnded) {
                SMSUtils.log(" Start Show add ");
            } else {
                SMSUtils.log(" Set Demo End");
                // The Thread object is used only as a Runnable: runOnUiThread calls its run method
                // on the UI thread, and the thread itself is never started.
                Start.instance.runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        SMSUtils.log("runOnUiThread(): run()");
                        // With isSimReady false the owning model ends the demo itself; otherwise
                        // the static setSamsungEndDemo path is taken.
                        if (SMSModel.isSimReady == false) {
                            owner.endDemo();
                        } else {
                            SMSModel.setSamsungEndDemo();
                        }
                    }
                });
            }
        }
    }
    /**
     * One shared instance, so the removeCallbacks in PauseDemo cancels exactly the task that
     * ResumeDemo posts.
     */
    public static AdsEndRunnable demoEndTask = new AdsEndRunnable();

    /**
     * Rebuilds the visible main menu. Buttons meant to stay visible are collected through
     * getButtons, and the rest are hidden, so every branch must either add or hide each button it
     * is responsible for.
     */
    private void refreshMainMenu() {
        String profileName, formattedPrice, eventCostSMS;

        canComeBack = false;
        checkingSpecialFlow();
        //Check if has connectivity to load properly the main menu
        if (UtilsWrapper.hasConnectivity() == false && SMSModel.balanceLow == true) {
            if (!ageGateShown) {
                ageGateShown = true;
                currentGameLanguage = "EN";
                SMSLocaleManager.setWrapperLanguage(currentGameLanguage);
                setLayout(R.layout.layout_main_menu);
                return;
            }
        }
        ageGateShown = false;


        // Once an unlock SMS has been sent, the menu offers insert-code, help and new-code buttons
        // instead of the buy buttons. Otherwise the buy button is chosen by isTurkey.
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false) == true) {// insetCode option
            getButtons().add((Button) Start.instance.findViewById(R.id.button_insert_code));
            getButtons().add((Button) Start.instance.findViewById(R.id.button_help));
            hideButton((Button) Start.instance.findViewById(R.id.button_get_the_game));
            hideButton((Button) Start.instance.findViewById(R.id.button_get_the_game_2));
            getButtons().add((Button) Start.instance.findViewById(R.id.button_get_new_unlock_code));
            if(adsEnabled)
                hideView(R.id.button_get_the_game_ads);

        }
        else {
            hideView(R.id.button_insert_code);
            hideView(R.id.button_get_new_unlock_code);
            hideView(R.id.button_help);
            if (!isTurkey) {
                getButtons().add((Button) Start.instance.findViewById(R.id.button_get_the_game));
                hideView(R.id.button_get_the_game_2);
            } else {
                hideView(R.id.button_get_the_game);
                getButtons().add((Button)Start.instance.findViewById(R.id.button_get_the_game_2));
            }
        }

        // Get the Full Version button
        if (useBlueDesign) {

            // The blue design labels the buy button with a price line taken from the profile, and
            // the Turkey variant uses the second buy button.
            Button bgtf = (Button)Start.instance.findViewById(R.id.button_get_the_game);

            if (isTurkey) {
                bgtf = (Button)Start.instance.findViewById(R.id.button_get_the_game_2);
            }

            SMSProfile profileGameButton;
            // During a pending promo wrapper the DIGP profile supplies the price; otherwise the
            // current profile does.
            if (useTnbPromo && SMS.wrapperPending) {
                profileGameButton = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getDigpProfile();
            } else {
                profileGameButton = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
            }

            if (profileGameButton != null) {
                SMSUtils.log( " ID "+ profileGameButton.getProperty(0));
                // WAP profiles get no price line at all, so the button falls back to the bare
                // title.
                if (!checkWapProfile(profileGameButton)) {

                //Get compressed format for backward compatibility
                formattedPrice = profileGameButton.getProperty(4);

                //Compress format like peperpk: 4,50  => 4.5PKR
                profileName = (String) SMSModel.replaceText("(PRICE)",profileGameButton.getProperty(10),formattedPrice);

                // The price text is built by putting property 4 (the formatted price) into the
                // (PRICE) slot of property 10. The extra SMS cost text uses the game language, or
                // the device locale when no game language is set.
                String langCode = SMSModel.currentGameLanguage;
                if (langCode != null && !langCode.equalsIgnoreCase("")) {

                } else {
                    langCode = localeManager.getOriginalLocale().getLanguage();
                }
                eventCostSMS = getPlusSMSCostText(langCode);
                // The literal string "null" is treated the same as a missing cost text.
                if (eventCostSMS != null && (!eventCostSMS.equalsIgnoreCase("null")))
                    profileName += eventCostSMS;
                } else {
                    profileName = "";
                }
            } else {
                SMSUtils.log("profile is null ");
                profileName = "";
            }

            String fullVersionText = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
            // The button shows two lines: the title at twice the size and the price line at 0.75.
            // For example, with a 3-character title the first span covers 0..3 and the second
            // covers 3 to the end, including the newline.
            if(profileName != null && (!profileName.equalsIgnoreCase(""))){
                SpannableString menuText = new SpannableString( (fullVersionText) + "\n" + profileName );
                menuText.setSpan(new RelativeSizeSpan(2f) , 0,fullVersionText.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                menuText.setSpan(new RelativeSizeSpan(0.75f), fullVersionText.length(), menuText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                bgtf.setText(menuText);
                /**
                 * Promo price field
                 */
                if (SMSModel.useTnbPromo){
                    // For promo builds the button text is redrawn by setPromoPrice, using the
                    // standard price (property 4 of the standard profile) next to the promo price
                    // (property 4 of the current profile).
                    if(Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getStandardProfile() == null)
                        SMSUtils.log("s_SMSProfileManager.getStandardProfile() == null");

                    String textFull = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);
                    String buttonTextNoPromo;
                    String formattedPriceStandard = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getStandardProfile().getProperty(4);
                    buttonTextNoPromo =  textFull + "\n"+formattedPriceStandard;
                    String formattedPricePromo = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(4);

                    SMSUtils.log(" formattedPriceStandard = "+formattedPriceStandard+"  formattedPricePromo "+formattedPricePromo);
                    SMSProfile profilePromo;
                    if(SMS.wrapperPending)
                    {
                        profilePromo = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getDigpProfile();
                    }
                    else
                    {
                        profilePromo = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();

                    }
                    if(!checkWapProfile(profilePromo)) {
                        setPromoPrice((Button) bgtf, buttonTextNoPromo, formattedPriceStandard, formattedPricePromo);
                    }
                }
            }else{
                bgtf.setText(fullVersionText);
            }
            // When the promo is active, the button is enabled, no SMS was sent and the receiver's
            // rule allows it, only the promo button that matches the Turkey layout stays visible.
            // In every other case both promo buttons are hidden.
            if ((useTnbPromo && SMSModel.isPromoState && bgtf.isEnabled() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false))
                    &&DemoUnlockReceiver.CheckRuleforPromo(SMSUtils.getContext())){
                if (isTurkey) {
                    hideView(DemoUnlock.promoButtonId);
                } else {
                    hideView(DemoUnlock.promoButton2Id);
                }
            }
                else
            {
                hideView(DemoUnlock.promoButtonId);
                hideView(DemoUnlock.promoButton2Id);
            }
            /**
             * Wallet button
             */
            if(isWalletAvailable() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false))
            {

                // The wallet button reuses the two-size title layout, with the wallet label as the
                // second line.
                String walletText = Start.instance.getString(R.string.TEXT_WALLET_BUTTON);
                Button clickToWallet = (Button)Start.instance.findViewById(DemoUnlock.walletButtonId);
                SpannableString menuText = new SpannableString( (fullVersionText) + "\n" + walletText );
                menuText.setSpan(new RelativeSizeSpan(2f) , 0,fullVersionText.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                menuText.setSpan(new RelativeSizeSpan(0.75f), fullVersionText.length(), menuText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                clickToWallet.setText(menuText);
            }
            else
            {
                hideView(DemoUnlock.walletButtonId);
            }
            //GPRS mode
            if(SMSModel.gprsActive && (SimUtil.totalSimAvailable() < 1
                    || (SimUtil.totalSimAvailable() >= 1 && !SimUtil.isSimCardAvailable()))) {
                // In GPRS mode with no SIM, or with SIMs present but none available, the SMS buy
                // button is hidden and airtelSupport is cleared. In every other case the wallet
                // button is hidden even if it was labelled above, so the wallet shows only in this
                // no-SIM case.
                hideView(R.id.button_get_the_game);
                SMSModel.airtelSupport = false;
            }
            else hideView(DemoUnlock.walletButtonId);
        }

        if(airtelSupport)
        {
            ((Button)Start.instance.findViewById(R.id.button_support)).setText(Start.instance.getString(R.string.MENUITEM_SUPPORT_AIRTEL));

        }
        // Support and exit buttons are always kept, after the support label may have been swapped
        // for airtelSupport.
        getButtons().add((Button)Start.instance.findViewById(R.id.button_support));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));

        String messageText = ""; // to display on main menu
        // The stored trial count is encoded; retryCount2 is the default used when no preference
        // exists yet.
        int remainingTrials = SMSUtils.decodeInt(SMSUtils.getPreferenceInt("PREFERENCES_DEMO_ATTEMPTS", retryCount2));

        TextView mainText = (TextView)Start.instance.findViewById(R.id.text_view_trials_messasge);
        // With no trials left, the play button disappears unless ads mode can still grant play;
        // unlimitedTrials forces the no-more-trials text even then.
        if (remainingTrials == 0 && ( !tnbAdsAvailable || unlimitedTrials )) {
            hideView(R.id.button_play_demo);
            messageText = Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_NO_MORE_TRIALS);
        }
        else
        {
            // The play button is offered only after PREFERENCES_DEMO_APPLICATION_END has been set;
            // otherwise both the button and the trials text are hidden.
            if(SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_APPLICATION_END", false))
                getButtons().add((Button)Start.instance.findViewById(R.id.button_play_demo));
            else {

                hideView(R.id.button_play_demo);
                hideView(R.id.text_view_trials_messasge);
            }
            String timeText = Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TIME);

            if( SMSModel.adsEnabled && tnbAdsAvailable){
                timeText = Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TIME_ADS_MATCH);
                // A carrier-specific text overrides the generic ads text; the arrays are scanned
                // in full, so the last matching entry wins.
                for (int i =0; i < SMSUtils.adsCarrierIds.length; i++) {
                    if(currentCarrierId.equalsIgnoreCase(SMSUtils.adsCarrierIds[i]))
                        timeText = Start.instance.getString(SMSUtils.adsMatchTextIds[i]);
                }
            }else
            {
                String minuteText = Start.instance.getString(R.string.MAINTEXT_MINUTE);
                String secondText = Start.instance.getString(R.string.MAINTEXT_SECOND);
                // The demo length is shown in seconds only. For example, a decoded 90000 ms gives
                // 90, which fills (SECOND) in the second string, and that string then fills
                // (TIME).
                long timeLeft = SMSUtils.decodeLong(buyStartTime) / 1000; // convert milliseconds to seconds
                long minutes = timeLeft / 60;
                long seconds = timeLeft % 60;


                timeText =  replace(timeText,"(TIME)", String.valueOf(replace(Start.instance.getString(R.string.MAINTEXT_SECOND),"(SECOND)", String.valueOf(timeLeft))));
            }
            // The trials suffix shows the count unless ads mode grants unlimited play; at zero
            // trials it is appended only in ads mode.
            if(remainingTrials > 0) {
                if (!SMSModel.adsEnabled || !SMSModel.tnbAdsAvailable || unlimitedTrials)
                    timeText += " " + replace(Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_TRIALS), "(TRIALS)", String.valueOf(remainingTrials));
                else
                    timeText += " " + Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_UNLIMITED_TRIALS);
            }
            else if (SMSModel.adsEnabled && SMSModel.tnbAdsAvailable)
            {
                timeText += " " + Start.instance.getString(R.string.MAINTEXT_MAIN_MENU_DEMO_UNLIMITED_TRIALS);
            }
            messageText = timeText;
            // Any "$" left in the text is also replaced by the remaining trial count.
            messageText = replace(messageText,"$", String.valueOf(remainingTrials));

            // Once the wrapper has started, the whole message is replaced by the demo-ended text,
            // and the play button is hidden below.
            if(SMS.wrapperStarted)
            {
                messageText = Start.instance.getString(R.string.MAINTEXT_DEMO_ENDED);
            }
        }

        // The text is rendered through Html.fromHtml, so the extra ads line is joined with <br>,
        // not with a newline.
        if(airtelSupport && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false) && !isGLClubAvailable())
        {
            messageText += "<br>" + getAdsMessage();
        }

        mainText.setText(Html.fromHtml(messageText));
        if(SMS.wrapperStarted)
        {
            hideView(R.id.button_play_demo);
        }
        //Submenu Ads
        if( SMSModel.adsEnabled && tnbAdsAvailable && !SMSModel.useBlueDesign ){
            // Without the blue design, ads mode swaps the normal buy button for the ads buy
            // button.
            hideView(R.id.button_get_the_game);
            getButtons().add(((Button)Start.instance.findViewById(R.id.button_get_the_game_ads)));
        }
        else{
            hideView(R.id.button_get_the_game_ads);
        }

        SMSModel.adPaused=false;
    }


    /**
     * Reports only adsEnabled2; nothing in this class sets it.
     */
    public static boolean IsSMSLiving() {
        return adsEnabled2;
    }


    /**
     * Finds the country of a current-slot profile whose code matches countryCode.
     * @return the matching country, or null if none matches
     */
    private SMSCountry findSelectedProfile() {

        // Compares country codes without regard to case and returns the first profile's country
        // that matches; a null countryCode returns null before the list is scanned.
        ArrayList<SMSProfile> listprofiles =  Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getProfilesList2();

        if( countryCode == null )
            return null;

        for( final SMSProfile profile : listprofiles )
        {
            SMSCountry country = profile.getCountry();

            if( country.getCode() != null && country.getCode().equalsIgnoreCase(countryCode) ){
                return country;
            }
        }
        return null;
    }


    /**
     * Aborts a dynamic profile load that is in progress, then joins the slot's previous loader
     * thread, so the caller blocks until that thread ends; a failed join is ignored. A new thread
     * then loads the profile and copies it into the same slot's profile manager. Load errors are
     * only logged, and in that case the manager is not updated.
     */
    public static void LoadDynamicProfileInSilent(int sim)
    {
        if (Start.s_SMSModel.getSMSProfileListFormSlot(sim).getDynamicProfile() != null ){
            if(Start.s_SMSModel.getSMSProfileListFormSlot(sim).getDynamicProfile().isLoading())
            {
                Start.s_SMSModel.getSMSProfileListFormSlot(sim).getDynamicProfile().abort();
            }
        }

        if (Start.s_SMSModel.getSMSProfileListFormSlot(sim).loadThread != null) {
            if (Start.s_SMSModel.getSMSProfileListFormSlot(sim).loadThread != null) {
                try {
                    Start.s_SMSModel.getSMSProfileListFormSlot(sim).loadThread.join();
                } catch (Exception e) {
                }
            }
        }

        Start.s_SMSModel.getSMSProfileListFormSlot(sim).loadThread = new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    Start.s_SMSModel.getSMSProfileListFormSlot(sim).loadDynamicProfile();
                    Start.s_SMSModel.getSMSProfileManagerFormSlot(sim).setDynamicProfile(Start.s_SMSModel.getSMSProfileListFormSlot(sim).getDynamicProfile());
                } catch (Exception e) {
                    SMSUtils.log("3 *********** loadTnBProfile() Exception: " + e);
                }
            }
        });
        Start.s_SMSModel.getSMSProfileListFormSlot(sim).loadThread.start();

    }

    /**
     * Returns the caller's text unchanged unless one of these holds: profile type "0" with the SMS
     * already sent; type "1"; or type "2" where the current profile id differs from the cached SIM
     * profile id, or matches it while the language differs. For example, with a cached id of 123
     * in "en" and the game now in "fr", the terms text is fetched again.
     */
    private String applyLegalText (String buySMSTextLegal) {
        String conditionalText = SMSModel.currentGameLanguage;
        if(conditionalText == null || TextUtils.isEmpty(conditionalText)){
            conditionalText = localeManager.getOriginalLocale().getLanguage();
        }
        String currentPidCached = "";
        String currentLangCached = "";
        if (Start.getProfileType().equalsIgnoreCase("2") && !useTnbPromo) {
            String currentXmlCached = Start.s_SMSModel.getCachedSimProfile();
            SMSProfile curretnProfileCached = SMSUtils.parseXmlProfile(currentXmlCached);
            currentPidCached = curretnProfileCached.getProperty(0);
            currentLangCached = curretnProfileCached.getSubProperty(14, 0);
        }

        if ((Start.getProfileType().equalsIgnoreCase("0") && SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)==true)
            ||Start.getProfileType().equalsIgnoreCase("1") || (Start.getProfileType().equalsIgnoreCase("2") && (!getCurrentProfileProperty(0).equalsIgnoreCase(currentPidCached) || (getCurrentProfileProperty(0).equalsIgnoreCase(currentPidCached) && !conditionalText.equalsIgnoreCase(currentLangCached))))){


            // The fetched terms are keyed by profile id plus language (game language first, then
            // device locale), and <formatted_price> is filled from property 4 of the current
            // profile.
            String smsID = getCurrentProfileProperty(0);
            String languageCode = SMSModel.currentGameLanguage;

            if( languageCode == null || TextUtils.isEmpty(languageCode))
                languageCode = localeManager.getOriginalLocale().getLanguage();

            String buySMSText = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getProfileTnc(smsID,languageCode);
            SMSUtils.log("Get Legal in text list "+ buySMSText);
            buySMSText = buySMSText.replace("<formatted_price>", getCurrentProfileProperty(4));
            buySMSTextLegal = buySMSText;
        }
        return buySMSTextLegal;
    }

    /**
     * Same decision as applyLegalText, but it returns the buy-screen text. For type "2" the cached
     * id and language come from the cached SIM profile outside promo builds, or from the cached
     * DIGP profile when a promo build has a pending wrapper.
     */
    private String applyLegalTextDigp (String buySMSTextLegal) {
        String conditionalText = SMSModel.currentGameLanguage;
        if(conditionalText == null || TextUtils.isEmpty(conditionalText)){
            conditionalText = localeManager.getOriginalLocale().getLanguage();
        }
        String currentPidCached = "";
        String currentLangCached = "";
        if (Start.getProfileType().equalsIgnoreCase("2")) {
            String currentXmlCached = "";
            if( !useTnbPromo){
                currentXmlCached = Start.s_SMSModel.getCachedSimProfile();
                SMSProfile curretnProfileCached = SMSUtils.parseXmlProfile(currentXmlCached);
                currentPidCached = curretnProfileCached.getProperty(0);
                currentLangCached = curretnProfileCached.getSubProperty(14, 0);
            }else if(SMS.wrapperPending){
                currentXmlCached = loadCacheDIGPProfileForPromoBuild();
                SMSProfile curretnProfileCached = SMSUtils.parseXmlDIGPProfile(currentXmlCached);
                currentPidCached = curretnProfileCached.getProperty(0);
                currentLangCached = curretnProfileCached.getSubProperty(14, 0);
            }
        }

        if ((Start.getProfileType().equalsIgnoreCase("0") && SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)==true)
            ||Start.getProfileType().equalsIgnoreCase("1") || (Start.getProfileType().equalsIgnoreCase("2") && (!getCurrentProfileProperty(0).equalsIgnoreCase(currentPidCached) || (getCurrentProfileProperty(0).equalsIgnoreCase(currentPidCached) && !conditionalText.equalsIgnoreCase(currentLangCached))))){


            String smsID = getCurrentProfileProperty(0);
            String languageCode = SMSModel.currentGameLanguage;

            if( languageCode == null || TextUtils.isEmpty(languageCode))
                languageCode = localeManager.getOriginalLocale().getLanguage();

            String buySMSText = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getProfileBuyScreen(smsID,languageCode);
            SMSUtils.log("Get Legal in text list "+ buySMSText);
            buySMSText = buySMSText.replace("<formatted_price>", getCurrentProfileProperty(4));
            buySMSTextLegal = buySMSText;
        }
        return buySMSTextLegal;
    }

    public static void PauseDemo(){

        SMSUtils.log("1 SMSModel: PauseDemo remainTime: " + SMSModel.autoClose + " s_isDemo " + SMSModel.countryFiltered);
        // In the DIGP flow the timer is left alone unless autoClose is set, and ads mode never
        // pauses it.
        if(SMSModel.digpFlow && !SMSModel.autoClose)
            return;
        if(SMSModel.adsEnabled && SMSModel.tnbAdsAvailable)
            return;

        // Pausing needs a handler, a timer that is not already paused, the country filter, and a
        // demo that has actually started (PREFERENCES_DEMO_APPLICATION_END).
        if(uiHandler != null && !demoPaused && countryFiltered && SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_APPLICATION_END", false)){
            // Remaining time is demo length minus time played. For example, a length of 120000
            // with cacheTimestamp 1000000 and now 1030000 leaves 90000 ms.
            demoStartMillis = SMSUtils.decodeLong(buyStartTime) - (SystemClock.elapsedRealtime()- cacheTimestamp);
            SMSUtils.log("SMSModel: PauseDemo remainTime: " + demoStartMillis);
            // Cancelling the pending end task is what actually freezes the demo; the remaining
            // time is kept only in demoStartMillis.
            uiHandler.removeCallbacks(demoEndTask);
            demoPaused = true;
        }
    }

    /**
     * find profile in list that follow carrier name and carrigerMcc/MccMnc
     * @param carrierName
     * @param checkMCC
     * @return profile found in list based on carrier name and mccMnc
     * @return null if carrier name isn't found in list
     */

    public static SMSProfile ProfileFollowCarrierName(String carrierName, boolean checkMCC) {

        // Carrier names are matched as substrings of entries in profile property 3, so a name
        // matches any entry that contains it. A quick indexOf on the whole list rejects a miss
        // early, and the current slot's embedded profile found by operator is used when there is
        // no current profile.
        String allCarriersName;
        boolean findMccManually = checkMCC;
        SMSProfile curProfile = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();

        if (curProfile == null) {

            curProfile = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().findEmbeddedProfileByOperator();// start search profile by operator if profile is null(s_currentProfile null)
            if (curProfile == null)
                return null;
        }


        SMSUtils.log("ProfileFollowCarrierName = " + carrierName);

        allCarriersName = curProfile.getProperty(3);

        if (allCarriersName == null)
            return null;// can not found profile to match


        int index = allCarriersName.indexOf(carrierName);
        if (index == -1)
            return null; // carrier name is not found return

        // strip a leading '*' marker
        if (allCarriersName.charAt(0) == '*') {
            allCarriersName = allCarriersName.substring(1, allCarriersName.length());
        }


        String[] allCarriersNameArray = getArraysFromString(allCarriersName);


        for (int i = 0; i < allCarriersNameArray.length; i++) {
            SMSUtils.log("allCarriersNameArray = " + allCarriersNameArray[i]);
            if (allCarriersNameArray[i].indexOf(carrierName) != -1) {



                // Without the MCC check the first entry containing the name is enough; with it, an
                // entry that fails checkMCCMNC is skipped and the scan continues.
                if (!findMccManually) {
                    return curProfile;
                }

                if (checkMCCMNC(allCarriersNameArray[i]) == true) {
                    return curProfile;
                }

            }
        }

        return null;
    }



    /**
     * Re-posts demoEndTask with the time saved by PauseDemo, under the same early-return rules as
     * PauseDemo.
     */
    public static void ResumeDemo()
    {
        SMSUtils.log("1 SMSModel: ResumeDemo remainTime: " + SMSModel.autoClose + " TnB+Ads is avalable =  "+ SMSModel.tnbAdsAvailable+ " s_isDemo " + SMSModel.countryFiltered);
        if(SMSModel.digpFlow && !SMSModel.autoClose)
            return;

        if(SMSModel.adsEnabled && SMSModel.tnbAdsAvailable)
            return;


        if(uiHandler != null && demoPaused && countryFiltered) {

            SMSUtils.log("2 SMSModel: ResumeDemo remainTime: " + demoStartMillis);
            // At 1000 ms or less the task is posted after exactly one second and cacheTimestamp is
            // left as it was.
            if (demoStartMillis > 1000) {
                uiHandler.postDelayed(demoEndTask, demoStartMillis);
                // cacheTimestamp is moved back so that time played stays correct. For example,
                // with length 120000, 90000 remaining and now 5000000, it becomes 4970000; a pause
                // at 5010000 then leaves 80000.
                cacheTimestamp = SystemClock.elapsedRealtime() - (SMSUtils.decodeLong(buyStartTime) - demoStartMillis);
            } else {
                uiHandler.postDelayed(demoEndTask, 1000);
            }
            demoStartMillis = 0;
            demoPaused = false;
        }
    }
}
