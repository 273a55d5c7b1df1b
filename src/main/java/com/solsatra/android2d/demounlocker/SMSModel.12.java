/*
 * Holds the static state shared by the demo-unlock screens and builds each screen's contents:
 * which buttons appear, what price and help text is shown, and which layout a flow starts on. The
 * static start methods (ads, age gate, DIGP) restore the window background, then pick a layout
 * through the single Start.smsModel instance, either directly or via handleAction. The private
 * setup methods fill the current layout and collect its active buttons in the instance list. They
 * read fields such as digpFlow, airtelSupport, useBlueDesign and the stored
 * PREFERENCES_SMS_WAS_SENT flag, so those must be set before a layout is built. openBrowser and
 * setSamsungEndDemo launch other activities from the game or the Start activity.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;

public class SMSModel {
    /**
     * Reset to -1 by startAdsLayout just before it calls handleAction.
     */
    private static int lastAction = -1;
    /**
     * Compared against button view ids in updateHelpText; the initial -1 matches none of them.
     */
    private static int cachedAltSlot = -1;
    public static int attemptCount;
    public static String enteredCode = "";
    public static boolean profileSelected;
    static boolean demoStarted;
    static boolean adsEnabled;
    public static SMSProfileManager profileManager;
    public static SMSLocaleManager localeManager;
    public static EventCallback activeProfile;
    public static int currentLayout = -1;
    public static int previousLayoutId = -1;
    public static String componentPackage;
    public static String currentCarrierId;
    public static String brandName;
    public static String componentClass;
    private static int retryCount;
    private static int solsatraLogoId;
    public static long demoTime;
    public static long lastCheckTime;
    public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
    public static boolean adsLoaded = false;
    public static boolean billingReady = false;
    public static String digpSuffix = "";
    public static String currentGameLanguage = "";
    /**
     * startAdsLayout overwrites this from DemoConfig.timerEnabled, except on its Airtel early
     * return, and startDIGPLayout always sets it false.
     */
    public static boolean isTimerEnabled = true;
    public static boolean demoModeOn = false;
    public static boolean tnbAdsAvailable = false;
    /**
     * Reapplied as the window background by every start*Layout method before it switches layouts.
     */
    public static InsetDrawable backgroundDrawable = null;
    public static boolean digpFlow = false;
    public static boolean useTnbPromo = false;
    public static boolean isPromoState = false;
    public static boolean airtelSupport = false;
    public static boolean useBlueDesign = false;
    public static boolean fallbackEnabled = false;
    public static boolean gprsActive = false;
    public static boolean simRequired = false;
    public static int adsLayoutState = 0;
    public static int currentSimSlot = 0;
    public static boolean isProfileInitialized = false;
    /**
     * Buttons that the setup methods gather for the layout being built, read through getButtons().
     */
    private ArrayList<Button> buttons;

    /**
     * Fills the main menu: the buy or insert-code button depending on whether an SMS was already
     * sent, optional Airtel support, the ads and wallet variants, and a price label in the blue
     * design. It adds exactly one exit button at the end.
     */
    private void setupMainMenuLayout() {
        // Once an SMS has been sent, the user is offered code entry instead of buying again, so
        // both buy buttons are hidden.
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_insert_code));
            hideView(com.solsatra.android.GloftROLP.R.id.button_get_the_game);
            if (adsEnabled) {
                hideView(com.solsatra.android.GloftROLP.R.id.button_get_the_game_ads);
            }
        } else {
            getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_get_the_game));
            hideView(com.solsatra.android.GloftROLP.R.id.button_insert_code);
        }
        if (airtelSupport && !useBlueDesign) {
            TextView demoEndedView = (TextView) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.textView_demo_ended);
            String demoEndedText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_DEMO_ENDED);
            // The price line is appended with an HTML line break only while no SMS has been sent;
            // after that only the plain demo-ended text is shown.
            demoEndedView.setText(Html.fromHtml(!SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)
                    ? demoEndedText + "<br>" + getPriceInfoText() : demoEndedText));
            ((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_support))
                    .setText(Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_SUPPORT_AIRTEL));
            getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_support));
        } else {
            hideView(com.solsatra.android.GloftROLP.R.id.button_support);
        }
        if (adsEnabled && !useBlueDesign) {
            // With ads enabled, the ads variant of the buy button replaces the plain one only when
            // TNB ads are available.
            if (tnbAdsAvailable) {
                getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_get_the_game_ads));
                hideView(com.solsatra.android.GloftROLP.R.id.button_get_the_game);
            } else {
                hideView(com.solsatra.android.GloftROLP.R.id.button_get_the_game_ads);
                getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_get_the_game));
            }
        } else {
            hideView(com.solsatra.android.GloftROLP.R.id.button_get_the_game_ads);
        }
        if (useBlueDesign) {
            Button buyButton = (Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_get_the_game);
            SMSProfile profile;
            // The alternate profile is used only when the TNB promo and SMS.useAlternateProfile
            // are both on; otherwise the current profile of the active SIM slot is used.
            if (useTnbPromo && SMS.useAlternateProfile) {
                profile = getSMSProfileManagerFormCurrentSlot().getAlternateProfile();
            } else {
                profile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
            }
            String priceText;
            if (profile != null) {
                // A profile that checkWapProfile accepts gets no price text, so the button later
                // shows only the buy title.
                if (!checkWapProfile(profile)) {
                    String formattedPrice = profile.getValue(4);
                    // Field 4 is substituted for the first "(PRICE)" in field 10; for example a
                    // template "Only (PRICE)" with formatted price "1.99" gives "Only 1.99".
                    priceText = (String) replaceText("(PRICE)", profile.getValue(10), formattedPrice);
                    String language = currentGameLanguage;
                    // The cost suffix is looked up in the game language when one is set, else in
                    // the device's original locale language.
                    String plusSMSCostText = getPlusSMSCostText(language != null && !language.equalsIgnoreCase("") ? currentGameLanguage
                            : localeManager.getOriginalLocale().getLanguage());
                    // The literal string "null" is treated like a missing value and skipped.
                    if (plusSMSCostText != null && !plusSMSCostText.equalsIgnoreCase("null")) {
                        priceText = priceText + plusSMSCostText;
                    }
                } else {
                    priceText = "";
                }
            } else {
                SMSUtils.log("profile is null ");
                priceText = "";
            }
            String buyText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_FULL_VERSION);
            if (priceText != null && !priceText.equalsIgnoreCase("")) {
                // Title in large text, price line below it in smaller text
                SpannableString buyLabel = new SpannableString(buyText + "\n" + priceText);
                // The two spans split at buyText.length(): for a title "Buy" the range 0 to 3 is
                // doubled, and the newline plus price from 3 to the end shrink to 0.75.
                buyLabel.setSpan(new RelativeSizeSpan(2.0F), 0, buyText.length(), 18);
                buyLabel.setSpan(new RelativeSizeSpan(0.75F), buyText.length(), buyLabel.length(), 18);
                buyButton.setText(buyLabel);
                // In promo mode, the label is rebuilt through setPromoPriceText from the standard
                // profile's price and the current profile's price. This is skipped when the promo
                // or current profile is a WAP profile.
                if (useTnbPromo) {
                    if (getSMSProfileManagerFormCurrentSlot().getStandardProfile() == null) {
                        SMSUtils.log("s_SMSProfileManager.getStandardProfile() == null");
                    }
                    String standardBuyText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_FULL_VERSION);
                    String standardPrice = getSMSProfileManagerFormCurrentSlot().getStandardProfile().getValue(4);
                    String standardLabel = standardBuyText + "\n" + standardPrice;
                    String promoPrice = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getValue(4);
                    SMSUtils.log(" formattedPriceStandard = " + standardPrice + "  formattedPricePromo " + promoPrice);
                    SMSProfile promoProfile;
                    if (SMS.useAlternateProfile) {
                        promoProfile = getSMSProfileManagerFormCurrentSlot().getAlternateProfile();
                    } else {
                        promoProfile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
                    }
                    if (!checkWapProfile(promoProfile)) {
                        setPromoPriceText(buyButton, standardLabel, standardPrice, promoPrice);
                    }
                }
            } else {
                buyButton.setText(buyText);
            }
            // The promo button stays visible only if all of these hold: TNB promo on, promo state
            // on, buy button enabled, no SMS sent yet, and DemoUnlockReceiver's promo rule
            // passing.
            if (!useTnbPromo || !isPromoState || !buyButton.isEnabled() || SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)
                    || !DemoUnlockReceiver.CheckRuleforPromo(SMSUtils.getContext())) {
                hideView(DemoUnlock.promoButtonId);
            }
            // The wallet button uses the same two-size label as the buy button, with the wallet
            // text on the second line.
            if (shouldShowWallet() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
                String walletText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.TEXT_WALLET_BUTTON);
                Button walletButton = (Button) Start.instance.findViewById(DemoUnlock.walletButtonId);
                SpannableString walletLabel = new SpannableString(buyText + "\n" + walletText);
                walletLabel.setSpan(new RelativeSizeSpan(2.0F), 0, buyText.length(), 18);
                walletLabel.setSpan(new RelativeSizeSpan(0.75F), buyText.length(), walletLabel.length(), 18);
                walletButton.setText(walletLabel);
            } else {
                hideView(DemoUnlock.walletButtonId);
            }
        } else if (shouldShowWallet() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            // Outside the blue design, the wallet label is set only when fallbackEnabled is on;
            // otherwise the button keeps its layout text.
            if (fallbackEnabled) {
                Button walletButton = (Button) Start.instance.findViewById(DemoUnlock.walletButtonId);
                String walletText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.TEXT_WALLET_BUTTON);
                walletButton.setText(Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_FULL_VERSION)
                        + "\n" + walletText);
            }
        } else {
            hideView(DemoUnlock.walletButtonId);
        }
        // Exactly one button is hidden here. If a SIM is required and none is usable (no SIM
        // counted, or SIMs counted but SimUtil reports none available), the buy button is hidden.
        // In every other case the wallet button is hidden, whatever the branches above chose.
        hideView(simRequired && (SimUtil.totalSimAvailable() < 1 || SimUtil.totalSimAvailable() >= 1 && !SimUtil.isSimCardAvailable())
                ? com.solsatra.android.GloftROLP.R.id.button_get_the_game : DemoUnlock.walletButtonId);
        getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_exit));
    }

    /**
     * Shows the demo length in seconds. demoTime is stored encoded, so it is decoded to
     * milliseconds first: a decoded 90000 becomes "90" followed by the seconds word, placed at
     * every "$" in the template.
     */
    private void setupPlayDemoLayout() {
        ((TextView) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.textView_play_demo))
                .setText(replaceText(Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_PLAY_GAME),
                String.valueOf(SMSUtils.decodeLong(demoTime) / 1000L)
                + Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_SECOND)));
        getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_play_demo_now));
    }

    /**
     * Opens a URL in a browser, preferring the first enabled entry of a fixed browser list when
     * Start.openBrowserPriority is set. Otherwise the system picks the handler.
     */
    public static void openBrowser(final String s) {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        // FLAG_ACTIVITY_NEW_TASK, so the browser opens in its own task.
        intent.addFlags(268435456);
        if (Start.openBrowserPriority) {
            // Pairs of (package name, component name): use the first enabled browser
            for (int i = 0; i < SMSUtils.browserComponents.length; i += 2) {
                if (Start.instance.isPackageEnabled(SMSUtils.browserComponents[i])) {
                    intent.setComponent(ComponentName.unflattenFromString(SMSUtils.browserComponents[i + 1]));
                    break;
                }
            }
        }
        // In the rewarded-ads, running-demo or IGP 2.5 cases the full game is brought back first.
        // The browser is then started from the game activity in a later main-thread message, so it
        // launches after comeBackFullGame has run.
        if (SMSUnlockGLAds.rewardGranted || DemoUnlock.running || SMS.igp25Enabled) {
            comeBackFullGame();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SMSUtils.getGameInstance().startActivity(intent);
                    }
                    catch (Exception ex) {}
                }
            });
        }
        else {
            // The game activity is preferred as the launcher, with the Start activity as fallback
            // when no game instance exists.
            final Activity gameInstance = SMSUtils.getGameInstance();
            Activity activity;
            if (gameInstance != null) {
                activity = SMSUtils.getGameInstance();
            }
            else {
                activity = Start.instance;
            }
            try {
                activity.startActivity(intent);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Chooses the first layout. While DemoConfig requires waiting and a profile is still being
     * parsed, a loading layout is shown. If the profile is already marked initialized, the current
     * layout is left untouched instead.
     */
    private void showStartLayout() {
        SMSUtils.log(" m_iSolsatra_Logo_Id " + solsatraLogoId);
        int layoutId;
        if (DemoConfig.waitForProfile && SMS.isParsingProfile()) {
            if (isProfileInitialized) {
                return;
            }
            layoutId = com.solsatra.android.GloftROLP.R.layout.layout_loading;
        } else {
            layoutId = getStartLayoutId();
        }
        setLayout(layoutId);
    }

    /**
     * Sets the help text to the support message in the support, legal-screen, demo-state-5 or
     * blue-design cases, and then reads the terms text for the current profile.
     */
    private void updateHelpText() {
        final TextView textView = (TextView) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.text_view_help);
        SMSUtils.log("text = " + textView);
        // In the blue design, any last button other than help switches the text to support, as
        // does arriving from the support button.
        if (SMSModel.cachedAltSlot == com.solsatra.android.GloftROLP.R.id.button_support || SMSModel.airtelSupport
                && (SMSModel.previousLayoutId == com.solsatra.android.GloftROLP.R.layout.layout_legal || DemoUnlock.running && DemoUnlock.state == 5)
                || SMSModel.useBlueDesign && SMSModel.cachedAltSlot != com.solsatra.android.GloftROLP.R.id.button_help) {
            textView.setText(Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_SUPPORT));
        }
        // The terms lookup runs only for Airtel or blue design outside a running demo, and only
        // when isProfileReady confirms a profile exists.
        if ((SMSModel.airtelSupport || SMSModel.useBlueDesign) && !DemoUnlock.running) {
            int lastButtonId = SMSModel.cachedAltSlot;
            if ((lastButtonId == com.solsatra.android.GloftROLP.R.id.button_support
                    || lastButtonId == com.solsatra.android.GloftROLP.R.id.sk_back_button
                    || SMSModel.previousLayoutId == com.solsatra.android.GloftROLP.R.layout.layout_legal
                    || SMSModel.useBlueDesign && lastButtonId != com.solsatra.android.GloftROLP.R.id.button_help) && isProfileReady()) {
                if (!checkWapProfile(getSMSProfileManagerFormCurrentSlot().getCurrentProfile())) {
                    final String c = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getValue(18);
                    // The online value comes from sub-field 10 of field 14. It is replaced by
                    // local profile text, keyed by field 18 and "tnc_title" in the game or
                    // original language, when it is empty, "null" or the device has no
                    // connectivity, and field 18 is usable.
                    String s = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubValue(14, 10);
                    // Fall back to the locally stored terms text when none is available online
                    if ((s == null || s.equalsIgnoreCase("null") || s.equalsIgnoreCase("")
                            || !UtilsWrapper.hasConnectivity()) && c != null && !c.equalsIgnoreCase("null")
                            && !c.equalsIgnoreCase("")) {
                        String gameLanguage = SMSModel.currentGameLanguage;
                        String originalLanguage = TextUtils.isEmpty(gameLanguage)
                                ? SMSModel.localeManager.getOriginalLocale().getLanguage() : gameLanguage;
                        s = getSMSProfileManagerFormCurrentSlot().getProfileText(c, "tnc_title", "any", originalLanguage);
                    }
                    if (s != null && !s.equalsIgnoreCase("")) {
                        s.replace("<br>", "");
                    }
                }
            }
        }
    }

    /**
     * Builds the code entry screen. In the DIGP flow the exit and back buttons are hidden, so the
     * screen can only be left by confirming a code. Help and new-code buttons appear only after an
     * SMS has been sent.
     */
    private void setupInputCodeLayout() {
        if (SMSModel.digpFlow) {
            ((TextView) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.text_view_trials_messasge))
                    .setText(com.solsatra.android.GloftROLP.R.string.MAINTEXT_UNLOCK_VIRTUAL_KEYPAD);
        }
        this.getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_confirm_code));
        if (SMSModel.digpFlow) {
            this.hideView(com.solsatra.android.GloftROLP.R.id.button_exit);
            this.hideView(com.solsatra.android.GloftROLP.R.id.sk_back_button);
            if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
                this.getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_help));
                this.getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_get_new_unlock_code));
            }
            else {
                this.hideView(com.solsatra.android.GloftROLP.R.id.button_get_new_unlock_code);
                this.hideView(com.solsatra.android.GloftROLP.R.id.button_help);
            }
        }
        final EditText editText = (EditText) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.editText_input_code);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // The "..." placeholder is cleared on the first touch so the user types into an
                // empty field.
                if (editText.getText().toString().equals("...")) {
                    editText.setText("");
                }
                LowProfileListener.ActivateImmersiveMode(Start.instance);
                // Returning false lets the EditText handle the touch normally, keeping focus and
                // the keyboard working.
                return false;
            }
        });
        // Restores a code typed earlier so it survives the layout being rebuilt.
        String code = SMSModel.enteredCode;
        if (code != "") {
            editText.setText(code);
        }
    }

    /**
     * Replaces only the first occurrence of s2 in s with s3, returning s unchanged when it is
     * absent. For example, "Pay (PRICE) now" with "(PRICE)" and "2" gives "Pay 2 now".
     */
    public static String replace(final String s, final String s2, final String s3) {
        return replace(s, s2, s3, false);
    }

    public static String replace(final String s, final String s2, final String s3, final boolean b) {
        final int index = s.indexOf(s2);
        if (index != -1) {
            return s.substring(0, index) + s3 + s.substring(index + s2.length(), s.length());
        }
        return s;
    }

    /**
     * Deletes each match of s and inserts s2 at its position, then searches again from one
     * character past the insert point. For example, "a$b$" with "$" and "5" becomes "a5b5".
     */
    private static void replaceAll(final StringBuffer sb, final String s, final String s2) {
        int n = sb.indexOf(s);
        final int length = s.length();
        while (n != -1) {
            sb.delete(n, n + length);
            sb.insert(n, s2);
            n++;
            n = sb.indexOf(s, n);
        }
    }

    /**
     * String.replace swaps every literal "$" for s2, with no regular-expression handling.
     */
    private static CharSequence replaceText(final String s, final String s2) {
        return s.replace("$", s2);
    }

    // Replaces the first "(PRICE)" in s with s3; s2 is not used
    public static CharSequence replaceText(final String s, final String s2, final String s3) {
        return replace(s, "(PRICE)", s3);
    }

    /**
     * Turns the code screen into its error state. The wrong-code message is made visible (0 is
     * View.VISIBLE) and the confirm button is relabelled to try again while staying active.
     */
    private void showWrongCodeError() {
        final TextView textView = (TextView) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.textView_wrong_code);
        textView.setText(com.solsatra.android.GloftROLP.R.string.MAINTEXT_UNLOCK_FAILED);
        textView.setVisibility(0);
        this.getButtons().add((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_confirm_code));
        ((Button) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.button_confirm_code))
                .setText(com.solsatra.android.GloftROLP.R.string.MENUITEM_UNLOCK_TRY_AGAIN);
    }

    /**
     * Caches the DIGP profile text under a key ending in the current digpSuffix. With an empty
     * suffix, the bare key is used.
     */
    public static void saveCacheDIGPProfileForPromoBuild(final String s) {
        saveCacheDIGPProfileForPromoBuild(s, SMSModel.digpSuffix);
    }

    public static void saveCacheDIGPProfileForPromoBuild(final String s, final String s2) {
        SMSUtils.setPreference("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + s2, s);
    }

    /**
     * Caches the profile under a key suffixed with the current slot's SIM identifier, so each SIM
     * keeps its own cached profile.
     */
    public static void saveCacheProfile(final String s) {
        saveCacheProfile(s, getSimDeviceInfoFormSlot(SMSModel.currentSimSlot).getSimIdentifier());
    }

    public static void saveCacheProfile(final String s, final String s2) {
        SMSUtils.setPreference("PREFERENCES_CACHED_PROFILE" + s2, s);
    }

    /**
     * Ends the demo: stops the timer, clears the first-launch flag, relaunches the wrapper
     * activity named in config inside componentPackage, and sets a result code on the Start
     * activity.
     */
    public static void setSamsungEndDemo() {
        DemoUnlock.stopDemoTimer();
        Start.firstDemoLaunch = false;
        final ComponentName componentName = new ComponentName(SMSModel.componentPackage,
                Start.instance.getResources().getString(com.solsatra.android.GloftROLP.R.string.config_wrapper_activity));
        final Intent intent = new Intent();
        intent.setComponent(componentName);
        // Combines FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
        // wrapper instance is reused and brought forward.
        intent.addFlags(537001984);
        SMSUtils.getGameInstance().startActivity(intent);
        SMSUtils.log(" DEMO_ENDED_ID setDemoEnded ");
        Start.instance.setResult(274);
    }

    /**
     * Starts the unlock screens after ads. Ads action 3 opens the legal layout. Without a sent
     * SMS, Airtel gets its own menu and others go through handleAction. With an SMS sent, the user
     * goes to the main menu, or to code entry in the DIGP flow.
     */
    public static void startAdsLayout() {
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        // Set before any layout is chosen, so every branch records the main menu as the previous
        // layout.
        previousLayoutId = com.solsatra.android.GloftROLP.R.layout.layout_main_menu;
        if (SMSUnlockGLAds.action == 3) {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_legal);
        } else if (!SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            if (airtelSupport) {
                Start.smsModel.showAirtelMenu();
                // This early return skips the timer reset at the end, leaving isTimerEnabled
                // unchanged.
                return;
            }
            lastAction = -1;
            Start.smsModel.handleAction(getAction());
        } else if (!digpFlow) {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_main_menu);
        } else {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_input_code);
        }
        isTimerEnabled = DemoConfig.timerEnabled;
    }

    public static void startAgeGateLayout() {
        SMSUtils.log(" startAgeGateLayout ");
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_age_gate);
    }

    /**
     * Starts the DIGP screens. Action 3 opens the legal layout. Action 4 for an IGP game already
     * bought opens a recovery layout chosen by bill type. Every other case goes through
     * handleAction.
     */
    public static void startDIGPLayout() {
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        int action = SMS.currentAction;
        if (action == 3) {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_legal);
        } else if (action != 4 || !SMS.isIGPGameBought()) {
            Start.smsModel.handleAction(getAction());
        } else {
            int layoutId;
            // Bill type "MO", compared case-insensitively, selects the MO recovery layout; any
            // other value selects the generic one.
            if (SMS.isIGPGameBillType().equalsIgnoreCase("MO")) {
                layoutId = com.solsatra.android.GloftROLP.R.layout.layout_recover_igp_mo;
            } else {
                layoutId = com.solsatra.android.GloftROLP.R.layout.layout_recover_igp;
            }
            Start.smsModel.setLayout(layoutId);
        }
        // The timer is turned off in every branch of the DIGP flow.
        isTimerEnabled = false;
    }
}
