/*
 * Runs the demo and unlock side of the wrapper through shared static state. startDemo counts down
 * the stored demo attempts, bumps the trial counter, schedules demoEndTask on uiHandler, builds
 * the game launch intent and then returns to the game or closes the activity. The screen methods
 * choose which unlock layout to show from preferences and flags. The text methods build buy, legal
 * and club texts from the current SIM slot's profile, falling back to a text list and then to
 * resource strings. uiHandler and localeManager must be set before the methods that use them run.
 */
package com.solsatra.android2d.demounlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class SMSModel
{
  /**
   * Read only by updateBackLayout: when set and the action is 4, back returns to the carrier
   * selection screen.
   */
  private static boolean carrierSelectedFlag;
  /**
   * Read only by updateBackLayout: when false and the action is 4, back reloads the current layout
   * instead of the country selection.
   */
  private static boolean adsAvailableFlag;
  /**
   * Cleared to -1 by startUnlockLayout just before getAction is called for getTheGame.
   */
  private static int lastAction = -1;
  private static int cachedAltSlot = -1;
  public static int selectedSlot;
  /**
   * Demo length in milliseconds, decoded from buyStartTime when the end-of-demo timer is
   * scheduled.
   */
  public static long demoStartMillis;
  public static String age = "";
  public static boolean ageGateSent;
  public static boolean profileSelected;
  static boolean landscape;
  static boolean adsEnabled;
  public static SMSLocaleManager localeManager;
  public static EventCallback activeProfile;
  /**
   * Posts demoEndTask; it must be non-null before startDemo takes the branch without ads.
   */
  public static Handler uiHandler;
  public static int attemptCount = -1;
  public static int previousLayoutId = -1;
  public static String componentPackage;
  public static String componentClass;
  /**
   * Demo length kept in encoded form; SMSUtils.decodeLong gives the delay in milliseconds for
   * demoEndTask.
   */
  public static long buyStartTime;
  public static int retryCount2;
  public static Bundle intentExtras;
  /**
   * SystemClock.elapsedRealtime() at the moment the end-of-demo timer was posted, so it is
   * unaffected by changes to the wall clock.
   */
  public static long cacheTimestamp;
  /**
   * SIM profile lists keyed by string; totalAvailableSim reports its size as the number of SIMs.
   */
  public static HashMap<String, SMSProfileList> simProfilesMap;
  private static ArrayList<SMSProfile> carrierProfiles;
  private static ArrayList<SMSProfile> activeListeners;
  private static ArrayList<SMSCountry> availableCountries;
  public static final Uri magicBoxUri = Uri.parse("content://com.solsatra.android.magicbox");
  public static boolean isPromoActive = false;
  public static String currentGameLanguage = "";
  public static boolean checkDone = false;
  public static boolean clickLocked = false;
  private static boolean demoActive = false;
  public static boolean isTimerEnabled = true;
  public static boolean tnbAdsAvailable = false;
  public static boolean adsShown = false;
  public static InsetDrawable backgroundDrawable = null;
  public static String statusMessage = "";
  public static boolean simChecked = false;
  public static boolean autoClose = false;
  public static boolean digpFlow = false;
  public static boolean unlimitedTrials = false;
  public static boolean bannerShown = false;
  public static boolean useTnbPromo = false;
  public static boolean deferLoadEnabled = false;
  public static boolean cancelled = false;
  public static boolean airtelSupport = false;
  public static boolean isTwoClickAccepted = false;
  public static boolean isAgeFlagSet = false;
  public static boolean fallbackEnabled = false;
  public static boolean disableSolsatraLogoHeader = false;
  public static boolean isSimReady = false;
  public static int simCount = 0;
  /**
   * One shared runnable, so removeCallbacks in startDemo can drop an earlier pending post before a
   * new one is made.
   */
  public static AdsEndRunnable demoEndTask = new AdsEndRunnable();
  private ArrayList<Button> buttons;

    // Ends the demo once the demo time is over, unless an ad is being shown
    public static final class AdsEndRunnable implements Runnable
    {
        /**
         * When true, run only logs and leaves the demo running; attach resets it to false.
         */
        boolean adEnded = false;
        SMSModel owner = null;

        /**
         * Must be called before the runnable is posted, because owner starts as null and run calls
         * owner.endDemo.
         */
        public void attach(SMSModel owner)
        {
            this.owner = owner;
            adEnded = false;
        }

        @Override
        public void run()
        {

            SMSUtils.log(" End ads time ");
            if(adEnded)
            {
                SMSUtils.log(" Start Show add ");
            }
            else
            {
                SMSUtils.log(" Set Demo End");
                // End-of-demo work touches the activity, so it is pushed onto the activity's UI
                // thread whatever thread runs this.
                Start.instance.runOnUiThread(new Thread() {
                         @Override
                         public void run() {
                             SMSUtils.log("runOnUiThread(): run()");
                             // isSimReady selects the ending: endDemo on the model when false,
                             // setSamsungEndDemo when true.
                             if(isSimReady == false)
                             {
                                 owner.endDemo();
                             } else {
                                 setSamsungEndDemo();
                             }
                         }
                     });
            }
        }
    }

    public static void startDemo()
    {
        SMSUtils.log("SMSModel: ***** startDemo() ***** ");

        SMSUtils.log("SMSModel.isUse_Game_UI_TnB " + digpFlow );
        SMSUtils.log("SMSModel.use_samsung_tnb_custom_flow " + isSimReady );
        SMSUtils.log("SMSUtils.getPreferenceBoolean(SMSUtils.PREFERENCES_DEMO_STARTED, false) " + SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_STARTED", false) );

        // Once the demo-started preference is true, later calls return at once unless digpFlow or
        // isSimReady is set.
        if(digpFlow == false && isSimReady == false && SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_STARTED", false))
        {
            return;
        }

        SMSModel.checkDone = true;
        demoActive = true;

        SMSUtils.log("is_Game_Call_Start_Demo " + autoClose);
        SMSUtils.log("SMSModel: TnB+Ads is avalable =  " + tnbAdsAvailable);

        SMSUtils.log("SMSWrapperConfig.fixRestartBugWhenExitGameInSomeCase false");
        // The default locale is restored only when the game did not ask for an automatic close.
        if (!autoClose) {
            if (localeManager == null) {
                localeManager = SMSLocaleManager.getInstance(Start.instance);
            }
            localeManager.restoreDefaultLocale();
        }

        SMSUtils.log("1 SMSModel: ***** s_iDemoAttempts: " + retryCount2);
        // The attempt count is stored encoded and retryCount2 is the fallback; each branch decodes
        // it with SMSUtils.decodeInt before use.
        int attemptRemaning = SMSUtils.getPreferenceInt("PREFERENCES_DEMO_ATTEMPTS", retryCount2);

        SMSUtils.log("1 SMSModel: ***** attemptRemaning: " + attemptRemaning);

        // With ads and TnB ads both available, attempts drop only when unlimitedTrials is set and
        // no end timer is posted, so the demo is not cut off by time.
        if (adsEnabled && tnbAdsAvailable) {
            if (unlimitedTrials) {
                int atref = SMSUtils.decodeInt(attemptRemaning);
                SMSUtils.log("SMSModel: ***** attemptRemaning: " + atref);
                // The count never goes below zero: a decoded 1 is stored back encoded as 0, while
                // 0 is left as it is.
                if (atref > 0) {
                    SMSUtils.setPreference("PREFERENCES_DEMO_ATTEMPTS", SMSUtils.encodeInt(--atref));
                }
            }
        } else {
            int atref = SMSUtils.decodeInt(attemptRemaning);
            SMSUtils.log("2 SMSModel: ***** attemptRemaning: " + atref);
            if (atref > 0) {
                SMSUtils.setPreference("PREFERENCES_DEMO_ATTEMPTS", SMSUtils.encodeInt(--atref));
            }

            // Binds the model first, clears any earlier pending post, then schedules the demo end
            // after the decoded buyStartTime.
            demoEndTask.attach(Start.model);
            uiHandler.removeCallbacks(demoEndTask);
            uiHandler.postDelayed(demoEndTask, SMSUtils.decodeLong(buyStartTime));
            cacheTimestamp = SystemClock.elapsedRealtime();
            demoStartMillis = SMSUtils.decodeLong(buyStartTime);
        }
        // Counts every started trial, ads or not: a stored 2 becomes 3, is sent as a trials event
        // and then saved.
        int trialsUsed = SMSUtils.getPreferenceInt("PREFERENCES_TRIAL_USED", 0);
        trialsUsed++;
        SMSGLOT3.sendTrialsEvent(trialsUsed);
        SMSUtils.setPreference("PREFERENCES_TRIAL_USED", trialsUsed);

        ComponentName cnGame = new ComponentName(componentPackage, componentClass);
        Intent startAppIntent = new Intent();
        startAppIntent.setComponent(cnGame);
        startAppIntent.putExtra("IS_DEMO","demo");

        // Push notification data is passed on to the game only when the extras carry a
        // pn_data_bundle.
        if (intentExtras != null)
        {
            Bundle pn_bundle = intentExtras.getBundle("pn_data_bundle");
            if (pn_bundle != null)
            {
                SMSUtils.log(" infopush: " + pn_bundle.getString("infopush"));
                startAppIntent.putExtra("pn_data_bundle", pn_bundle);
                startAppIntent.putExtra("START_FROM_PUSH", true);
                startAppIntent.putExtra("discount_price" , intentExtras.getBoolean("discount_price"));
                if(intentExtras.getString("pn_title") != null)
                    startAppIntent.putExtra("pn_title", intentExtras.getString("pn_title"));
                startAppIntent.putExtra("pn_online", intentExtras.getString("pn_online"));
            }
        }

        // The chosen language goes to the game only when the config allows it, a language was
        // chosen and autoClose is false.
        if (SMSWrapperConfig.sendLanguageToGame && (SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") != "") && (false == SMSModel.autoClose)) {
            startAppIntent.putExtra("LANGUAGE", SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
        }

        // DEMO = true
        SMSUtils.setPreference("PREFERENCES_DEMO_STARTED", true);

        // When autoClose is false, the code either returns to the running full game (a game
        // instance exists and isSimReady) or finishes the activity; bannerShown is set only on
        // this path.
        if(autoClose == false)
        {
            if (SMSUtils.getGameInstance() != null && isSimReady) {
                comeBackFullGame();
            }
            else {
                Start.instance.finish();
            }
        bannerShown = true;
        }
    }

    public static void startResetAgeLayout()
    {
        SMSUtils.log(" startResetAgeLayout ");
        Start.instance.getWindow().setBackgroundDrawable(SMSModel.backgroundDrawable);
        Start.model.setLayout(R.layout.layout_confirm_resetage);
    }

    /**
     * Screens are tried in a fixed order: requested legal (3) or help (5), loading while a profile
     * is parsing, then the full game if unlocked, the unlock flow if no SMS was sent, and
     * otherwise the code input screen.
     */
    public static void startUnlockLayout()
    {
        SMSUtils.log(" startUnlockLayout ");

        Start.instance.getWindow().setBackgroundDrawable(SMSModel.backgroundDrawable);

        // Previous layout
        SMSModel.previousLayoutId = R.layout.layout_main_menu;
       if (DemoUnlock.requestedScreen == 3){
           Start.model.setLayout(R.layout.layout_legal);
        } else if (DemoUnlock.requestedScreen == 5){
           Start.model.setLayout(R.layout.layout_help);
       } else if (DemoUnlock.isParsingProfile()) {
           Start.model.setLayout(R.layout.layout_loading);
       } else {
           // Check game is unlock
           if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
               Start.model.startFullGame2();
           } else if (!SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
               if (airtelSupport) {
                    Start.model.handleUnlockState();
                    // Returning here leaves isTimerEnabled unchanged on this path.
                    return;
               } else {
                    lastAction = -1;
                    Start.model.getTheGame(getAction());
              }
           } else {
              Start.model.setLayout(R.layout.layout_input_code);
           }
       }
       // Every path except the handleUnlockState one reloads the timer flag from
       // SMSWrapperConfig.useTimer.
       isTimerEnabled = SMSWrapperConfig.useTimer;
    }

    /**
     * Needs localeManager set; every language button gets the shared clickListener before it is
     * added to the country layout.
     */
    private void addCountryButtons()
    {
        LinearLayout ll = (LinearLayout)Start.instance.findViewById(R.id.menu_country_selection);

        ArrayList<Button> _buttons = SMSModel.localeManager.createLanguageButtons(ll);
        for (Button el : _buttons)
        {
            el.setOnClickListener(clickListener);
            ll.addView(el);
        }
        // No language chosen yet: hide the back button
        if(SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") == "")
        {
          // findViewById returns null when the layout has no back view, so the exception from
          // setVisibility is caught and logged.
          try {
            Start.instance.findViewById(R.id.relativeLayout_sk_back).setVisibility(View.GONE);
          }
          catch (Exception e)
          {
            SMSUtils.log(e);
          }
        }
    }

    /**
     * An empty SIM country ISO means no usable SIM; the flow goes on only with a SIM or when
     * SMSWrapperConfig.allowWithoutSim is set, and otherwise shows the failed screen.
     */
    private void checkSimOrProceed()
    {
        TelephonyManager tm = (TelephonyManager) Start.instance.getSystemService(Context.TELEPHONY_SERVICE);

            String simCountryIso = tm.getSimCountryIso();
            if(!simCountryIso.equals("") || SMSWrapperConfig.allowWithoutSim)
            {
                // Set before sendUnlockRequest so the request runs as a DIGP unlock.
                Start.digpUnlock = true;
                Start.instance.sendUnlockRequest();
            }
            else
            {
                setLayout(R.layout.layout_sms_sent_failed);
            }
    }

    /**
     * Returns the number of entries in simProfilesMap, for example 2 for a map holding two slots,
     * and 0 when the map is null or empty.
     */
    public static int totalAvailableSim()
    {
        HashMap<String, SMSProfileList> profiles = SMSModel.simProfilesMap;
        if (profiles != null && profiles.size() != 0)
        {
            return SMSModel.simProfilesMap.size();
        }
        SMSUtils.log("getProfileListInfoFormSlot --- mapSimProfilesMap is null ");
        return 0;
    }

    private void fixLegalText()
    {
        SMSUtils.log(" fixLegalText ");
        // Without a current profile no text can be built, so onProfileMissing takes over and the
        // view is left as it is.
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        {
            onProfileMissing();
            return;
        }
        TextView view = (TextView) Start.instance.findViewById(R.id.textView_legal_text);
        String legalText = getCurrentProfileProperty(14, 1);
        getSMSProfileManagerFormCurrentSlot();
        SMSUtils.log("Get Legal buy Property " + legalText + " s_SMSProfileManager.isInfoInvalid(text) "
                + SMSProfileManager.isInfoInvalid(legalText) + " useTnBPromo " + useTnbPromo);
        getSMSProfileManagerFormCurrentSlot();
        // Fall back to the text list of the profile when the profile has no legal text
        if (SMSProfileManager.isInfoInvalid(legalText) && useTnbPromo)
        {
            String profileId = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);
            String language = TextUtils.isEmpty(currentGameLanguage) ? localeManager.getLocale().getLanguage() : currentGameLanguage;
            legalText = getSMSProfileManagerFormCurrentSlot().getTextFromList(profileId, "unlock_tnc", "any", language);
            SMSUtils.log("Get Legal in text list " + legalText);
            String price = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(4);
            String shortcode = getCurrentProfileProperty(12);
            if (price != null && !price.equalsIgnoreCase(""))
            {
                legalText = legalText.replace("<formatted_price>", price);
            }
            if (shortcode != null && !shortcode.equalsIgnoreCase(""))
            {
                legalText = legalText.replace("<shortcode>", shortcode);
            }
        }
        // The SMSUtils formatting is applied only when loading is deferred and cancelled, and then
        // only outside TnB promo or while SMS.wrapperPending is set.
        if (deferLoadEnabled && cancelled && (!useTnbPromo || SMS.wrapperPending))
        {
            legalText = formatLegalText(legalText);
        }
        // Bullet-marked text is a list, so it is aligned left.
        if (legalText.indexOf("(BULLET)") != -1)
        {
            view.setGravity(Gravity.LEFT);
        }
        // Html.fromHtml ignores plain newlines, so each one is turned into a BR tag after
        // fixTextToDraw.
        view.setText(Html.fromHtml(fixTextToDraw(legalText).replaceAll("\n", "<BR>")));
    }

    /**
     * textIndex 4 builds the buy-screen text with a bullet header and textIndex 5 the legal text;
     * any other index uses an empty list key and no header.
     */
    private void setGLClubText(int viewId, int textIndex)
    {
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        {
            onProfileMissing();
            return;
        }
        TextView view = (TextView) Start.instance.findViewById(viewId);
        String text;
        if (textIndex == 4)
        {
            text = "^(BULLET)" + Start.instance.getString(R.string.MAINTEXT_TYC_GLCLUB_HEADER);
        }
        else
        {
            text = "";
        }
        String content;
        String value;
        String tag;
        // In TnB promo the subscription profile supplies the text, <shortcode> (property 12) and
        // <formatted_price_sub> (property 4); otherwise the current profile's text gets its
        // (SERVER_NUMBER) tag replaced by property 12.
        if (useTnbPromo)
        {
            String profileId = null;
            if (getSMSProfileManagerFormCurrentSlot().getSubscriptionProfile() != null)
            {
                profileId = getSMSProfileManagerFormCurrentSlot().getSubscriptionProfile().getProperty(18);
            }
            // Text is appended only when the subscription profile has a real id; an id of "null"
            // or empty adds nothing past the header.
            if (profileId != null && !profileId.equalsIgnoreCase("null") && !profileId.equalsIgnoreCase(""))
            {
                String key = textIndex == 4 ? "unlock_glclub_buy_screen" : textIndex == 5 ? "unlock_glclub_legal" : "";
                String listText = getSMSProfileManagerFormCurrentSlot().getTextFromList(profileId, key, "any", currentGameLanguage);
                String profileText = getSMSProfileManagerFormCurrentSlot().getSubscriptionProfile().getSubProperty(14, textIndex);
                // Text from the profile wins over the text list
                if (profileText != null && !profileText.equals("") && !profileText.equals("null"))
                {
                    text = text + profileText;
                }
                else
                {
                    text = text + listText;
                }
            }
            content = replace(text, "<shortcode>", getSMSProfileManagerFormCurrentSlot().getSubscriptionProfile().getProperty(12));
            value = getSMSProfileManagerFormCurrentSlot().getSubscriptionProfile().getProperty(4);
            tag = "<formatted_price_sub>";
        }
        else
        {
            content = text + getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubProperty(14, textIndex);
            value = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(12);
            tag = "(SERVER_NUMBER)";
        }
        view.setText(Html.fromHtml(fixTextToDraw(replace(content, tag, value))));
    }

    private void setMoreGLClubText()
    {
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        {
            onProfileMissing();
            return;
        }
        // The file name is profile property 0 plus _GLClubText, read as ISO-8859-1 for the
        // glclub_more_legal tag; element 1 of the result is shown.
        String moreText = SMSUtils.readTextFile(getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(0) + "_GLClubText", "iso-8859-1",
                "<glclub_more_legal>")[1];
        ((TextView) Start.instance.findViewById(R.id.textView_more_tyc_glclub_text))
                .setText(Html.fromHtml(fixTextToDraw(moreText)));
    }

  private void updateBackLayout()
  {
    SMSUtils.log("update_back_in_layout_sms_buy_menu " + SMSModel.getAction());
    int action = SMSModel.getAction();
    // Actions 1 and 2 skip this block; 3 goes to carrier selection, any value other than 4 reloads
    // the current layout, and 4 runs the checks below.
    if (action != 1 && action != 2)
    {
      if (action == 3)
      {
        setLayout(R.layout.layout_carrier_selection);
        return;
      }
      if (action != 4)
      {
        setLayout(getCurrentLayoutId());
        return;
      }
      // In the two-click flows (SMS wrapper pending and accepted, or a granted ad reward with the
      // two-click resource on) back leaves the app.
      if ((SMS.wrapperPending && SMSModel.isTwoClickAccepted) || (adsEnabled && SMSUnlockGLAds.rewardGranted && (Start.instance.getResources().getBoolean(R.integer.is_use_two_click_flow_for_TnB_Ads)))) {
        Start.instance.exitApp();
        return;
      }
      // When the buy screen was reached from country or carrier selection, back returns to that
      // screen.
      if (previousLayoutId == R.layout.layout_country_selection ||  previousLayoutId == R.layout.layout_carrier_selection) {
        setLayout(previousLayoutId);
        return;
      }
      if (SMSModel.carrierSelectedFlag) {
        setLayout(R.layout.layout_carrier_selection);
        return;
      }
      if (!SMSModel.adsAvailableFlag) {
        setLayout(getCurrentLayoutId());
        return;
      }
    }
    else if ((carrierProfiles.size() > 1 && !isPromoActive) || !isPromoActive)
    {
      setLayout(R.layout.layout_carrier_selection);
      return;
    }
    // Also reached for action 4 when none of its checks returned, that is when adsAvailableFlag is
    // set.
    setLayout(R.layout.layout_country_selection);
  }

  public ArrayList<Button> getButtons()
  {
    return buttons;
  }

    String getBuyText()
    {
        String buyText;
        // After an SMS was sent, sub-property 3 is tried first; otherwise sub-property 2 is used.
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false))
        {
            buyText = getCurrentProfileProperty(14, 3);
        }
        else
        {
            buyText = null;
        }
        getSMSProfileManagerFormCurrentSlot();
        if (SMSProfileManager.isInfoInvalid(buyText))
        {
            buyText = getCurrentProfileProperty(14, 2);
        }
        getSMSProfileManagerFormCurrentSlot();
        // With TnB promo, the text list is also used when there is no connection, even if the
        // profile has a valid text.
        if ((SMSProfileManager.isInfoInvalid(buyText) || !UtilsWrapper.hasConnectivity()) && useTnbPromo)
        {
            SMSUtils.log("profile not have unlock_buy_screen text");
            String profileId = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);
            String selectedLanguage = SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE");
            // The game language takes precedence and the selected-language preference is the
            // fallback.
            String language = currentGameLanguage != null && !currentGameLanguage.equalsIgnoreCase("") ? currentGameLanguage : selectedLanguage;
            buyText = getSMSProfileManagerFormCurrentSlot().getTextFromList(profileId, "unlock_buy_screen", "any", language);
        }
        if (deferLoadEnabled && cancelled && !useTnbPromo)
        {
            buyText = formatBuyText(buyText);
        }
        String price = getCurrentProfileProperty(4);
        // <formatted_price> is filled in only when the profile has a non-empty price.
        String text = fixTextToDraw(price != null && !price.equalsIgnoreCase("")
                ? buyText.replace("<formatted_price>", price) : buyText);
        getSMSProfileManagerFormCurrentSlot();
        // Default buy text from resources
        if (SMSProfileManager.isInfoInvalid(text))
        {
            text = Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION);
            if (!SMS.CheckProfileSFR())
            {
                if (getCurrentProfileProperty(5).equalsIgnoreCase("1"))
                {
                    text = text + " " + Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
                }
                text = (String) replaceText(text, getCurrentProfileProperty(10), getCurrentProfileProperty(4));
            }
        }
        // <product_name> is always replaced by the app name, whichever source gave the text.
        return text.replace("<product_name>", Start.instance.getResources().getString(R.string.app_name));
    }
}
