/*
 * Keeps the process-wide state of an SMS-based demo unlock and purchase flow. Almost every field
 * is static, so all screens, timers and callbacks read and write one shared copy rather than the
 * state of an SMSModel instance. The nested AdsEndRunnable is the task that fires when the ads
 * period expires. When it ends the demo, it moves onto the UI thread through Start.instance and
 * chooses an end-demo path from isSimReady. The shared demoEndTask instance must get its owner
 * through attach before it runs, because the no-SIM branch calls endDemo on that owner.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android.wrapper.ColoredSpan;
import com.solsatra.android2d.igp.GameConfig;
import com.solsatra.android2d.igp.IGPConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

public class SMSModel
{
    /**
     * Posted on uiHandler as the demo timer; when it fires and adEnded is still false, it hops to
     * the UI thread to end the demo.
     */
    // Ends the demo once the demo time is over, unless an ad is being shown
	/**
	 * Call attach first: run dereferences owner on the non-SIM path and reads adEnded, which
	 * attach resets to false.
	 */
	/**
	 * Runs when the ad time is up; attach must be called first because run dereferences owner, and
	 * attach also clears adEnded.
	 */
  // Runs when the ads time is over and ends the demo on the UI thread.
  public static final class AdsEndRunnable implements Runnable
  {
    /**
     * Must be set through attach before run reaches the no-SIM branch, which calls endDemo on this
     * reference.
     */
    SMSModel owner;
    /**
     * When true, run only logs and leaves the demo running; attach clears it, so each newly
     * attached session starts on the end-demo path.
     */
    boolean adEnded = false;

    public void attach(SMSModel model)
    {
    	owner = model;
    	adEnded = false;
    }

    public void run()
    {
    	SMSUtils.log(" End ads time ");

      if (adEnded)
      {
        SMSUtils.log(" Start Show add ");
      }
      else
      {
        SMSUtils.log(" Set Demo End");

        // runOnUiThread only calls the run method of the object it is given, so this Thread serves
        // as a plain Runnable and is never started; the end-demo work therefore happens on the UI
        // thread.
        Start.instance
        .runOnUiThread(new Thread()
       {
          public void run()
          {
        	  SMSUtils.log("runOnUiThread(): run()");
        	
            // isSimReady is read when the UI thread runs this block, not when the ads time ended,
            // so a change in between selects the other branch.
            if (!isSimReady)
              owner.endDemo();
            else
              setSamsungEndDemo();
          }
        });
      }
    }
  }

  /**
   * buttons and autoRefresh are the only per-instance fields; every other field is shared by all
   * instances and survives any single SMSModel.
   */
    /**
     * Buttons that the setup methods gather for the layout being built, read through getButtons().
     */
	/**
	 * Replaced with a new list on every setLayout call. Each non-null entry gets clickListener at
	 * the end of that call.
	 */
	/**
	 * The layout builders append the confirm button of the layout they just built, through
	 * getButtons().
	 */
  private ArrayList<Button> buttons;

  /**
   * Starts at -1 until a layout is recorded.
   */
	/**
	 * Used by the help screen and the default back case to return to the earlier screen.
	 */
	/**
	 * Changes only when a screen that needs a back button is shown and differs from the current
	 * one, so showing the same screen again never makes it point at itself.
	 */
  public static int previousLayoutId = -1;

	/**
	 * True while the disclaimer agreement still has to be shown; loaded from the
	 * "KEY_ENTER_CONFIRMED" preference, default true, and set to false once the user agrees.
	 */
  private boolean autoRefresh = true;

    /**
     * Set only at the end of selectOperator, on the path where carrier selection was forced.
     */
  /**
   * Read only by updateBackLayout: when set and the action is 4, back returns to the carrier
   * selection screen.
   */
  private static boolean carrierSelectedFlag = false;

    /**
     * Set to true on every buildCountryButtons call.
     */
  /**
   * Read only by updateBackLayout: when false and the action is 4, back reloads the current layout
   * instead of the country selection.
   */
  private static boolean adsAvailableFlag = false;

	/**
	 * Cleared when back on the legal screen leads to the buy menu.
	 */
    /**
     * Set when the user leaves the German confirmation dialog for the terms screen.
     */
  private static boolean demoAccessPending = false;

  private static boolean adPaused = false;

	/**
	 * -1 means no layout has been set yet; handleBackKey handles that value before its switch.
	 */
    /**
     * Layout resource id of the screen shown now, -1 before any layout is set;
     * createBuyConfirmationDialog compares it with layout_sms_sent_failed to detect a re-entry.
     */
	// Keep the current layout
	/**
	 * Starts at -1, meaning no screen yet. Only setLayout assigns it, and only after the early
	 * redirects have passed.
	 */
  public static int currentLayout = -1;

  public static int profileSlotIndex = 0;

	/**
	 * Cleared when back is pressed on the code input screen.
	 */
    /**
     * Last code typed by the user; verifyUnlockCode resets it to empty once it matches, so a used
     * code does not stay in memory.
     */
	/**
	 * Filled by onPause, and only while the code-input or age-gate layout is current.
	 */
  public static String enteredCode = "";

    /**
     * While paused this holds the milliseconds left before the demo ends; ResumeDemo resets it to
     * 0.
     */
  /**
   * Demo length in milliseconds, decoded from buyStartTime when the end-of-demo timer is
   * scheduled.
   */
  public static long demoStartMillis = 0L;

    /**
     * Kept encoded and read only through SMSUtils.decodeLong; the decoded value is the demo length
     * in milliseconds, used both for the menu text and for the pause arithmetic.
     */
  /**
   * Held in encoded form; getDemoTime decodes it as milliseconds and returns whole seconds.
   */
  /**
   * Demo length kept in encoded form; SMSUtils.decodeLong gives the delay in milliseconds for
   * demoEndTask.
   */
	/**
	 * Demo time read from the SMS config; after onCreate2 it holds the value passed through
	 * SMSUtils.encodeLong, not the raw number.
	 */
  public static long buyStartTime = 0L;

  /**
   * Read by getAction when exactly one carrier profile remains: a value of zero or less lets that
   * profile be selected automatically, and a higher value makes getAction return 3 instead.
   */
  public static int attemptCount = 0;

  public static String countryCode2 = "";

	/**
	 * Used as the package name in the getIdentifier lookups in resumeScreenTimer.
	 */
  public static String currentCarrierId;

  public static String brandName;

	/**
	 * Used as the package of the wrapper ComponentName in endDemoWithCode, so it must be set
	 * before the demo ends.
	 */
	/**
	 * These two name the activity component that the hand-off intents target.
	 */
  public static String componentPackage;

  public static String componentClass;

  /**
   * Starts null, so any read before assignment gets null rather than an empty map.
   */
	/**
	 * Keyed by SIM slot number as a decimal string; setupSimChoiceLayout parses every key with
	 * Integer.parseInt, so a non-numeric key throws NumberFormatException.
	 */
  /**
   * Keyed by slot index as text; getFirstAvailableSlotIndex parses each key with Integer.parseInt,
   * so every key must be numeric.
   */
	/**
	 * SIM profile lists, keyed by the SIM slot index as a string.
	 */
  /**
   * Keys are slot indices written as decimal strings, such as "0" and "1". While it is null the
   * SIM data has not been built, and initSimCardValues returns at once when it is non-null, so the
   * map is built at most once.
   */
    /**
     * Keys are SIM slot numbers stored as strings; the loaders parse each one with
     * Integer.parseInt, and a null map makes them log a message and return without loading.
     */
  /**
   * SIM profile lists keyed by string; totalAvailableSim reports its size as the number of SIMs.
   */
	/**
	 * Keys are slot numbers stored as strings; getOtherAvailableSlotIndex2 turns them back into
	 * ints with Integer.parseInt.
	 */
	/**
	 * The keys are slot indices written as decimal strings and parsed with Integer.parseInt, so a
	 * non-numeric key throws NumberFormatException; the buttons come out in HashMap iteration
	 * order, not in numeric order.
	 */
  public static HashMap<String, SmsController> simProfilesMap = null;

	/**
	 * showStartLayout treats a value above zero as a completed check; only then does it look at
	 * isProfileInitialized.
	 */
  public static long lastCheckTime = 0L;

	/**
	 * Holds the drawable id of the "solsatra_logo" resource, with 0 meaning it was not found.
	 */
  public static int retryCount = 0;

    /**
     * Reference point on the SystemClock.elapsedRealtime clock: time played is now minus
     * cacheTimestamp, and ResumeDemo shifts it so this still holds after a pause.
     */
  /**
   * SystemClock.elapsedRealtime() at the moment the end-of-demo timer was posted, so it is
   * unaffected by changes to the wall clock.
   */
  public static long cacheTimestamp = 0L;

  /**
   * Both slot caches start at -1, which no array index can equal, so an unset cache is never
   * mistaken for slot 0.
   */
	/**
	 * Holds the drawable id of "operator_logo" found by getIdentifier, or 0 when no such drawable
	 * exists.
	 */
  private static int cachedSlotIndex = -1;

	/**
	 * Holds the id of the last clicked view, not a slot. It stays -1 until the first click, and
	 * later branches compare it with button_select_sim and the generated-button offsets.
	 */
    /**
     * Compared against button view ids in updateHelpText; the initial -1 matches none of them.
     */
  private static int cachedAltSlot = -1;

	/**
	 * Last country picked from a generated country button, taken from that button's tag just
	 * before selectOperator runs.
	 */
  /**
   * Read only by applyProfileHolder, which passes it to fixCarrierButtons.
   */
    /**
     * Set by chooseCountry to the only available country when the list holds exactly one entry.
     */
  private static SmsEntry cachedState = null;

	/**
	 * Reset to -1 whenever a SIM is picked.
	 */
  /**
   * Result of the last full getAction run, and -1 until one happens; while it is set, getAction
   * returns it for any slot equal to currentSimSlot without re-evaluating.
   */
    /**
     * Reset to -1 by startAdsLayout just before it calls getTheGame.
     */
  /**
   * Cleared to -1 by startUnlockLayout just before getAction is called for getTheGame.
   */
	private static int lastAction = -1;

  private static int pendingAction;

	/**
	 * The pn_data_bundle and related push keys in this bundle are copied onto the hand-off
	 * intents.
	 */
  public static Bundle intentExtras = null;

	/**
	 * Shared by all screens; startSmsTimer cancels any previous instance before creating a new
	 * one, so only one countdown ticks.
	 */
  public static CountDownTimer countDownTimer = null;

  public static String serverResponse = "";

  public static String smsNumber = "";

  public static String smsText = "";

  public static String purchaseId = "";

	/**
	 * Paired by index with activeListeners: the operator profile at position i in this list
	 * selects the standard profile at position i there.
	 */
  /**
   * Rebuilt on each uncached getAction run, either from the profiles of the detected country or
   * from the promo list for the SIM's MCC.
   */
    /**
     * When null, fixCarrierButtons shows the country selection layout instead of building carrier
     * buttons.
     */
    /**
     * Rebuilt on every selectOperator call, so it only holds the profiles of the last country
     * chosen.
     */
  private static ArrayList<SMSProfile> carrierProfiles = null;

    /**
     * Stays an empty list outside promo mode; in promo mode it holds the country's type-0 promo
     * profiles.
     */
  private static ArrayList<SMSProfile> activeListeners = null;

  /**
   * Refreshed at the start of every uncached getAction run.
   */
    /**
     * Filled lazily by chooseCountry and kept once it is non-null, so later calls reuse the first
     * list fetched.
     */
    /**
     * Replaced and sorted in place by buildCountryButtons.
     */
  private static ArrayList<SmsEntry> availableCountries = null;

	/**
	 * Despite its name this holds the SmsDemoTask that ends the demo; onDestroy cancels it and clears the reference.
	 */
	public static SmsDemoTask activeProfile;

  public static SMSProfileManager profileManager = null;

	/**
	 * Supplies the fallback language from its original locale whenever currentGameLanguage is null
	 * or empty.
	 */
	/**
	 * Manage the localization of the application.
	 */
  public static SMSLocaleManager localeManager = null;

  /**
   * Parsed once when the class loads, so every reader shares the same Uri object.
   */
  public static final Uri magicboxUri = Uri.parse("content://com.solsatra.android.magicbox");

public static boolean isDemoTimerStarted = false;

public static boolean dynamicDownloadEnabled = false;

  /**
   * Posts demoEndTask; it must be non-null before startDemo takes the branch without ads.
   */
public static Handler uiHandler = null;

	/**
	 * At most one task exists; it is cancelled and replaced every time a timer is scheduled.
	 */
public static SMSScreenTimerTask screenTimerTask = null;

public static boolean isSmsSent = false;

public static boolean isSmsDelivered = false;

public static String unlockCode = "";

/**
 * Stored as one comma-separated string, so readers must split it on the comma to get its two
 * parts.
 */
public static String colorComponents = "255,0";

public static boolean isPurchaseFailed = false;

public static boolean isPurchaseConfirmed = false;

    public static boolean purchaseInProgress = false;

public static boolean isRetryAllowed = false;

public static boolean isWapBilling = false;

public static boolean demoStarted = false;

public static boolean adsEnabled = false;

public static boolean isPendingUnlock = false;

public static int priceIndex = 0;

public static boolean isConfirmed = false;

	/**
	 * Switches setupButtons to the second confirm button and a reduced button set.
	 */
public static boolean isTurkey = false;

public static boolean showConfirmation = true;

public static boolean isCancelled = false;

public static boolean isTimeout = false;

public static InsetDrawable insetBackground = null;

public static int selectedIndex = -1;

public static String unlockKey = "";

public static String orderId = "";

/**
 * Kept as a String, so comparisons against it must use equals rather than ==.
 */
public static String specialOperatorCode = "73003";

/**
 * Holds 26 three-digit code strings; membership checks must compare by string value.
 */
public static String americasMccList[] = { "750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330" };

public static String defaultOrderCode = "11111";

public static String orderPrefix = "order #";

public static String errorPrefix = "[#E-";

public static boolean isErrorShown = false;

public static boolean isErrorHandled = false;

public static long purchaseTimestamp  = -1;

public static boolean isRoaming = false;

public static boolean isAirplaneMode = false;

public static boolean isLanguageSelectionPending = false;

public static boolean isWaitingResponse = false;

public static boolean isLayoutVisible = false;

public static boolean isKeyboardShown = false;

public static boolean isSimAbsent = false;

public static boolean isBackPressed = false;

public static boolean isExitRequested = false;

public static boolean isPaused = false;

public static boolean isLayoutInitialized = false;

public static boolean isResumed = false;

public static boolean isDestroyed = false;

public static boolean isFocusLost = false;

public static boolean isScreenOff = false;

public static boolean isResponseReceived = false;

public static boolean isNetworkAvailable = false;

public static boolean isUnlockChecked = false;

public static boolean isUnlockValid = false;

public static boolean isTrialExpired = false;

public static boolean isDemoFinished = false;

public static boolean isFullVersion = false;

public static boolean isTermsAccepted = false;

public static boolean isPrivacyShown = false;

public static boolean isHelpShown = false;

    /**
     * When true, comeBackFullGame restores the saved profile and createBuyConfirmationDialog
     * treats the dialog as a re-entry; comeBackFullGame always clears it on exit.
     */
	public static boolean canComeBack = false;

/**
 * isDemoMode has no initializer and no public modifier, so it starts false and
 * can be changed only from this package.
 */
static boolean isDemoMode;

public static boolean isInfoShown = false;

public static boolean isDescriptionShown = false;

public static boolean isLoadingShown = false;

public static boolean isGuideShown = false;

public static boolean isCountryListShown = false;

public static boolean isCarrierListShown = false;

public static boolean isLanguageListShown = false;

public static boolean displayID = false;

public static boolean isOperatorShown = false;

	public static String age = "";

public static boolean isUsingSecondSim = false;

public static boolean isDualSim = false;

public static boolean isSimReady = false;

/**
 * No initializer, so both flags start false.
 */
	/**
	 * In onPause, ageGateSent copies the chk_Male checkbox and profileSelected copies chk_Female.
	 */
public static boolean ageGateSent;

    /**
     * Set on the first offline, low-balance refresh so that refreshMainMenu takes its early
     * English-only path just once; cleared again on every full refresh.
     */
	// ----- [STATIC] ----------------------------------------------------------
public static boolean ageGateShown;

public static int layoutWidth = 0;

public static boolean isLandscape = false;

public static int layoutHeight = 0;

public static boolean isTablet = false;

public static boolean isLowResolution = false;

public static int offsetX = 0;

public static int offsetY = 0;

public static int buttonWidth = 0;

public static int buttonHeight = 0;

public static boolean magicboxChecked = false;

public static boolean magicboxAvailable = false;

public static boolean magicboxUnlocked = false;

public static int fontSize = 0;

public static String[] countryNames = null;

public static String[] carrierNames = null;

public static boolean isCountryChosen = false;

public static boolean isCarrierChosen = false;

private static boolean isListInitialized = false;

public static boolean isAdsTimerRunning = false;

/**
 * One instance shared by every demo session; call attach with the current model before scheduling
 * it, which also clears adEnded from any earlier run.
 */
    /**
     * One shared instance, so the removeCallbacks in PauseDemo cancels exactly the task that
     * ResumeDemo posts.
     */
  /**
   * One shared runnable, so removeCallbacks in startDemo can drop an earlier pending post before a
   * new one is made.
   */
public static SMSModel.AdsEndRunnable demoEndTask = new SMSModel.AdsEndRunnable();

public static boolean isScreenTimerRunning = false;

	/**
	 * Created on first use and reused for every screen timer.
	 */
public static Timer demoTimer = null;

/**
 * timerStartMillis, timerTicks and isTimerPaused are private and start at zero or false, so only
 * this class can advance or pause this timer state.
 */
private static long timerStartMillis = 0L;

private static int timerTicks = 0;

private static boolean isTimerPaused = false;

public static boolean profileSelected;

public static boolean isCountDownFinished = false;

	public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");

	/**
	 * Set when the fixed id 222 opens country selection.
	 */
	private static boolean countrySelectionRequested;

    /**
     * Taken from property 14 of the current profile whenever selectOperator picks one, and passed
     * to the locale manager when localization is supported.
     */
	public static String currentLanguageCode = "";

	public static String carrierName = "";

	public static String messageText;

	public static String trackingId;

	/**
	 * showSmsSuccess cancels the running countdown only while this is true.
	 */
    /**
     * startAdsLayout overwrites this from SMSWrapperConfig.timerEnabled, except on its Airtel early
     * return, and startDIGPLayout always sets it false.
     */
	public static boolean isTimerEnabled = true;

	/**
	 * Taken from the checked radio id of the SIM picker and persisted under
	 * PREFERENCES_CURRENT_SIM_SLOT.
	 */
    /**
     * Slot index passed to the slot-specific getAction overload by the no-argument getAction.
     */
	/**
	 * Slot read by every "FormCurrentSlot" helper; it becomes the map key as a decimal string, so
	 * slot 1 looks up "1".
	 */
  // sim slot index
	/**
	 * Slot index matched against the radio button ids; buildChangeSimLayout can move it to another
	 * billable slot.
	 */
	public static int currentSimSlot = 0;

	public static boolean buyConfirmed = false;

	/**
	 * In the demo state this sends chooseStartLayout to the loading or choose-SIM layout, and
	 * makes buildStartChooseSimLayout hand off through startGame2.
	 */
	public static boolean digpFlow = false;

  /**
   * Promo mode: property accessors switch to the DIGP profile while SMS.wrapperPending is set,
   * getAvaiableCountries adds an "International" entry, and getAction takes the promo lists
   * instead of filtering by country.
   */
    /**
     * Selects the operator-list branch of fixCarrierButtons, turns on promo pricing in
     * updateCostWarning and the Thai price rewrite in loadCacheProfile, and gates all work in the
     * DIGP loader thread.
     */
	public static boolean useTnbPromo = false;

	public static boolean exitRequested = false;

	public static boolean fullGameRequested = false;

	public static boolean ageGateRequired = false;

	public static boolean acceptanceLinkRequired = false;

	public static boolean				isAgeFlagSet = false;

	public static boolean demoEndedFlag = false;

	public static boolean comeBackRequested = false;

	/**
	 * Guards showExitDialog so dialog 0 opens only while this is false; nothing in this class sets
	 * it back to false.
	 */
	public static boolean confirmationShown = false;

    /**
     * startSmsTimer sends a profile request only when this is non-null and non-empty, so with the
     * empty default no request is made.
     */
    /**
     * A null or empty value sends loadDIGPProfileInPromoBuild down its offline branch (cache or
     * embedded data) even when a network is available.
     */
    /**
     * Both server-loading conditions require this to be non-empty, so with the default value
     * profiles never come from the server.
     */
	public static String digpSuffix = "";

    /**
     * Doubles as the countdown in milliseconds: startSmsTimer runs only while it equals
     * Start.defaultTimeout, each tick subtracts 1000, and onFinish resets it to -1.
     */
	public static int backLayoutId = -1;

	public static boolean isGPRSConnected = false;

	public static boolean checkDone = false;

	public static boolean clickLocked = false;

	/**
	 * When set, the start chooser leaves out unavailable SIM slots instead of showing them
	 * disabled.
	 */
	public static boolean gprsActive = false;

	/**
	 * Passed as the third InsetDrawable argument, which the constructor treats as the right inset.
	 */
	public static int adsLayoutState = 0;

	/**
	 * Written by the polling thread in checkingAvailableTnBAds; once true, later calls to that
	 * method start no polling.
	 */
	public static boolean tnbAdsAvailable = false;

	// Fallback scenario enabled
	public static boolean				fallbackEnabled = false;

	public static String defaultPinCode = "11111";

	public static boolean fullGameRequested2 = false;

	public static boolean landscape = false;

	public static boolean lastDDStatus = false;

    /**
     * Set true each time a confirmation dialog is built; the Back key handlers use it so the first
     * Back press only clears the flag and a later press dismisses the dialog.
     */
    public static boolean billingReady = false;

	/**
	 * CheckMCCLatam compares each entry with the device MCC alone, ignoring case, not with an
	 * MCC+MNC pair.
	 */
	public static String[] carrierMccMncList = new String[] { "750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330" };

	public static String chileClaroCode = "73003";

	public static String				currentGameLanguage			= "";

    /**
     * Reapplied as the window background by every start*Layout method before it switches layouts.
     */
	/**
	 * Set as the window background whenever the start choose-SIM layout is shown, and again at
	 * once when the game is already unlocked.
	 */
	public static InsetDrawable	backgroundDrawable			= null;

    /**
     * promoAvailable is recomputed in setupButtons whenever useTnbPromo is set, and isPromoState
     * must also be true before the promo branch is taken.
     */
    public static boolean				isPromoState				= false;

    public static boolean				promoAvailable				= false;

	/**
	 * Selects which club button gets its text and, when true, enables the price label and
	 * promo-button logic at the end of setupButtons.
	 */
	/**
	 * When set, setPromoPriceForTextView keeps the button's own text and resizes the spans around
	 * the price.
	 */
	public static boolean				useBlueDesign			= false;

	public static boolean				ageFlowEnabled				= false;

	/**
	 * showWrongAge checks ageInvalid before genderSelected, so an invalid age hides the gender
	 * prompt.
	 */
	public static boolean 				ageInvalid = false;

	public static boolean 				genderSelected = false;

	public static boolean				isProfileInitialized = false;

	private static int        cachedAction = -1;

	private static int cachedAltSlots = -1;

    /**
     * Default attempt count used by decreaseDemoTrails when PREFERENCES_DEMO_ATTEMPTS has never
     * been stored.
     */
  /**
   * Default passed to the demo-attempts preference lookup; getDemoTrials decodes whatever comes
   * back, so this default is also treated as an encoded value.
   */
	/**
	 * Demo trial count from the SMS config, stored in SMSUtils.encodeInt form once onCreate2 has
	 * run; a raw -1 means unlimited trials.
	 */
    public static int retryCount2;

    final public static Uri MAGIC_BOX_URI = Uri.parse("content://com.solsatra.android.magicbox");

  /**
   * An empty value makes getAction return 0 once the all-zero MCC/MNC check has passed.
   */
    public static String countryCode = "";

    /**
     * Never set in this class; PauseDemo and ResumeDemo do nothing while it is false.
     */
    private static boolean countryFiltered = false;

    public static boolean adsEnabled2 = false;

    public static boolean demoModeOn = false;

    public static boolean autoClose = false;

    public static boolean unlimitedTrials = false;

    /**
     * Recomputed by checkingRemoveDoubleConfirm; when true, checkingSpecialFlow clears
     * isTwoClickAccepted and may force the EN language.
     */
    public static boolean airtelSupport = false;

    public static boolean balanceLow = false;

    private static int previousAction = -1;

    /**
     * Guards against a double pause or double resume: PauseDemo acts only when this is false,
     * ResumeDemo only when it is true.
     */
    public static boolean demoPaused = false;

	/**
	 * A non-empty value sends the submitted age to UtilsWrapper.setAgeGate instead of
	 * DemoUnlock.setUserAge.
	 */
	public static String gateRegion = "";

	public static String emptyString = "";

	public static String cachedText;

	public static int tempSelectedOperatorID = -1;

	/**
	 * 0 means no gender chosen, 1 male and 2 female, as set by submitAgeGate.
	 */
	public static int selectedGender = 0;

	public static boolean adsLoaded = false;

	public static boolean isPromoActive = false;

	public static boolean ageConfirmed = false;

	public static boolean confirmBeforeLeavingBuyMenu = false;

	public static final Uri magicBoxUri = Uri.parse("content://com.solsatra.android.magicbox");

  /**
   * Per-slot override of the SIM country ISO, used only when entry i is longer than one character.
   */
	public static String[] operatorCodes = null;

	public static boolean backPressedFlag = false;

	/**
	 * Set after a hand-off to the game, so buildStartChooseSimLayout does not launch the game a
	 * second time.
	 */
    public static boolean bannerShown = false;

    public static boolean isTwoClickAccepted = false;

    public static boolean removeDoubleConfirm = false;

  public static boolean disableSolsatraLogoHeader = false;

	private static int savedIndex = -1;

	private static int stateCounter;

	/**
	 * Holds the PromoTime config value in chooseStartLayout; for example "5" stores 5 here and a
	 * full-price period of 5 * 60 = 300.
	 */
	public static long lastTimestamp = -1L;

	public static String extraText = "";

	public static boolean featureEnabled = false;

	public static int stepCount = 0;

  private static ArrayList<SMSProfile> profiles;

  /**
   * Comma-separated keys read by isFlowRemoveDoubleConfirm: the default "255,0" splits into "255"
   * and "0", so either key, in any case, returns true.
   */
  public static String overlayColor = "255,0";

    /**
     * Reset to false at the start of each slot load; only the result of the plain online-feed
     * branch can set it to true.
     */
  public static boolean digpCached = false;

  public static boolean ageGateShown2 = false;

  public static boolean isTnBProfileInit = false;

  public static boolean isDigpProfileInit = false;

  public static boolean firstRun = false;

  public static boolean adsDisabled = false;

	//count attempts to use age gate
  public static int ageGateAttempts = 0;

  /**
   * Per-slot override where entry i serves slot i. An entry longer than three characters is split
   * into its first three characters as mcc and the rest as mnc, so "12345" gives mcc "123" and mnc
   * "45". The override is applied after the values read from the device, so it replaces them.
   */
	/**
	 * Entries of the "CountryCode" SMS config field split on commas, or null when that field is
	 * missing or empty.
	 */
  public static String[] cheatMccMncCodes = null;

    private static boolean statusFlag;

    public static SMSSession session;

    public static int selectionIndex = -1;

    public static int previousSelectionIndex = -1;

    public static boolean initialized;

  public static String statusMessage = "";

    public static String statusCode;

    public static long lastUpdateTime;

    public static String lastMessage = "";

    public static boolean wapFlowActive = false;

    private static boolean layoutReady = false;

    public static boolean soundEnabled = true;

    public static boolean USE_BLUE_DESIGN = false;

    public static boolean isUnlocked = false;

    /**
     * When true, the DIGP loader does a silent online load and then reads from cache or embedded
     * data, instead of recording the online result in digpCached.
     */
    public static boolean scoreSaved = false;

    public static boolean isTestMode = false;

    public static String[] simSlotKeys = null;

    /**
     * Read only in buildCountryButtons once a country is detected: true lists every country except
     * the detected one, false lists only the detected one followed by an "others" button.
     */
    private static boolean pendingFlagB;

    /**
     * When true, a profile whose MNC matches is not auto-selected, and selectOperator falls
     * through after showing the carrier screen so that it sets carrierSelectedFlag.
     */
    public static boolean forceCarrierSelection;

    public static boolean profileUpdated;

    public static SMSProfileManager currentProfile;

    public static SmsDemoTask listener;

    public static boolean menuShown;

    public static long lastRequestTime;

    public static boolean waitingForProfile = false;

    private static boolean profilesInitialized = false;

    public static boolean firstLaunch = true;

    /**
     * When enabled, every fallback to cached or bundled profiles also calls loadProfilesTnC and
     * sets cancelled to true.
     */
    public static boolean deferLoadEnabled = false;

    /**
     * Reset to false before a threaded load starts (only with deferral on), and set to true by any
     * fallback load.
     */
    public static boolean cancelled = false;

    public static boolean isProfileAvailableFlag = false;

    public static boolean useProfileCache = false;

    private static int solsatraLogoId;

    public static long demoTime;

    public static boolean simRequired = false;

  public static int selectedSlot;

  public static boolean demoActive = false;

  public static boolean adsShown = false;

  /**
   * Read by DemoUnlock.IsTnBActivityInited on a first Samsung-flow launch; nothing sets it.
   */
  public static boolean adsPending = false;

  public static boolean simChecked = false;

  public static int simCount = 0;

	// Falls back to English texts when there is no connectivity
	public static boolean forceEnglishWhenOffline = false;

	// Indicates if user skipped age gate layout
	public static boolean ageGateSkipped = false;

	public static boolean ageVerified;

	public static String[] latinAmericaMccList = {"750", "702", "704", "706", "708", "710", "712", "714", "372", "716",
			"334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330"};

	public static String packageName;

	public static String componentName;

	public static String m_sBrandName;

	public static int selectedCountryIndex;

	public static int selectedOperatorIndex = -1;

	public static boolean useIgpPhd = false;

	public static int currentPage = 0;

	public static boolean debugMode = false;

	public static boolean hideStatus = false;

	public static boolean stopRequested = false;

	public static boolean disableDemoTimeAndTrials = false;

	public static boolean isSubscribed = false;

	/**
	 * Zero means the persisted counter has not been read in this process yet, so the increment in
	 * onCreate2 happens once per process.
	 */
	public static int launchCounter = 0;

	// Insets of the background drawable: left, right, top, bottom
	public static int cameraSpacingLeft = 0;

	public static int cameraSpacingTop = 0;

	public static int cameraSpacingBottom = 0;

	/**
	 * Holds the latest window focus state; onResume copies it into hasFocusOnResume.
	 */
	public static  boolean flashOn = false ;

	/**
	 * Set when cancelScreenTimer stops demoTimer while a logo, operator, SIM-choice or loading
	 * screen is current, and cleared on any other screen.
	 */
	/**
	 * Cleared every time a new screen timer is scheduled.
	 */
	private static boolean exitPending = false;

	public static boolean s_bPaused = false;

	public static boolean optionFlag = false;

	private static boolean hasFocusOnResume = false;

	/**
	 * Both are written only by startScreenTimerWithPeriod: the initial delay of the last scheduled
	 * timer and the layout that timer moves to.
	 */
	private static long lastTickMillis = 0L;

	private static int nextLayoutId = 0;

	public static boolean profileReady = false;

	public static boolean dialogVisible = false;

	private static DataEntry selectedEntry;

	private static boolean isBusy;

	public static boolean recoveryNoteShown;

	private static boolean hasStarted;

	private static boolean isRetrying;

	public static boolean isUnlockPending;

	static boolean isInitializing;

	public static SMSProfileManager s_SMSProfileManager;

	public static String operatorName;

	public static String countryName;

	public static String shortCode;

	public static long startTime;

	public static long endTime;

	private static ArrayList<ListItem> allItems;

	private static ArrayList<ListItem> shownItems;

	private static ArrayList<DataEntry> entries;

	public static boolean restartPending = false;

	public static String errorCodePrefix = "[#E-";

	public static boolean promoShown = false;

	public static String errorTagPrefix = "[#E-";

	public static boolean fullGameLaunchedFlag = false;

	private static boolean restricted;

	public static String statusText = "";

	public static boolean waiting;

	public static long startTimeMillis;

	public static int selectedOption;

	public static long endTimeMillis;


/*
 * Holds the unlock flow's shared static state and one click listener that turns every button press
 * in that flow into a screen change or an action. The static flags are read and written across the
 * handler. They block repeated or locked clicks, remember the chosen SIM slot, country and
 * operator profile, and pick between the demo, digp and full-game branches. The listener first
 * handles fixed ids in a switch. It then matches ids offset from 5445 and 2245 as generated
 * country and operator buttons, and finally offers the id to the locale manager as a language
 * choice. Most paths end in setLayout, which shows the next screen.
 */

	/**
	 * Single handler shared by every button of the flow. Each case returns, except id 222, so
	 * later matching runs only for ids the switch does not handle.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick (View v) {
			// Returns before the id is read, so while a check is done or clicks are locked, no
			// press changes any state.
			if ((SMSModel.checkDone) || (SMSModel.clickLocked)) {
				return;
			}
			// An ImageButton is not a Button, so the first cast throws ClassCastException and the
			// catch reads the id through an ImageButton cast instead.
			try {
				cachedAltSlot = ((Button) v).getId();
			} catch (Exception ex) {
				cachedAltSlot = ((ImageButton) v).getId();
			}
			switch (cachedAltSlot) {
			// Outside the digp flow, goes back to the main menu unless the demo ended. Inside it,
			// returns to the full game unless the demo ended with no come-back request. Example:
			// digpFlow true, demoEndedFlag true, comeBackRequested false gives layout_demo_ended.
			case -3:
				if (!digpFlow) {
					if (!demoEndedFlag) {
						setLayout(R.layout.layout_main_menu);
						return;
					}
				} else if (!demoEndedFlag || comeBackRequested) {
					comeBackFullGame();
					return;
				}
				setLayout(R.layout.layout_demo_ended);
				return;

			case -1:
				setLayout(R.layout.layout_main_menu);
				return;

			case 222:
				countrySelectionRequested = true;
				setLayout(R.layout.layout_country_selection);
				// Breaks instead of returning, so 222 still reaches the generated-button loop,
				// where it matches nothing because it is below 2245, and then the language lookup.
				break;

			case 333:
			case 444:
				openWapStore();
				return;

			case R.id.button_exit :
				// Only the first press calls exitApp, because the flag is never cleared here.
				if (exitRequested) return;
				exitRequested = true;

				Start.instance.exitApp();
				return;



			case R.id.button_accept :

				DemoUnlock.Init();

				// Without the age question, the age event is recorded as sent with age 20. The
				// main menu follows unless an age gate is required or the game is already
				// unlocked; in either of those cases the full game starts.
				if (isShowAskAge()) {
					submitAgeGate();
				} else {
					SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", true);
					DemoUnlock.setUserAge (20);
					if (!ageGateRequired && !SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
						setLayout(R.layout.layout_main_menu);							
					} else {
						startFullGame2();
					}
				}

				return;

			case R.id.button_acceptance_link :
				fullGameRequested = true;
				SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", true);
				startFullGame2();
				return;

			case R.id.button_reset_age :
				setLayout(R.layout.layout_age_gate);
				return;

			case R.id.button_wrong_age:
				setLayout(R.layout.layout_age_gate);
				return;

			case -2:
			case R.id.button_get_the_game :
			case R.id.button_get_the_game_ads:
			case R.id.button_get_the_game_2 :
			case R.id.button_recover_IGP:
				// Checks run only when both flags are on. A current-slot network state of 1 or 0,
				// or a true result from the WAP profile check when that is enabled, shows the
				// toast and stops before getTheGame.
				if (Start.networkCheckEnabled && SMSWrapperConfig.checkNetworkState) {
					if (getSimDeviceInfoFormCurrentSlot().getSimState() == 1) {
						SMSUtils.ShowToast(Start.instance.getString(R.string.NETWORK_NOT_AVAILABLE));
						return;
					}
					if (getSimDeviceInfoFormCurrentSlot().getSimState() == 0) {
						SMSUtils.ShowToast(Start.instance.getString(R.string.NETWORK_NOT_AVAILABLE));
						return;
					}
					if (SMSWrapperConfig.checkWapProfileEnabled
							&& checkWapProfile(getSMSProfileManagerFormCurrentSlot().getCurrentProfile())) {
						SMSUtils.ShowToast(Start.instance.getString(R.string.NETWORK_NOT_AVAILABLE));
						return;
					}
				}
				getTheGame(getAction());
				return;

			case R.id.button_get_the_game_confirmed :
			case R.id.button_get_the_game_confirmed_2 :

				// Property 2 of the current profile is compared with country names. For the three
				// listed countries, and only without the promo, an extra confirmation screen comes
				// before routeBillingType.
				if((!useTnbPromo)&&((getCurrentProfileProperty(2).equalsIgnoreCase("United Kingdom"))
						||(getCurrentProfileProperty(2).equalsIgnoreCase("Germany"))
						||(getCurrentProfileProperty(2).equalsIgnoreCase("Austria"))))
					
					
				{

					setLayout(R.layout.layout_sms_confirm);
				}else {
					routeBillingType();
				}


				return;

			case R.id.button_main_menu:
				// In the normal flow, dynamic download is switched on unless the demo-ended
				// preference is set. In the digp flow this button leads to code entry instead.
				if (!digpFlow) {
					if (!SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_APPLICATION_END", false)) {
						dynamicDownloadEnabled = true;
					}
					setLayout(R.layout.layout_main_menu);
				} else {
					setLayout(R.layout.layout_input_code);
				}
				return;
			case R.id.button_main_menu_IGP:
				setLayout (R.layout.layout_main_menu);
				return;
			case R.id.button_play_demo :
			case R.id.button_play_demo_now:
				// When ads are on, TnB ads are available and a reward was granted, the full game
				// resumes instead of the demo.
				if (adsEnabled&&tnbAdsAvailable && SMSUnlockGLAds.rewardGranted) {
					comeBackFullGame();
				} else {
					startDemo();
				}
				return;
			case R.id.button_play_full_game:

				fullGameRequested = true;
				if (acceptanceLinkRequired) {
					setLayout(R.layout.layout_acceptance_link);
				} else {
					startFullGame2();
				}

				// unregisterReceiver throws if the receiver is not registered. That is caught and
				// logged, and receiverRegistered then keeps its old value.
				try {
					Start.instance.unregisterReceiver(Start.smsReceiver);

					Start.receiverRegistered = false;
				} catch (Exception ex) {

					SMSUtils.log("********* button_play_full_game: Cannot unregisterReceiver: " + "Exception: " + ex);
				}
				return;

			case R.id.button_insert_code :
				setLayout(R.layout.layout_input_code);
				return;

			case R.id.button_get_new_unlock_code :
				// The buy menu is offered only after the demo started and when the club is
				// available; otherwise the recovery note is shown.
				if (demoStarted && isGLClubAvailable()) {
					setLayout(R.layout.layout_sms_buy_menu);
				} else {
					setLayout(R.layout.layout_note_recovery);
				}
				return;

			case R.id.button_confirm_code :
				// In the digp flow, confirming on the wrong-code screen goes back to code entry
				// instead of verifying again.
				if(digpFlow
						&&currentLayout== R.layout.layout_input_wrong_code)
				{
					setLayout(R.layout.layout_input_code);
				}else {
					verifyUnlockCode();
				}
				return;

			case R.id.sk_back_button:

				handleBackKey();

				return;
			case R.id.button_buy_now_confirm:
				routeBillingType();

				return;

			case R.id.button_note_recovery:
				setLayout(R.layout.layout_country_selection);
				return;

			case R.id.button_select_wallet: {
				int checkedWallet = ((RadioGroup) Start.instance.findViewById(R.id.group_radio)).getCheckedRadioButtonId();
				SMSUtils.log("button_select_wallet click button index = "+checkedWallet);
				// Checked id 123456 starts the wallet payment; any other id, including -1 when
				// nothing is checked, starts the PayTM payment.
				if (checkedWallet == 123456) {
					Wallet.startWalletPayment(Start.instance);
				} else {
					Wallet.StartPayTMPayment(Start.instance);
				}
				return;
			}

			case R.id.button_select_sim:
			case R.id.button_ok_change_sim:
				RadioGroup radioGroup = (RadioGroup) Start.instance.findViewById(R.id.group_radio);
				int checkedSim = radioGroup.getCheckedRadioButtonId();
				SMSUtils.log("button_select_sim click button index = "+checkedSim);
				// The SIM picker shares group_radio with the wallet choices. Ids 123456 and 654321
				// start payments, and any other checked id is stored directly as the SIM slot.
				if (checkedSim == 123456) {
					Wallet.startWalletPayment(Start.instance);
				} else if (checkedSim == 654321) {
					Wallet.StartPayTMPayment(Start.instance);					
				} else {
					currentSimSlot = checkedSim;
					SMSUtils.setPreference("PREFERENCES_CURRENT_SIM_SLOT", checkedSim);
					lastAction = -1;
					checkingSpecialFlow();
					// cachedAltSlot tells the two buttons apart. Select-SIM continues into the
					// unlocked game, the digp game or the current screen, while OK-change-SIM
					// resumes the purchase.
					if(cachedAltSlot==R.id.button_select_sim)
					{

						if(SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")&& ( !SMS.wrapperPending))
						{
							startFullGame2();
						}else if(digpFlow)
						{
							startGame2();
						}else {
							setLayout (getCurrentLayoutId());



						}}else
						{
							// After a failed send on the India screen with GPRS active, the unlock
							// is retried directly instead of restarting getTheGame.
							if(gprsActive&&(currentLayout== R.layout.layout_sms_sent_failed_india)) {
								routeBillingType();
								return;
							}
							getTheGame(getAction());
						}

				}
				return;

			case R.id.button_support:
				setLayout(R.layout.layout_help);
				return;

			case R.id.button_join_glclub:
				checkSimOrProceed();
				return;

			case R.id.button_legal_join_glclub:
			case R.id.button_legal_glclub_free_game:
				setLayout(R.layout.layout_glclub_tyc);
				return;
			case R.id.button_full_tyc:
				setLayout(R.layout.layout_glclub_more_tyc);
				return;
			case R.id.button_legal_glclub_direct_buy:
				setLayout(R.layout.layout_legal);
				return;

			case R.id.button_other_countries:
				openWapStore();
				return;

			case R.id.button_glclub_buy:
			case R.id.button_glclub_buy_new_blue_design:
				setLayout(R.layout.layout_join_glclub);
				return;
			case R.id.button_popup_confirm_buy:
				buyConfirmed = true;
				setLayout(R.layout.layout_sms_buy_menu);
				return;
			case R.id.button_popup_confirm_later:

				updateBackLayout();
				return;
			case R.id.button_recover_IGP_MO:
				openWapStore();
				return;

			case R.id.button_help: 
				setLayout(R.layout.layout_help);
				return;

			case R.id.button_legal:
				if (demoStarted && isGLClubAvailable()) {
					setLayout(R.layout.layout_legal_glclub);
				} else {
					setLayout(R.layout.layout_legal);
				}
				return;
			case R.id.button_sms_change_sim: 
				setLayout(R.layout.layout_sms_change_sim);
				return;
			case R.id.button_sms_try_again:


				// With a wrapper pending and a Germany, Austria, Denmark, Turkey or SFR profile,
				// try-again returns to the buy menu instead of resending.
				if (SMS.wrapperPending&& (getCurrentProfileProperty(2).equalsIgnoreCase("Germany")||getCurrentProfileProperty(2).equalsIgnoreCase("Austria")||getCurrentProfileProperty(2).equalsIgnoreCase("Denmark")||getCurrentProfileProperty(2).equalsIgnoreCase("Turkey")||(SMS.CheckProfileSFR()))) {
					setLayout(R.layout.layout_sms_buy_menu);	
				} else {
					// Permissions are handled in order. A missing SMS permission shows the sending
					// screen and starts the permission check. With more than one SIM, a missing
					// phone-state permission is requested with code 0. Only when both are granted
					// does the unlock run.
					if ((!DemoUnlock.hasPermissionSMS())) {
						Start.model.setLayout ( R.layout.layout_sms_sending );
						DemoUnlock.StartCheckingPermissionSMS();
					} else if ((SimUtil.getSimCount() > 1) && (!DemoUnlock.hasPermissionReadPhoneState())) {
						List<String> lstPermissionsNeeded = new ArrayList<String>();
						lstPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
						String[] perms = null;
						// The list always holds one entry here, so perms is never null when
						// requestPermissions is reached.
						if (lstPermissionsNeeded.size() > 0) {
							perms = new String[lstPermissionsNeeded.size()];
							perms = lstPermissionsNeeded.toArray(perms);
						}
						if (perms != null) {
							Start.instance.requestPermissions(perms,
									0);
						}
					} else {
						routeBillingType();
					}
				}
				return;


			}			
			// Generated buttons: countries from id 5445, operators from id 2245
			int length = getSMSProfileManagerFormCurrentSlot().getProfilesPropertyList(2, 2).length;
			// Both id ranges are bounded by the same count. Example: with 3 profile values, ids
			// 5445 to 5447 match countries and ids 2245 to 2247 match operators; id 5448 matches
			// neither.
			for (int index = 0; index < length; index++) {
				if (cachedAltSlot == index + 5445) {
					// When coming back is allowed, the profile in use is saved as the backup only
					// if none exists yet, so later selections never overwrite it. Under the promo,
					// the standard profile is also kept as a second backup.
					if((canComeBack)&&(getSMSProfileManagerFormCurrentSlot().getBackupProfile()==null))
					{
						if (useTnbPromo) {
							getSMSProfileManagerFormCurrentSlot().setSecondBackupProfile(getSMSProfileManagerFormCurrentSlot().getStandardProfile());
						}
						getSMSProfileManagerFormCurrentSlot().setBackupProfile(getSMSProfileManagerFormCurrentSlot().getCurrentProfile());
					}
					// Each generated country button carries its SmsEntry as the view tag.
					cachedState = (SmsEntry) v.getTag();
					selectOperator ((SmsEntry) v.getTag());
				}
				if (cachedAltSlot == index + 2245) {
					SMSProfile profile = (SMSProfile) v.getTag();

					if(canComeBack)
					{

						if (getSMSProfileManagerFormCurrentSlot().getBackupProfile()==null) {

							if (useTnbPromo) {
								getSMSProfileManagerFormCurrentSlot().setSecondBackupProfile(getSMSProfileManagerFormCurrentSlot().getStandardProfile());
							}
							getSMSProfileManagerFormCurrentSlot().setBackupProfile(getSMSProfileManagerFormCurrentSlot().getCurrentProfile());
						}
					}
					SMSUtils.log(" setCurrentProfile 4444444444444444444444444444444444444444444444444444444 ");
					getSMSProfileManagerFormCurrentSlot().setCurrentProfile(profile);
					// Only with an empty digp suffix, a pending wrapper and the promo is the
					// carrier profile applied, using property 3 of the profile and the button's
					// visible text.
					if(
							 ((digpSuffix.equalsIgnoreCase("")||digpSuffix==null)&&SMS.wrapperPending)&&(useTnbPromo)){

						String opName = profile.getProperty(3);
						String operator = "";
						Button b;
						b = (Button) v;
						operator = b.getText().toString();
						applyCarrierProfile(opName,operator);		
					}
					// The standard profile is swapped only when both lists have equal length, so
					// the index found in carrierProfiles points at the matching entry in
					// activeListeners.
					if((activeListeners!=null)&&(activeListeners.size()==carrierProfiles.size())) {
						SMSProfile standardProfile = activeListeners.get(carrierProfiles.indexOf(profile));
						getSMSProfileManagerFormCurrentSlot().setStandardProfile(standardProfile);
					}
					// The new profile's language code is read first, so wrapper strings switch
					// before the buy menu is drawn.
					currentLanguageCode = getCurrentProfileProperty(14, 0);
					if (SMSWrapperConfig.useWrapperLocalization) {
						SMSModel.localeManager.restoreWrapperLocalization(currentLanguageCode);
					}
					setLayout(R.layout.layout_sms_buy_menu); 
				}
			}

			// Every id that reaches this point, including country and operator clicks, is tried as
			// a language id. On a match, the pending flag is cleared and the current layout is
			// redrawn in the new language.
			if (localeManager.selectLanguageById(cachedAltSlot)) {
				isLanguageSelectionPending = false;
				setLayout(getCurrentLayoutId());
			}
		}
	};


/*
 * Drives the SMS purchase screens from shared static state. showStartLayout chooses between the
 * loading layout and the SIM chooser. setupButtons collects the visible buttons into the instance
 * button list and labels them from the current slot's profile, and the success, wrong-age and SIM
 * choice builders add their own buttons to the same list. startSmsTimer counts backLayoutId down
 * while an SMS is being sent, and may send a profile request first. Most branches read the current
 * profile through getCurrentProfileProperty and the per-slot managers, so these must be ready
 * before a layout is built.
 */
// Builds the SMS purchase screens: the start layout, the buy buttons and their texts,
// the success, wrong-age and SIM selection views, and the countdown after an SMS is sent.

	/**
	 * All model state is static, so the constructor only logs and creating several instances
	 * shares the same flags.
	 */
	public SMSModel()
    {
		SMSUtils.log("********** SMSModel: Contructor() **********");
    }

    /**
     * The logo screen moves straight on to the loading screen.
     */
    private void showLoadingLayout() {
        setLayout(R.layout.layout_loading);
    }

    /**
     * Decision table: with no check time, waitForProfile alone chooses loading over the SIM
     * chooser; with a check time, an uninitialized profile always shows loading, and an
     * initialized one shows loading only while waitForProfile is set and DemoUnlock is still
     * parsing.
     */
    private void showStartLayout() {
        SMSUtils.log(" m_iSolsatra_Logo_Id " + solsatraLogoId);
   	
    	// Set before any layout so the loading and chooser screens share the same background.
    	Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        if(lastCheckTime > 0) {
        	if(isProfileInitialized) {
        		
        		if(SMSWrapperConfig.waitForProfile == true ){
                   if(DemoUnlock.isParsingProfile() == true)
                   {
        		       setLayout(R.layout.layout_loading);
                   } else {
                	   setLayout(R.layout.layout_sms_start_choose_sim);
                   }
        		} else {
        			setLayout(R.layout.layout_sms_start_choose_sim);
        		}
        	} else {
        		setLayout(R.layout.layout_loading);
        	}
        } else {
        	if(SMSWrapperConfig.waitForProfile == true ){
                setLayout(R.layout.layout_loading);
        		} else {
                   setLayout(R.layout.layout_sms_start_choose_sim); 
       		    }
                
            }
        
    }

    /**
     * Fills the button list for the start screen and labels the buy, club, legal and back buttons
     * from the current slot's profile; the label and promo logic at the end runs only in the blue
     * design and may return early.
     */
    private void setupButtons()
    {
    	
    	SMSUtils.log("s_isTurkeys_isTurkeys_isTurkeys_isTurkey" + isTurkey );
    	
    	// Non-Turkey path registers the standard buttons; the Turkey branch below uses the second
    	// confirm button instead.
    	if(!isTurkey){
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed));
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_glclub_buy));
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_glclub_buy_new_blue_design));
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_legal));
		    hideView(R.id.button_get_the_game_confirmed_2);
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
		    hideView(R.id.button_exit);
	
	         // Profile field 15 holds the profile type; type "14" switches the buy label to the
	         // confirm wording.
	         String profileType = getCurrentProfileProperty(15);
            Button	buttonBack = (Button)Start.instance.findViewById(R.id.sk_back_button);
		    Button buttonBuyNow = (Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed);
	    
		  
		    if(profileType.equals("14")){
		    	buttonBuyNow.setText(R.string.MENUITEM_BUY_NOW_CONFIRM);
		    }
		    
		    // Applied after the type check, so with the demo started and the club available this
		    // label wins over the confirm text.
		    if (demoStarted  && isGLClubAvailable() ) {
		    	buttonBuyNow.setText(R.string.MENUITEM_BUY_NOW_LATAM);
		    }

    	    // Promo texts come from the promo key in field 18; the legal button shows the terms
    	    // title, the buy button the accept text and the back button the later text.
    	    if(useTnbPromo){
    		     
    			String text_tnc_title = null;
    			String text_ok = null;
    			String text_later  = null;
    			String language = currentGameLanguage;
    			
    			if(getSMSProfileManagerFormCurrentSlot().getStandardProfile() ==null){
    				SMSUtils.log("s_SMSProfileManager.getStandardProfile() == null");
    			}
    			
    			if( TextUtils.isEmpty(language)){
    				language = localeManager.getOriginalLocale().getLanguage();
    			}
    			
    			Button buttonExit = (Button)Start.instance.findViewById(R.id.button_legal);
    			
    			String szPromoKey = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);
    			
			     // A key of null, the literal "null" or empty skips all promo labels, leaving the
			     // texts set above.
			     if(szPromoKey != null && !szPromoKey.equalsIgnoreCase("null") && !szPromoKey.equalsIgnoreCase("")){
			       
			    	 text_tnc_title =  getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, 10);
			    	 
			    	 // without a connection the title always comes from the profile texts
			    	 if(text_tnc_title == null || text_tnc_title.equalsIgnoreCase("null") || text_tnc_title.equalsIgnoreCase("")
			    			 || UtilsWrapper.hasConnectivity() == false){
			    		 text_tnc_title =   getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "tnc_title", "any", language);
			    	 }
			    	 
	                 if(text_tnc_title != null){
	             	    buttonExit.setText(Html.fromHtml(text_tnc_title.replace("<br>","")));
	                 }
	                 
	                 text_ok =   getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, 8);
	                 
				       // The sub-field value survives only when it is non-empty and the manager is
				       // not loaded; an empty value or a loaded manager both take the profile text
				       // for "ok".
				       if(text_ok == null || text_ok.equalsIgnoreCase("")){
				    	   text_ok =  getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "ok", "any", language).replace("<br>","");
				       } else if(getSMSProfileManagerFormCurrentSlot().isLoaded){
				    	   text_ok =  getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "ok", "any", language).replace("<br>","");
				       }
		     		     
	                 buttonBuyNow.setText(Html.fromHtml(text_ok));
	                 
	                 text_later =   getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, 9);
	                 
				       // Same rule as the accept text, using sub-field 9 and the "later" text.
				       if(text_later == null || text_later.equalsIgnoreCase("")){
				    	   text_later =  getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "later", "any", language).replace("<br>","");
				       } else if(getSMSProfileManagerFormCurrentSlot().isLoaded){
				    	   text_later =  getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "later", "any", language).replace("<br>","");
				       }
	                 
	                 buttonBack.setText(Html.fromHtml(text_later));
				   
			     }
		  
    	    }
    
    	    // Compares against a fixed promo source key; only that key hides the exit button in
    	    // the DIGP flow.
    	    if(digpFlow &&   SMSGLOT3.unlockTypeId == 159741){
    	    	hideView(R.id.button_exit);
    	    }
    	 
    } else{
		
		    // Turkey uses the legal button and the second confirm button, with the first confirm
		    // and exit buttons hidden.
		    hideView(R.id.button_get_the_game_confirmed);
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_legal));
		    getButtons().add((Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed_2));
		   
		    hideView(R.id.button_exit);
    	
    }
    	  

        // Both club buttons stay visible only when the demo has started and the club is available.
        if(!(demoStarted && isGLClubAvailable())){
			hideView(R.id.button_glclub_buy);
			hideView(R.id.button_glclub_buy_new_blue_design);
		}

        if (demoStarted == true || isGLClubAvailable() ) {
			Button	button = (Button)Start.instance.findViewById(useBlueDesign ? R.id.button_glclub_buy_new_blue_design: R.id.button_glclub_buy);
			if (chileClaroCode.equals(getSimDeviceInfoFormCurrentSlot().getMcc() + getSimDeviceInfoFormCurrentSlot().getMcc())) {
				button.setText(R.string.MENUITEM_SOLSATRA_CLUB_FREE_CHILE_CLARO);
			} else if (is_MCC_MNC_Chile_Entel()) {
				button.setText(R.string.MENUITEM_SOLSATRA_CLUB_FREE_CHILE_ENTEL);
			}
		}

        // Holds the id hidden on the last line; outside the blue design it hides the blue-design
        // club button.
        int temp = 0;
		if (useBlueDesign == false) {
			temp = R.id.button_glclub_buy_new_blue_design;
		} else {
			hideView(R.id.button_glclub_buy);
			Button	button = (Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed);

			if(isTurkey){

				button = (Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed_2);

			}

			SMSProfile p = null;

            // During a pending wrapper in promo mode the label uses the DIGP profile instead of
            // the current one.
            if(useTnbPromo == true && SMS.wrapperPending == true) {
                p = getSMSProfileManagerFormCurrentSlot().getDIGPProfile();
            } else {
                p =  getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
            }


			// Both early returns skip the final hideView(temp), so the promo buttons keep their
			// visibility.
			if (p == null) {
				SMSUtils.log("getPriceText() profile is null ");
				return;
			}
			if (SMSModel.checkWapProfile(p))
			{
				return;
			}

			// Field 4 is the price; replaceText merges it with the field 10 template to build the
			// detail line.
			String priceText = p.getProperty(4);
			String buyText = (String)replaceText("(PRICE)", p.getProperty(10), priceText);

			String language = currentGameLanguage;
			if(language == null || language.equalsIgnoreCase("")){
				language = localeManager.getOriginalLocale().getLanguage();
			}

			// Extra SMS cost text is appended unless it is null or the literal "null".
			String irc = getPlusSMSCostText(language);
			if (irc != null && !irc.equalsIgnoreCase("null")) {
				buyText += irc;
			}

			// Adds an asterisk only on the first confirm button for the India-region countries
			// other than Sri Lanka; e.g. "India" gets " *", "Sri Lanka" does not.
			if (CheckIndiaRegion() && !getCurrentProfileProperty(2).equalsIgnoreCase("Sri Lanka") && button.getId() == R.id.button_get_the_game_confirmed)
			{
				buyText += " *";
			}

			String buyButton = null;
			buyButton = Start.instance.getString(R.string.MENUITEM_BUY_FULL_VERSION);

			String taxText = null;

			RelativeSizeSpan cs;

			// For profile type "45" the tax text's part before the first "<br>" becomes the
			// heading. For "Buy<br>incl. tax" the heading is "Buy", the label "Buy\nincl. tax",
			// with 2x size on the first three characters and 0.75x on the rest.
			if (getCurrentProfileProperty(15).equals("45"))
			{
				taxText = getBuyText();
				buyButton = taxText.substring(0, taxText.indexOf("<br>"));
				taxText = taxText.replace("<br>", "\n");
				Spannable spannText = new SpannableString(taxText);
				cs = new RelativeSizeSpan(2f);
				spannText.setSpan(cs, 0, buyButton.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				cs = new RelativeSizeSpan(.75f);
				spannText.setSpan(cs, buyButton.length(), spannText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				button.setText(spannText);
			}

			else if (buyText == null || buyText.equalsIgnoreCase(""))
			{
				button.setText(buyButton);
			}
			else
			{
				// Two-line label: the heading at twice the size and everything from its end,
				// including the newline, at three quarters.
				Spannable spannText = new SpannableString(buyButton + "\n" + buyText);
				cs = new RelativeSizeSpan(2f);
				spannText.setSpan(cs, 0, buyButton.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				cs = new RelativeSizeSpan(.75f);
				spannText.setSpan(cs, buyButton.length(), spannText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				button.setText(spannText);
			}

			hideView(R.id.button_legal);
            // Promo counts as available when the current price field differs from the standard
            // profile's price, ignoring case.
            if ( useTnbPromo){
                String  norm_price =     getSMSProfileManagerFormCurrentSlot().getStandardProfile().getProperty(4);
                promoAvailable = !getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(4).equalsIgnoreCase(norm_price);
                
            }

			// When every promo condition holds, only the region's promo id is hidden; otherwise
			// the Turkey promo id is hidden here and the standard promo id on the last line, so
			// both go.
			if(useTnbPromo && isPromoState == true && button.isEnabled() == true   && DemoUnlockReceiver.CheckRuleforPromo(SMSUtils.getContext()) 
							&& promoAvailable == true) {	
				if(isTurkey)
				     temp = DemoUnlock.unusedSlotIdB;
				else
					 temp = DemoUnlock.unusedSlotIdA;
			} else {
				hideView(DemoUnlock.unusedSlotIdB);
				temp = DemoUnlock.unusedSlotIdA;
			}
		}

		hideView(temp);
    }

    /**
     * Starts the sending countdown only when backLayoutId was just reset to the full timeout, so
     * calling it again mid-countdown does nothing.
     */
    private void startSmsTimer()
	{
		if (backLayoutId == Start.defaultTimeout)
		{

			if(SMS.wrapperPending) {
				ConnectivityManager connectivityManager = (ConnectivityManager) Start.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

				connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// A null device passes both SIM-state checks; a request also needs connectivity,
				// airplane mode off and a non-empty digpSuffix.
				if(UtilsWrapper.hasConnectivity()
						&& SMSModel.isAirplaneModeOn(Start.instance.getApplicationContext()) == false
						&& (getSimDeviceInfoFormCurrentSlot() == null
						|| getSimDeviceInfoFormCurrentSlot().getSimState() != TelephonyManager.SIM_STATE_ABSENT)
						&& (getSimDeviceInfoFormCurrentSlot() == null
						|| getSimDeviceInfoFormCurrentSlot().getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)
						&& SMSModel.digpSuffix != null
						&& !SMSModel.digpSuffix.equalsIgnoreCase("")) {

					SMSDevice sMsDevice = getSimDeviceInfoFormCurrentSlot();
					SMSXPlayer sxplayer = new SMSXPlayer(sMsDevice);
					SMSUtils.log("********* SMSProfileManager: loadProfiles: send profile request");
					sxplayer.sendProfileRequest(SMSProfileManager.profileUrl, true);
					SMSUtils.log("********* SMSProfileManager: loadProfiles: Profile request sent");
				}
			}

			if (countDownTimer != null)
				countDownTimer.cancel();
			countDownTimer = new CountDownTimer(Start.defaultTimeout, 1000)
			{
				// Unregisters the SMS receiver only if the flag says it is registered, clearing
				// the flag on success and logging any failure.
				public void onFinish()
				{
					if (Start.receiverRegistered)
					{
						try {
							Start.instance.unregisterReceiver(Start.smsReceiver);
							Start.receiverRegistered = false;
						} catch (Exception e) {
							SMSUtils.log("Cannot unregisterReceiver: Exception: " + e);
						}
					}
					SMSModel.backLayoutId = -1;
				}

				// The shown seconds follow the number of onTick calls rather than
				// millisUntilFinished; with a 60000 ms timeout the first tick shows 59.
				public void onTick(long millisUntilFinished)
				{
					SMSModel.backLayoutId -= 1000;
					try {
						TextView sendingSMSView = (TextView)Start.instance.findViewById(R.id.text_view_country_selection_caption);
						sendingSMSView.setText(Start.instance.getString(R.string.MAINTEXT_SENDING_SMS) + "\n" + SMSModel.backLayoutId/1000);
					}catch(Exception ex){
					}
				}
			}.start();
		}
	}

	/**
	 * True when profile field 2 matches one of four country names, ignoring case.
	 */
	static boolean CheckIndiaRegion(){
		if(getCurrentProfileProperty(2).equalsIgnoreCase("India") 
				|| getCurrentProfileProperty(2).equalsIgnoreCase("Pakistan")
				|| getCurrentProfileProperty(2).equalsIgnoreCase("Bangladesh")
				|| getCurrentProfileProperty(2).equalsIgnoreCase("Sri Lanka"))
			return true;
		
		return false;
		
	}

	/**
	 * Returns false without a device for the current slot, otherwise true on the first list entry
	 * equal to the device MCC.
	 */
	public static boolean CheckMCCLatam() {
		boolean flag = false;
		SMSDevice SMSDevic = getSimDeviceInfoFormCurrentSlot();
		if (SMSDevic == null) {
			return flag;
		} else {
			for (int i = 0; i < carrierMccMncList.length; i++) {
				if (carrierMccMncList[i].equalsIgnoreCase(SMSDevic.getMcc())) {
					flag = true;
					return flag;
				}
			}
		}
		return flag;
	}

	/**
	 * Does nothing unless the age flow is on and the age event preference is unset; adult, kids or
	 * mixed games turn the flow off and require the acceptance link instead.
	 */
	public static void CheckShowAgeGate() {
		if (ageFlowEnabled == false ) return;
		if(SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE")){
			return;
		}
		String countryName = UtilsWrapper.getUserCountryInfo();
		String gameType = SMSUtils.getGameType();
		SMSUtils.log("country " + countryName);
		SMSUtils.log("gameType " + gameType);
		if(gameType.equalsIgnoreCase("ADULT") || SMSUtils.isMixedGame() >= 0 || gameType.equalsIgnoreCase("KIDS")){
			ageFlowEnabled = false;
			acceptanceLinkRequired = true;
		}
	}

    /**
     * Later checks override earlier ones: a DIGP unlock wins over the Russian Federation text,
     * which wins over the MT, SILENT and ASYNC text.
     */
    private void showSmsSuccess()
    {

        if (isTimerEnabled && countDownTimer != null)
            countDownTimer.cancel();

        String buySuccessText = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS);

        if (getCurrentProfileProperty(7).equalsIgnoreCase("MT")
                || getCurrentProfileProperty(7).equalsIgnoreCase("SILENT")
                || getCurrentProfileProperty(7).equalsIgnoreCase("ASYNC"))
        {
            buySuccessText = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_MT);
        }

        if(getCurrentProfileProperty(2).equalsIgnoreCase("Russian Federation")){
            buySuccessText = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_RU);
        }

        if(Start.digpUnlock) {
            buySuccessText = Start.instance.getString(R.string.MAINTEXT_SMS_SUCCESS_GLCLUB);
        }

        TextView buySuccessMsg = (TextView)Start.instance.findViewById(R.id.text_sms_sent_success);

        SMSUtils.log("text = " + buySuccessMsg);

        // The success view may be missing from the current layout, in which case only the
        // preference and buttons are updated.
        if (buySuccessMsg != null){
            buySuccessMsg.setText(Html.fromHtml(buySuccessText));
        }


        // Stores the purchase time in milliseconds since the epoch.
        SMSUtils.setPreference("PREFERENCES_BUY_TIME", Long.valueOf(System.currentTimeMillis()));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_main_menu));
        getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));

    }

    /**
     * Swaps to the wrong-age layout on the UI thread, then shows the invalid-age message or, if
     * the age is valid but no gender is chosen, the gender prompt; otherwise the text is left as
     * laid out.
     */
    private void showWrongAge(){
    	   Start.instance.runOnUiThread(new Thread(){
                 public void run(){
                         Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
                         Start.instance.setContentView(R.layout.layout_wrong_age);
                         SMSUtils.log("fixWrongAge setContentView : " + R.layout.layout_wrong_age);
                         
                 }
         });
    	
    	  TextView textWrongAge = (TextView)Start.instance.findViewById(R.id.txt_wrong_age);
		  Button buttonWrongAge = (Button)Start.instance.findViewById(R.id.button_wrong_age);
		  getButtons().add(buttonWrongAge);
		  if(ageInvalid){
			 textWrongAge.setText(R.string.TEXT_AGE_INVALID);
		  } else if(!genderSelected){
			  textWrongAge.setText(R.string.TEXT_SELECT_GENDER);
		  }
    }

	/**
	 * Adds a radio button per SIM slot whose profile list is available and whose MCC is not "000",
	 * plus a wallet choice when available, then registers the confirm and exit buttons.
	 */
	private void setupSimChoiceLayout(){

		RadioGroup radiogroup = (RadioGroup)Start.instance.findViewById(R.id.group_radio);

		if(simProfilesMap == null || simProfilesMap.size() == 0){
			SMSUtils.log("loadDIGPProfileInPromoBuild(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
			return ;
		}

		for(String slotId_str:simProfilesMap.keySet()){

			final int slotID = Integer.parseInt(slotId_str);
			SMSUtils.log("fixLayoutChangeSim slotID= " + slotID);
			RadioButton radiobutton = new RadioButton(Start.instance);
			radiobutton.setId(slotID);
			if(getSMSProfileListFormSlot(slotID).isNetworkUsable() && !getSimDeviceInfoFormSlot(slotID).getMcc().equalsIgnoreCase("000"))
			{
				SMSUtils.log("fixlayoutSentfailIndia slotID= " + slotID + " isAvailable ");
				// A pending wrapper skips the billing and balance checks; otherwise the slot must
				// be billable and not low on balance.
				if( SMS.wrapperPending || ( !getSMSProfileListFormSlot(slotID).getErrorGeneric() && getSMSProfileListFormSlot(slotID).getBalanceOk())) {

					SMSDevice smsDevice = getSimDeviceInfoFormSlot(slotID);
					String simText = "";
					// Slot ids are zero-based, so slot 0 shows "Sim 1 (...)"; with more than one
					// SIM the label uses getOperatorName, otherwise getSimOperatorName.
					if(SimUtil.totalSimAvailable() > 1){
						simText = "Sim " + (slotID+1) + " (" + (smsDevice != null ?getSimDeviceInfoFormSlot(slotID).getOperatorName() : "Sim is not available!") +")";
					} else {
						simText = "Sim " + (slotID+1) +  " (" +   (smsDevice != null ? getSimDeviceInfoFormSlot(slotID).getSimOperatorName() : "Sim is not available!") +")";
					}

					radiobutton.setText(simText);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,            //width
							LinearLayout.LayoutParams.WRAP_CONTENT,    //height
							1.0f
					);
					params.setMargins(15, 5, 15, 5);
					radiobutton.setLayoutParams(params);
					// Each added slot is marked checked, and a RadioGroup keeps only one checked,
					// so the last slot added ends up selected.
					radiobutton.setChecked(true);
					radiogroup.addView(radiobutton);
					continue;
				}else {
					SMSUtils.log("fixlayoutSentfailIndia slotID= " + slotID + " not enough balane");
					continue;
				}
			}
			SMSUtils.log("fixlayoutSentfailIndia slotID= " + slotID + "(not available)");
		}

		if(isWalletAvailable()){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,            //width
					LinearLayout.LayoutParams.WRAP_CONTENT,    //height
					1.0f
			);

			RadioButton radioBtn = new RadioButton(Start.instance);
			// Fixed ids keep the wallet choices apart from slot ids, which start at 0.
			radioBtn.setId(654321);
			radioBtn.setText("PayTM");
			radioBtn.setLayoutParams(params);

			// The wallet is preselected only when no slot button was added.
			if(radiogroup.getChildCount() < 1){
				radioBtn.setChecked(true);
			}

			RadioButton freechargeBtn = new RadioButton(Start.instance);
			freechargeBtn.setId(123456);
			freechargeBtn.setText("Freecharge");
			params.setMargins(15, 5, 15, 5);
			freechargeBtn.setLayoutParams(params);

			radiogroup.addView(radioBtn);

		}

		getButtons().add((Button)Start.instance.findViewById(R.id.button_ok_change_sim));
		getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
	}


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
/**
 * Almost all state is public static, so these methods mostly talk to each other through fields
 * rather than parameters or return values.
 */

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
                profileGameButton = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getDIGPProfile();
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
                    // For promo builds the button text is redrawn by setPromoPriceForTextView, using the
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
                        profilePromo = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getDIGPProfile();
                    }
                    else
                    {
                        profilePromo = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();

                    }
                    if(!checkWapProfile(profilePromo)) {
                        setPromoPriceForTextView((Button) bgtf, buttonTextNoPromo, formattedPriceStandard, formattedPricePromo);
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
                    hideView(DemoUnlock.unusedSlotIdA);
                } else {
                    hideView(DemoUnlock.unusedSlotIdB);
                }
            }
                else
            {
                hideView(DemoUnlock.unusedSlotIdA);
                hideView(DemoUnlock.unusedSlotIdB);
            }
            /**
             * Wallet button
             */
            if(isWalletAvailable() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false))
            {

                // The wallet button reuses the two-size title layout, with the wallet label as the
                // second line.
                String walletText = Start.instance.getString(R.string.TEXT_WALLET_BUTTON);
                Button clickToWallet = (Button)Start.instance.findViewById(DemoUnlock.unusedSlotIdC);
                SpannableString menuText = new SpannableString( (fullVersionText) + "\n" + walletText );
                menuText.setSpan(new RelativeSizeSpan(2f) , 0,fullVersionText.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                menuText.setSpan(new RelativeSizeSpan(0.75f), fullVersionText.length(), menuText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                clickToWallet.setText(menuText);
            }
            else
            {
                hideView(DemoUnlock.unusedSlotIdC);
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
            else hideView(DemoUnlock.unusedSlotIdC);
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
            messageText += "<br>" + getPriceText();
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
    private SmsEntry findSelectedProfile() {

        // Compares country codes without regard to case and returns the first profile's country
        // that matches; a null countryCode returns null before the list is scanned.
        ArrayList<SMSProfile> listprofiles =  Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getProfilesList();

        if( countryCode == null )
            return null;

        for( final SMSProfile profile : listprofiles )
        {
            SmsEntry country = profile.getCurrentSmsEntry();

            if( country.getKey() != null && country.getKey().equalsIgnoreCase(countryCode) ){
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
        if (Start.s_SMSModel.getSMSProfileListFormSlot(sim).getPlayer() != null ){
            if(Start.s_SMSModel.getSMSProfileListFormSlot(sim).getPlayer().isRequestPending())
            {
                Start.s_SMSModel.getSMSProfileListFormSlot(sim).getPlayer().reset();
            }
        }

        if (Start.s_SMSModel.getSMSProfileListFormSlot(sim).secondaryThread != null) {
            if (Start.s_SMSModel.getSMSProfileListFormSlot(sim).secondaryThread != null) {
                try {
                    Start.s_SMSModel.getSMSProfileListFormSlot(sim).secondaryThread.join();
                } catch (Exception e) {
                }
            }
        }

        Start.s_SMSModel.getSMSProfileListFormSlot(sim).secondaryThread = new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    Start.s_SMSModel.getSMSProfileListFormSlot(sim).createPlayer();
                    Start.s_SMSModel.getSMSProfileManagerFormSlot(sim).loadDynamicProfilesInSilentMode(Start.s_SMSModel.getSMSProfileListFormSlot(sim).getPlayer());
                } catch (Exception e) {
                    SMSUtils.log("3 *********** loadTnBProfile() Exception: " + e);
                }
            }
        });
        Start.s_SMSModel.getSMSProfileListFormSlot(sim).secondaryThread.start();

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
            currentLangCached = curretnProfileCached.getProperty(14, 0);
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
                currentLangCached = curretnProfileCached.getProperty(14, 0);
            }else if(SMS.wrapperPending){
                currentXmlCached = loadCacheDIGPProfileForPromoBuild();
                SMSProfile curretnProfileCached = SMSUtils.parseXmlDIGPProfile(currentXmlCached);
                currentPidCached = curretnProfileCached.getProperty(0);
                currentLangCached = curretnProfileCached.getProperty(14, 0);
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

            curProfile = Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().loadEmbeddedProfileForMccMnc();// start search profile by operator if profile is null(s_currentProfile null)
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


/*
 * Holds the shared static state of the SMS demo-unlock screens and implements carrier code
 * matching, ad availability polling, age-gate submission and back-key navigation. The static flags
 * (digpFlow, canComeBack, backPressedFlag, currentLayout, previousLayoutId and others) are read
 * and written both here and by Start, DemoUnlock and the SMS helpers, so a flag set on one screen
 * changes where later navigation goes. checkMCCMNC and checkMNC match pattern strings against the
 * current SIM slot's MCC and MNC. submitAgeGate validates the age and gender controls and then
 * routes to the game or a menu. handleBackKey maps the current layout to the next one through
 * setLayout.
 */

	/**
	 * Delegates with the MCC and MNC of the SIM in the current slot.
	 */
	public static boolean checkMCCMNC(String mccCheck) {
		return checkMCCMNC(mccCheck, getSimDeviceInfoFormCurrentSlot().getMcc(),
				getSimDeviceInfoFormCurrentSlot().getMnc());
	}

	// Entries hold MNC codes as <mnc|mnc> or MCC+MNC codes as [mccmnc|mccmnc]
	public static boolean checkMCCMNC(String mccmncStr, String mcc, String mnc) {
		// Each code between an opening marker and the next '|' or closing marker is compared in
		// turn. For example, entry "<01|02>" with MNC "02" first compares "01" (between index 0
		// and the '|' at 3), then "02" (between 3 and the '>' at 6), and returns true.
		int startPos, endPos;

		SMSUtils.log(" checkMCCMNC mcc= " + mcc + " mnc " + mnc);
		// Only the pattern and the MNC are checked here; the MCC is used only for bracketed
		// entries.
		if ((mccmncStr == null || mccmncStr.length() <= 0) || (mnc == null || mnc.length() <= 0)) {
			return false;
		}
		
		// A leading '*' is stripped before the pattern is turned into entries.
		String[] tmp = getArraysFromString(mccmncStr.charAt(0) != '*' ? mccmncStr : mccmncStr.substring(1, mccmncStr.length()));
		for (int i = 0; i < tmp.length; i++) {
			String tmpString = tmp[i];
			String tmpStringToCompare = null;
			
			if (tmpString != null) {
				int endPosCharToFind = '>';
				startPos = tmpString.indexOf('<');
				int bracketPos = tmpString.indexOf('[');
				// Without '[' the entry lists bare MNCs closed by '>'. With '[' it lists MCC+MNC
				// codes closed by ']', so "[20801]" matches MCC "208" with MNC "01".
				if (bracketPos == -1) {
					tmpStringToCompare = mnc;
				} else {
					if(mnc != null)	
						tmpStringToCompare = mcc+mnc;
					endPosCharToFind = ']';
					startPos = bracketPos;
				}
				
				// An entry with neither '<' nor '[' ends the whole search with false, so later
				// entries are not examined.
				if (startPos == -1) {
					return false;
				}
				
				if (startPos != -1 && mnc != null) {
					do {
						endPos = tmpString.indexOf('|', startPos+1);
						
						// The last code of an entry has no following '|', so the closing marker
						// ends it instead.
						if(endPos == -1) 
							endPos = tmpString.indexOf(endPosCharToFind, startPos+1);
						
						// No delimiter is left, so this entry is finished and the outer loop moves
						// to the next entry.
						if (endPos == -1) {
							break;
						} else if (tmpStringToCompare.equals(tmpString.substring(startPos + 1, endPos))) {
							SMSUtils.log(" check MCCMNC = true");
							return true;
						}
						// The delimiter just found becomes the start of the next code.
						startPos = endPos;
					} while (true);
				}
			}
		}
		
		return false;
	}

	/**
	 * Looks up a profile by a fixed carrier name. On success it makes that profile current in the
	 * current slot's profile manager and returns true; otherwise it returns false and nothing
	 * changes.
	 */
	static boolean checkMCCMNCforIndiaAirtelflow()
	{
		SMSProfile Profile = ProfileFollowCarrierName("Bharti Airtel", true);
		if (Profile != null)
		{
			SMSUtils.log("Set current profile in checkMCCMNCforIndiaAirtelflow methode "); 
			Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile(Profile);
			return true;
		}
		else
			return false;
	}

	/**
	 * Only the first "<...>" group is read, and its codes are compared to the SIM MNC ignoring
	 * case. For example, "<01|02>" yields "01" and "02". Unlike checkMCCMNC it has no bracketed
	 * MCC+MNC form, and the string is expected to contain '<' before '>'.
	 */
	private static boolean checkMNC(String mnccheck)
    {
        if(mnccheck == null || mnccheck.length() <= 0)
        {
        	return false;
        }
        
        if(getSimDeviceInfoFormCurrentSlot().getMnc() == null || getSimDeviceInfoFormCurrentSlot().getMnc().length() <= 0)
        {
        	return false;
        }
        
        int startPos, endPos;
        
		startPos = mnccheck.indexOf("<");
		endPos = mnccheck.indexOf(">");
		
		String compareString = mnccheck.substring(startPos+1, endPos);
		
		// The pipe is escaped because split takes a regular expression.
		String[] tmpStringtocompare = compareString.split("\\|");
		
		for(int i=0; i<tmpStringtocompare.length; i++) {
        	
        	String tmpStringNew =  tmpStringtocompare[i];           	
            if(tmpStringNew.equalsIgnoreCase(getSimDeviceInfoFormCurrentSlot().getMnc()))
        	{
            	return true;
        	}
        }

        return false;
    }

	/**
	 * A null region list means no restriction, so any value passes. Otherwise a null or empty
	 * value fails, and a match ignores case.
	 */
	public static boolean checkRegion(String regions[], String str)
	{
		if (regions == null)
			return true;
		
		if (str == null || str.equalsIgnoreCase(""))
		{
			return false;
		}
		for (int i = 0; i < regions.length; i++)
			if (str.equalsIgnoreCase(regions[i]))
				return true;
		return false;
	}

	/**
	 * Only ever sets isTurkey to true; a later country change does not clear it.
	 */
	private static void checkTurkey() {
		
		if(countryCode.equals("TR"))
		{
			isTurkey = true;
		}
	}

	/**
	 * A null profile counts as WAP. Otherwise profile data slot 6 must equal "WAP" exactly,
	 * including case.
	 */
	public static boolean checkWapProfile(SMSProfile p) 
	{
		if(p == null)
		{
			return true;	
		}
		else
		{
			String method = p.getProperty(6);
			if(method != null && method.equals("WAP"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs only when ads are enabled and no ad has been found yet, and checks the comma-separated
	 * locations in Start.instance.cachedValue.
	 */
	public static void checkingAvailableTnBAds() 
	{		
		if (SMSModel.adsEnabled && !SMSModel.tnbAdsAvailable)
		{
			final String[] locations = Start.instance.cachedValue.split(",");
			SMSUtils.log(" Start.s_instStart.AdsLocation = " + Start.instance.cachedValue);

			// A value made only of commas splits into zero elements, and then no thread starts.
			if (locations.length > 0)
			{
				// Polling runs on its own thread so the sleep loop does not block the caller.
				new Thread(new Runnable() 
				{
					public void run() 
					{
						for (int i = 0; i < locations.length; i++) 
						{
							SMSUtils.log("i = " + i + " locations[i] = " + locations[i]);
							SMSUnlockGLAds.checkAdAvailable(locations[i]);
						
							// Waits in 100 ms steps until the status is no longer -1. Interrupts
							// are swallowed, so the wait continues until a result arrives.
							while (SMSUnlockGLAds.isAdsLocationAvailable() == -1)
							{
								try
								{
									Thread.sleep(100);
								}
								catch (InterruptedException e)
								{
								}
							}
												
							// Only the first two locations affect state. The first sets
							// tnbAdsAvailable, falling back to offline full-screen ads. The second
							// sets landscape and ORs it in. For example, first status 0 with no
							// offline ads and second status 2 gives landscape true and
							// tnbAdsAvailable true.
							if (i == 0)
							{
								SMSModel.tnbAdsAvailable = SMSUnlockGLAds.isAdsLocationAvailable() == 2 ? true : false;
								if (!SMSModel.tnbAdsAvailable)
								{
									if (SMSUnlockGLAds.isOfflineFullScreenAdsAvailable())
									{
										SMSModel.tnbAdsAvailable = true;
									}
								}

								SMSUtils.log(" SMSModel: TnB+Ads is avalable =  " + SMSModel.tnbAdsAvailable);
							}							
							else if (i == 1)
							{
								SMSModel.landscape = SMSUnlockGLAds.isAdsLocationAvailable() == 2 ? true : false;
								SMSModel.tnbAdsAvailable = (SMSModel.tnbAdsAvailable || SMSModel.landscape) ? true : false;
							}
							// Reset before the next location so its wait loop sees a fresh -1
							// status and does not reuse this answer.
							SMSUnlockGLAds.reset_AdsLocationAvailable();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Always reports that the back key is not ignored.
	 */
	private boolean shouldIgnoreBack()
	{
		return false;
	}

	/**
	 * Reads the age field and gender boxes from Start.instance's views. If both boxes are checked,
	 * male wins because it is tested first.
	 */
	private void submitAgeGate()
    {
        EditText editTextCtrl = (EditText)Start.instance.findViewById(R.id.editText_Age);
        CheckBox maleCheck = (CheckBox)Start.instance.findViewById(R.id.chk_Male);
        CheckBox femaleCheck = (CheckBox)Start.instance.findViewById(R.id.chk_Female);

        if(maleCheck.isChecked())
        {
        	SMSModel.selectedGender = 1;
        }
        else if(femaleCheck.isChecked())
        {
        	SMSModel.selectedGender = 2;
        }
        else
        {
        	SMSModel.selectedGender = 0;
        }

        // Empty, "0" and "00" are rejected here; other values pass this test.
        if (TextUtils.isEmpty(editTextCtrl.getText()) ||
        		editTextCtrl.getText().toString().equalsIgnoreCase("0") ||
        		editTextCtrl.getText().toString().equalsIgnoreCase("00")) {
        	SMSModel.ageInvalid = true;
        }
        else
        {
        	SMSModel.ageInvalid = false;
        }

        if (SMSModel.selectedGender == 0) {
        	SMSModel.genderSelected = false;
        }
        else
        {
        	SMSModel.genderSelected = true;
        }

        // A missing age or missing gender both lead to the wrong-age screen, whose back key
        // returns to the age gate.
        if (SMSModel.ageInvalid || !SMSModel.genderSelected)
        {
    		setLayout(R.layout.layout_wrong_age);
        }
        else
        {
			// This local int hides the static String field age, which is reset to "" a few lines
			// below.
			int age = Integer.parseInt(editTextCtrl.getText().toString());
        	
			// A blocked age shows dialog 8 and returns before any preference, gate value or event
			// is recorded.
			if (SMSUtils.isBlockAccessGame(age))
			{
				Start.instance.showDialog(8);
				return ;
			}

			SMSModel.age = "";
			SMSModel.ageGateSent = false;
			SMSModel.profileSelected = false;
			// Marks the age event as sent before the gate value and the GLOT event are dispatched.
			SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.TRUE);
			
        	if(SMSModel.gateRegion != null && !SMSModel.gateRegion.equalsIgnoreCase(""))
        	{
        		UtilsWrapper.setAgeGate(age);
        	}
        	else
        	{
        		DemoUnlock.setUserAge(age);
        		
        	}
        	
        	UtilsWrapper.setGenderGate(SMSModel.selectedGender);
        	       	
        	SMSGLOT3.sendAgeEvent(age, SMSModel.selectedGender);
        	
        	if(adsEnabled) 
        	{
        		DemoUnlock.setGenderAds(SMSModel.selectedGender);
        	}
        	
        	// The game asked for the gate, so both flags are cleared first and the next submission
        	// takes the normal route. It returns to a running game instance if there is one, and
        	// otherwise starts the full game.
        	if(DemoUnlock.ageGateShown || DemoUnlock.resetAgePending)
        	{
        		
        		DemoUnlock.ageGateShown = false;
        		DemoUnlock.resetAgePending = false;
    			
    			if(SMSUtils.getGameInstance() != null)
    			{
    				comeBackFullGame();
    				return ;
    			}
    			
    			startFullGame2();
    			return ;
        	}
        	
        	// The full game starts when the gate was required or the game is already unlocked;
        	// otherwise the main menu is shown.
        	if(SMSModel.ageGateRequired || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))
        	{
        		
        		startFullGame2();        		
        	}
        	else
        	{
        		setLayout(R.layout.layout_main_menu);
        	}
        }	
    }

	private void showExitDialog()
	{
		if(!SMSModel.confirmationShown)
		{
			SMSModel.confirmationShown = true;
			Start.instance.showDialog(0);
		}
	}

	/**
	 * Every path returns false, so the result never marks the key as consumed; navigation happens
	 * through setLayout calls. The cases are checked in order, and several depend on flags such as
	 * digpFlow and canComeBack.
	 */
	private boolean handleBackKey() 
	{
		SMSUtils.log("********** StartSMSDemo: onKeyBack() ********** currentLayoutID = " + currentLayout);
		// With no layout yet, the digp flow returns to the game, a set backPressedFlag shows the
		// demo-ended screen, and anything else shows the main menu.
		if (currentLayout == -1)
		{
			if(digpFlow)
			{
				comeBackFullGame();
			}
			else if(SMSModel.backPressedFlag)
			{
				setLayout(R.layout.layout_demo_ended);
			}
			else
			{
				setLayout(R.layout.layout_main_menu);
			}
			return false;
		}
		
		switch (currentLayout)
		{
			case R.layout.layout_carrier_selection:
			{
				// Unless the action is 3, back goes to country selection and clears the carrier
				// choice when canComeBack is set. Action 3 re-shows the current layout id.
				if(getAction() != 3)
				{
					setLayout(R.layout.layout_country_selection);
					if(canComeBack)
					{
						carrierSelectedFlag = false;
					}
					break;
				}
				setLayout(getCurrentLayoutId());
			}
			break;

			case R.layout.layout_legal:
	        {
	            // Checked in this order: a digp unlock of flow type 3 returns to the game, then a
	            // pending wrapper or reward for index 3 goes to the main menu, and only then is
	            // the buy menu or help chosen.
	            if(((digpFlow) && (DemoUnlock.stateBuyStarted)) && DemoUnlock.pendingScreenType == 3)
	            {
					comeBackFullGame();
					break;
				}
	            
	        	if((SMS.wrapperPending && SMS.igpAction == 3) || (SMSUnlockGLAds.rewardGranted && SMSUnlockGLAds.adAvailableIndex == 3))
	        	{
	        		setLayout(R.layout.layout_main_menu);
	        		break;
	        	} 
	        	
	            if(((!airtelSupport) && (!useBlueDesign)) || (canComeBack) || (demoAccessPending))
	            {
					demoAccessPending = false;
	                setLayout(R.layout.layout_sms_buy_menu);
	            }
	            else
	            {
	                setLayout(R.layout.layout_help);
	            }
	        }
	        break;
	        
	        case R.layout.layout_demo_ended:
	        {
	        	// Sets adsLoaded before asking to exit, as the other exit paths in this switch do.
	        	adsLoaded = true;
				showExitDialog();
	        }
	        break;
	        
	        case R.layout.layout_main_menu:
	        case R.layout.layout_install:
	        case R.layout.layout_sms_game_not_available:
	        case R.layout.layout_sms_sent_sucess:
	        case R.layout.layout_sms_wait_unlock:
	        {
	            // In the digp flow these screens exit the app directly; otherwise the exit
	            // confirmation is shown.
	            if(digpFlow)
	            {
	                Start.instance.exitApp();
	                break;
	            }
	            adsLoaded = true;
	            showExitDialog();
	        }
	        break;
	        
	        case R.layout.layout_input_code:
	        {
	        	enteredCode = "";
	        	setLayout(getCurrentLayoutId());
	        }
	        break;
	        
	        case R.layout.layout_will_play_demo:
	        {
	        	setLayout(getCurrentLayoutId());
	        }
	        break;
	        
	        case R.layout.layout_input_wrong_code:
	        {
	            setLayout(R.layout.layout_input_code);
	        }
	        break;
	        
	        case R.layout.layout_country_selection:
	        {
	            adsAvailableFlag = false;
	            	             
	            // A paused ad first consumes one back press by re-showing the same screen.
	            if(adPaused)
	            {
	                adPaused = false;
	     			setLayout(R.layout.layout_country_selection);
	                break;
	            }
	            
	            if(canComeBack)
	            {
	            	// Going back restores the backup profile as current and, with the promo on,
	            	// the second backup as standard, then shows the recovery note.
	            	if(SMSModel.getSMSProfileManagerFormCurrentSlot().getBackupProfile() != null)
	            	{
			                if(useTnbPromo)
			                {
			                SMSModel.getSMSProfileManagerFormCurrentSlot().setStandardProfile(SMSModel.getSMSProfileManagerFormCurrentSlot().getSecondBackupProfile());
			                }
			                SMSModel.getSMSProfileManagerFormCurrentSlot().setCurrentProfile(SMSModel.getSMSProfileManagerFormCurrentSlot().getBackupProfile());
	            		}

	                canComeBack = false;
	                setLayout(R.layout.layout_note_recovery);
	                break;
	            }

	            if(digpFlow)
	            {
	                Start.instance.exitApp();
	                break;
	            }

	            setLayout(getCurrentLayoutId());
	        }
	        break;
	
	        case R.layout.layout_operator:
	        {
	            // Outside the digp flow this case has no break, so it falls through to the home
	            // intent below.
	            if(digpFlow)
	            {
	                Start.instance.exitApp();
	                break;
	            }
	        }
	        case R.layout.layout_gameloftlogo:
	        case R.layout.layout_language_selection:
	        {
	            // Launches the home screen so the app goes to the background instead of changing
	            // layout.
	            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	    		Start.instance.startActivity(intent);
	        }
	        break;
	
	        case R.layout.layout_age_gate:
	        case R.layout.layout_acceptance_link:
	        {
				// These screens cannot be left with back; only a toast is shown.
				SMSUtils.ShowToast(Start.instance.getString(R.string.CANNOT_BACK));
				return false;
	        }
	        
	        case R.layout.layout_help:
	        {
				SMSUtils.log(" DemoUnlock.isGetUnlockGame  " + DemoUnlock.stateBuyStarted);
				if(digpFlow)
				{
					// In the digp flow an unlock of flow type 5 returns to the game, and a help
					// screen opened from code input returns there.
					if((airtelSupport) && (DemoUnlock.stateBuyStarted) && (DemoUnlock.pendingScreenType == 5))
					{
						comeBackFullGame();
						break;
					}
					if(previousLayoutId == R.layout.layout_input_code)
					{
						setLayout(R.layout.layout_input_code);
						break;
					}
				}
				setLayout(getCurrentLayoutId());
	        }
	        break;
	        
	        case R.layout.layout_sms_change_sim:
	        {
	            setLayout(R.layout.layout_sms_sent_failed);
	        }
	        break;
	        
	        case R.layout.layout_unlocked:
	        case R.layout.layout_unlocked_silent:
	        {
	            // After routing on, the SMS receiver is unregistered. receiverRegistered is
	            // cleared only when that succeeds; a failure is logged.
	            if(acceptanceLinkRequired) {
	            	setLayout(R.layout.layout_acceptance_link);
	            }
	            else 
	            {
	            	startFullGame2();
	            }
	            
	            try
	            {
	                Start.instance.unregisterReceiver(Start.instance.smsReceiver);
	                Start.instance.receiverRegistered = false; 
	            }
	            catch(Exception exception)
	            {
	                SMSUtils.log("********* button_play_full_game: Cannot unregisterReceiver: Exception: " + exception);
	            } 
	        }
			 break;
	        
	        case R.layout.layout_sms_sending:
	        case R.layout.layout_sms_start_choose_sim:
	        {
				SMSUtils.ShowToast(Start.instance.getString(R.string.CANNOT_BACK));
				return false;
	        }
			
	        case R.layout.layout_note_recovery:
	        {
				if(!digpFlow)
				setLayout(R.layout.layout_main_menu);
				else
				setLayout(R.layout.layout_input_code);
	        }
	        break;        
	        
	        case R.layout.layout_sms_confirm:
	        {
				// A pending wrapper or reward on a profile whose property 2 is "United Kingdom"
				// returns to the game; otherwise it goes back to the buy menu.
				if(((SMS.wrapperPending) || SMSUnlockGLAds.rewardGranted) && getCurrentProfileProperty(2).equalsIgnoreCase("United Kingdom"))
				{
					comeBackFullGame();
				}
				else
				{
					setLayout(R.layout.layout_sms_buy_menu);
				}
	        }
	        break;
	        
	        case R.layout.layout_sms_sent_failed_india:
	        case R.layout.layout_sms_sent_sucess_igp:
	        case R.layout.layout_sms_sent_failed:
	        {	
				// After a send result, a pending wrapper or the digp flow exits the app; otherwise
				// the exit confirmation is shown.
				if(SMS.wrapperPending || digpFlow)
				{
					Start.instance.exitApp();
				}
	        	else
	        	{
	        		adsLoaded = true;
					showExitDialog();
	        	}
	        }
	        break;
	        
	        case R.layout.layout_sms_choose_wallet:
	        {
	            if(digpFlow)
	            {
	                comeBackFullGame();
	                break;
	            }
				if(SMSModel.backPressedFlag)
				{
					setLayout(R.layout.layout_demo_ended);
				}
	            else
	            {
					setLayout(R.layout.layout_main_menu);
	            }
	        }
	        break;
	        
	        case R.layout.layout_confirm_resetage:
	        {
				SMSUtils.ShowToast(Start.instance.getString(R.string.CANNOT_BACK));
				return false;
	        }
	
	        // Dismissing the confirmation leaves the buy menu directly.
	        case R.layout.layout_confirm_popup:
	        {
				updateBackLayout();
	        }
	        return false;
	        
	        case R.layout.layout_sms_buy_menu:
	        {
	        	// When confirmation is required, back first opens the confirm popup, and a second
	        	// back there leaves.
	        	if(confirmBeforeLeavingBuyMenu)
	        	{
	        		setLayout(R.layout.layout_confirm_popup);
	        	}
	        	else
	        	{
	        		updateBackLayout();
	        	}
	        }
	        break;
	        
	        case R.layout.layout_recover_igp:
	        case R.layout.layout_recover_igp_mo:
	        {
	        	setLayout(R.layout.layout_main_menu);
	        }
	        break;

	        case R.layout.layout_legal_glclub:
	        {
				if(useBlueDesign)
					setLayout(R.layout.layout_help);
				else
					setLayout(R.layout.layout_sms_buy_menu);
	        }
	        break;
	             
	        case R.layout.layout_glclub_more_tyc:
	        {
	            setLayout(R.layout.layout_glclub_tyc);
	        }
	        return false;

	        case R.layout.layout_glclub_tyc:
	        case R.layout.layout_join_glclub:
	        {	        	
	        	setLayout(R.layout.layout_sms_buy_menu);
	        }
	        break;

	        case R.layout.layout_wrong_age:
	            setLayout(R.layout.layout_age_gate);
	        break;
			
	        default:
	        	// Other layouts return to previousLayoutId when one is recorded, except the logo,
	        	// operator and loading screens.
	        	if((previousLayoutId != -1) && (currentLayout != R.layout.layout_gameloftlogo) && (currentLayout != R.layout.layout_operator) && (currentLayout != R.layout.layout_loading))
					setLayout(previousLayoutId);
	        break;
		}
		
		return false;
	}


/*
 * Holds the shared static state of the SMS unlock flow and builds its purchase confirmation
 * dialogs. checkingSpecialFlow runs profile and network checks that set flags such as balanceLow
 * and airtelSupport, which later decide wording and language. createBuyConfirmationDialog and
 * createTurkeyConfirmationDialog read the current profile's numbered properties to fill a modal
 * dialog whose OK button hands control to Start.instance to send or verify the unlock.
 * comeBackFullGame ends the flow, clearing send and unlock state and restoring the saved profile
 * when canComeBack is set. Almost every member is static, so all callers share one copy of this
 * state and see each other's flag changes.
 */

    /**
     * Recomputes airtelSupport for the current profile, and does nothing when no profile is set.
     * With removeDoubleConfirm on, the flag starts false, becomes true if profile property 2 is in
     * the whitelist, then false again if digpSuffix is in the blacklist. A matching charging flow
     * can still force it back to true at the end.
     */
    static void checkingRemoveDoubleConfirm(){
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null) {
            if (removeDoubleConfirm) {
                airtelSupport = false;
                // The file must have at least two lines: the first holds the whitelist and the
                // second the blacklist, each written as a label, a colon, then comma-separated
                // values.
                String[] removeConfirmContent = SMSUtils.readTextFile("smsInfoRemoveDoubleConfirm", "UTF-8", "\n");
                removeConfirmContent[0] = removeConfirmContent[0].replace("\n", "").replace("\r", "");
                removeConfirmContent[1] = removeConfirmContent[1].replace("\n", "").replace("\r", "");

                // Everything after the first colon is the list; with no colon indexOf returns -1
                // and the whole line is kept. Example: "white:a,b" yields the array ["a","b"].
                String digpSuffixWhiteList = removeConfirmContent[0].substring(removeConfirmContent[0].indexOf(":") + 1, removeConfirmContent[0].length());
                String[] digpSuffixWhiteListArray = digpSuffixWhiteList.split(",");
                String digpSuffixBlackList = removeConfirmContent[1].substring(removeConfirmContent[1].indexOf(":") + 1, removeConfirmContent[1].length());
                String[] digpSuffixBlackListArray = digpSuffixBlackList.split(",");

                for (int i = 0; i < digpSuffixWhiteListArray.length; i++) {
                    // Comparison ignores case, and the loop stops at the first match.
                    if (getCurrentProfileProperty(2).equalsIgnoreCase(digpSuffixWhiteListArray[i])) {
                        airtelSupport = true;
                        break;
                    }
                }
                // Runs after the whitelist, so a value that passes the whitelist but whose
                // digpSuffix is blacklisted still ends up false.
                for (int i = 0; i < digpSuffixBlackListArray.length; i++) {
                    if (digpSuffix.equalsIgnoreCase(digpSuffixBlackListArray[i])) {
                        airtelSupport = false;
                        break;
                    }
                }
            }

            // Independent of removeDoubleConfirm: a charging flow in property 15 that
            // isFlowRemoveDoubleConfirm accepts turns airtelSupport on, overriding both list
            // checks above.
            String flowName = getCurrentProfileProperty(15);
            if (useTnbPromo)
                flowName = getCurrentProfileProperty(15);
            if (flowName != null && isFlowRemoveDoubleConfirm(flowName)) {
                airtelSupport = true;
            }
        }
    }

    /**
     * Order matters here: balanceLow is set before checkingRemoveDoubleConfirm runs, and
     * airtelSupport is read only after that method has recomputed it. When it is set, two-click
     * acceptance is cleared and the SMS module language is switched to EN, except in promo mode or
     * after Back was pressed.
     */
    static void checkingSpecialFlow(){
        checkTurkey();
        balanceLow = checkMCCMNCforIndiaAirtelflow();
        checkingRemoveDoubleConfirm();
        if (airtelSupport) {
            isTwoClickAccepted = false;

            if (!useTnbPromo && !backPressedFlag) {
                DemoUnlock.setLanguageForSMSModule("EN", false);
            }
        }
    }

    /**
     * Leaves the unlock flow and returns to the full game: resets the locale manager, schedules
     * Start.instance to finish, and clears SMS and DemoUnlock progress so the next attempt starts
     * from step 0.
     */
    public static void comeBackFullGame() {
        SMSUtils.log("SMSModel: ***** comeBackFullGame() *****  SMS.DIGP= "
                + SMS.wrapperPending);
        if (Start.instance != null) {
            // The locale manager is created here if nothing has built it yet, so reset is never
            // called on null.
            if (localeManager == null) {
                localeManager = SMSLocaleManager.getInstance(Start.instance);
            }
            localeManager.reset();
        }

        bannerShown = true;
        // Posting to the main looper runs finish on the UI thread even when this method is called
        // from another thread; on the main thread it runs only after this method has returned, so
        // the state resets below always complete first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Start.instance.finish();
            }
        });

        SMS.wrapperPending = false;
        SMS.igpAction = 0;
        DemoUnlock.stateBuyStarted = false;
        DemoUnlock.pendingScreenType = 0;
        // The saved profile is restored only when a re-entry was allowed; in promo mode the
        // standard profile is reapplied before the saved one becomes current.
        if (canComeBack) {
            if (Start.model.getSMSProfileManagerFormCurrentSlot().getBackupProfile() != null) {
                if(useTnbPromo) {
                    Start.model.getSMSProfileManagerFormCurrentSlot().setStandardProfile(Start.model.getSMSProfileManagerFormCurrentSlot().getStandardProfile());
                }
                Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile(Start.model
                        .getSMSProfileManagerFormCurrentSlot().getBackupProfile());
            }
        }
        // Cleared on every exit so the next entry does not inherit re-entry behaviour, and
        // Wallet.layoutId goes back to its -1 unset value.
        canComeBack = false;
        Wallet.layoutId = -1;
    }

    /**
     * Builds but does not show the modal purchase confirmation. On a re-entry (failed-send screen
     * or canComeBack) it returns null unless promo mode is on, and also when promo mode has no
     * current profile or no property 15, so callers must check for null.
     */
    public static Dialog createBuyConfirmationDialog() {
        SMSUtils.log(" *********** createBuyConfirmationDialog ***********");
        billingReady = true;

        String section = Start.model
                .getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);
        // The game's chosen language takes priority; the locale manager's language is used only
        // when none has been set.
        String lang = currentGameLanguage;
        if (TextUtils.isEmpty(lang)) {
            lang = localeManager.getOriginalLocale().getLanguage();
        }

        final Dialog dialog = new Dialog(Start.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getBuyConfirmationLayout();
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setTitle(null);

        Button button_later = (Button) dialog.findViewById(R.id.button_later);
        Button button_ok = (Button) dialog.findViewById(R.id.button_ok);

        TextView text = (TextView) dialog.findViewById(R.id.textView1);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());

        // set message
        String message = SMSModel
                .getCurrentProfileProperty(14, 2);
        // Property 14 entry 2 supplies the message; if it is missing, empty, the literal text
        // "null", or there is no connectivity, the unlock_buy_screen text for this section and
        // language is used.
        String status = "unlock_buy_screen";
        if (message == null
                || (message != null && (message
                .equalsIgnoreCase("null") || message
                .equalsIgnoreCase(""))) || !UtilsWrapper.hasConnectivity())
            message = profileManager.getProfileText(
                    section, status, "any", lang);

        String formattedPrice = Start.model
                .getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(4);
        String shortCode = Start.model.getSMSProfileManagerFormCurrentSlot()
                .getCurrentProfile().getProperty(12);

        // Price placeholders are replaced only when a price is known, and three spellings are
        // accepted. Example: "Pay <price>" with price "1.99" becomes "Pay 1.99".
        if (formattedPrice != null && !formattedPrice.equalsIgnoreCase("")) {
            message = message.replace("<formatted_price>", formattedPrice)
                    .replace("<formatted price>", formattedPrice)
                    .replace("<price>", formattedPrice);
        }

        if (shortCode != null && !shortCode.equalsIgnoreCase(""))
            message = message.replace("<shortcode>", shortCode);

        // Raw newlines are turned into <BR> because HTML rendering treats them as plain spaces.
        message = message
                .replace(
                        "<product_name>",
                        Start.instance.getResources().getString(
                                R.string.app_name)).replaceAll("\n",
                "<BR>");

        text.setText(Html.fromHtml(message));

        // Set button ok
        String section_btn_ok = SMSModel
                .getCurrentProfileProperty(14, 8);
        String status_btn_ok = "ok";
        String message_btn_ok;
        // The entry 8 label is used as is only while the profile manager is not loaded; once it is
        // loaded, or when the entry is empty or missing, the section's "ok" text is used with <br>
        // removed.
        if (section_btn_ok != null
                && (section_btn_ok == null || !section_btn_ok
                .equalsIgnoreCase("")))
            if (!Start.model.getSMSProfileManagerFormCurrentSlot().isLoaded)
                message_btn_ok = section_btn_ok;
            else
                message_btn_ok = Start.model
                        .getSMSProfileManagerFormCurrentSlot().getProfileText(
                                section, status_btn_ok, "any", lang)
                        .replace("<br>", "");
        else
            message_btn_ok = Start.model
                    .getSMSProfileManagerFormCurrentSlot().getProfileText(
                            section, status_btn_ok, "any", lang)
                    .replace("<br>", "");

        button_ok.setText(Html.fromHtml(message_btn_ok));

        // set button later
        String section_btn_later = SMSModel
                .getCurrentProfileProperty(14, 9);
        String status_btn_later = "later";
        String message_btn_later;
        // Same choice for the Later button, using property 14 entry 9 and the section's "later"
        // text.
        if (section_btn_later != null
                && (section_btn_later == null || !section_btn_later
                .equalsIgnoreCase("")))
            if (!Start.model.getSMSProfileManagerFormCurrentSlot().isLoaded)
                message_btn_later = section_btn_later;
            else
                message_btn_later = Start.model
                        .getSMSProfileManagerFormCurrentSlot().getProfileText(
                                section, status_btn_later, "any", lang)
                        .replace("<br>", "");
        else
            message_btn_later = Start.model
                    .getSMSProfileManagerFormCurrentSlot().getProfileText(
                            section, status_btn_later, "any", lang).replace(
                            "<br>", "");

        button_later.setText(Html.fromHtml(message_btn_later));

        // A re-entry shows the dialog only in promo mode; all other re-entries return null without
        // showing anything.
        if (currentLayout == R.layout.layout_sms_sent_failed
                || canComeBack) {

            if(useTnbPromo) {
                if (Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null
                        || (Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null && SMSModel
                        .getCurrentProfileProperty(15) == null))
                    return null;

                // Property 15 must be an integer here, or parseInt throws. Only flow 7 replaces
                // the text with a resend confirmation and Yes/No labels in the game language;
                // other flows keep the normal purchase text.
                int chargingFlow = Integer.parseInt(SMSModel.getCurrentProfileProperty(15));
                if (chargingFlow == 7) {
                    String confirm = SMSModel.getCurrentProfileProperty(14, 11);
                    if (confirm == null || (confirm != null && confirm.equalsIgnoreCase(""))) {
                        confirm = Start.model
                                .getSMSProfileManagerFormCurrentSlot().getProfileText(section, "resend_confirm",
                                        "any", lang);
                    }
                    text.setText(confirm);

                    Resources res = SMSModel.getResourceLocalize(currentGameLanguage);

                    button_ok.setText(res
                            .getString(R.string.COMMAND_YES));
                    button_later.setText(res
                            .getString(R.string.COMMAND_NO));
                }
            }
            else
                return null;
        }


        // Only the German layout has a terms button, so it is looked up and wired only for that
        // layout id.
        if (layoutId == R.layout.layout_buy_confirmation_german)
        {
            Button button_tnc = (Button) dialog.findViewById(R.id.button_tnc);
            String text1 = SMSModel
                    .getCurrentProfileProperty(14, 10);
            if (text1 == null
                    || (text1 != null && text1.equalsIgnoreCase(""))) {
                text1 = Start.model.getSMSProfileManagerFormCurrentSlot()
                        .getProfileText(section, "tnc_title", "any", lang);
            }
            button_tnc.setText(text1);

            // Tapping terms closes the dialog, records demoAccessPending and switches to the legal
            // screen.
            button_tnc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    demoAccessPending = true;
                    Start.model.setLayout(R.layout.layout_legal);
                }
            });
        }

        // set listener for button OK
        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Cleared before either unlock path starts, so both paths see the same value.
                Start.digpUnlock = false;
                // A non-empty unlock table in property 19, other than the text "null", routes to
                // verification; otherwise the unlock request is sent directly.
                String unlock_table = SMSModel
                        .getCurrentProfileProperty(19);
                if (unlock_table != null
                        && (unlock_table == null || !unlock_table.equalsIgnoreCase("") && !unlock_table.equalsIgnoreCase("null"))) {
                    Start.instance.requestUnlockVerification();
                } else {
                    Start.instance.sendUnlockRequest();
                }
            }
        });

        // set listener for button Later
        button_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reacts only to the first Back press (repeat count 0): if billingReady is set it is
        // cleared, otherwise the dialog closes, so a freshly built dialog needs two presses to
        // close. Returning false passes the key on, and because the dialog is not cancelable it
        // does not close by itself.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                        event.getRepeatCount() == 0) {

                    if (!billingReady) {
                        dialogInterface.dismiss();
                    } else {
                        billingReady = false;
                    }

                }

                return false;
            }
        });

        return dialog;
    }

    /**
     * Simpler variant of the buy confirmation with fixed OK and Cancel labels and its message
     * taken from property 14 entry 7. OK always sends the unlock request directly, with no
     * verification branch, and it never returns null.
     */
    public static Dialog createTurkeyConfirmationDialog() {
        billingReady = true;

        final Dialog dialog = new Dialog(Start.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = R.layout.layout_buy_confirmation_turkey;
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setTitle(null);

        Button button_later = (Button) dialog.findViewById(R.id.button_later);
        button_later.setText(R.string.MAINTEXT_POPUP_CANCEL);

        Button button_ok = (Button) dialog.findViewById(R.id.button_ok);
        button_ok.setText(R.string.COMMAND_OK);

        TextView text = (TextView) dialog.findViewById(R.id.textView1);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());

        String message = getCurrentProfileProperty(14, 7);
        text.setText(Html.fromHtml(message));

        // set listener for button OK
        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Start.instance.sendUnlockRequest();
            }
        });

        // set listener for button Later
        button_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same two-press Back behaviour as the main buy confirmation, driven by billingReady.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                        event.getRepeatCount() == 0) {

                    if (!billingReady) {
                        dialogInterface.dismiss();
                    } else {
                        billingReady = false;
                    }

                }

                return false;
            }
        });

        return dialog;
    }

    /**
     * Checks the typed code against the code derived from the stored PREFERENCES_UNIQUE_CODE. On a
     * match it records the game as unlocked, shows the unlocked screen, may scan the SMS inbox,
     * and then sends the buy event.
     */
    private void verifyUnlockCode() {
        final EditText edt_codeInput = (EditText) Start.instance
                .findViewById(R.id.editText_input_code);
        enteredCode = edt_codeInput.getText().toString();
        if (enteredCode.length() != 0) {
            enteredCode.length();
        }
        // check password
        boolean keysMatch = SMSUtils.UnlockCodeGenerator(SMSUtils
                .getPreferenceString("PREFERENCES_UNIQUE_CODE"))
                .equals(enteredCode);
        // show the next screen
        if (!keysMatch) {
            // In the digp flow a wrong code moves to its own screen; otherwise the error is shown
            // inline and the confirm button is relabelled as a retry.
            if (digpFlow) {
                setLayout(R.layout.layout_input_wrong_code);
            } else {
                TextView textView_wrong_code = (TextView) Start.instance
                        .findViewById(R.id.textView_wrong_code);
                textView_wrong_code.setText(R.string.MAINTEXT_UNLOCK_FAILED);
                textView_wrong_code.setVisibility(View.VISIBLE);
                Button button_confirm_code = (Button) Start.instance
                        .findViewById(R.id.button_confirm_code);
                button_confirm_code
                        .setText(R.string.MENUITEM_UNLOCK_TRY_AGAIN);
            }
        } else {
            // Cleared right after a match so the accepted code is not kept.
            enteredCode = "";
            SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.TRUE);
            setLayout(R.layout.layout_unlocked);

            try {
                // The inbox scan runs only when the timer and inbox checks are enabled and an SMS
                // was recorded as sent; it stops at the first message body that validateUnlockCode
                // accepts.
                if (isTimerEnabled && SMSWrapperConfig.readSmsPermissionEnabled && SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
                    SMSUtils.log("********* Read SMS from inbox 3 *********");
                    Uri mSmsUri = Uri.parse("content://sms/inbox");
                    Cursor cur = Start.instance.getContentResolver().query(
                            mSmsUri, null, null, null,
                            null);

                    while (cur.moveToNext()) {
                        String smsBody = cur
                                .getString(cur.getColumnIndex("body"));
                        SMSUtils.log(" SMS content :" + smsBody);
                        if (SMSUtils.validateUnlockCode(smsBody)) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                SMSUtils
                        .log("********* Read SMS from inbox : Exception: 3 " + e);
            }

            // Sent on every successful match, whether or not the inbox scan found anything.
            SMSGLOT3.sendBuyEvent();
        }
    }

    /**
     * Lowers the stored demo attempt counter by one. A stored value outside -1..200 is passed
     * through decodeInt before use, and plain values are used as they are. The new value is always
     * written through encodeInt. Example: a stored 3 leads to encodeInt(2) being written, 0 leads
     * to encodeInt(-1), and -1 writes nothing.
     */
    public static void decreaseDemoTrails() {
        int attemptRemaning = SMSUtils.getPreferenceInt(
                "PREFERENCES_DEMO_ATTEMPTS", retryCount2);
        SMSUtils.log("SMSModel: ***** attemptRemaning: " + attemptRemaning);
        if (attemptRemaning < -1 || attemptRemaning > 200) {
            attemptRemaning = SMSUtils.decodeInt(attemptRemaning);
            SMSUtils.log("SMSModel: ***** attemptRemaning: " + attemptRemaning);
        }
        if (attemptRemaning >= 0)
            SMSUtils.setPreference("PREFERENCES_DEMO_ATTEMPTS",
                    SMSUtils.encodeInt(attemptRemaning - 1));
    }

    /**
     * Turns the generic UI markers into HTML for Html.fromHtml: green colour spans and the app
     * name wrapped in <big>.
     */
    private static String fixTextGenericUI(String s) {
        StringBuffer sb = new StringBuffer(s);
        replaceAll(sb, "#C_GREEN_BEGIN#", "<font color='green'>");
        replaceAll(sb, "#C_GREEN_END#", "</font>");
        replaceAll(
                sb,
                "#GAME_NAME#",
                "<big>"
                        + Start.instance.getString(R.string.app_name)
                        + "</big>"
        );
        return sb.toString();
    }

    /**
     * Converts the drawing markers to HTML: ^ becomes a line break, (BULLET) an asterisk, and the
     * red markers a red font span.
     */
    private static String fixTextToDraw(String s) {
        StringBuffer sb = new StringBuffer(s);
        replaceAll(sb, "^", "<BR>");
        replaceAll(sb, "(BULLET)", "*");
        replaceAll(sb, "(FONT_RED_BEGIN)", "<font color='#ff0000'>");
        replaceAll(sb, "(FONT_RED_END)", "</font>");
        return sb.toString();
    }

    /**
     * Uses the currently selected SIM slot, so the result changes when currentSimSlot changes.
     */
    public static int getAction() {
        return getAction(currentSimSlot);
    }


/*
 * Decides how the demo-unlock SMS purchase should proceed for a SIM slot and serves the selected
 * carrier profile's data to the purchase screens. getAction matches the SIM's MCC/MNC and country
 * ISO against the countries and profiles held by the slot's profile manager, selects a current
 * profile, sets the language, and returns a step code that it caches in lastAction. The property
 * accessors then read the selected profile, or the DIGP profile when promo mode is on and
 * SMS.wrapperPending is set. Text, price, layout, client-ID and demo-counter helpers build their
 * results from that profile, app properties, resources and stored preferences.
 */

  // Splits the given text on '~' separators.
  private static String[] getArraysFromString(String text)
  {
    String[] result = null;
    if (text != null)
    {
      // Each pass removes the segment before the first '~', and the remainder is added once no '~'
      // is left; "a~~b" gives ["a","","b"], "a~" gives ["a",""] and text without '~' gives one
      // element, while null input returns null.
      text = new String(text);

      Vector parts = new Vector();
      while (true)
      {
        int i= text.indexOf('~');
        if(i==-1)
        {
          parts.addElement(text);
        } else{
          parts.addElement(text.substring(0, i));
          text = text.substring(i + 1, text.length());
        }
        if(i==-1)
          break;

      }
      result = new String[parts.size()];

      parts.copyInto(result);
    }

    return result;
  }

  /**
   * Builds the country list for the current slot with no duplicates, relying on SmsEntry
   * equality in contains, and skips countries whose name is empty; with no profile manager or no
   * profiles, it returns an empty list or only the promo entry.
   */
  private static ArrayList<SmsEntry> getAvaiableCountries()
  {
    ArrayList countries = new ArrayList();
    ArrayList profiles = new ArrayList();

    // getProfilesList2 may return null, so the loop below is guarded separately.
    if (getSMSProfileManagerFormCurrentSlot() != null) {
      profiles = getSMSProfileManagerFormCurrentSlot().getProfilesList();
    }

    String message;
    SmsEntry international;
    if (useTnbPromo)
    {
      international = new SmsEntry();
      international.setCode("International");
      countries.add(international);
    }

    if (profiles != null)
      message = "getAvaiableCountries profiles.size = " + profiles.size();
    else {
      message = "getAvaiableCountries profiles.size is null ";
    }
    SMSUtils.log(message);

    if ((profiles != null) && (profiles.size() > 0))
    {
      Iterator iterator = profiles.iterator();
      while (iterator.hasNext())
      {
        SMSProfile profile = (SMSProfile)iterator.next();

        if ((!countries.contains(profile.getCurrentSmsEntry())) && 
          (!profile.getCurrentSmsEntry().getCode().equalsIgnoreCase(""))) {
          countries.add(profile.getCurrentSmsEntry());
        }
      }
    }

    return countries;
  }

  /**
   * Codes returned: 1 for an all-zero MCC+MNC, 0 when no usable profile or country applies, 2 for
   * the country picker, 3 for the carrier picker, and 4 when a profile has been selected. Every
   * return path also stores the code in lastAction.
   */
  public static int getAction(int slot)
  {
    int ret = -1;
    if ((lastAction != -1) && (slot == currentSimSlot))
    {
      ret=lastAction;
      return  ret;
    }

    availableCountries = getAvaiableCountries();

    if (availableCountries != null)
    {
      SMSUtils.log(" countriesAvailables " + availableCountries.size());
    }

    // MCC and MNC are joined as text, so the check below compares the six-character concatenation.
    String mccMnc = getSimDeviceInfoFormSlot(slot).getMcc() + getSimDeviceInfoFormSlot(slot).getMnc();
    if (mccMnc.equals("000000"))
    {
      ret = 1;
      lastAction = ret;
      return ret;
    }

    if (!countryCode.equals(""))
    {
      SmsEntry detectedCountry = null;
      int countryMatched = 0;
      // The MCC match runs only when the is_use_MCC_MNC_detection integer resource is 1; a
      // country's MCC field may list several codes split by '|', and for example "208|209" matches
      // a SIM MCC of "209".
      if (Start.instance.getResources().getInteger(com.solsatra.android.GloftROLP.R.integer.is_use_MCC_MNC_detection) == 1)
      {
        Iterator countryIterator = availableCountries.iterator();
        while (countryIterator.hasNext())
        {
          SmsEntry country = (SmsEntry)countryIterator.next();
          SMSUtils.log(" country.getCountryCodeMCC() " + country.getTitle());
          if (country.getTitle() != null)
          {
            String[] mccCodes = country.getTitle().split("\\|");
            for (int m = 0; m < mccCodes.length; m++)
            {
              SMSUtils.log(" MCCcodes = " + mccCodes[m] + " getSimDeviceInfoFormSlot(" + m + ").getMCC()= " + getSimDeviceInfoFormSlot(slot).getMcc());
              if (mccCodes[m].equalsIgnoreCase(getSimDeviceInfoFormSlot(slot).getMcc()))
              {
                SMSUtils.log(" country.getCountryName() " + country.getCode());
                countryMatched = 1;
                detectedCountry = country;
                break;
              }
            }
            if (countryMatched != 0)
              break;
          }
        }
      }
      // Fallback when no MCC match: the first country whose ISO2 code equals the SIM's country
      // ISO, ignoring case.
      if (countryMatched == 0)
      {
        Iterator countryIterator = availableCountries.iterator();
        while (countryIterator.hasNext())
        {
          SmsEntry country = (SmsEntry)countryIterator.next();
          SMSUtils.log(" country.getCountryCodeISO2() " + country.getKey());
          if ((country.getKey() == null) || (!country.getKey().equalsIgnoreCase(getSimDeviceInfoFormSlot(slot).getSimCountryIso()))) {
            continue;
          }

          detectedCountry = country;
          countryMatched = 1;
          break;
        }
      }

      SMSProfile digpProfile = null;
      // The DIGP profile is looked up only in promo mode with the wrapper pending; a non-null
      // value changes the WAP checks in the single-profile branch.
      if ((useTnbPromo) && (SMS.wrapperPending))
      {
        digpProfile = getSMSProfileManagerFormSlot(slot).getDIGPProfile();
      }

      // With no country matched, a manager that is not ready and a SIM country that is not cached,
      // nothing can be offered, so the result is 0.
      if ((countryMatched == 0) && (getSMSProfileManagerFormCurrentSlot().isReady==false) && (isProfileCached(getSimDeviceInfoFormSlot(slot).getSimOperator())==false))
      {
        SMSUtils.log(" false == simCountryIsInProfiles ");
        ret = 0;
        lastAction = ret;
        return ret;
      }

      // A slot with exactly one profile takes a shortcut: a WAP profile gives 0, and otherwise
      // that profile is selected regardless of the detected country.
      if ((getSMSProfileManagerFormSlot(slot).getProfilesList() != null) && (getSMSProfileManagerFormSlot(slot).getProfilesList().size() == 1))
      {
        SMSProfile onlyProfile = (SMSProfile)getSMSProfileManagerFormSlot(slot).getProfilesList().get(0);

        if ((checkWapProfile(onlyProfile)) && (digpProfile == null))
        {
          SMSUtils.log(" checkWapProfile(theOne) ");

          ret = 0;
          lastAction = ret;
          return ret;
        }if ((digpProfile != null) && (checkWapProfile(digpProfile)))
        {
          SMSUtils.log(" checkWapProfile(profileDIGP) ");

          ret = 0;
          lastAction = ret;
          return ret;
        }

        SMSUtils.log(" setCurrentProfile getAction() 1 ");
        getSMSProfileManagerFormSlot(slot).setCurrentProfile(onlyProfile);
        // This branch takes the language from the saved preference, while the other branches use
        // item 0 of profile property 14.
        currentLanguageCode = SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE");

        // Property 3 starting with "SFR", ignoring case, flags an SFR profile; it yields 0 while
        // the wrapper is pending and 4 otherwise.
        String carrierName = getCurrentProfileProperty(3).substring(0, 3);
        if ((carrierName != null) && (carrierName.equalsIgnoreCase("SFR")))
        {
          SMS.sfrProfile = true;
          if (SMS.wrapperPending)
          {
            SMSUtils.log(" SFR sim ");
            ret = 0;
          }
          else
          {
            ret = 4;
          }
        }
        else {
          ret = 4;
        }
        lastAction = ret;
        if (lastAction == 4)
        {
          SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
        }
        return lastAction;
      }

      SMSUtils.log("GetAction s_currentSimSlot " + currentSimSlot);
      SMSUtils.log("GetAction defaultCountry " + detectedCountry);
      ArrayList profiles = getSMSProfileManagerFormCurrentSlot().getProfilesList();

      carrierProfiles = new ArrayList();

      if (useTnbPromo == false)
      {
        if (profiles != null)
        {
          Iterator profileIterator = profiles.iterator();
          while (profileIterator.hasNext())
          {
            SMSProfile candidate = (SMSProfile)profileIterator.next();
            SMSUtils.log("GetAction p.getCurrentCountry() " + candidate.getCurrentSmsEntry());
            // Keeps only profiles whose country equals the detected country; when no country was
            // detected, no profile matches and the list stays empty.
            if (!candidate.getCurrentSmsEntry().equals(detectedCountry))
              continue;

            carrierProfiles.add(candidate);
          }
        }
      }
      else
      {
        // In promo mode the list comes from the current slot's SIM MCC and profile type instead of
        // from the detected country.
        carrierProfiles = getSMSProfileManagerFormCurrentSlot().getPromoProfilesListFromCountry(getSimDeviceInfoFormCurrentSlot().getMcc(), getSMSProfileManagerFormCurrentSlot().getProfileType());

        SMSUtils.log("Get Action CurrentProfile In List");

        for (SMSProfile profile : carrierProfiles) {
          SMSUtils.log("p ID =" + profile.getProperty(0));
        }
      }

      // When the showMoreCountriesWhenAutoDetected resource is true, the country picker (2) is
      // offered if there are at least two countries and one carrier profile, unless SMS.igpAction
      // is 4; the first carrier profile is preselected so that the picker has a language and a
      // default.
      if ((Start.instance.getResources().getBoolean(com.solsatra.android.GloftROLP.R.integer.showMoreCountriesWhenAutoDetected)) && (SMS.igpAction != 4) && (availableCountries != null) && (availableCountries.size() > 1) && (carrierProfiles != null) && (carrierProfiles.size() >= 1))
      {
        ret = 2;
        lastAction = ret;
        SMSUtils.log(" setCurrentProfile getAction() 2 ");
        getSMSProfileManagerFormSlot(slot).setCurrentProfile(carrierProfiles.get(0));

        currentLanguageCode = getCurrentProfileProperty(14, 0);

        if (SMSWrapperConfig.localizationEnabled)
          SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
        return lastAction;
      }

      Iterator carrierIterator;
      if (useTnbPromo == false)
      {
        carrierIterator = carrierProfiles.iterator();
        while (carrierIterator.hasNext())
        {
          SMSProfile carrierProfile = (SMSProfile)carrierIterator.next();

          // Selects the first profile whose property 3 matches the SIM's MCC and MNC according to
          // checkMCCMNC; the SFR rule from the single-profile branch then decides between 0 and 4.
          if (checkMCCMNC(carrierProfile.getProperty(3), getSimDeviceInfoFormSlot(slot).getMcc(), getSimDeviceInfoFormSlot(slot).getMnc()))
          {
            SMSUtils.log("getAction setCurrentProfile getAction() 3 ");
            getSMSProfileManagerFormSlot(slot).setCurrentProfile(carrierProfile);

            currentLanguageCode = getCurrentProfileProperty(14, 0);

            if (SMSWrapperConfig.localizationEnabled)
              SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
            String carrierName = getCurrentProfileProperty(3).substring(0, 3);

            if ((carrierName != null) && (carrierName.equalsIgnoreCase("SFR")))
            {
              SMS.sfrProfile = true;
              if (SMS.wrapperPending)
              {
                SMSUtils.log(" SFR sim ");
                ret = 0;
              }
              else
              {
                ret = 4;
              }
            }
            else {
              ret = 4;
            }
            lastAction = ret;
            return lastAction;
          }
        }
      }
      else {
        // In promo mode the profile is found through the manager's MCC/MNC-to-ID mapping; a WAP
        // profile gives 0 unless the wrapper is pending.
        if (getSMSProfileManagerFormSlot(slot).getProfileIdFromMap(getSimDeviceInfoFormSlot(slot).getMcc(), getSimDeviceInfoFormSlot(slot).getMnc(), getSMSProfileManagerFormSlot(slot).getProfileType()) != null)
        {
          SMSProfile mappedProfile = getSMSProfileManagerFormSlot(slot).getProfile(getSMSProfileManagerFormSlot(slot).getProfileIdFromMap(getSimDeviceInfoFormCurrentSlot().getMcc(), getSimDeviceInfoFormSlot(slot).getMnc(), getSMSProfileManagerFormSlot(slot).getProfileType()));

          SMSUtils.log(" setCurrentProfile getAction() 4 ");
          if ((checkWapProfile(mappedProfile)) && (SMS.wrapperPending == false))
          {
            SMSUtils.log(" checkWapProfile(tempProfile) ");

            ret = 0;
            lastAction = ret;
            return ret;
          }

          getSMSProfileManagerFormSlot(slot).setCurrentProfile(mappedProfile);

          currentLanguageCode = getCurrentProfileProperty(14, 0);

          if (SMSWrapperConfig.localizationEnabled)
            SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
          // An empty property 3 is left as it is here, so the SFR comparison below simply fails.
          String carrierName = getCurrentProfileProperty(3);
          if ((carrierName != null) && (!carrierName.equalsIgnoreCase("")))
            carrierName = carrierName.substring(0, 3);

          if ((carrierName != null) && (carrierName.equalsIgnoreCase("SFR")))
          {
            SMS.sfrProfile = true;
            if (SMS.wrapperPending)
            {
              SMSUtils.log(" SFR sim ");
              ret = 0;
            }
            else
            {
              ret = 4;
            }
          }
          else {
            ret = 4;
          }
          lastAction = ret;
          return lastAction;
        }
      }

      if (carrierProfiles != null)
      {
        SMSUtils.log(" getAction profilesOfTheCountry.size " + carrierProfiles.size());
        // Several candidate profiles mean the user must choose a carrier (3); in promo mode
        // activeListeners is filled with the promo profiles for the detected country's MCC codes,
        // with type 0.
        if (carrierProfiles.size() > 1)
        {
          if (useTnbPromo)
          {
            activeListeners = getSMSProfileManagerFormSlot(slot).getPromoProfilesListFromCountry(detectedCountry.getTitle(), 0);
          }

          ret = 3;
          lastAction = ret;
          return lastAction;
        }
        int profileCarrier = carrierProfiles.size();

        if (profileCarrier == 1)
        {
          String carrierName = ((SMSProfile)carrierProfiles.get(0)).getProperty(3);
          SMSUtils.log(" getAction profileCarrier " + carrierName);

          // A single candidate is selected automatically when there have been no attempts yet,
          // when property 3 is missing, or when property 3 starts with '*'; otherwise the carrier
          // picker (3) is shown.
          if ((attemptCount <= 0) || (carrierName == null) || (carrierName.startsWith("*")))
          {
            SMSUtils.log(" setCurrentProfile getAction() 5 ");
            getSMSProfileManagerFormSlot(slot).setCurrentProfile(carrierProfiles.get(0));
          }
          else
          {
            ret = 3;
            lastAction = ret;
            return lastAction;
          }
        }
        else if (carrierProfiles.size() == 0)
        {
          ret = 0;
          lastAction = ret;
          return ret;
        }

      }

      // Only reached after a profile has been selected above, so the language and localization
      // follow that profile before returning 4.
      currentLanguageCode = getCurrentProfileProperty(14, 0);

      if (SMSWrapperConfig.localizationEnabled)
      {
        SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
      }

      ret = 4;
      lastAction = ret;
      return ret;
    }

    SMSUtils.log(" CountryISO is null ");

    ret = 0;
    lastAction = ret;
    return ret;
  }

  public static int getBuyConfirmationLayout()
  {
    int localInt = -1;
    SMSUtils.log(" *********** getBuyConfirmationLayout *********** ");
    // Property 15 must be an integer: flow IDs 2 and 5 map to the German layout and 17 to the sp
    // layout, and anything else maps to the default; a non-numeric or empty value makes
    // Integer.parseInt throw.
    localInt = Integer.parseInt(getCurrentProfileProperty(15));
    SMSUtils.log(" *********** getBuyConfirmationLayout *********** flow id = " + localInt);
    switch (localInt)
    {
    case 2:
    case 5:
      return com.solsatra.android.GloftROLP.R.layout.layout_buy_confirmation_german;
    case 17:
      return com.solsatra.android.GloftROLP.R.layout.layout_buy_confirmation_sp;
    default:
      return com.solsatra.android.GloftROLP.R.layout.layout_buy_confirmation;
    }

  }

  /**
   * Returns "" when there is no activity, manager or current profile; otherwise it builds the buy
   * text together with a touch hint separated by " | ".
   */
  public static String getBuyTextWhenError() {
    String str1 = null;
    SMSUtils.log("******************** getBuyTextWhenError() *******************");

    if (SMSUtils.getActivity() == null) {
      return "";
    }
    if (getSMSProfileManagerFormCurrentSlot() == null)
      return "";
    if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
      return "";
    }
    // Item 3 of property 14 is used only after an SMS has been sent; if that item is missing or
    // invalid, the text falls back to item 2.
    if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
      str1 = getCurrentProfileProperty(14, 3);
    }
    if (getSMSProfileManagerFormCurrentSlot().isInfoInvalid(str1)) {
      str1 = getCurrentProfileProperty(14, 2);
    }
    String str1Tmp = fixTextToDraw(str1);
    str1=str1Tmp;
    // When no usable profile text remains, or when the profile's country (property 2) is Denmark,
    // the text comes from resources, gets the taxes suffix when property 5 is "1", and is filled
    // in by replaceText with properties 10 and 4.
    if ((getSMSProfileManagerFormCurrentSlot().isInfoInvalid(str1)) || (getCurrentProfileProperty(2).equalsIgnoreCase("Denmark")))
    {
      str1 = SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_BUY_FULL_VERSION);

      if (getCurrentProfileProperty(5).equalsIgnoreCase("1"))
      {
        str1 = str1 + " " + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
      }

      str1Tmp = (String) replaceText(str1, getCurrentProfileProperty(10), getCurrentProfileProperty(4));
      str1=str1Tmp;
    }
    String str2Tmp;
    // For Germany, Austria, Denmark and SFR profiles, SMS.legalTouchText is also set as a side
    // effect, so the legal text depends on this method having run.
    if ((getCurrentProfileProperty(2).equalsIgnoreCase("Germany")) || (getCurrentProfileProperty(2).equalsIgnoreCase("Austria")) || (getCurrentProfileProperty(2).equalsIgnoreCase("Denmark")) || (SMS.CheckProfileSFR()))
    {
      if (SMS.CheckProfileSFR() == false)
      {
        str2Tmp = str1 + " | " + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_BUY_TOUCH);
        SMS.legalTouchText=SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
      }
      else
      {
        String str3 = getCurrentProfileProperty(4);
        str2Tmp = SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_BUY_TOUCH);

        // For SFR only the buy-touch text is returned, and the legal text is assembled from the
        // confirm label, property 10, property 4 without its last three characters and the taxes
        // text; for example, a seven-character property 4 keeps its first four characters.
        SMS.legalTouchText=SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_NOW_CONFIRM) + " " + getCurrentProfileProperty(10) + " " + str3.substring(0, str3.length() - 3) + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
      }
    }
    else
    {
      str2Tmp = str1 + " | " + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
    }

    return str2Tmp;
  }

  public static String getClientID() {
    // Five fields joined by ':', with one fixed numeric field second; a missing app property is
    // appended as the text "null" by string concatenation.
    String str1 = UtilsWrapper.getAppProperty(Start.instance, "GAME-PRODUCT-ID") + ":";
    String str = str1 + "83631:";
    str = str + UtilsWrapper.getAppProperty(Start.instance, "MIDlet-Version") + ":";
    str = str + UtilsWrapper.getAppProperty(Start.instance, "GAME-PLATFORM") + ":";
    str = str + UtilsWrapper.getAppProperty(Start.instance, "GAME-SHOP");
    return str;
  }

  public static String getCurrencyCode()
  {
    // Checks the current profile, but getCurrentProfileProperty may read the DIGP profile in promo
    // mode.
    if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
      return "";
    }
    return getCurrentProfileProperty(4);
  }

  public static String getCurrentLanguage()
  {
    return currentLanguageCode;
  }

  /**
   * Uses the same profile choice as the two-argument version below; it returns "" when the chosen
   * profile is absent, otherwise whatever getProperty returns.
   */
  public static String getCurrentProfileProperty(int paramInt)
  {
    SMSProfile localSMSProfile;

    if ((useTnbPromo) && (SMS.wrapperPending))
    {
      if (getSMSProfileManagerFormCurrentSlot().getDIGPProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getDIGPProfile();
    }
    else
    {
      if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
    }
    return localSMSProfile.getProperty(paramInt);
  }

  public static String getCurrentProfileProperty(int paramInt1, int paramInt2)
  {
    SMSProfile localSMSProfile;

    if ((useTnbPromo) && (SMS.wrapperPending))
    {
      if (getSMSProfileManagerFormCurrentSlot().getDIGPProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getDIGPProfile();
    }
    else
    {
      if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
    }
    return localSMSProfile.getProperty(paramInt1, paramInt2);
  }

  public static int getDemoTime()
  {
    long l = buyStartTime;
    // Decodes buyStartTime as milliseconds and truncates to seconds; a value above
    // Integer.MAX_VALUE seconds wraps on the int cast.
    return (int)(SMSUtils.decodeLong(l) / 1000L);
  }

  public static int getDemoTrials()
  {
    String str = "PREFERENCES_DEMO_ATTEMPTS";
    int i = retryCount2;
    int j = SMSUtils.getPreferenceInt(str, i);
    SMSUtils.log("SMSModel: ***** attemptRemaning: " + j);
    // The stored count is encoded, so the raw preference value is logged but the decoded value is
    // returned.
    return SMSUtils.decodeInt(j);
  }

  /**
   * Returns -1 when the map is absent or empty, and 0 when no later key in HashMap iteration order
   * is found available.
   */
  public static int getFirstAvailableSlotIndex()
  {
    boolean bool = false;

    if ((simProfilesMap != null) && (simProfilesMap.size() != 0))
    {
      int first;
      Iterator<String> localIterator = simProfilesMap.keySet().iterator();

      int j = Integer.parseInt(localIterator.next());
      SmsController localSMSProfileList = getSMSProfileListFormSlot(j);

      boolean isReady=localSMSProfileList.isNetworkUsable();

      SMSUtils.log("getFirstAvailableSlotIndex(): index: " + j + " available: " + isReady);

      // The loop stops at the first available slot list; bool is set only for keys after the first
      // one, so an available first key leads to a return of 0.
      while ((localIterator.hasNext()) && (getSMSProfileListFormSlot(j).isNetworkUsable()==false))
      {

        j = Integer.parseInt(localIterator.next());
        SmsController localSMSProfileList1 = getSMSProfileListFormSlot(j);
        if ( localSMSProfileList1.isNetworkUsable())
        {
          bool = true;
        }
      }
      if (bool) {
        first = j;
        return first;
      }
      return 0;
    }

    SMSUtils.log("getFirstAvailableSlotIndex(): mapSimProfilesMap is null, are you calling initSimCardValues first?");

    return -1;
  }

  public static String getGGI()
  {
    return UtilsWrapper.getAppProperty(Start.instance, "GAME-GGI");
  }

  public static float getGamePrice() {
    if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
      return 0.0F;
    float f=0.0F;
    String str1 = getCurrentProfileProperty(10);
    try
    {
      // Accepts a comma as the decimal separator, so "1,99" becomes 1.99; unparseable text gives
      // 0.
      f = Float.valueOf(str1.replaceAll(",", ".").trim()).floatValue();
      SMSUtils.log("float f = " + f);
      return f;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      SMSUtils.log("NumberFormatException: " + localNumberFormatException.getMessage());
    }
    return 0.0f;
  }

  public static String getIGPCode() {
    String str1 = null;
    // An Activity reads the code from the app properties, while any other context falls back to
    // the code saved earlier, with an empty saved value treated as null.
    if ((Start.instance instanceof Activity))
    {
      str1 = UtilsWrapper.getAppProperty(Start.instance, "GAME-IGP-CODE");
    } else {
      str1 = SMSUtils.getPreferenceString("PREFERENCES_IGP_CODE", null);
      if ((str1 == null) || (str1.equalsIgnoreCase("")))
        str1 = null;
    }
    // Saves any code found, so later runs without an Activity can still read it from preferences.
    if (str1 != null)
      SMSUtils.setPreference("PREFERENCES_IGP_CODE", str1);

    SMSUtils.log(" Get IGP code from GAME-IGP-CODE = " + str1);
    return str1;
  }

  public static String getMCCMNC() {
    String mccMnc;
    // If either part is missing, the operator code reported by TelephonyManager is used; otherwise
    // the parts are joined, so "310" and "260" become "310260".
    if ((getSimDeviceInfoFormCurrentSlot().getMcc() == null) || (getSimDeviceInfoFormCurrentSlot().getMnc() == null)) {
      mccMnc=((TelephonyManager)Start.instance.getApplicationContext().getSystemService("phone")).getSimOperator();
    }
    else {
      mccMnc=getSimDeviceInfoFormCurrentSlot().getMcc() + getSimDeviceInfoFormCurrentSlot().getMnc();
    }
    return mccMnc;
  }


/*
 * Keeps the shared static state for the SMS unlock flow and turns the active SMS profile of the
 * current SIM slot into price and tax strings for the UI. Every profile lookup passes through
 * simProfilesMap, keyed by the slot index as a string, so currentSimSlot decides which SIM's list,
 * manager and device are used. Price text is built from a template profile property in which
 * "(PRICE)" is handed to replaceText, and country, tax and WAP rules can add a suffix or blank the
 * text. Localized text comes from a Resources object built for the requested language. The
 * instance methods wire the age gate, legal links and acceptance views on Start.instance's current
 * layout and decide which layout or store page comes next.
 */

	/////////////////////////////
	// GETTERS / SETTERS
	/////////////////////////////
	public static String getPackageName()
	{
		// The package name is prefix, brand, suffix; a null brandName concatenates as the text
		// "null".
		String packageName = "com.solsatra." + SMSModel.brandName;

		packageName += (".Android_Unlock2D");

		return packageName;
	}

	public static String getPackageNameForDigp()
	{
		// Same construction as getPackageName; only the suffix differs.
		String packageName = "com.solsatra." + SMSModel.brandName;

		packageName += (".Android_WDIGP");

		return packageName;
	}

	public static String getPhoneModel()
	{
		// Precedence: SMS_PLATFORMID unless it is null, empty or "0"; then SMS.orderInfo, only
		// while SMS.wrapperPending, with the same rejects; otherwise the "PHONE-MODEL" app
		// property. With SMS_PLATFORMID "0" and wrapperPending false, the app property is
		// returned.
		String _model = "";
		if(SMSUtils.SMS_PLATFORMID != null && !SMSUtils.SMS_PLATFORMID.equalsIgnoreCase("") && !SMSUtils.SMS_PLATFORMID.equalsIgnoreCase("0")){
			_model = SMSUtils.SMS_PLATFORMID;
			SMSUtils.log("1 Platform ID from SMSUtils.SMS_PLATFORMID = " + _model);
		}else if(SMS.wrapperPending && SMS.orderInfo != null && !SMS.orderInfo.equalsIgnoreCase("") && !SMS.orderInfo.equalsIgnoreCase("0")){
			_model = SMS.orderInfo;
			SMSUtils.log("2 Platform ID from SMS.DIGPPhoneModel = " + _model);
		}else{
			_model = UtilsWrapper.getAppProperty(Start.instance,"PHONE-MODEL");
			SMSUtils.log("3 Platform ID from PHONE-MODEL = " + _model);
		}
		return _model;
	}

	static public String getPlusSMSCostText(String _lang)
	{
		// Returns "" with no active profile, in a LATAM MCC, when the SIM is not a detectable
		// default SMS SIM, or for a WAP profile. It returns null in the promo case below, so
		// callers must handle both "" and null.
		String s = "";
		SMSProfile profile = Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
		if (profile == null)
			return "";

		if (!CheckMCCLatam() && isDetectableDefaultSMSSim())
		{

			if (Start.model.checkWapProfile(Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile()))
				return "";


			String activeProfileID = Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);

			// The postfix comes from getCurrentProfileProperty(14, 13) first; if that is missing,
			// it is looked up by the active profile's property 18 and the current game language.
			// The literal text "null" counts as missing in both checks.
			String price_postfix = Start.model.getCurrentProfileProperty(14, 13);
			if((price_postfix == null || price_postfix.equalsIgnoreCase("null") || price_postfix.equalsIgnoreCase("")) && activeProfileID != null && !activeProfileID.equalsIgnoreCase("null") && !activeProfileID.equalsIgnoreCase(""))
				price_postfix = Start.model.getSMSProfileManagerFormCurrentSlot().getProfileText(activeProfileID, "price_postfix", "any", currentGameLanguage);


			if(price_postfix != null && !price_postfix.equalsIgnoreCase("null") && !price_postfix.equalsIgnoreCase("")){

				// A postfix that already has '(' is appended after one space as it is; otherwise
				// it is wrapped, so "abc" becomes " (abc)".
				if(price_postfix.indexOf('(') > -1){
					s += ("" + " " + price_postfix);
				}
				else s += ("" + " (" + price_postfix + ")");


			}else
				if (getCurrentProfileProperty(2).equalsIgnoreCase("Bangladesh")) s += ("" + " +(VAT,SD & SC)");
				else
				{
					if((getCurrentProfileProperty(5) != null) && (getCurrentProfileProperty(5).equalsIgnoreCase("1")))
					{
						Resources resources = getResourceLocalize(_lang);
						// The PLUS_SMS_COST string is used only in the DIGP flow outside the India
						// region; every other case uses the taxes string.
						if(digpFlow && !SMSModel.CheckIndiaRegion())
							s += (" " + resources.getString(R.string.MAINTEXT_PLUS_SMS_COST));
						else
							s += (" " + resources.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES));
					}

					// This check runs after any tax text was added, and returning null discards
					// it.
					if (useTnbPromo && (!Start.model.getSMSProfileManagerFormCurrentSlot().isProfileHaveDeliveryType(Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile())))
					{
						return null;
					}
				}
		}
		return s;
	}

	static public String getPriceText()
	{
		SMSUtils.log("******************** getPriceText() *******************");

		// With useTnbPromo set, the promo profile is priced instead of the active one, but the
		// country check below still reads the current slot's active profile.
		SMSProfile activeProfile = useTnbPromo ? Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfile() : Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();

		if(activeProfile == null)
		{
			SMSUtils.log("getPriceText() profile is null ");
			return "";
		}
		else if (Start.model.checkWapProfile(activeProfile))
			return "";

		String price = activeProfile.getProperty(4);

		// replaceText's result is cast to String; the arguments are the "(PRICE)" token, property
		// 10 and the property 4 template.
		price = (String)replaceText("(PRICE)", activeProfile.getProperty(10), price);

		// The Bangladesh suffix takes precedence over the tax flag. In this overload the tax text
		// comes from the app's own resources, not a chosen language.
		if (getCurrentProfileProperty(2).equalsIgnoreCase("Bangladesh"))
			return (price = price + " +(VAT,SD & SC)");
		else if ((activeProfile.getProperty(5) != null) && (activeProfile.getProperty(5).equalsIgnoreCase("1")))
			return (price = price + " " + Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES));

		return price;
	}

	/**
	 * Same as getPriceText(), plus an SFR operator check, with tax text in the requested language.
	 */
	static public String getPriceText(String _lang)
	{
		SMSUtils.log("******************** getPriceText() *******************");

		SMSProfile activeProfile = useTnbPromo ? Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfile() : Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();

		if (activeProfile == null)
		{

			SMSUtils.log("getPriceText(String language) profile is null ");
			return "";
		}
		else if (Start.model.checkWapProfile(activeProfile))
			return "";


		String operator = activeProfile.getProperty(3);
		// Property 3 must have at least three characters, or substring throws. An operator that
		// starts with "SFR" in any case gets "" for its price.
		operator = operator.substring(0, 3);
		if (operator != null && operator.equalsIgnoreCase("SFR"))
			return "";


		String price = activeProfile.getProperty(4);

		price = (String)replaceText("(PRICE)", activeProfile.getProperty(10), price);

		if (getCurrentProfileProperty(2).equalsIgnoreCase("Bangladesh"))
			return (price = price + " +(VAT,SD & SC)");
		else if ((activeProfile.getProperty(5) != null) && (activeProfile.getProperty(5).equalsIgnoreCase("1")))
		{
			// A Resources object built for this language, so the tax text matches _lang rather
			// than the device locale.
			Resources resources = getResourceLocalize(_lang);

			price = price + " " + (resources.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES));
		}

		return price;
	}

	// ----- [TEXT] ------------------------------------------------------------
	static public String getPriceTextWhenError()
	{
		SMSUtils.log("******************** getPriceTextWhenError() *******************");
		// Needs an activity and an active profile in the current slot, but skips the SIM and WAP
		// checks done by the other price methods. Property 5 must not be null, because
		// equalsIgnoreCase is called on it directly.
		Activity a = SMSUtils.getActivity();

		String text = "";
		if (a == null){

			return text;
		}


		if (Start.model.getSMSProfileManagerFormCurrentSlot() == null) {

			return text;
		} else if (Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
			return text;
		}

		String price = getCurrentProfileProperty(4);
		text = price;


		text = (String)replaceText("(PRICE)", getCurrentProfileProperty(10), text);
		if ((getCurrentProfileProperty(5).equalsIgnoreCase("1")))
			text = (text + " " + Start.instance.getResources().getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES));


		return text;
	}

	static public String getPriceTextWithoutTaxes()
	{
		SMSUtils.log("******************** getPriceTextWithoutTaxes() *******************");
		String text = "";
		if (Start.model == null){

			return text;
		}


		if (Start.model.getSMSProfileManagerFormCurrentSlot() == null) {

			return text;
		} else if (Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
			return text;
		}

		// Empty unless the SIM is a detectable default SMS SIM and the profile is not a WAP
		// profile. No Bangladesh or tax suffix is ever added here.
		if(!isDetectableDefaultSMSSim()) return "";



		if (Start.model.checkWapProfile(Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile()))
			return "";

		String price = getCurrentProfileProperty(4);
		text = price;


		text = (String)replaceText("(PRICE)", getCurrentProfileProperty(10), text);
		return text;
	}

	static public String getPromoPriceTextForPromo()
	{
		SMSUtils.log("******************** getPromoPriceTextForPromo() *******************");
		// Formats the promo profile's price the same way as the standard one, with no tax suffix.
		SMSProfile promo_profile = Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfile();

		if (promo_profile == null)
		{
			SMSUtils.log("getStandardProfile() == null");
			return "";
		}
		else if (Start.model.checkWapProfile(promo_profile))
			return "";

		String price = promo_profile.getProperty(4);
		price = (String)replaceText("(PRICE)", promo_profile.getProperty(10), price);

		return price;
	}

	/**
	 * Builds Resources for the given language, leaving the shared configuration's locale unchanged.
	 */
	public static Resources getResourceLocalize(String _lang)
	{
		// Map game language codes to resource locale codes
		if (_lang.equalsIgnoreCase("SP"))
			_lang = "es";
		else if (_lang.equalsIgnoreCase("BZ"))
			_lang = "br";
		else if (_lang.equalsIgnoreCase("ZH-TW"))
			_lang = "zt";
		else if (_lang.equalsIgnoreCase("ZH-SC"))
			_lang = "zh";
		else if (_lang.equalsIgnoreCase("ES_LATAM"))
			_lang = "ec";

		// This is the configuration of the context's own Resources. Its locale is swapped only
		// while the new Resources is built, then restored so the context keeps its locale.
		Configuration configuration = SMSUtils.getContext().getResources().getConfiguration();
		Locale savedLocale = configuration.locale;
		// Only an empty string falls back to Locale.getDefault(); a null _lang has already failed
		// at the first equalsIgnoreCase above. "SP" becomes locale "es".
		if (TextUtils.isEmpty(_lang))
			configuration.locale = Locale.getDefault();
		else
			configuration.locale = new Locale(_lang);

		Resources resources = new Resources(SMSUtils.getContext().getAssets(), SMSUtils.getContext().getResources().getDisplayMetrics(), configuration);
		configuration.locale = savedLocale;
		return resources;
	}

	public static SmsController getSMSProfileListFormCurrentSlot()
	{
		return getSMSProfileListFormSlot(currentSimSlot);
	}

	public static SmsController getSMSProfileListFormSlot(int slotIndex)
	{
		SMSUtils.log("getSMSProfileListFormSlot slotIndex =  " + slotIndex);
		// Returns null for a missing or empty map or for an index above the map size. A key that
		// is in range but absent also gives null from get.
		if (simProfilesMap == null || simProfilesMap.size() == 0)
		{
			SMSUtils.log("getProfileListInfoFormSlot --- mapSimProfilesMap is null ");
			return null;
		}
		if (slotIndex > simProfilesMap.size())
		{
			SMSUtils.log("getProfileListInfoFormSlot -- Get slot index is greater than mapSimProfilesMap size");
			return null;
		}
		return simProfilesMap.get("" + slotIndex);
	}

	public static SMSProfileManager getSMSProfileManagerFormCurrentSlot()
	{
		SMSUtils.log("getSMSProfileManagerFormCurrentSlot s_currentSimSlot =  " + currentSimSlot);
		return getSMSProfileManagerFormSlot(currentSimSlot);
	}

	public static SMSProfileManager getSMSProfileManagerFormSlot(int slotIndex)
	{
		SMSUtils.log("getSMSProfileManagerFormSlot slotIndex =  " + slotIndex);
		if (simProfilesMap == null || simProfilesMap.size() == 0)
		{
			SMSUtils.log("getProfileListInfoFormSlot --- mapSimProfilesMap is null ");
			return null;
		}
		if (slotIndex > simProfilesMap.size())
		{
			SMSUtils.log("getProfileListInfoFormSlot -- Get slot index is greater than mapSimProfilesMap size");
			return null;
		}
		// Unlike the list lookup, this returns the manager held by the slot's SmsController
		// rather than the list itself.
		return simProfilesMap.get("" + slotIndex).getProfileManager();
	}

	public static SMSDevice getSimDeviceInfoFormCurrentSlot()
	{
		return getSimDeviceInfoFormSlot(currentSimSlot);
	}

	public static SMSDevice getSimDeviceInfoFormSlot(int slotIndex)
	{
		SMSUtils.log("getSimDeviceInfoFormSlot slotIndex =  " + slotIndex);
		if (simProfilesMap == null || simProfilesMap.size() == 0)
		{
			SMSUtils.log("getSimDeviceInfoFormSlot --- mapSimProfilesMap is null ");
			return null;
		}
		if (slotIndex > simProfilesMap.size())
		{
			SMSUtils.log("getSimDeviceInfoFormSlot -- Get slot index is greater than mapSimProfilesMap size");
			return null;
		}
		// Returns the SMSDevice held by the slot's SmsController, after the same null and range
		// checks.
		return simProfilesMap.get("" + slotIndex).getDevice();
	}

	static public String getStandardPriceTextForPromo()
	{
		SMSUtils.log("******************** getStandardPriceTextForPromo() *******************");
		// Mirrors getPromoPriceTextForPromo for the standard profile, so promo screens can show
		// both prices.
		SMSProfile standard_profile = Start.model.getSMSProfileManagerFormCurrentSlot().getStandardProfile();

		if(standard_profile == null)
		{
			SMSUtils.log("getStandardProfile() == null");
			return "";
		}
		else if(Start.model.checkWapProfile(standard_profile))
			return "";

		String price = standard_profile.getProperty(4);
		price = (String)replaceText("(PRICE)", standard_profile.getProperty(10), price);

		return price;
	}

	static public String getTextBuyTheGame(String _lang)
	{
		// Builds Resources for the language on each call, so the buy label follows _lang rather
		// than the device locale.
		Resources r = getResourceLocalize(_lang);

		String text = "";
		text = r.getString(R.string.MENUITEM_BUY_FULL_VERSION);
		return text;
	}

	/**
	 * Underlines the four legal links and opens each one's URL in the browser. When GPRS is active
	 * it fills the acceptance text, then registers the acceptance-link button in the shared button
	 * list.
	 */
	private void setupLegalLinks()
	{
		TextView tV_privacyPolicyLink = ((TextView)Start.instance.findViewById(R.id.txt_Privacy_Policy));
		tV_privacyPolicyLink.setPaintFlags(tV_privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tV_privacyPolicyLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openBrowser(SMSUtils.getPrivacyPolicyLink());
			}
		});

		TextView tV_cookiesPolicyLink = ((TextView)Start.instance.findViewById(R.id.txt_Cookies_Policy));
		tV_cookiesPolicyLink.setPaintFlags(tV_cookiesPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tV_cookiesPolicyLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openBrowser(SMSUtils.getCookiePolicyLink());
			}
		});

		TextView tV_termOfUseLink = ((TextView)Start.instance.findViewById(R.id.txt_Term));
		// The flags are copied from the privacy link view, so this view gets that view's paint
		// flags plus underline.
		tV_termOfUseLink.setPaintFlags(tV_privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tV_termOfUseLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openBrowser(SMSUtils.getTermOfUseLink());
			}
		});

		TextView tV_endUserLicenceLink = ((TextView)Start.instance.findViewById(R.id.txt_License));
		tV_endUserLicenceLink.setPaintFlags(tV_privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tV_endUserLicenceLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openBrowser(SMSUtils.getEndUserLicenseLink());
			}
		});

		// The acceptance text is two resource strings joined by a newline and parsed with
		// Html.fromHtml, which treats the newline as whitespace.
		if(SMSModel.gprsActive){
			TextView tV_to_play_this_game = ((TextView)Start.instance.findViewById(R.id.txt_to_play_this_game));
			String gameType = SMSUtils.getGameType();
			SMSUtils.log("fixAcceptancelink gameType " + gameType);
			String _acceptanceText = Start.instance.getResources().getString(R.string.TO_PLAY_THIS_GAME_ACCEPTANT_LINK) + "\n" + Start.instance.getResources().getString(R.string.TO_PLAY_THIS_GAME_ACCEPTANT_LINK_EXTEND);
			tV_to_play_this_game.setText(Html.fromHtml(_acceptanceText));
		}

		Button acceptButton = ((Button)Start.instance.findViewById(R.id.button_acceptance_link));
		getButtons().add(acceptButton);
	}

	public static boolean hasFastConnection()
	{
		int connectionType;
		// From Android Q on, if READ_PHONE_STATE is not granted (a result other than 0,
		// PERMISSION_GRANTED), only types 1 and 11 count as fast. Otherwise types 1, 7 and 8 do.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			if(SMSUtils.getContext().checkSelfPermission("android.permission.READ_PHONE_STATE") != 0)
			{
				connectionType = SMSUtils.CheckConnectionType();
				return ((connectionType == 1) || (connectionType == 11))? true : false;
			}
		}
		connectionType = SMSUtils.CheckConnectionType();
		return ((connectionType == 1) || (connectionType == 7) || (connectionType == 8))? true : false;
	}

	static boolean haveMoreThanOneLanguage()
	{
		try
		{
			// Any exception, including a null profile manager for the slot, is reported as false.
			return SMSLocaleManager.getLanguageList(Start.model.getSMSProfileManagerFormCurrentSlot().getProfilesList()).size() > 1;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Decides between the age gate, the main menu and starting the full game, and otherwise fills
	 * the age form from the saved statics.
	 */
	private void setupAgeScreen()
	{
		// When offline with balanceLow set, the age gate layout is shown in English once;
		// ageGateShown blocks a second show until it is reset further down.
		if(!UtilsWrapper.hasConnectivity() && balanceLow && !ageGateShown){
			ageGateShown = true;
			SMSModel.currentGameLanguage = "EN";
			SMSLocaleManager.setWrapperLanguage(SMSModel.currentGameLanguage);
			this.setLayout(R.layout.layout_age_gate);
			return;
		}
		ageGateShown = false;
		// Once the age event preference is stored, the form is skipped: the full game starts if
		// ageGateRequired is set or the game is unlocked, otherwise the main menu opens.
		if(SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE")){
			if(ageGateRequired || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))this.startFullGame2();
			else this.setLayout(R.layout.layout_main_menu);
		}else{
			LinearLayout linear_ask_age = (LinearLayout)Start.instance.findViewById(R.id.linear_ask_age);

			if(!isShowAskAge())
			{
				if(linear_ask_age != null){
					linear_ask_age.setVisibility(android.view.View.GONE);
				}
			}

			final CheckBox male_checkbox = (CheckBox)Start.instance.findViewById(R.id.chk_Male);
			// The checkbox states are restored from ageGateSent and profileSelected, so a rebuilt
			// layout keeps the earlier choice.
			male_checkbox.setChecked(SMSModel.ageGateSent);

			final CheckBox female_checkbox = (CheckBox)Start.instance.findViewById(R.id.chk_Female);
			female_checkbox.setChecked(SMSModel.profileSelected);

			final EditText editText_Age = (EditText)Start.instance.findViewById(R.id.editText_Age);
			editText_Age.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Restores immersive mode when the field is touched; returning false leaves
					// the touch unconsumed, so the EditText still takes focus.
					LowProfileListener.ActivateImmersiveMode(Start.instance);
					return false;
				}
			});


			if(SMSModel.age != ""){
				editText_Age.setText(SMSModel.age);
			}

			male_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two click listeners clear the other box, so at most one box stays
					// checked after a click.
					if(female_checkbox.isChecked())female_checkbox.setChecked(false);
				}
			});

			female_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(male_checkbox.isChecked())male_checkbox.setChecked(false);
				}
			});

			TextView tV_privacyPolicyLink = ((TextView)Start.instance.findViewById(R.id.txt_Privacy_Policy));
			tV_privacyPolicyLink.setPaintFlags(tV_privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tV_privacyPolicyLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openBrowser(SMSUtils.getPrivacyPolicyLink());
				}
			});

			TextView tV_cookiesPolicyLink = ((TextView)Start.instance.findViewById(R.id.txt_Cookies_Policy));
			tV_cookiesPolicyLink.setPaintFlags(tV_cookiesPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tV_cookiesPolicyLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openBrowser(SMSUtils.getCookiePolicyLink());
				}
			});

			TextView tV_termOfUseLink = ((TextView)Start.instance.findViewById(R.id.txt_Term));
			// Like the other two links below it, this takes its paint flags from the privacy link
			// view.
			tV_termOfUseLink.setPaintFlags(tV_privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tV_termOfUseLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openBrowser(SMSUtils.getTermOfUseLink());
				}
			});

			TextView tV_endUserLicenceLink = ((TextView)Start.instance.findViewById(R.id.txt_License));
			tV_endUserLicenceLink.setPaintFlags(tV_privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tV_endUserLicenceLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openBrowser(SMSUtils.getEndUserLicenseLink());
				}
			});
			TextView tV_to_play_this_game = ((TextView)Start.instance.findViewById(R.id.txt_to_play_this_game));
			// Called before the acceptance text is built; its return value is not used here.
			UtilsWrapper.getUserCountryInfo();
			String gameType = SMSUtils.getGameType();
			SMSUtils.log("gameType " + gameType);
			String _acceptanceText = Start.instance.getResources().getString(R.string.TO_PLAY_THIS_GAME_ACCEPTANT_LINK) + "\n" + Start.instance.getResources().getString(R.string.TO_PLAY_THIS_GAME_ACCEPTANT_LINK_EXTEND);
			tV_to_play_this_game.setText(Html.fromHtml(_acceptanceText));

			Button acceptButton = ((Button)Start.instance.findViewById(R.id.button_accept));
			// The accept button is added to the shared button list, as the acceptance-link button
			// is in setupLegalLinks.
			getButtons().add(acceptButton);
		}
	}

	private void openWapStore()
	{
		SMSUtils.log(" Open Wap store ");
		String url;
		// In the wrapper flow, the visited-screen marker is recorded when tracking or IGP25 is on,
		// the full game is resumed unless IGP25 is on, and SMS.gameUrl is rewritten in place.
		if (SMS.wrapperPending)
		{
			if (GameConfig.trackingEnabled || SMS.igp25Enabled)
			{
				SMSGLOT3.isCheckingVistedScreen(555555);
			}

			if(!SMS.igp25Enabled) comeBackFullGame();
			url = SMS.gameUrl.replace("ingameads", "201205igp");
			SMS.gameUrl = url;
		}
		else
		{
			// carrierName holds the WAP URL; when it is empty it is loaded from the
			// config_wap_site resource, and the rewritten URL is stored back.
			if (SMSModel.carrierName.equalsIgnoreCase(""))
			{
				Resources resources = Start.instance.getResources();
				SMSModel.carrierName = resources.getString(R.string.config_wap_site);
			}
			url = SMSModel.carrierName.replace("ingameads", "201205igp");
			SMSModel.carrierName = url;
			// Replace the "from=" value up to the next parameter with the IGP code
			String tail = url.split("from=")[1];
			url = url.split("from=")[0];
			tail = (SMSModel.getIGPCode() + tail.substring(tail.indexOf("&"), tail.length()));
			url = (url + "from=" + tail);
			SMSModel.carrierName = url;
		}
		// Both branches end here with the rewritten URL.
		SMSModel.openBrowser(url);
	}


/*
 * Holds the shared static state of the SMS unlock flow and the steps that fill it.
 * initSimCardValues builds simProfilesMap once, with one SmsController per SIM slot whose
 * SMSDevice comes from subscription or telephony data and the per-slot override arrays. It then
 * chooses currentSimSlot and saves it as the PREFERENCES_CURRENT_SIM_SLOT preference. initProfile
 * loads the profiles, polls until DemoUnlock reports that parsing has ended, and then prepares the
 * locale manager and the price text. The query methods read the profile list, manager or device of
 * currentSimSlot or of a given slot.
 */

  /**
   * Clears SMSUtils.profileLoaded and creates the profile manager if it is missing. It loads the
   * DIGP profile only when both useTnbPromo and ageGateShown2 are set, and it always loads the TnB
   * profile. It then blocks until parsing ends before touching the locale or the price.
   */
  public static void initProfile() {

    SMSUtils.log("initProfile SMSModel.isinitProfileListForDIGP = " + isDigpProfileInit
        + " SMSModel.isinitProfileListForTnB = " + isTnBProfileInit);
    SMSUtils.profileLoaded = false;

    if (profileManager == null) {
      profileManager = new SMSProfileManager();
    }
    if (useTnbPromo && ageGateShown2) {
      loadDIGPProfileInPromoBuild();
    }
    loadTnBProfile();

    // wait until the profile parsing is finished
    while (true) {
      // The loop polls every 50 ms. An exception from the sleep or from the parsing query also
      // ends the wait, so the code below can run before parsing has finished.
      boolean isParsingProfile;
      try {
        Thread.sleep(50);
        isParsingProfile = DemoUnlock.isParsingProfile();
      } catch (Exception e) {
        break;
      }
      if (isParsingProfile == false) {
        break;
      }
    }

    // Set once the wait ends, whether the loop ended by completion or by an exception.
    isProfileInitialized = true;
    SMSModel model = Start.model;
    // Both branches create localeManager lazily. A ready manager for the current slot resets the
    // locale; otherwise the wrapper's own localization is restored.
    if (getSMSProfileManagerFormCurrentSlot().isReady) {
      if (localeManager == null) {
        localeManager = SMSLocaleManager.getInstance(Start.instance);
      }
      localeManager.reset();
    } else {
      if (localeManager == null) {
        localeManager = SMSLocaleManager.getInstance(Start.instance);
      }
      SMSLocaleManager.restoreWrapperLocalization();
    }
    // Price text is filled only when it is still null or empty. Actions 4 and 2 cache the price
    // unless sfrProfile is set, and they set gdid to the price without taxes; any other action
    // clears both price fields.
    String priceText = SMS.priceText;
    if (priceText == null || priceText.equalsIgnoreCase("")) {
      if (SMSModel.getAction() == 4
          || SMSModel.getAction() == 2) {
        if (!SMS.sfrProfile) {
          SMS.priceTextCache = SMSModel.getPriceText();
        } else {
          SMS.priceText = "";
          SMS.priceTextCache = "";
        }
        SMSUnlockGLAds.gdid = SMSModel.getPriceTextWithoutTaxes();
      } else {
        SMS.priceText = "";
        SMS.priceTextCache = "";
      }
    }
  }

  /**
   * Sleeps 500 ms first and ignores an interrupt. Three paths follow: multi-SIM with an empty
   * subscription list, multi-SIM with subscriptions, and the single-SIM, pre-5.1 or no-permission
   * case. Each path writes one map entry per slot from SimUtil.getSimCount().
   */
  public static void initSimCardValues() {
    if (simProfilesMap != null) {
      return;
    }
    SMSUtils.log(" Start initSimCardValues 1 ");
    try {
      Thread.sleep(500);
    } catch (Exception e) {
    }
    SMSUtils.log(" Start initSimCardValues 2 ");

    /**
     * SIM card operator name, country code, mcc-mnc etc. info fetched.
     */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
        && DemoUnlock.hasPermissionReadPhoneState() && SimUtil.totalSimAvailable() > 1) {
      if (simProfilesMap == null) {
        List<SubscriptionInfo> subscriptionInfoList = SimUtil.getListSubscriptionInfo();
        // With no subscription data, each slot gets a default SMSDevice that only the override
        // arrays can change, and currentSimSlot is left unchanged in this path.
        if (subscriptionInfoList == null
            || (subscriptionInfoList != null && subscriptionInfoList.size() == 0)) {
          SMSUtils.log(" List of Sim SubscriptionInfo is null try to load default value ");
          if (simProfilesMap == null) {
            simProfilesMap = new HashMap<String, SmsController>();
            for (int i = 0; i < SimUtil.getSimCount(); i++) {
              SmsController profileList = new SmsController();
              SMSDevice device = new SMSDevice();
              if (cheatMccMncCodes != null && cheatMccMncCodes.length >= i + 1
                  && cheatMccMncCodes[i].length() > 3) {
                String mcc = cheatMccMncCodes[i].substring(0, 3);
                String mnc = cheatMccMncCodes[i].substring(3, cheatMccMncCodes[i].length());
                device.setMcc(mcc);
                device.setMnc(mnc);
                device.setSimOperator(mcc + mnc);
              }
              if (operatorCodes != null && operatorCodes.length >= i + 1
                  && operatorCodes[i].length() > 1) {
                String operator = operatorCodes[i];
                device.setSimCountryIso(operator);
              }
              profileList.setCurrentDevice(device);
              simProfilesMap.put("" + i, profileList);
            }
          }
        } else {
          SubscriptionManager sub = SubscriptionManager.from(SMSUtils.getContext());

          if (simProfilesMap == null) {
            simProfilesMap = new HashMap<String, SmsController>();
          }
          for (int i = 0; i < SimUtil.getSimCount(); i++) {
            SmsController profileList = new SmsController();
            int simState = SimUtil.getSimStateFromSlotIndex(i);
            SMSUtils.log("Check sim in slot: " + i + " state: " + simState);
            // A slot whose SIM is absent or not ready still gets an entry, but its SmsController
            // has no device set.
            if (simState != TelephonyManager.SIM_STATE_ABSENT
                && simState != TelephonyManager.SIM_STATE_NOT_READY) {
              SMSUtils.log(" getSimOperatorFromSlotIndex " + SimUtil.getSimOperatorFromSlotIndex(i));
              SubscriptionInfo subscriptionInfo = null;
              // Scans the subscriptions for the one whose slot index equals i and stops at the
              // first match.
              for (int j = 0; j < subscriptionInfoList.size(); j++) {
                subscriptionInfo = subscriptionInfoList.get(j);
                if (subscriptionInfo.getSimSlotIndex() == i) {
                  break;
                }
              }

              String operatorName = subscriptionInfo.getCarrierName().toString();
              SMSUtils.log("initSimCardValues networkOperator " + operatorName);

              String alphaId = subscriptionInfo.getDisplayName().toString();
              subscriptionInfo.getDisplayName().toString();
              // Both the network and the SIM country ISO start from the subscription's country
              // ISO; each falls back to its slot-level telephony value only when it is empty.
              String networkCountryIso = subscriptionInfo.getCountryIso().toString();
              if (TextUtils.isEmpty(networkCountryIso)) {
                networkCountryIso = SimUtil.getNetworkCountryIsoFromSlotIndex(i);
                SMSUtils.log("initSimCardValues getNetworkCountryIsoFromSlotIndex "
                    + networkCountryIso);
              }
              SMSUtils.log("initSimCardValues networkCountryIso " + networkCountryIso);
              String simCountryIso = subscriptionInfo.getCountryIso().toString();
              if (TextUtils.isEmpty(simCountryIso)) {
                simCountryIso = SimUtil.getSimCountryIsoFromSlotIndex(i);
                SMSUtils.log("initSimCardValues getSimCountryIsoFromSlotIndex " + simCountryIso);

              }
              SMSUtils.log("1 initSimCardValues simCountryIso " + simCountryIso);
              boolean isNetworkRoaming = sub.isNetworkRoaming(subscriptionInfo.getSubscriptionId());
              int mcc = 0;
              int mnc = 0;
              // The slot's operator string splits into a three-digit mcc and the remaining mnc,
              // both parsed as ints, so "310260" gives 310 and 260, and an mnc of "01" becomes 1.
              // The subscription's own mcc and mnc are used only when the string is null or blank.
              String mccMnc = SimUtil.getSimOperatorFromSlotIndex(i);
              if (mccMnc != null && mccMnc.trim().length() != 0) {
                mcc = Integer.parseInt(mccMnc.substring(0, 3));
                mnc = Integer.parseInt(mccMnc.substring(3));
              } else {
                mcc = subscriptionInfo.getMcc();
                mnc = subscriptionInfo.getMnc();
              }
              if (cheatMccMncCodes != null)
                SMSUtils.log("initSimCardValues countryCodeList.length: " + cheatMccMncCodes.length);
              // The override parse follows the same three-plus-rest split and wins over both
              // device sources.
              if (cheatMccMncCodes != null && cheatMccMncCodes.length >= i + 1
                  && cheatMccMncCodes[i].length() > 3) {
                mcc = Integer.parseInt(cheatMccMncCodes[i].substring(0, 3));
                mnc = Integer.parseInt(cheatMccMncCodes[i].substring(3, cheatMccMncCodes[i].length()));
              }
              if (operatorCodes != null && operatorCodes.length >= i + 1
                  && operatorCodes[i].length() > 1) {
                simCountryIso = operatorCodes[i];
              }
              SMSUtils.log("initSimCardValues mcc: " + mcc + " mnc: " + mnc);
              SMSUtils.log("2 initSimCardValues simCountryIso: " + simCountryIso);

              SMSDevice device = new SMSDevice(mcc, mnc, operatorName, alphaId, "0", networkCountryIso,
                  simCountryIso, isNetworkRoaming);
              profileList.setCurrentDevice(device);
              SMSUtils.log(
                  "initSimCardValues sub.getSimSlotIndex() " + subscriptionInfo.getSimSlotIndex());
            }
            simProfilesMap.put("" + i, profileList);
          }

          // The map is empty only when the slot count was zero; a default device under "0" then
          // keeps lookups of slot 0 non-null.
          if (simProfilesMap.size() == 0) {
            SmsController profileList = new SmsController();
            SMSDevice device = new SMSDevice();
            profileList.setCurrentDevice(device);
            simProfilesMap.put("0", profileList);
          } else {
            // Prefers the slot of the default SMS subscription. If that slot has no entry, or its
            // device's mccMnc equals "00000", getFirstAvailableSlotIndex picks the slot instead.
            // The choice is saved as a preference before the device info for it is read.
            SubscriptionInfo subscriptionInfo = SimUtil.getSubscriptionInfo(SmsManager.getDefaultSmsSubscriptionId());

            if (subscriptionInfo != null) {
              SMSUtils.log("initSimCardValues: Can get default sim slot =  " + subscriptionInfo.getSimSlotIndex());
              currentSimSlot = subscriptionInfo.getSimSlotIndex();
              if (simProfilesMap.get("" + currentSimSlot) == null
                  || getSMSProfileListFormSlot(currentSimSlot).getDevice().getSimOperator()
                      .equalsIgnoreCase("00000")) {
                SMSUtils.log("Can't get profile from default slot =  " + currentSimSlot);

                currentSimSlot = getFirstAvailableSlotIndex();
                SMSUtils.log("use s_currentSimSlot = " + currentSimSlot);
              }
            } else {
              SMSUtils.log(
                  "Can't get default sim card info of dual sim slot. So we use other slot for default sim info.");

              currentSimSlot = getFirstAvailableSlotIndex();
              SMSUtils.log("use s_currentSimSlot = " + currentSimSlot);
            }
            SMSUtils.setPreference("PREFERENCES_CURRENT_SIM_SLOT", currentSimSlot);
            getSimDeviceInfoFormSlot(currentSimSlot);
          }
        }
      }
    } else {
      // below android 5.1, single sim or no phone state permission
      if (simProfilesMap == null) {
        simProfilesMap = new HashMap<String, SmsController>();
        for (int i = 0; i < SimUtil.getSimCount(); i++) {
          SmsController profileList = new SmsController();
          SMSDevice device = new SMSDevice();
          // When adsDisabled is set on 5.1+ with permission, an absent or not-ready SIM gets mcc
          // "000" and mnc "00". The override arrays below can still replace these.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && adsDisabled
              && DemoUnlock.hasPermissionReadPhoneState()) {
            int simState = SimUtil.getSimStateFromSlotIndex(i);
            SMSUtils.log("Check sim in slot: " + i + " state: " + simState);
            if (simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_NOT_READY) {
              device.setMcc("000");
              device.setMnc("00");
            }
          }

          if (cheatMccMncCodes != null && cheatMccMncCodes.length >= i + 1
              && cheatMccMncCodes[i].length() > 3) {
            String mcc = cheatMccMncCodes[i].substring(0, 3);
            String mnc = cheatMccMncCodes[i].substring(3, cheatMccMncCodes[i].length());
            device.setMcc(mcc);
            device.setMnc(mnc);
            device.setSimOperator(mcc + mnc);
          }
          if (operatorCodes != null && operatorCodes.length >= i + 1
              && operatorCodes[i].length() > 1) {
            String operator = operatorCodes[i];
            device.setSimCountryIso(operator);
          }
          profileList.setCurrentDevice(device);
          simProfilesMap.put("" + i, profileList);
        }

        // With several slots the first slot holding a SIM is chosen; otherwise the slot is 0.
        if (SimUtil.getSimCount() > 1) {
          currentSimSlot = SimUtil.getFirstInsertSimSlot();
        } else {
          currentSimSlot = 0;
        }
        SMSUtils.setPreference("PREFERENCES_CURRENT_SIM_SLOT", currentSimSlot);
      }
    }
  }

  /**
   * Reads the Settings.Global airplane key through Settings.System with a default of 0, so any
   * non-zero value means the mode is on.
   */
  public static boolean isAirplaneModeOn(Context context) {
    return Settings.System.getInt(context.getContentResolver(),
        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
  }

  /**
   * Resolves the slot's device and checks the cache under its mccMnc.
   */
  public static boolean isDIGPProfileCachedForPromoBuild(int slot) {
    SMSDevice device = getSimDeviceInfoFormSlot(slot);
    return isDIGPProfileCachedForPromoBuild(device.getSimOperator());
  }

  /**
   * The preference key is the fixed prefix followed by the operator id. A non-empty stored value
   * returns true and also sets digpCached, which this method never clears.
   */
  public static boolean isDIGPProfileCachedForPromoBuild(String simOperatorId) {
    String digpProfileCache = SMSUtils
        .getPreferenceString("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + simOperatorId);
    boolean result = false;
    if (digpProfileCache != null && (digpProfileCache == null || digpProfileCache.length() != 0)) {
      result = true;
      digpCached = true;
      SMSUtils.log("isDIGPProfileCachedForPromoBuild true ");
    } else {
      SMSUtils.log(" isDIGPProfileCachedForPromoBuild fasle ");
    }
    return result;
  }

  /**
   * Returns false only on the 5.1+, adsDisabled, permission, multi-SIM path, and returns true
   * everywhere else. It first loads profiles for ready slots that lack a current profile. The
   * current slot must then be READY, have an available profile list, and hold a profile that
   * checkWapProfile rejects. That profile is the DIGP one under useTnbPromo and the current one
   * otherwise.
   */
  public static boolean isDetectableDefaultSMSSim() {
    SMSUtils.log("****** Check sim is serviceable? **********");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && adsDisabled
        && DemoUnlock.hasPermissionReadPhoneState()) {
      SimUtil.getSimCount();
      if (SimUtil.totalSimAvailable() > 1) {

        for (int i = 0; i < SimUtil.getSimCount(); i++) {
          if (SimUtil.getSimStateFromSlotIndex(
              i) == TelephonyManager.SIM_STATE_READY) {
            SMSModel model = Start.model;
            if (getSMSProfileManagerFormSlot(i).getCurrentProfile() == null) {
              Start.model.loadProfileForSlot(i);
            }
          }
        }
        int stateSim = SimUtil.getSimStateFromSlotIndex(currentSimSlot);
        if (stateSim != TelephonyManager.SIM_STATE_READY) {
          SMSUtils.log("******State of primary sim is not ready. state = " + stateSim);
          return false;
        }
        SMSModel model = Start.model;
        if (getSMSProfileListFormSlot(currentSimSlot) == null) {
          SMSUtils.log("****** Profile of primary sim is null");
          return false;
        }
        if (!getSMSProfileListFormSlot(currentSimSlot).isNetworkUsable()) {
          SMSUtils.log("****** Profile of primary sim is not available");
          return false;
        }

        SMSProfile profile;
        if (SMSModel.useTnbPromo) {
          SMSModel model2 = Start.model;
          profile = getSMSProfileManagerFormSlot(currentSimSlot).getDIGPProfile();
        } else {
          SMSModel model2 = Start.model;
          profile = getSMSProfileManagerFormSlot(currentSimSlot).getCurrentProfile();
        }
        if (SMSModel.checkWapProfile(profile)) {
          SMSUtils.log("****** Profile of primary sim is wap profile");
          return false;
        }

        SMSUtils.log("****** Profile of primary sim detectable");
      } else {
        SMSUtils.log("******This is one sim device. Skip");
      }
    } else {
      SMSUtils.log(
          "****** Skip check if phone SDK < android.os.Build.VERSION_CODES.LOLLIPOP_MR1 and permissions aren't granted");
    }

    return true;
  }

  /**
   * Splits overlayColor on commas and compares each piece to OpKey without case. A null or empty
   * overlayColor returns false.
   */
  static boolean isFlowRemoveDoubleConfirm(String OpKey) {
    if (overlayColor != null && (overlayColor == null || !overlayColor.isEmpty())) {
      String[] separated = overlayColor.split(",");
      for (int i = 0; i < separated.length; i++) {
        if (OpKey.equalsIgnoreCase(separated[i])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * With a GLClub profile, reads parameter (14, 4). If that is empty or the text "null" and
   * parameter 18 names a text, it appends the profile text for the GLClub buy screen in
   * currentGameLanguage. Without a GLClub profile, it reads (14, 4) from the current profile, if
   * there is one. The result is true only for a value that is non-null, non-empty and not the text
   * "null".
   */
  public static boolean isGLClubAvailable() {
    String focusedBuyButton;
    SMSModel model = Start.model;
    if (getSMSProfileManagerFormCurrentSlot().getGlclubProfile() != null) {

      SMSModel model2 = Start.model;
      focusedBuyButton = getSMSProfileManagerFormCurrentSlot().getGlclubProfile()
          .getProperty(14, 4);

      if (focusedBuyButton == null || focusedBuyButton.equals("")
          || focusedBuyButton.equals("null")) {
        SMSModel model3 = Start.model;
        String secondButton = getSMSProfileManagerFormCurrentSlot().getGlclubProfile()
            .getProperty(18);

        if (secondButton != null && !secondButton.equalsIgnoreCase("null")
            && !secondButton.equalsIgnoreCase("")) {
          SMSModel model4 = Start.model;
          focusedBuyButton += getSMSProfileManagerFormCurrentSlot().getProfileText(secondButton,
              "unlock_glclub_buy_screen", "any", currentGameLanguage);
        }
      }
    } else {
      SMSModel model2 = Start.model;
      if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null) {
        SMSModel model3 = Start.model;
        focusedBuyButton = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14,
            4);
      } else {
        focusedBuyButton = null;
      }
    }
    return focusedBuyButton != null && !focusedBuyButton.equals("")
        && !focusedBuyButton.equals("null");
  }

  /**
   * Requires multi-SIM support in UtilsWrapper, more than one SIM and at least one purchasable
   * SIM.
   */
  public static boolean isMultiSim() {
    if (UtilsWrapper.isMultiSimSupported && SimUtil.totalSimAvailable() > 1) {
      if (SimUtil.GetPurchasableSims() >= 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks the cache for the operator of the current slot's device.
   */
  public static boolean isProfileCached() {
    SMSDevice device = getSimDeviceInfoFormSlot(currentSimSlot);
    return isProfileCached(device.getSimOperator());
  }

  /**
   * The key is the fixed prefix followed by the operator id. A hit also marks the current slot's
   * manager ready, even when the id given belongs to another slot.
   */
  public static boolean isProfileCached(String simOperatorId) {
    String profileCache = SMSUtils.getPreferenceString("PREFERENCES_CACHED_PROFILE" + simOperatorId);
    boolean result = false;
    if (profileCache != null && (profileCache == null || profileCache.length() != 0)) {
      result = true;
      SMSModel model = Start.model;
      if (getSMSProfileManagerFormCurrentSlot() != null) {
        SMSModel model2 = Start.model;
        getSMSProfileManagerFormCurrentSlot().isReady = true;
      }
      SMSUtils.log("isProfileCached true ");
    } else {
      SMSUtils.log("isProfileCached fasle ");
    }
    return result;
  }

  /**
   * return true if show agegate false if not
   */
  public static boolean isShowAskAge() {
    return firstRun;
  }

  /**
   * Joins the mcc and mnc strings of the current slot's device and compares the result with two
   * fixed five-character codes.
   */
  private static boolean is_MCC_MNC_Chile_Entel() {
    return (getSimDeviceInfoFormCurrentSlot().getMcc() + getSimDeviceInfoFormCurrentSlot().getMnc())
        .equals("73001")
        || (getSimDeviceInfoFormCurrentSlot().getMcc() + getSimDeviceInfoFormCurrentSlot().getMnc())
            .equals("73010");
  }

  /**
   * Passes the shared cachedState to fixCarrierButtons.
   */
  private void applyProfileHolder() {
    fixCarrierButtons(cachedState);
  }


/*
 * Builds the screens of the SMS unlock purchase and loads per-slot DIGP profile data in the
 * background. fixCarrierButtons turns the carrier profiles of the current SIM slot into a column
 * of buttons. updateCostWarning fills in the cost warning and promo price for the chosen profile,
 * and chooseCountry is its fallback when no profile is selected: it shows the country picker or
 * opens the WAP store. The loaders walk simProfilesMap, which must be filled first, and run one
 * worker thread per slot. Nearly all state is static and reached through Start.model and
 * Start.instance, so the UI methods need the activity and the slot maps to be set up beforehand.
 */

    private void fixCarrierButtons(SmsEntry country) {
        SMSUtils.log(" fixCarrierButtons ");
        // With no carrier profiles there is nothing to list, so the country picker is shown
        // instead.
        if (SMSModel.carrierProfiles == null) {
            setLayout(R.layout.layout_country_selection);
        } else {
            LinearLayout linearLayout = (LinearLayout) Start.instance
                    .findViewById(R.id.menu_carrier_selection);
            // Clearing the container first keeps repeated calls from stacking a second set of
            // buttons under the old ones.
            linearLayout.removeAllViews();
            ArrayList<Button> carrierButtonList = new ArrayList<>();
            int carrier_buttons_it = 0;
            // Counts only buttons actually kept, so ids stay consecutive from 2245 even when
            // duplicates are skipped.
            int count_buttons = 0;
            int k;
            if (!useTnbPromo) {
                for (SMSProfile prof : SMSModel.carrierProfiles) {
                    Button carrier_button = (Button) Start.instance
                            .getLayoutInflater().inflate(R.layout.button_styled,
                                    linearLayout, false);

                    // Field 3 holds the carrier name text, which may end in a '<' suffix or pack
                    // several names into one string.
                    String carrierName = prof.getProperty(3);
                    SMSUtils.log(" carrier " + carrierName);

                    // Example: "*Alpha<~Beta<" yields two buttons: at i=0 '*' the scan stops at
                    // '<' (index 6), giving "Alpha"; at i=7 '~' it stops at index 12, giving
                    // "Beta".
                    if ((carrierName != null) && carrierName.startsWith("*")) {
                        // several carriers packed in one name, each starting with '~' or '*' and ending at '<'
                        int i = 0;
                        for (; i < carrierName.length(); i++) {
                            if ((carrierName.charAt(i) == '~')
                                    || carrierName.charAt(i) == '*') {
                                Button carrier_button2 = (Button) Start.instance
                                        .getLayoutInflater().inflate(
                                                R.layout.button_styled,
                                                linearLayout, false);
                                int j = i;
                                // Each name must be followed by a '<' somewhere later in the
                                // string, because this scan has no length bound.
                                while (carrierName.charAt(j) != '<') {
                                    j++;
                                }

                                String substr = carrierName.substring(i + 1, j);
                                boolean varf = false;
                                // Names are compared ignoring case, so "Beta" and "BETA" from any
                                // profile produce only one button, and the first profile seen
                                // keeps it.
                                for (Button btn : carrierButtonList) {
                                    String txtButton = (String) btn.getText();
                                    if (txtButton.equalsIgnoreCase(substr)) {
                                        varf = true;
                                        break;
                                    }
                                }
                                if (!varf) {
                                    carrier_button2.setText(substr);
                                    carrier_button2
                                            .setId(2245 + count_buttons);
                                    // Every name unpacked from one profile carries that same
                                    // profile as its tag, so the click listener resolves each of
                                    // them to the same profile.
                                    carrier_button2.setTag(prof);
                                    carrier_button2
                                            .setOnClickListener(clickListener);
                                    carrierButtonList.add(carrier_button2);
                                    count_buttons++;
                                }
                            }
                        }
                    } else {
                        if (carrierName != null) {
                            // Keeps only the text before the first '<': "Gamma<x" becomes "Gamma",
                            // and a name without '<' is used whole.
                            int op_id = carrierName.indexOf('<');
                            if (op_id != -1) {
                                carrierName = carrierName
                                        .substring(0, op_id);
                            }
                            boolean varf = false;
                            for (Button btn : carrierButtonList) {
                                String txtButton = (String) btn.getText();
                                if (txtButton.equalsIgnoreCase(carrierName)) {
                                    varf = true;
                                    break;
                                }
                            }
                            if (!varf) {
                                carrier_button.setText(carrierName);
                                carrier_button
                                        .setId(2245 + count_buttons);
                                carrier_button.setTag(prof);
                                carrier_button.setOnClickListener(clickListener);
                                carrierButtonList.add(carrier_button);
                                count_buttons++;
                            }
                        }
                    }
                }

            } else {
                // In promo mode the buttons come from the profile manager's carrier list, with
                // each entry formatted as "name|id".
                ArrayList<String> operators;

                // The lookup key is the country passed in; failing that, the current profile's
                // country; failing that, the SIM operator code passed in its place.
                if (country != null) {
                    operators = Start.model.getSMSProfileManagerFormCurrentSlot()
                            .getCarriersNameInCountry(country.getTitle(),
                                    Start.model.getSMSProfileManagerFormCurrentSlot()
                                            .getProfileType());
                } else {
                    if (Start.model.getSMSProfileManagerFormCurrentSlot()
                            .getCurrentProfile() != null) {
                        operators = Start.model.getSMSProfileManagerFormCurrentSlot()
                                .getCarriersNameInCountry(
                                        Start.model.getSMSProfileManagerFormCurrentSlot()
                                                .getCurrentProfile().getCurrentSmsEntry().getTitle(),
                                        Start.model.getSMSProfileManagerFormCurrentSlot()
                                                .getProfileType());
                    } else {
                        operators = Start.model.getSMSProfileManagerFormCurrentSlot()
                                .getCarriersNameInCountry(
                                        Start.model.getSimDeviceInfoFormCurrentSlot()
                                                .getMcc(),
                                        Start.model.getSMSProfileManagerFormCurrentSlot()
                                                .getProfileType());
                    }
                }

                int carrier_buttons_it1 = 0;
                for (String operator : operators) {
                    Button carrier_button = (Button) Start.instance
                            .getLayoutInflater().inflate(R.layout.button_styled,
                                    linearLayout, false);
                    SMSUtils.log(" carrier name and ID " + operator);

                    // Every entry must contain a '|'; for example "Name|42" gives name "Name" and
                    // id "42".
                    String name = operator.split("\\|")[0];
                    String id = operator.split("\\|")[1];
                    SMSUtils.log(" carrier name= " + name + " ID= " + id);

                    boolean varf = false;
                    for (Button btn : carrierButtonList) {
                        String txtButton = (String) btn.getText();
                        if (txtButton.equalsIgnoreCase(name)) {
                            varf = true;
                            break;
                        }
                    }
                    if (!varf) {
                        carrier_button.setText(name);
                        carrier_button.setId(2245
                                + carrier_buttons_it1);
                        // The tag is the profile found by id, so clicking the button selects that
                        // profile and not the whole carrier list.
                        carrier_button.setTag(Start.model
                                .getSMSProfileManagerFormCurrentSlot()
                                .getProfile(id));
                        carrier_button.setOnClickListener(clickListener);
                        carrierButtonList.add(carrier_button);
                        carrier_buttons_it1++;
                    }
                }
            }

            Button carrier_button = (Button) Start.instance
                    .getLayoutInflater().inflate(R.layout.button_styled,
                            linearLayout, false);
            carrier_button.setText(Start.instance
                    .getString(R.string.MENUITEM_OTHER_OPERATORS));
            // The fixed id 333 lies outside the range from 2245 used by carrier buttons, so the
            // listener can tell this button apart.
            carrier_button.setId(333);
            carrier_button.setOnClickListener(clickListener);
            carrierButtonList.add(carrier_button);

            // move the "other operators" button to the end of the list
            int size = carrierButtonList.size();
            // The button is located by comparing its text with the localized "other operators"
            // string and then swapped with the last entry.
            int p = -1;
            for (k = 0; k < size; k++) {
                String txtButton =
                        (String) carrierButtonList.get(k).getText();
                if (txtButton
                        .equals(Start.instance.getResources().getString(
                                R.string.MENUITEM_OTHER_OPERATORS))) {
                    p = k;
                    break;
                }
            }
            if (p != -1) {
                Button btn = carrierButtonList.get(p);
                carrierButtonList
                        .set(p, carrierButtonList.get(size - 1));
                carrierButtonList.set(size - 1, btn);
            }

            // inject listeners and add all buttons to carriers list
            for (Button btn : carrierButtonList) {
                // The listener is set again on every button, including the "other operators" one,
                // before each is added at the next index so list order becomes display order.
                btn.setOnClickListener(clickListener);
                linearLayout.addView(btn, carrier_buttons_it);
                carrier_buttons_it++;
            }
        }
    }

    private void updateCostWarning() {
        SMSUtils.log(" useTnBPromo " + SMSModel.useTnbPromo
                + "  isPromoState " + SMSModel.isPromoState);

        // With no current profile there is no price to show, so control passes to the country
        // selection flow.
        if (Start.model.getSMSProfileManagerFormCurrentSlot()
                .getCurrentProfile() == null) {
            chooseCountry();
        } else {
            TextView cost_warning = (TextView) Start.instance
                    .findViewById(R.id.textView_cost_warning);
            TextView cost_warning_india_region = (TextView) Start.instance
                    .findViewById(R.id.textView_cost_warning_India_region);

            String price_point = getBuyText();
            // In promo mode a Denmark profile takes its price text from a different pair of
            // profile properties than getBuyText.
            if (useTnbPromo) {
                if (getCurrentProfileProperty(2)
                        .equalsIgnoreCase("Denmark")) {
                    price_point = getCurrentProfileProperty(14, 12);
                }
            }
            // The text is set when promo is off, or when a promo profile is in Denmark or Sri
            // Lanka with a non-null price; otherwise the warning is hidden.
            if (!useTnbPromo
                    || (useTnbPromo
                    && (getCurrentProfileProperty(2).equalsIgnoreCase(
                    "Denmark") || getCurrentProfileProperty(2)
                    .equalsIgnoreCase("Sri Lanka")) && price_point != null)) {
                cost_warning.setText(Html.fromHtml(price_point));
            } else {
                cost_warning.setVisibility(View.GONE);
            }

            String currentProfileProperty = getCurrentProfileProperty(15);
            // In the blue design, a profile whose property 15 is "45" has its warning hidden.
            if (SMSModel.USE_BLUE_DESIGN) {
                if (currentProfileProperty.equals("45")) {
                    cost_warning.setVisibility(View.GONE);
                }
            }

            // These lines run on every path after the checks above, so the warning ends up visible
            // with the price_point text and the India-region warning ends up hidden.
            cost_warning.setText(Html.fromHtml(price_point));
            cost_warning.setVisibility(View.VISIBLE);
            cost_warning_india_region.setVisibility(View.GONE);

            if (useTnbPromo) {
                // Promo pricing needs a standard profile to compare with; without one the purchase
                // moves to the WAP store.
                if (Start.model.getSMSProfileManagerFormCurrentSlot()
                        .getStandardProfile() == null) {
                    SMSUtils.log(
                            "Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getStandardProfile() == null");
                    openWapStore();
                } else {
                    Button getGameButton = (Button) Start.instance
                            .findViewById(R.id.button_get_the_game_confirmed);
                    String title = Start.instance
                            .getString(R.string.MENUITEM_BUY_FULL_VERSION);

                    String formattedPriceStandard =
                            Start.model
                                    .getSMSProfileManagerFormCurrentSlot()
                                    .getStandardProfile().getProperty(4);
                    // The button title is the localized buy label, then a newline, then the
                    // standard price, for example "Buy\n" + standard price.
                    String titleWithPrice = title + "\n"
                            + formattedPriceStandard;

                    String formattedPricePromo = Start.model
                            .getSMSProfileManagerFormCurrentSlot()
                            .getCurrentProfile().getProperty(4);
                    SMSUtils.log(" formattedPriceStandard = "
                            + formattedPriceStandard
                            + "  formattedPricePromo "
                            + formattedPricePromo);

                    SMSProfile curProf = null;

                    // While SMS.wrapperPending is set, the WAP and DIGP check uses the second
                    // backup profile instead of the current one.
                    if (SMS.wrapperPending) {
                        curProf = Start.model
                                .getSMSProfileManagerFormCurrentSlot()
                                .getSecondBackupProfile();
                    } else {
                        curProf = Start.model
                                .getSMSProfileManagerFormCurrentSlot()
                                .getCurrentProfile();
                    }

                    // The standard and promo prices are shown on the buy button only when the
                    // chosen profile is not a WAP profile and the DIGP flow is off.
                    if (!checkWapProfile(curProf) && !SMSModel.digpFlow) {
                        setPromoPriceForTextView(getGameButton, titleWithPrice,
                                formattedPriceStandard, formattedPricePromo);
                    }
                }
            }
        }
    }

    private void chooseCountry() {
        // The country list is fetched once and cached in the static field for later calls.
        if (SMSModel.availableCountries == null) {
            SMSModel.availableCountries = SMSModel.getAvaiableCountries();
        }

        // No country data at all means SMS purchase cannot go on, so the WAP store is opened.
        if (SMSModel.availableCountries == null || SMSModel.availableCountries.isEmpty()) {
            openWapStore();
            return;
        }

        // Several countries require a choice by the user; a non-null list must hold at least one
        // entry, because the single-country path reads index 0.
        if (SMSModel.availableCountries.size() > 1) {
            setLayout(R.layout.layout_country_selection);
            return;
        }
        // With a single country the picker is skipped: that country is cached in cachedState and
        // passed straight to operator selection.
        cachedState = SMSModel.availableCountries.get(0);
        selectOperator(SMSModel.availableCountries.get(0));
    }

    /**
     * Uses the SIM operator code (MCC+MNC) of currentSimSlot, so each operator has its own cached DIGP profile
     * entry.
     */
    public static String loadCacheDIGPProfileForPromoBuild() {
        return SMSModel.loadCacheDIGPProfileForPromoBuild(SMSModel
                .getSimDeviceInfoFormSlot(SMSModel.currentSimSlot)
                .getSimOperator());
    }

    /**
     * The preference key is the fixed prefix followed directly by the SIM serial.
     */
    public static String loadCacheDIGPProfileForPromoBuild(String simSerial) {
        return SMSUtils
                .getPreferenceString("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD"
                        + simSerial);
    }

    /**
     * Reads the cached profile text stored under the fixed prefix plus the given key.
     */
    public static String loadCacheProfile(String key) {
        String profile = SMSUtils
                .getPreferenceString("PREFERENCES_CACHED_PROFILE" + key);
        // Only for a Thai game language in a promo build, every occurrence of that literal in the
        // cached text is replaced with "THB"; a missing preference must not reach this line as
        // null.
        if (SMSModel.currentGameLanguage.equalsIgnoreCase("TH")
                && SMSModel.useTnbPromo) {
            profile = profile.replaceAll("บาท", "THB");
        }

        return profile;
    }

    public static void loadDIGPProfileInPromoBuild() {
        if (SMSModel.simProfilesMap == null) {
            SMSUtils
                    .log("loadDIGPProfileInPromoBuild(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
            return;
        }

        // Starts a load for every known slot; a slot key that is not a number makes parseInt throw
        // and stops the loop.
        Iterator iterator = SMSModel.simProfilesMap.keySet().iterator();
        while (iterator.hasNext()) {
            int slotId = Integer.parseInt((String) iterator.next());
            SMSUtils.log("loadDIGPProfileInPromoBuild slotID= " + slotId);
            SMSModel.loadDIGPProfileInPromoBuild(slotId);
        }
    }

    public static void loadDIGPProfileInPromoBuild(final int slotID) {
        SMSUtils.log("********* loadDIGPProfileInPromoBuild() ********* slotID= "
                + slotID);
        SMSUtils.log("Current mXPlayerForDIGP = "
                + Start.model.getSMSProfileListFormSlot(slotID)
                .getPlayer());
        // A request the slot's player still has under way is dropped first.
        if (Start.model.getSMSProfileListFormSlot(slotID).getPlayer() != null
                && Start.model.getSMSProfileListFormSlot(slotID)
                .getPlayer().isRequestPending()) {
            Start.model.getSMSProfileListFormSlot(slotID).getPlayer()
                    .reset();
        }

        // wait for a previous load of this slot to finish
        if (Start.model.getSMSProfileListFormSlot(slotID).secondaryThread != null
                && Start.model.getSMSProfileListFormSlot(slotID).secondaryThread != null) {
            try {
                Start.model.getSMSProfileListFormSlot(slotID).secondaryThread
                        .join();
            } catch (Exception e) {
            }
        }

        // isinitProfileListForDIGP is set before the thread is created and cleared at the end of run even after
        // an exception, so anything polling the flag sees the load finish.
        Start.model.getSMSProfileListFormSlot(slotID).isinitProfileListForDIGP = true;
        Start.model.getSMSProfileListFormSlot(slotID).secondaryThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Outside promo builds the thread does nothing except clear
                            // isinitProfileListForDIGP.
                            if (SMSModel.useTnbPromo) {
                                SMSUtils
                                        .log("loadDIGPProfileInPromoBuild Creating device instance");
                                SMSUtils
                                        .log("loadDIGPProfileInPromoBuild Creating xplayer instance");
                                Start.model
                                        .getSMSProfileListFormSlot(slotID)
                                        .createPlayer();
                                ((ConnectivityManager) Start.instance
                                        .getSystemService("connectivity")).getNetworkInfo(1);
                                // Cleared before loading so a failed or offline load never leaves
                                // an older success in place.
                                SMSModel.digpCached = false;
                                // No connectivity, airplane mode, SIM status 1 or 0, an empty
                                // digpSuffix or a slow connection all select local data: the
                                // cached DIGP profile if one exists for the slot, otherwise the
                                // embedded one.
                                if (!UtilsWrapper.hasConnectivity()
                                        || SMSModel.isAirplaneModeOn(Start.instance
                                        .getApplicationContext())
                                        || (SMSModel.getSimDeviceInfoFormSlot(slotID) != null && SMSModel
                                        .getSimDeviceInfoFormSlot(slotID)
                                        .getSimState() == 1)
                                        || (SMSModel.getSimDeviceInfoFormSlot(slotID) != null && SMSModel
                                        .getSimDeviceInfoFormSlot(slotID)
                                        .getSimState() == 0)
                                        || SMSModel.digpSuffix == null
                                        || SMSModel.digpSuffix.equalsIgnoreCase("")
                                        || !SMSModel.hasFastConnection()) {
                                    if (!SMSModel
                                            .isDIGPProfileCachedForPromoBuild(slotID)) {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDIGPFromOfflineFeed();
                                    } else {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDIGPFromCacheProfile();
                                    }
                                } else if (SMSModel.scoreSaved) {
                                    Start.model
                                            .getSMSProfileManagerFormSlot(
                                                    slotID)
                                            .loadDIGPFromOnlineFeedForSilentMode(
                                                    Start.model
                                                            .getSMSProfileListFormSlot(
                                                                    slotID)
                                                            .getPlayer());
                                    if (SMSModel
                                            .isDIGPProfileCachedForPromoBuild(slotID)) {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDIGPFromCacheProfile();
                                    } else {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDIGPFromOfflineFeed();
                                    }
                                } else {
                                    // Otherwise the online feed's boolean result is stored as the
                                    // overall success flag.
                                    SMSModel.digpCached = Start.model
                                            .getSMSProfileManagerFormSlot(
                                                    slotID)
                                            .loadDIGPFromOnlineFeed(
                                                    Start.model
                                                            .getSMSProfileListFormSlot(
                                                                    slotID)
                                                            .getPlayer());
                                    SMSUtils
                                            .log("loadDIGPProfileInPromoBuild s_loadDIGPProfilesForPromoBuilSuccess "
                                                    + SMSModel.digpCached);
                                }
                            }
                        } catch (Exception e) {
                            SMSUtils
                                    .log(" *********** loadDIGPProfileInPromoBuild() Exception: "
                                            + e);
                        }
                        Start.model.getSMSProfileListFormSlot(slotID).isinitProfileListForDIGP = false;
                    }
                });
        // The thread is stored on the slot before it starts, so a later call for the same slot can
        // find it and join it.
        Start.model.getSMSProfileListFormSlot(slotID).secondaryThread.start();
    }

    /**
     * Runs the single-slot TnB profile load for each slot in simProfilesMap, pausing 10 ms between
     * slots; a null map is logged and nothing is loaded.
     */
    public static void loadTnBProfile() {
        if (SMSModel.simProfilesMap == null) {
            SMSUtils
                    .log("loadTnBProfile(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
            return;
        }

        new ArrayList<>();
        Iterator iterator = SMSModel.simProfilesMap.keySet().iterator();
        while (iterator.hasNext()) {
            // Slot keys are parsed as integers here too, so each key must be a numeric string.
            int slotId = Integer.parseInt((String) iterator.next());
            SMSUtils.log("loadTnBProfile slotID= " + slotId);
            SMSModel.loadTnBProfile(slotId);

            try {
                Thread.sleep(10L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


/*
 * Fills a SIM slot's SMS profile manager with billing profiles, then drives the country and
 * carrier selection screens that pick the current profile. loadTnBProfile picks one source per
 * call: the server when the network is usable, otherwise a cached copy for the SIM operator,
 * otherwise bundled data. Depending on the wrapper config it loads on a background thread or on
 * the caller's thread. buildCountryButtons fills the country menu in name order, and
 * selectOperator turns a chosen country into a current profile plus a layout switch. The static
 * flags (useTnbPromo, deferLoadEnabled, cancelled, forceCarrierSelection, canComeBack,
 * currentLanguageCode) are shared between these steps and the rest of the wrapper.
 */

    /**
     * Loads the SMS profiles for one SIM slot and sets that slot's isReady from a server load.
     * With SMSWrapperConfig.useLoadingLayout the work runs on the slot's primaryThread and
     * this method returns at once; otherwise it blocks until the load finishes. Exceptions are
     * caught and logged, never rethrown.
     */
    public static void loadTnBProfile(final int slot)
    {
        SMSUtils.log("********* loadTnBProfile() ********* for slot " + slot);
        SMSUtils.log("SMSWrapperConfig.isUseLoadingWhenDownloadDynamicProfile = " + SMSWrapperConfig.useLoadingLayout);

        // A slot without SIM info loads nothing; the later getSimOperator() calls depend on this
        // check having passed.
        if (Start.model.getSimDeviceInfoFormSlot(slot) == null)
            return;


        // In promo mode the map and texts are initialised on the calling thread, before any
        // loading starts.
        if (useTnbPromo)
        {
            SMSUtils.log("Init map profile and texts in initProfile");

            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesMap();
            Start.model.getSMSProfileManagerFormSlot(slot).loadProfileTexts();
        }
        if (SMSWrapperConfig.useLoadingLayout)
        {
            // Cancels a download that is still running, so the join below does not wait for it to
            // finish.
            if (Start.model.getSMSProfileListFormSlot(slot).getPlayer() != null && Start.model.getSMSProfileListFormSlot(slot).getPlayer().isRequestPending())
            {
                Start.model.getSMSProfileListFormSlot(slot).getPlayer().reset();
            }
            if (Start.model.getSMSProfileListFormSlot(slot).primaryThread != null && Start.model.getSMSProfileListFormSlot(slot).primaryThread != null)
            {
                try
                {
                    // Waits for the previous loader of this slot to end, so two threads never
                    // write the same manager at once; interruption and other exceptions are
                    // ignored.
                    Start.model.getSMSProfileListFormSlot(slot).primaryThread.join();
                }
                catch (Exception ex)
                {
                }
            }
            if (deferLoadEnabled)
                cancelled = false;
            // Set before the thread starts and cleared at the end of run(), so isinitProfileListForTnB is true
            // for the whole time the load is in flight.
            Start.model.getSMSProfileListFormSlot(slot).isinitProfileListForTnB = true;
            Start.model.getSMSProfileListFormSlot(slot).primaryThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        SMSUtils.log("loadTnBProfile Creating device instance in initProfile");
                        SMSUtils.log("loadTnBProfile Creating xplayer instance slotID= " + slot);
                        Start.model.getSMSProfileListFormSlot(slot).createPlayer();
                        ConnectivityManager cm = (ConnectivityManager) Start.instance.getSystemService(Start.CONNECTIVITY_SERVICE);
                        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        SMSUtils.log("1 loadTnBProfile set s_loadProfilesSuccess false on initProfile ");

                        // Cleared first so that isReady only becomes true through a successful
                        // loadProfilesFromServer; the cache and data branches below do not assign
                        // it.
                        Start.model.getSMSProfileManagerFormSlot(slot).isReady = false;

                        // SIM states 1 and 0 fall back to the cached or bundled profiles
                        if (UtilsWrapper.hasConnectivity()
                                && Start.model.hasFastConnection()
                                && !Start.model.isAirplaneModeOn(Start.instance.getApplicationContext())
                                && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 1)
                                && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 0)
                                && digpSuffix != null && !digpSuffix.equalsIgnoreCase(""))
                        {
                            // Reached only when there is connectivity, a fast connection, no
                            // airplane mode, a SIM state other than 0 or 1, and a non-empty
                            // digpSuffix.
                            Start.model.getSMSProfileManagerFormSlot(slot).isReady = Start.model.getSMSProfileManagerFormSlot(slot).loadOnlineProfiles(Start.model.getSMSProfileListFormSlot(slot).getPlayer());
                            SMSUtils.log("1 loadTnBProfile set s_loadProfilesSuccess 2 " + Start.model.getSMSProfileManagerFormSlot(slot).isReady);
                        }
                        else if (Start.model.isProfileCached(Start.model.getSimDeviceInfoFormSlot(slot).getSimOperator()))
                        {
                            // With deferral on, the terms are loaded before the cached profiles;
                            // in the bundled-data branch the order is reversed.
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }

                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromCache();
                        }
                        else
                        {
                            // Neither a usable network nor a cache entry for the SIM operator: the
                            // profiles shipped with the app are used.
                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfiles();
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        SMSUtils.log("1 *********** loadTnBProfile() Exception: " + ex);
                    }
                    // Runs after the catch, so a failed load still clears isinitProfileListForTnB.
                    Start.model.getSMSProfileListFormSlot(slot).isinitProfileListForTnB = false;
                }
            });
            Start.model.getSMSProfileListFormSlot(slot).primaryThread.start();
        }
        else
        {
            // Inline variant: the same source choice, but on the caller's thread, with
            // createPlayer called after isReady is cleared.
            try
            {
                SMSUtils.log("loadTnBProfile Creating device instance in initProfile ");
                ConnectivityManager cm = (ConnectivityManager) Start.instance.getSystemService(Start.CONNECTIVITY_SERVICE);
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                SMSUtils.log("2 loadTnBProfile set s_loadProfilesSuccess false on initProfile ");
                Start.model.getSMSProfileManagerFormSlot(slot).isReady = false;
                SMSUtils.log("loadTnBProfile Creating xplayer instance in initProfile slotID= " + slot);
                Start.model.getSMSProfileListFormSlot(slot).createPlayer();
                // SIM states 1 and 0 fall back to the cached or bundled profiles
                if (UtilsWrapper.hasConnectivity()
                        && !Start.model.isAirplaneModeOn(Start.instance.getApplicationContext())
                        && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 1)
                        && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 0)
                        && digpSuffix != null && !digpSuffix.equalsIgnoreCase("")
                        && Start.model.hasFastConnection())
                {
                    // With scoreSaved set, the silent dynamic load is started and profiles are
                    // then taken from the cache or bundled data straight away; isReady is not
                    // assigned on this path.
                    if (scoreSaved)
                    {
                        Start.model.LoadDynamicProfileInSilent(slot);
                        if (Start.model.isProfileCached(Start.model.getSimDeviceInfoFormSlot(slot).getSimOperator()))
                        {
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }
                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromCache();
                        }
                        else
                        {
                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfiles();
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }
                        }
                    }
                    else
                    {
                        // Without scoreSaved, the server result decides isReady, as in the
                        // threaded variant.
                        Start.model.getSMSProfileManagerFormSlot(slot).isReady = Start.model.getSMSProfileManagerFormSlot(slot).loadOnlineProfiles(Start.model.getSMSProfileListFormSlot(slot).getPlayer());
                        SMSUtils.log("2 loadTnBProfile set s_loadProfilesSuccess 2 " + Start.model.getSMSProfileManagerFormSlot(slot).isReady);
                    }
                }
                else if (Start.model.isProfileCached(Start.model.getSimDeviceInfoFormSlot(slot).getSimOperator()))
                {
                    // Offline, or a SIM state of 0 or 1: the cached profiles are used, with terms
                    // loaded first if deferral is on.
                    if (deferLoadEnabled)
                    {
                        cancelled = true;
                        Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                    }
                    Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromCache();
                }
                else
                {
                    // Offline with no cache entry: bundled data, then the terms if deferral is on.
                    Start.model.getSMSProfileManagerFormSlot(slot).loadProfiles();
                    if (deferLoadEnabled)
                    {
                        cancelled = true;
                        Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                    }
                }

            }

            catch (Exception ex)
            {
                // The stack trace is printed here, while the threaded variant logs only the
                // exception text.
                SMSUtils.log("2 *********** loadTnBProfile() Exception: ");
                ex.printStackTrace();
            }
        }

    }

    /**
     * Fills the country menu with one styled button per available country except "International",
     * sorted by name. A detected country narrows the list according to pendingFlagB. It then shows
     * or hides the "other countries" button.
     */
    private void buildCountryButtons()
    {
        adsAvailableFlag = true;

        LinearLayout menuCardList = (LinearLayout) Start.instance.findViewById(R.id.menu_country_selection);
        SmsEntry selectedCountry = null;
        // Detection is attempted only when the resource flag is on and SMS.igpAction is not 4;
        // otherwise selectedCountry stays null and every country is listed.
        if (Start.instance.getResources().getBoolean(R.integer.showMoreCountriesWhenAutoDetected))
        {
            if (SMS.igpAction != 4)
            {
                selectedCountry = findSelectedProfile();
            }
        }

        availableCountries = getAvaiableCountries();

        //////////////////////////////////////////////////////////////////////
        // sort countries
        int SIZE = availableCountries.size();
        SmsEntry temp;
        int i, j;
        // Exchange sort in place, ascending by String.compareTo, which is case-sensitive. For
        // example Peru, Chile, Brazil becomes Chile, Peru, Brazil, then Brazil, Peru, Chile, and
        // finally Brazil, Chile, Peru.
        for (i = 0; i < SIZE - 1; i++)
        {
            for (j = i + 1; j < SIZE; j++)
            {
                if (availableCountries.get(i).getCode().compareTo(availableCountries.get(j).getCode()) > 0)
                {
                    temp = availableCountries.get(i);
                    availableCountries.set(i, availableCountries.get(j));
                    availableCountries.set(j, temp);
                }
            }
        }
        ////////////////////////////////////////////////////////////////////////
        int childCount = 0;
        // "International" (any case) gets no button of its own, but its presence can keep the
        // other-countries button visible.
        boolean hasInternational = false;
        for (SmsEntry country : availableCountries)
        {
            if (country.getCode().equalsIgnoreCase("International"))
            {
                hasInternational = true;
            }
            else
            {
                SMSUtils.log(" country.getCountryName() = " + country.getCode());
                Button b = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, menuCardList, false);
                b.setText(country.getCode());
                // Ids are offset by childCount, the number of views added so far, so the first
                // added button gets 0x1545 and each later one the next value.
                b.setId(0x1545 + childCount);
                // The tag carries the SmsEntry itself, so the click handler can recover which
                // country was pressed.
                b.setTag(country);
                b.setOnClickListener(this.clickListener);

                // Detected country with pendingFlagB: the detected country's button is dropped and
                // all others are listed.
                if (selectedCountry != null && pendingFlagB)
                {
                    if (!country.equals(selectedCountry))
                    {
                        menuCardList.addView(b, childCount++);
                    }
                }
                else if (selectedCountry != null && !pendingFlagB)
                {
                    // only the detected country is listed, followed by an "others" entry
                    if (country.equals(selectedCountry))
                    {
                        // The detected button is added, and the "others" button (id 222) goes
                        // directly after it.
                        menuCardList.addView(b, childCount++);

                        b = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, menuCardList, false);
                        b.setText(Start.instance.getString(R.string.MENUITEM_OTHERS));
                        b.setId(222);
                        b.setOnClickListener(this.clickListener);
                        menuCardList.addView(b, childCount++);
                    }
                }
                else
                {
                    // Nothing detected: every non-International country is listed.
                    menuCardList.addView(b, childCount++);
                }

            }
        }
        // The other-countries button is kept (added to getButtons()) only when the full list is
        // shown and either the WAP option is enabled or an International entry exists; otherwise
        // it is hidden.
        if (((selectedCountry != null && pendingFlagB) || selectedCountry == null)
                && (Start.instance.getResources().getBoolean(R.integer.useWAPOptionInCountrySelection) || hasInternational))
        {
            getButtons().add((Button) Start.instance.findViewById(R.id.button_other_countries));
        }
        else
        {
            ((Button) Start.instance.findViewById(R.id.button_other_countries)).setVisibility(View.GONE);
        }
    }

    /**
     * Turns a chosen country into a current profile. It auto-selects a profile when the MNC
     * matches or only one profile exists, otherwise it shows the carrier selection screen.
     * Depending on the profile it opens the buy menu or the WAP store. canComeBack is true only
     * when the buy menu was shown.
     */
    private void selectOperator(SmsEntry country)
    {
        // A country without profiles goes straight to the WAP store, with no change to the current
        // profile.
        if (country.getTitle() == null)
        {
            openWapStore();
            return;
        }

        canComeBack = false;
        boolean hasProfileSelected = false;
        ArrayList<SMSProfile> profiles = Start.model.getSMSProfileManagerFormCurrentSlot().getProfilesList();
        carrierProfiles = new ArrayList<SMSProfile>();
        activeListeners = new ArrayList<SMSProfile>();

        carrierProfiles.clear();
        // Outside promo mode the profiles are filtered by country equality; in promo mode the list
        // for the current profile type and the type-0 list are fetched by country code.
        if (!useTnbPromo)
        {
            for (final SMSProfile p : profiles)
            {
                if (p.getCurrentSmsEntry().equals(country))
                    carrierProfiles.add(p);
            }
        }
        else
        {
            carrierProfiles = Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfilesListFromCountry(country.getTitle(), SMSProfileManager.getProfileType());
            activeListeners = Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfilesListFromCountry(country.getTitle(), 0);
            SMSUtils.log("Select Operator CurrentProfile In List");
            for (SMSProfile m : carrierProfiles)
                SMSUtils.log("p ID =" + m.getProperty(0));
        }

        // The first profile whose property 3 passes checkMNC wins, so the order of carrierProfiles
        // decides between several matches; forceCarrierSelection disables this auto-pick.
        for (final SMSProfile p : carrierProfiles)
        {
            if (checkMNC(p.getProperty(3)) && !forceCarrierSelection)
            {
                SMSUtils.log(" setCurrentProfile at selectOperator 1 ");

                Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile(p);

                // Read after setCurrentProfile2, so the language comes from the profile that was
                // just chosen.
                currentLanguageCode = getCurrentProfileProperty(14, 0);

                if (SMSWrapperConfig.localizationEnabled)
                    SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);

                this.setLayout(R.layout.layout_sms_buy_menu);

                canComeBack = true;
                hasProfileSelected = true;
                break;
            }
        }
        if (!hasProfileSelected)
        {
            boolean profileready = Start.model.getSMSProfileManagerFormCurrentSlot().isReady;
            // Several candidates and no MNC match: the user picks the carrier on its own screen.
            if (carrierProfiles.size() > 1)
            {
                this.setLayout(R.layout.layout_carrier_selection);
                this.fixCarrierButtons(country);
                if (!forceCarrierSelection)
                {
                    return;
                }
            }
            else
            {
                // A single candidate is auto-selected when lastAction is 0 or less, or when its
                // MNC is missing or starts with "*", provided the network operator string is
                // non-empty.
                String mnc = carrierProfiles.get(0).getProperty(3);
                if ((lastAction <= 0 || mnc == null || mnc.startsWith("*"))
                        && getSimDeviceInfoFormCurrentSlot().getOperator() != null
                        && !getSimDeviceInfoFormCurrentSlot().getOperator().equalsIgnoreCase(""))
                {
                    SMSUtils.log(" setCurrentProfile at selectOperator 2 ");
                    Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile(carrierProfiles.get(0));

                    currentLanguageCode = getCurrentProfileProperty(14, 0);
                    // A WAP-type profile opens the store instead of the SMS buy menu, and
                    // canComeBack stays false.
                    if (checkWapProfile(carrierProfiles.get(0)))
                    {
                        openWapStore();
                    }
                    else
                    {
                        SMSUtils.log(" setCurrentProfile at selectOperator 3 ");
                        Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile(carrierProfiles.get(0));
                        if (activeListeners != null && activeListeners.size() > 0)
                        {
                            // Only in promo mode can activeListeners be non-empty; its first entry
                            // becomes the standard profile.
                            Start.model.getSMSProfileManagerFormCurrentSlot().setStandardProfile(activeListeners.get(0));
                        }
                        currentLanguageCode = getCurrentProfileProperty(14, 0);
                        this.setLayout(R.layout.layout_sms_buy_menu);
                        canComeBack = true;
                    }
                    // Localization is restored on both the WAP and buy-menu paths before
                    // returning.
                    if (SMSWrapperConfig.localizationEnabled)
                        SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
                    return;
                }
                // A single candidate that fails the auto-select test is still shown on the carrier
                // screen.
                this.setLayout(R.layout.layout_carrier_selection);
                this.fixCarrierButtons(country);
                if (!forceCarrierSelection)
                {
                    return;
                }
            }
            // Reached only with forceCarrierSelection set, after the carrier screen has been
            // shown.
            carrierSelectedFlag = true;
        }
    }


/*
 * Holds the static state shared by the demo-unlock screens and builds each screen's contents:
 * which buttons appear, what price and help text is shown, and which layout a flow starts on. The
 * static start methods (ads, age gate, DIGP) restore the window background, then pick a layout
 * through the single Start.smsModel instance, either directly or via getTheGame. The private
 * setup methods fill the current layout and collect its active buttons in the instance list. They
 * read fields such as digpFlow, airtelSupport, useBlueDesign and the stored
 * PREFERENCES_SMS_WAS_SENT flag, so those must be set before a layout is built. openBrowser and
 * setSamsungEndDemo launch other activities from the game or the Start activity.
 */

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
                    ? demoEndedText + "<br>" + getPriceText() : demoEndedText));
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
            // The second backup profile is used only when the TNB promo and SMS.wrapperPending
            // are both on; otherwise the current profile of the active SIM slot is used.
            if (useTnbPromo && SMS.wrapperPending) {
                profile = getSMSProfileManagerFormCurrentSlot().getSecondBackupProfile();
            } else {
                profile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
            }
            String priceText;
            if (profile != null) {
                // A profile that checkWapProfile accepts gets no price text, so the button later
                // shows only the buy title.
                if (!checkWapProfile(profile)) {
                    String formattedPrice = profile.getProperty(4);
                    // Field 4 is substituted for the first "(PRICE)" in field 10; for example a
                    // template "Only (PRICE)" with formatted price "1.99" gives "Only 1.99".
                    priceText = (String) replaceText("(PRICE)", profile.getProperty(10), formattedPrice);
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
                // In promo mode, the label is rebuilt through setPromoPriceForTextView from the standard
                // profile's price and the current profile's price. This is skipped when the promo
                // or current profile is a WAP profile.
                if (useTnbPromo) {
                    if (getSMSProfileManagerFormCurrentSlot().getStandardProfile() == null) {
                        SMSUtils.log("s_SMSProfileManager.getStandardProfile() == null");
                    }
                    String standardBuyText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_FULL_VERSION);
                    String standardPrice = getSMSProfileManagerFormCurrentSlot().getStandardProfile().getProperty(4);
                    String standardLabel = standardBuyText + "\n" + standardPrice;
                    String promoPrice = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(4);
                    SMSUtils.log(" formattedPriceStandard = " + standardPrice + "  formattedPricePromo " + promoPrice);
                    SMSProfile promoProfile;
                    if (SMS.wrapperPending) {
                        promoProfile = getSMSProfileManagerFormCurrentSlot().getSecondBackupProfile();
                    } else {
                        promoProfile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
                    }
                    if (!checkWapProfile(promoProfile)) {
                        setPromoPriceForTextView(buyButton, standardLabel, standardPrice, promoPrice);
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
                hideView(DemoUnlock.unusedSlotIdA);
            }
            // The wallet button uses the same two-size label as the buy button, with the wallet
            // text on the second line.
            if (isWalletAvailable() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
                String walletText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.TEXT_WALLET_BUTTON);
                Button walletButton = (Button) Start.instance.findViewById(DemoUnlock.unusedSlotIdC);
                SpannableString walletLabel = new SpannableString(buyText + "\n" + walletText);
                walletLabel.setSpan(new RelativeSizeSpan(2.0F), 0, buyText.length(), 18);
                walletLabel.setSpan(new RelativeSizeSpan(0.75F), buyText.length(), walletLabel.length(), 18);
                walletButton.setText(walletLabel);
            } else {
                hideView(DemoUnlock.unusedSlotIdC);
            }
        } else if (isWalletAvailable() && !SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            // Outside the blue design, the wallet label is set only when fallbackEnabled is on;
            // otherwise the button keeps its layout text.
            if (fallbackEnabled) {
                Button walletButton = (Button) Start.instance.findViewById(DemoUnlock.unusedSlotIdC);
                String walletText = Start.instance.getString(com.solsatra.android.GloftROLP.R.string.TEXT_WALLET_BUTTON);
                walletButton.setText(Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_FULL_VERSION)
                        + "\n" + walletText);
            }
        } else {
            hideView(DemoUnlock.unusedSlotIdC);
        }
        // Exactly one button is hidden here. If a SIM is required and none is usable (no SIM
        // counted, or SIMs counted but SimUtil reports none available), the buy button is hidden.
        // In every other case the wallet button is hidden, whatever the branches above chose.
        hideView(simRequired && (SimUtil.totalSimAvailable() < 1 || SimUtil.totalSimAvailable() >= 1 && !SimUtil.isSimCardAvailable())
                ? com.solsatra.android.GloftROLP.R.id.button_get_the_game : DemoUnlock.unusedSlotIdC);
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        if (SMSUnlockGLAds.rewardGranted || DemoUnlock.stateBuyStarted || SMS.igp25Enabled) {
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
     * Sets the help text to the support message in the support, legal-screen, demo-state-5 or
     * blue-design cases, and then reads the terms text for the current profile.
     */
    private void updateHelpText() {
        final TextView textView = (TextView) Start.instance.findViewById(com.solsatra.android.GloftROLP.R.id.text_view_help);
        SMSUtils.log("text = " + textView);
        // In the blue design, any last button other than help switches the text to support, as
        // does arriving from the support button.
        if (SMSModel.cachedAltSlot == com.solsatra.android.GloftROLP.R.id.button_support || SMSModel.airtelSupport
                && (SMSModel.previousLayoutId == com.solsatra.android.GloftROLP.R.layout.layout_legal || DemoUnlock.stateBuyStarted && DemoUnlock.pendingScreenType == 5)
                || SMSModel.useBlueDesign && SMSModel.cachedAltSlot != com.solsatra.android.GloftROLP.R.id.button_help) {
            textView.setText(Start.instance.getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_SUPPORT));
        }
        // The terms lookup runs only for Airtel or blue design outside a running demo, and only
        // when isProfileReady confirms a profile exists.
        if ((SMSModel.airtelSupport || SMSModel.useBlueDesign) && !DemoUnlock.stateBuyStarted) {
            int lastButtonId = SMSModel.cachedAltSlot;
            if ((lastButtonId == com.solsatra.android.GloftROLP.R.id.button_support
                    || lastButtonId == com.solsatra.android.GloftROLP.R.id.sk_back_button
                    || SMSModel.previousLayoutId == com.solsatra.android.GloftROLP.R.layout.layout_legal
                    || SMSModel.useBlueDesign && lastButtonId != com.solsatra.android.GloftROLP.R.id.button_help) && isProfileReady()) {
                if (!checkWapProfile(getSMSProfileManagerFormCurrentSlot().getCurrentProfile())) {
                    final String c = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);
                    // The online value comes from sub-field 10 of field 14. It is replaced by
                    // local profile text, keyed by field 18 and "tnc_title" in the game or
                    // original language, when it is empty, "null" or the device has no
                    // connectivity, and field 18 is usable.
                    String s = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, 10);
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
     * True when the current SIM slot has a current profile, which updateHelpText then reads.
     */
    private boolean isProfileReady() {
        return getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null;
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
        saveCacheProfile(s, getSimDeviceInfoFormSlot(SMSModel.currentSimSlot).getSimOperator());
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
        Start.isFirstLaunch = false;
        final ComponentName componentName = new ComponentName(SMSModel.componentPackage,
                Start.instance.getResources().getString(com.solsatra.android.GloftROLP.R.string.config_wrapper_activity));
        final Intent intent = new Intent();
        intent.setComponent(componentName);
        // Combines FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
        // wrapper instance is reused and brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        SMSUtils.getGameInstance().startActivity(intent);
        SMSUtils.log(" DEMO_ENDED_ID setDemoEnded ");
        Start.instance.setResult(274);
    }

    /**
     * Starts the unlock screens after ads. Ads action 3 opens the legal layout. Without a sent
     * SMS, Airtel goes to routeBillingType and others through getTheGame. With an SMS sent, the user
     * goes to the main menu, or to code entry in the DIGP flow.
     */
    public static void startAdsLayout() {
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        // Set before any layout is chosen, so every branch records the main menu as the previous
        // layout.
        previousLayoutId = com.solsatra.android.GloftROLP.R.layout.layout_main_menu;
        if (SMS.igpAction == 3) {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_legal);
        } else if (!SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            if (airtelSupport) {
                Start.smsModel.routeBillingType();
                // This early return skips the timer reset at the end, leaving isTimerEnabled
                // unchanged.
                return;
            }
            lastAction = -1;
            Start.smsModel.getTheGame(getAction());
        } else if (!digpFlow) {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_main_menu);
        } else {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_input_code);
        }
        isTimerEnabled = SMSWrapperConfig.timerEnabled;
    }

    public static void startAgeGateLayout() {
        SMSUtils.log(" startAgeGateLayout ");
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_age_gate);
    }

    /**
     * Starts the DIGP screens. Action 3 opens the legal layout. Action 4 for an IGP game already
     * bought opens a recovery layout chosen by bill type. Every other case goes through
     * getTheGame.
     */
    public static void startDIGPLayout() {
        Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
        int action = SMS.igpAction;
        if (action == 3) {
            Start.smsModel.setLayout(com.solsatra.android.GloftROLP.R.layout.layout_legal);
        } else if (action != 4 || !SMS.isIGPGameBought()) {
            Start.smsModel.getTheGame(getAction());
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


/*
 * Runs the demo and unlock side of the wrapper through shared static state. startDemo counts down
 * the stored demo attempts, bumps the trial counter, schedules demoEndTask on uiHandler, builds
 * the game launch intent and then returns to the game or closes the activity. The screen methods
 * choose which unlock layout to show from preferences and flags. The text methods build buy, legal
 * and club texts from the current SIM slot's profile, falling back to a text list and then to
 * resource strings. uiHandler and localeManager must be set before the methods that use them run.
 */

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
                Start.instance.startActivity(startAppIntent);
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
       if (DemoUnlock.pendingScreenType == 3){
           Start.model.setLayout(R.layout.layout_legal);
        } else if (DemoUnlock.pendingScreenType == 5){
           Start.model.setLayout(R.layout.layout_help);
       } else if (DemoUnlock.isParsingProfile()) {
           Start.model.setLayout(R.layout.layout_loading);
       } else {
           // Check game is unlock
           if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
               Start.model.startFullGame2();
           } else if (!SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
               if (airtelSupport) {
                    Start.model.routeBillingType();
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
       // Every path except the routeBillingType one reloads the timer flag from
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
        HashMap<String, SmsController> profiles = SMSModel.simProfilesMap;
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
        // Without a current profile no text can be built, so chooseCountry takes over and the
        // view is left as it is.
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        {
            chooseCountry();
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
            String language = TextUtils.isEmpty(currentGameLanguage) ? localeManager.getOriginalLocale().getLanguage() : currentGameLanguage;
            legalText = getSMSProfileManagerFormCurrentSlot().getProfileText(profileId, "unlock_tnc", "any", language);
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
            legalText = applyLegalText(legalText);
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
            chooseCountry();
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
            if (getSMSProfileManagerFormCurrentSlot().getGlclubProfile() != null)
            {
                profileId = getSMSProfileManagerFormCurrentSlot().getGlclubProfile().getProperty(18);
            }
            // Text is appended only when the subscription profile has a real id; an id of "null"
            // or empty adds nothing past the header.
            if (profileId != null && !profileId.equalsIgnoreCase("null") && !profileId.equalsIgnoreCase(""))
            {
                String key = textIndex == 4 ? "unlock_glclub_buy_screen" : textIndex == 5 ? "unlock_glclub_legal" : "";
                String listText = getSMSProfileManagerFormCurrentSlot().getProfileText(profileId, key, "any", currentGameLanguage);
                String profileText = getSMSProfileManagerFormCurrentSlot().getGlclubProfile().getProperty(14, textIndex);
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
            content = replace(text, "<shortcode>", getSMSProfileManagerFormCurrentSlot().getGlclubProfile().getProperty(12));
            value = getSMSProfileManagerFormCurrentSlot().getGlclubProfile().getProperty(4);
            tag = "<formatted_price_sub>";
        }
        else
        {
            content = text + getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, textIndex);
            value = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(12);
            tag = "(SERVER_NUMBER)";
        }
        view.setText(Html.fromHtml(fixTextToDraw(replace(content, tag, value))));
    }

    private void setMoreGLClubText()
    {
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        {
            chooseCountry();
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
            buyText = getSMSProfileManagerFormCurrentSlot().getProfileText(profileId, "unlock_buy_screen", "any", language);
        }
        if (deferLoadEnabled && cancelled && !useTnbPromo)
        {
            buyText = applyLegalTextDigp(buyText);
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


/*
 * Holds the shared state of the demo unlock purchase flow in static fields and turns it into
 * decisions for the screens: which layout to show, what buy text to draw, which SIM slot and SMS
 * profile to use, and when a back button or key applies. Most methods fetch a profile manager or
 * device info for a SIM slot through Start.model, read numbered properties from an SMSProfile,
 * then pass a layout id to setLayout. Other classes set the flags, so each result depends on what
 * ran before. getOtherAvailableSlotIndex2 expects simProfilesMap to be filled first, and
 * getBuyText2 expects a current profile to be loaded for the current slot.
 */

	/**
	 * Builds the buy text shown on the menu. It uses the DIGP profile when useTnbPromo is set and
	 * the current profile otherwise, and returns an empty string for a missing profile, a WAP
	 * profile or a blocked operator prefix. The price text comes from sub-property 14 or from the
	 * T&C table, falling back to a localized resource string. The result always ends with a period
	 * and then gets a touch prompt or legal text appended.
	 */
	public String getBuyText2() {
		// currentGameLanguage is static, so forcing "EN" here stays in effect for every later
		// lookup, not just this call.
		if (!UtilsWrapper.hasConnectivity() && forceEnglishWhenOffline) {
			currentGameLanguage = "EN";
		}
		
		SMSUtils.log("******************** getBuyText() ******************* s_currentGameLanguage " + currentGameLanguage
		 + " useTnBPromo " + useTnbPromo);
		SMSProfile profile = null;
		
		if(useTnbPromo)
		{
			profile = Start.model.getSMSProfileManagerFormCurrentSlot().getDIGPProfile();
		}
		else
		{
			profile = Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
		}
		

		if (profile == null) {
			SMSUtils.log("getBuyText() profile is null ");
			return "";
		}

		if (checkWapProfile(profile))
			return "";

		// Property 3 must hold at least three characters, or substring throws before the prefix
		// check runs.
		String s_actionCountry = profile.getProperty(3).substring(0, 3);

		if (s_actionCountry != null && s_actionCountry.equalsIgnoreCase("SFR")) {
			return "";
		}

		Resources resources = Start.instance.getResources();

		if (!TextUtils.isEmpty(SMSModel.currentGameLanguage)) {
			resources = SMSModel.getResourceLocalize(SMSModel.currentGameLanguage);
		}

		String formattedPrice = null;
		// Once an SMS has been sent, sub-property (14,3) is tried first. If it is absent or
		// invalid, the next step falls back to (14,2).
		if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
			formattedPrice = profile.getProperty(14, 3);
		}
		if (Start.model.getSMSProfileManagerFormCurrentSlot().isInfoInvalid(formattedPrice)) {
			formattedPrice = profile.getProperty(14, 2);

			// The text is rebuilt from the T&C table only when deferred loading is on and the flow
			// was cancelled.
			if (SMSModel.deferLoadEnabled == true && SMSModel.cancelled) {
				String s_actionCountry2 = SMSModel.currentGameLanguage;
				if (TextUtils.isEmpty(s_actionCountry2))
					s_actionCountry2 = SMSModel.localeManager.getOriginalLocale().getLanguage();
				String cachedCountryISO = "";
				String cachedLanguage = "";

				// For profile type "2", the country and language are compared with the cached
				// profile for this SIM's IMSI, or with the cached DIGP profile in promo builds.
				if (Start.getProfileType().equalsIgnoreCase("2")) {
					SMSProfile cacheProfile;
					if(!useTnbPromo){
						cacheProfile = SMSUtils.parseXmlProfile(Start.model.getCachedSimProfile());
					}
					else
					{
						cacheProfile = SMSUtils.parseXmlDIGPProfile(loadCacheDIGPProfileForPromoBuild());
					}
					cachedCountryISO = cacheProfile.getProperty(0);
					cachedLanguage = cacheProfile.getProperty(14, 0);
				}

				// Type "1" always rebuilds. Type "2" rebuilds only when the country or the
				// language differs from the cache: cached "FR"/"fr" with profile "FR" and language
				// "en" rebuilds, but "FR"/"fr" against "FR"/"fr" keeps (14,2).
				if (Start.getProfileType().equalsIgnoreCase("1")
						|| (Start.getProfileType().equalsIgnoreCase("2")
								&& (!profile.getProperty(0).equalsIgnoreCase(cachedCountryISO)|| 
								(profile.getProperty(0).equalsIgnoreCase(cachedCountryISO)
								&& !s_actionCountry2.equalsIgnoreCase(cachedLanguage))))) {

					String countryISO = profile.getProperty(0);
					String gameLanguage = SMSModel.currentGameLanguage;
					if (TextUtils.isEmpty(gameLanguage))
						gameLanguage = SMSModel.localeManager.getOriginalLocale().getLanguage();
					String tncInfoText = Start.model.getSMSProfileManagerFormCurrentSlot().getProfileTnc(countryISO, gameLanguage);
					// The placeholder is filled with property 4, the same value used as the price
					// elsewhere in this method.
					tncInfoText = tncInfoText.replace("<formatted_price>",
							profile.getProperty(4));
					formattedPrice = tncInfoText;
				}
			}
		}
		formattedPrice = fixTextToDraw(formattedPrice);

		// Denmark always takes the resource text, even when valid price text exists. When
		// deferLoadEnabled is set, this branch does nothing and the earlier text is kept as it is.
		if (Start.model.getSMSProfileManagerFormCurrentSlot().isInfoInvalid(formattedPrice) ||
				profile.getProperty(2).equalsIgnoreCase("Denmark")) {
			if(!SMSModel.deferLoadEnabled){
				formattedPrice = resources.getString(R.string.MAINTEXT_BUY_FULL_VERSION);

				if (profile.getProperty(5) != null && profile.getProperty(5).equalsIgnoreCase("1"))
				{
					formattedPrice = formattedPrice + " "
							+ resources.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
				}
				// Properties 10 and 4 are substituted into the template, and the returned value is
				// cast to String.
				formattedPrice = (String) SMSModel.replaceText(formattedPrice,profile.getProperty(10), profile.getProperty(4));
			}
		} 

		// The text must be non-empty here, since charAt(length - 1) throws on an empty string.
		if (formattedPrice.charAt(formattedPrice.length() - 1) != '.') {
			formattedPrice += '.';
		}

		if (!SMSModel.currentGameLanguage.equals("") && SMSModel.currentGameLanguage != null) {
			resources = SMSModel.getResourceLocalize(SMSModel.currentGameLanguage);
		}

		// Germany, Austria, Denmark and the CheckProfileSFR case split the text: the buy text
		// carries a touch prompt, and the legal wording goes into SMS.legalTouchText for a
		// separate screen.
		if (profile.getProperty(2).equalsIgnoreCase("Germany")
				|| profile.getProperty(2).equalsIgnoreCase("Austria")
				|| profile.getProperty(2).equalsIgnoreCase("Denmark")
				|| SMS.CheckProfileSFR()) {

			
			if(!SMS.CheckProfileSFR()){
				formattedPrice += " | " + resources.getString(R.string.MAINTEXT_GO_TO_BUY_TOUCH);
				SMS.legalTouchText = resources.getString(R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
			}
			else{
				String mBuyPrice = profile.getProperty(4);
				formattedPrice = resources.getString(R.string.MAINTEXT_GO_TO_BUY_TOUCH);
				// The last three characters of property 4 are dropped. For example, a price value
				// of length 8 keeps its first 5 characters between property 10 and the taxes text.
				SMS.legalTouchText = (resources.getString(R.string.MENUITEM_BUY_NOW_CONFIRM) + " " + profile.getProperty(10) + " " + mBuyPrice.substring(0, mBuyPrice.length()-3) + resources.getString(R.string.MAINTEXT_BUY_FULL_VERSION_TAXES));
				
			}
		} else {
			// Every other country gets "<price text>. | <legal touch text>" in a single string.
			formattedPrice += " | ";
			formattedPrice += resources.getString(R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
		}
		return formattedPrice;
	}

	/**
	 * Conditions are checked in priority order, and the first match wins: pending language
	 * selection, dynamic download, the demo-end preference being false, then the age flow. When
	 * none match, the main menu is returned.
	 */
	public int getCurrentLayoutId() {

		int layoutId = R.layout.layout_main_menu;

		if (isLanguageSelectionPending == true) {
			layoutId = R.layout.layout_language_selection;
		} else if (dynamicDownloadEnabled) {
			layoutId = R.layout.layout_main_menu;
		} else if (SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_APPLICATION_END", false) == false) {
			layoutId = R.layout.layout_demo_ended;
		} else if (ageFlowEnabled == true) {
			int age = DemoUnlock.getUserAge();

			// A negative age means no age is stored. A skipped gate lets the user through to the
			// main menu while ageGateAttempts is 2 or less, so a third skip still passes but a
			// fourth shows the gate.
			if (age < 0) {
				if (ageGateSkipped && ageGateAttempts <= 2) {
					layoutId = R.layout.layout_main_menu;
				} else {
					layoutId = R.layout.layout_age_gate;
				}
			} else if (age == 0) {
				layoutId = R.layout.layout_confirm_resetage;
			} else {
				// The preference is written before the event is sent, so repeated calls send the
				// age event only once.
				if (!SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE")) {
					SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.TRUE);
					SMSGLOT3.sendAgeEvent(age, UtilsWrapper.getGenderGate());
				}
				layoutId = R.layout.layout_main_menu;
			}
		}

		return layoutId;
	}

	/**
	 * Returns -1 when the map is null or empty. Otherwise it returns the other slot only if the
	 * first key the iterator yields equals currentSlot, and 0 in every other case. With keys "0"
	 * and "1" and currentSlot 0, it returns 1. With currentSlot 1 and "0" yielded first, it
	 * returns 0.
	 */
	public int getOtherAvailableSlotIndex2(int currentSlot) {

		boolean found = false;
		int otherSlotIndex = 0;
		
		if (simProfilesMap != null && simProfilesMap.size() != 0) {
			Iterator<String> iter = simProfilesMap.keySet().iterator();

			String t = iter.next();
			int index = Integer.parseInt(t);
			// The profile list is read only for the log line.
			SmsController avProfiles = getSMSProfileListFormSlot(index);

			SMSUtils.log("getOtherAvailableSlotIndex(): index: " + index + " available: " + avProfiles.isNetworkUsable());
			// If every remaining key equals currentSlot, the iterator runs out and next() throws
			// NoSuchElementException.
			while (index == currentSlot) {
				SMSUtils.log("getOtherAvailableSlotIndex(): index: " + index + " currentSlot " + currentSlot);
				t = iter.next();
				index = Integer.parseInt(t);
				
				if(index != currentSlot){
					otherSlotIndex = index;
					found = true;
				}
				
			}

			SMSUtils.log("getOtherAvailableSlotIndex(): is found: " + found);
			if (found) {
				return otherSlotIndex;
			}
		}

		else {
			SMSUtils.log("getOtherAvailableSlotIndex(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
			return -1;
		}
		return 0;

	}

	/**
	 * Maps a menu action from 0 to 4 to a layout. l stays -1 when no layout change is wanted: case
	 * 0 opens the WAP store, unknown actions do nothing, and case 4 may return early after
	 * starting a send.
	 */
	public void getTheGame(int pvtSelected) {
		int l = -1;

		SMSUtils.log("********* SMSModel: getTheGame: action: " + pvtSelected);

		switch (pvtSelected) {

		case 0:
			if (isWalletAvailable() && DemoUnlock.m_bHasWallets) {
				l = R.layout.layout_sms_choose_wallet;
			} else {
				openWapStore();
			}
			break;
		case 1:
		case 2:
			l = R.layout.layout_country_selection;
			break;
		case 3:
			l = R.layout.layout_carrier_selection;
			break;
		case 4:
			// Case 4 picks the legal screen for pending action 3 or ad slot 3. One-click sending
			// applies only outside Germany, Austria, Turkey, Denmark and the CheckProfileSFR case.
			// Everything else goes to the buy menu.
			if ((SMS.wrapperPending && SMS.igpAction == 3)
					|| (SMSUnlockGLAds.rewardGranted && SMSUnlockGLAds.adAvailableIndex == 3)) {
				l = R.layout.layout_legal;
			} else if ((SMS.wrapperPending && SMS.igpAction == 4 && !isTwoClickAccepted && !SMS.forceRemoveOneClickFlow)
					|| (SMSModel.adsEnabled 
						&& SMSUnlockGLAds.rewardGranted
						&& SMSUnlockGLAds.adAvailableIndex == 4
						&& !Start.instance.getResources().getBoolean(R.integer.is_use_two_click_flow_for_TnB_Ads))
					&& !getCurrentProfileProperty(2).equalsIgnoreCase("Germany")
					&& !getCurrentProfileProperty(2).equalsIgnoreCase("Austria")
					&& !getCurrentProfileProperty(2).equalsIgnoreCase("Turkey")
					&& !getCurrentProfileProperty(2).equalsIgnoreCase("Denmark") && !SMS.CheckProfileSFR()) {
				// In the United Kingdom, one-click still goes through a confirmation screen
				// instead of sending at once.
				if (getCurrentProfileProperty(2).equalsIgnoreCase("United Kingdom")) {
					l = R.layout.layout_sms_confirm;
				} else {
					// The sending layout is set before the request starts, and the return skips
					// the final setLayout so this screen is not replaced.
					setLayout(R.layout.layout_sms_sending);
					Start.instance.sendUnlockRequest();
					return;
				}
			} else {
				l = R.layout.layout_sms_buy_menu;

			}
			break;
		default:
			break;
		}
		if (l != -1) {
			setLayout(l);
		}
	}

	/**
	 * Returns true when Start.instance is null or the key is not handled here. Back goes to
	 * handleBackKey, and DPAD up and down go to shouldIgnoreBack.
	 */
	public boolean shouldHandleKey(int keyCode) {
		if (Start.instance == null)
			return true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return handleBackKey();
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return shouldIgnoreBack();
		default:
			return true;
		}
	}

	void readIntentExtras(boolean firstRun) {
    // Replaces the shared intentExtras with the extras of the activity's current intent on every
    // call.
    intentExtras = Start.instance.getIntent().getExtras();
	}

	/**
	 * Listed layouts always get a back button, and unlisted ones never do. The code-input layout
	 * is the only conditional case.
	 */
	public boolean isLayoutNeedBackButton(int nLayoutId) {

		boolean needBackButton;
		switch (nLayoutId) {
		case R.layout.layout_country_selection:
		case R.layout.layout_carrier_selection:
		case R.layout.layout_legal_glclub:
		case R.layout.layout_help:
		case R.layout.layout_note_recovery:
		case R.layout.layout_input_wrong_code:
		case R.layout.layout_sms_buy_menu:
		case R.layout.layout_sms_change_sim:
		case R.layout.layout_sms_choose_wallet:
		case R.layout.layout_join_glclub:
		case R.layout.layout_glclub_more_tyc:
		case R.layout.layout_glclub_tyc:
		case R.layout.layout_will_play_demo:
		case R.layout.layout_legal:
		case R.layout.layout_sms_confirm:
			needBackButton = true;
			break;
		case R.layout.layout_input_code:
 			// In the DIGP flow, the code-input screen shows a back button only after the demo
 			// ended or for one specific purchase location value. Outside DIGP it always shows one.
 			if(digpFlow)
 			{
 				SMSUtils.log("isLayoutNeedBackButton SMSGLOT3.m_iPurchase_Location= " + SMSGLOT3.unlockTypeId);
 				if(demoEndedFlag || SMSGLOT3.unlockTypeId == 159741)
 				{
					needBackButton = true;
 				}
 				else
 				{
 					needBackButton = false;
 				}
 			}
			else
			{
				needBackButton = true;
			}
		break;
		default:
			needBackButton = false;
			break;
		}
		return needBackButton;
	}

	boolean hasValidSim() {
		SMSDevice device = getSimDeviceInfoFormCurrentSlot();
		String imsi = device.getSimOperator();
		// A null IMSI counts as valid. Only an empty IMSI, or an absent or unknown SIM state,
		// fails the check.
		return (device.getSimState() != TelephonyManager.SIM_STATE_ABSENT && device.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN && (imsi == null || !imsi.equalsIgnoreCase("")));
	}

	boolean isWalletAvailable() {

		// Checks run in order, and the first decisive one returns: fallback disabled, GPRS active
		// (available unless a wrapper purchase is pending), India region, and no connectivity.
		if (!fallbackEnabled)
			return false;
		
		if (gprsActive) 
			return (!SMS.wrapperPending);

		if (SMSUtils.isIndiaRegionCountry())
			return true;

		if (!UtilsWrapper.hasConnectivity()) {
			return false;
		}

		// Not every SIM is ready yet
		if (!SimUtil.isSimCardAvailable() && SimUtil.totalSimAvailable() > 1) {
			return true;
		}

		boolean hasAvailableWallet = false;
		// Any slot in the READY state with a non-empty freecharge price text makes a wallet
		// available. Slots in other states are skipped.
		for (int i = 0; i < SimUtil.getSimCount(); i++) {
			if (SimUtil.getSimStateFromSlotIndex(i) == TelephonyManager.SIM_STATE_READY) {
				if (!DemoUnlock.getPriceTextFreechargeWallet(i).equals("")) {
					hasAvailableWallet = true;
					SMSUtils.log("isWalletAvailable in slot: " + i);
				}
			}
		}
		return hasAvailableWallet;
	}

	public String getCachedSimProfile(){
		// The cache is keyed by the IMSI of currentSimSlot, so it changes when the current slot
		// changes.
		return loadCacheProfile(getSimDeviceInfoFormSlot(currentSimSlot).getSimOperator());
	}

    /**
     * Picks and stores the current profile for a slot. A lone profile is used directly, unless it
     * is a WAP profile or the promo DIGP profile is one. With several profiles, a normal build
     * matches the SIM's MCC/MNC, and a promo build looks up a mapped profile id. When nothing
     * matches, the current profile is left unchanged.
     */
    public void loadProfileForSlot(int slotIndex)
	{
		SMSProfile profileDIGP = null;
		if(useTnbPromo && SMS.wrapperPending) {
			profileDIGP = Start.model.getSMSProfileManagerFormSlot(slotIndex).getDIGPProfile();
		}

		// The single-profile rule runs before any MCC/MNC matching, so a lone profile is chosen
		// even when it does not match the SIM.
		if(Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList() != null && Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList().size() == 1)
		{
			SMSProfile theOne = (SMSProfile)Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList().get(0);
			if(SMSModel.checkWapProfile(theOne) && profileDIGP == null)
			{
				SMSUtils.log("loadProfileForSlot checkWapProfile(theOne) ");
				return;
			}
			else if(profileDIGP != null)
			{
				if(SMSModel.checkWapProfile(profileDIGP))
				{
					SMSUtils.log("loadProfileForSlot checkWapProfile(profileDIGP) ");
					return;
				}
			}
			SMSUtils.log("loadProfileForSlot setCurrentProfile getAction() 1 ");
			Start.model.getSMSProfileManagerFormSlot(slotIndex).setCurrentProfile(theOne);
			return;
		}

		ArrayList<SMSProfile> pro = Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList();
		ArrayList<SMSProfile> matchArray = new ArrayList<SMSProfile>();

		if(!useTnbPromo)
		{
			if(pro != null)
			{
				for(SMSProfile p : pro)
				{
					matchArray.add(p);
				}
			}
		}
		else
		{
			// In promo builds, matchArray is only logged; the selection below relies on the mapped
			// id instead.
			matchArray =  Start.model.getSMSProfileManagerFormSlot(slotIndex).getPromoProfilesListFromCountry( getSimDeviceInfoFormSlot(slotIndex).getMcc(), SMSProfileManager.getProfileType() );
			SMSUtils.log("loadProfileForSlot Get Action CurrentProfile In List");
			if(matchArray != null ) {
				for (SMSProfile p : matchArray) {
					SMSUtils.log("loadProfileForSlot p ID =" + p.getProperty(0));
				}
			}
		}


		if(!useTnbPromo)
		{
			if(matchArray != null)
			{
				for(SMSProfile p : matchArray)
				{

					// The first profile whose property 3 matches the slot's MCC and MNC wins, and
					// later matches are ignored.
					if (checkMCCMNC(p.getProperty(3), getSimDeviceInfoFormSlot(slotIndex).getMcc(), getSimDeviceInfoFormSlot(slotIndex).getMnc()))
					{
						SMSUtils.log("loadProfileForSlot setCurrentProfile getAction() 3 ");
						Start.model.getSMSProfileManagerFormSlot(slotIndex).setCurrentProfile(p);
						return;
					}
				}
			}
		}
		else
		{
			if( Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfileIdFromMap(getSimDeviceInfoFormSlot(slotIndex).getMcc(), getSimDeviceInfoFormSlot(slotIndex).getMnc(), SMSProfileManager.getProfileType()) != null)
			{
				SMSProfile tempProfile = Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfile(Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfileIdFromMap(getSimDeviceInfoFormSlot(slotIndex).getMcc(),getSimDeviceInfoFormSlot(slotIndex).getMnc(), SMSProfileManager.getProfileType()));
				SMSUtils.log("loadProfileForSlot setCurrentProfile getAction() 4 ");
				// A WAP profile is rejected here unless a wrapper purchase is pending.
				if(SMSModel.checkWapProfile(tempProfile) && !SMS.wrapperPending)
				{
					SMSUtils.log("loadProfileForSlot checkWapProfile(tempProfile) ");
					return;
				}
				Start.model.getSMSProfileManagerFormSlot(slotIndex).setCurrentProfile(tempProfile);
			}
		}
	}

    /**
     * Strips a leading '*' from DigProfile, splits the rest into entries, and acts on the first
     * entry that contains ProfileName. DigProfile must be non-empty, because charAt(0) is read
     * first.
     */
    public void applyCarrierProfile(String DigProfile, String ProfileName)
	{
		String THEDIGPPROFILE = DigProfile;
		String countries[];
		SMSUtils.log("profilecarrierprofilecarrierprofilecarrier" + DigProfile);
		SMSUtils.log("carriernamecarriernamecarriernamecarriername" + ProfileName);
		char firstChar = THEDIGPPROFILE.charAt(0);

		if (firstChar == '*')
		{
			THEDIGPPROFILE = THEDIGPPROFILE.substring(1, THEDIGPPROFILE.length());
		}

		countries = SMSModel.getArraysFromString(THEDIGPPROFILE);
		for (int i = 0; i < countries.length; i++) {
			if (countries[i].contains(ProfileName)) {
				SMSUtils.log("MCCMNCMCCMNCMCCMNC"
						+ countries[i].substring(countries[i].indexOf('[') + 1, countries[i].indexOf(']')));

				// The bracketed code of the matched entry is only logged. The embedded DIGP data
				// is loaded whatever entry matched.
				Start.model.getSMSProfileManagerFormCurrentSlot().loadDIGPFromOfflineFeed();
				break;
			}
		}
	}

	/**
	 * The locale is applied before the current layout is set again, so the rebuilt screen picks up
	 * texts in the selected language. Nothing is refreshed when skipLayoutRefresh is set and the
	 * profile is not yet initialized.
	 */
	public void onConfigurationChanged() {
		SMSUtils.log("SMSModel: ***** onConfigurationChanged ***** s_iCurrentLayoutId " + currentLayout);
		if (!SMSWrapperConfig.skipLayoutRefresh || isProfileInitialized) {
			localeManager.applySelectedLocale();
			setLayout(currentLayout);
		}
	}


/*
 * Holds the demo-unlock module's state, mostly in static fields, and runs its start-up sequence.
 * onCreate2 reads feature flags from app resources and bumps a persisted launch counter. It runs
 * the optional piracy check, reads SIM data through TelephonyManager and loads demo time and trial
 * limits from SMS config fields. It then prepares locale and dynamic profiles, caches price text,
 * and shows the demo-ended layout, a disclaimer dialog or the layout picked by chooseStartLayout.
 * Because the state is static, a later onCreate2 in the same process keeps launchCounter,
 * backgroundDrawable, localeManager and isProfileInitialized. cancelScreenTimer and onDestroy stop
 * demoTimer and the active SmsDemoTask.
 */

	public void onCreate2() {

		SMSUtils.log("********** SMSModel: onCreate() **********");

		exitRequested = false;
		adsEnabled2 = true;
		checkDone = false;
		SMS.notifyPending = false;

		Resources appres = Start.instance.getResources();

		// Flags are copied from boolean and integer resources into static fields whose names
		// differ from the resource keys (is_use_SFR_flow goes to Start.pendingRetry,
		// use_encrypted_content to stopRequested), so trace a setting by its resource key.
		SMSUtils.useTxtFileContentForSmsConfigs = appres.getBoolean(R.integer.use_txt_file_content_for_sms_configs);

		Start.pendingRetry = appres.getBoolean(R.integer.is_use_SFR_flow);
		Start.piracyCheckEnabled = appres.getBoolean(R.integer.is_use_piracy);
		Start.supportedModels = appres.getString(R.string.config_hep_supported_model);
		Start.supportedManufacturers = appres.getString(R.string.config_hep_supported_manufacture);
		Start.unlockPending = appres.getBoolean(R.integer.is_check_needed_game);
		Start.lastCode = appres.getString(R.string.config_hep_supported_package_name);
		Start.lastText = appres.getString(R.string.config_hep_supported_game_name);
		Start.flagS = appres.getBoolean(R.integer.is_use_demo_Latam);

		isTwoClickAccepted = appres.getBoolean(R.integer.is_use_remove_one_click_flow_for_digp);
		useBlueDesign = appres.getBoolean(R.bool.use_blue_design);
		ageGateSkipped = appres.getBoolean(R.bool.use_show_gate_third_launch);
		removeDoubleConfirm = appres.getBoolean(R.bool.use_remove_double_confirm_in_config);
		CheckShowAgeGate();

		deferLoadEnabled = appres.getBoolean(R.integer.use_tnb_localized_tnc);
		ageGateRequired = appres.getBoolean(R.integer.isFullGame);
		ageConfirmed = appres.getBoolean(R.integer.use_popup_confirm_when_buy_game);

		appres.getBoolean(R.integer.use_igp_code_from_file);

		digpFlow = appres.getBoolean(R.bool.use_game_ui_tnb);
		debugMode = appres.getBoolean(R.bool.use_latam_requirement_when_no_sim_card);
		unlimitedTrials = appres.getBoolean(R.bool.use_demounlock_follow_latam_flow);
		currentPage = appres.getInteger(R.integer.hdidfv_update);

		hideStatus = appres.getBoolean(R.bool.use_show_popup_disclaimer_agreement);
		stopRequested = appres.getBoolean(R.bool.use_encrypted_content);
		disableDemoTimeAndTrials = appres.getBoolean(R.bool.use_disable_demo_time_and_trials);

		isDemoTimerStarted = false;
		isSubscribed = appres.getBoolean(R.integer.use_read_phone_state_permission_to_send_sms);
		demoEndedFlag = appres.getBoolean(R.integer.use_custom_end_demo_in_gamesource);		 
		disableSolsatraLogoHeader  = appres.getBoolean(R.bool.use_disable_solsatra_logo_header);
		scoreSaved = appres.getBoolean(R.bool.use_silent_download_dynamic_profiles);

		// Turning on silent download of dynamic profiles forces skipProfileInit off, so the
		// dynamic-profile block further down runs.
		if(scoreSaved){
			SMSWrapperConfig.skipProfileInit = false;
		}
		firstRun = Arrays.asList(appres.getString(R.string.list_country_ask_age).toUpperCase().split(",")).contains(DemoUnlockReceiver.getUserCountryInfo(Start.instance).toUpperCase());

		cameraSpacingLeft = appres.getInteger(R.integer.camera_spacing_left);
		cameraSpacingTop = appres.getInteger(R.integer.camera_spacing_top);		


		// Any non-zero left camera spacing locks the activity to landscape.
		if (cameraSpacingLeft !=0) {
			Start.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
		}
		
		boolean use_disable_demounlock_silent_billing  = appres.getBoolean(R.integer.use_disable_demounlock_silent_billing);

		// The next switches only ever turn the wrapper options off or debug logging on; a false
		// resource leaves the current value untouched.
		if(use_disable_demounlock_silent_billing){
			SMSWrapperConfig.silentBillingEnabled = false;
		}
		
		boolean remove_read_sms_permission  = appres.getBoolean(R.integer.remove_read_sms_permission);
		
		if(remove_read_sms_permission){
			SMSWrapperConfig.readSmsPermissionEnabled = false;
		}

		boolean is_unlimit_trial_time = appres.getBoolean(R.integer.is_unlimit_trial_time);

		useIgpPhd = appres.getBoolean(R.integer.use_igp_PHD);

		boolean debug_mode = appres.getBoolean(R.integer.is_debug_mode);

		if(debug_mode){
			SMSUtils.debugEnabled = true;
		}

		boolean use_glclub = appres.getBoolean(R.integer.use_glclub);

		if(use_glclub)
			demoStarted = true;

		boolean use_adsInDemotime = appres.getBoolean(R.integer.use_ads_in_demotime);

		if(use_adsInDemotime)
			adsEnabled = true;


		// Example: a stored counter of 2 becomes 3, is written back and logged; later calls in the
		// same process skip this because launchCounter is no longer 0.
		if(launchCounter==0){

			launchCounter = SMSUtils.getPreferenceInt("PREFERENCES_DEMOUNLOCK_LAUNCH_COUNTER", 0);

			launchCounter++;

			SMSUtils.setPreference("PREFERENCES_DEMOUNLOCK_LAUNCH_COUNTER", Integer.valueOf(launchCounter));

			SMSUtils.log("DemoUnlock_launch_couter "+launchCounter);   
		}

		DemoUnlock.Init();

		// When the piracy check is enabled and fails, the rest of start-up is skipped and no
		// layout is set.
		if(Start.piracyCheckEnabled && !SMSAntiPiracy.CheckPiracy()){
			return;
		}

		componentPackage = appres.getString(R.string.config_game_package);

		try{
			// Builds the activity class name from the running package; if this throws,
			// componentClass keeps its earlier value.
			componentClass = SUtils.getActivity().getPackageName() + ".MainActivity";
		}
		catch(Exception e){

		}

		countryCode2 = appres.getString(R.string.config_wrapper_activity);
		brandName = appres.getString(R.string.config_main_class);

		// carrierName stays "" unless the full-version URL app property is present.
		if(UtilsWrapper.getAppProperty(Start.instance, "MIDLET-FULLVERSION-URL") != null){

			carrierName = UtilsWrapper.getAppProperty(Start.instance, "MIDLET-FULLVERSION-URL");

		}
			

		//Get background Image

		if (backgroundDrawable == null) {	
			Drawable drawable = appres.getDrawable(R.drawable.background_sms);
			// With no camera spacing the background gets no inset; otherwise the insets are left
			// and top spacing, adsLayoutState as the right inset and cameraSpacingBottom as the
			// bottom inset, e.g. left 40 and top 0 shift the image 40 pixels from the left edge.
			// The drawable is built only while backgroundDrawable is still null.
			if (cameraSpacingLeft == 0 && cameraSpacingTop == 0) {
				backgroundDrawable = new InsetDrawable(drawable, 0, 0, 0, 0);
			} else {
				backgroundDrawable = new InsetDrawable(drawable,
						cameraSpacingLeft, cameraSpacingTop, adsLayoutState,
						cameraSpacingBottom);
			}
		}
		
		//Check whether the disclaimer agreement still has to be confirmed
		if(hideStatus)
             autoRefresh = UtilsWrapper.getPreferenceBoolean("KEY_ENTER_CONFIRMED", true, Start.instance.getPackageName());

		// Resource lookups below use the package that owns wrapper_background, so logos are found
		// in that package.
		currentCarrierId = appres.getResourcePackageName(R.drawable.wrapper_background);

		cachedSlotIndex = appres.getIdentifier("operator_logo", "drawable", currentCarrierId);
		retryCount = appres.getIdentifier("solsatra_logo", "drawable", currentCarrierId);

		SMSUtils.log("SMSModel: ***** m_strPackageName: " + currentCarrierId);
		SMSUtils.log("SMSModel: ***** m_iOperator_Logo_Id: " + cachedSlotIndex);
		SMSUtils.log("SMSModel: ***** m_iSolsatra_Logo_Id: " + retryCount);


		Context context = Start.instance.getApplicationContext();

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		countryCode = tm.getSimCountryIso().trim();


		String check = SMSWrapperConfig.countryIsoOverride;

		// A non-null countryIsoOverride from SMSWrapperConfig replaces the SIM's country ISO.
		if (check != null) {
			countryCode = check;
		}

		// TelephonyManager returns the SIM operator as its MCC and MNC digits.
		digpSuffix=tm.getSimOperator();

		String CheatMCCMNCCode =  SMSUtils.getSMSConfigField("CountryCode");

		SMSUtils.log("CheatMCCMNCCode= "+CheatMCCMNCCode);

		// Only a non-empty "CountryCode" field is used; for example "a,b" gives the array
		// {"a","b"}.
		if(CheatMCCMNCCode!=null && (CheatMCCMNCCode==null ||CheatMCCMNCCode.length()>=1)) { 

			cheatMccMncCodes = CheatMCCMNCCode.split(",");

		
		}

		SMSUtils.log("SMSModel: onCreate(): Infomation of Sim card ");  
		SMSUtils.log(String.format("Infomation of Sim card : SimCountryIso : %s", tm.getSimCountryIso()));  	
		SMSUtils.log(String.format("Infomation of Sim card : NetworkCountryIso : %s", tm.getNetworkCountryIso()));  	
		SMSUtils.log(String.format("Infomation of Sim card : SimOperator : %s", tm.getSimOperator()));  	
		SMSUtils.log(String.format("Infomation of Sim card : SimOperatorName : %s", tm.getSimOperatorName()));  
		SMSUtils.log(String.format(" isFullGame : %s", ageGateRequired));
		SMSUtils.log(String.format(" isUse_Game_UI_TnB : %s", digpFlow));
		SMSUtils.log(String.format(" useTnBPromo : %s", useTnbPromo));
		SMSUtils.log(String.format(" use_encrypted_content : %s", stopRequested));

		// gateRegion and the stored preference get the same config value in one expression.
		SMSUtils.setPreference("PREFERENCES_LIST_GAME_SHARE_AGE", gateRegion = SMSUtils.getSMSConfigField("SMSListGameShareAge"));

		initSimCardValues();

		if(!disableDemoTimeAndTrials){

			// The Latam time and trial fields are used when the Latam flag is on and either
			// CheckMCCLatam passes or debugMode is set without a valid SIM; otherwise the default
			// fields apply. A missing or empty field leaves the earlier value.
			if(Start.flagS && (CheckMCCLatam() || (debugMode && !hasValidSim()))){

				String demoTimeLatam = SMSUtils.getSMSConfigField("SMSDemoTimeLatam");

				if ((demoTimeLatam != null) && (demoTimeLatam.length() > 0)) {

					buyStartTime = Integer.parseInt(demoTimeLatam);

				}
	
				String demoTrialsLatam = SMSUtils.getSMSConfigField("SMSDemoTrialsLatam");

				if ((demoTrialsLatam != null) && (demoTrialsLatam.length() > 0)) {

					retryCount2 = Integer.parseInt(demoTrialsLatam);

				}

			}else{

				String demoTime = SMSUtils.getSMSConfigField("SMSDemoTime");

				if ((demoTime != null) && (demoTime.length() > 0)) {

					buyStartTime = Integer.parseInt(demoTime);

				}
	
				String demoTrials = SMSUtils.getSMSConfigField("SMSDemoTrials");

				if ((demoTrials != null) && (demoTrials.length() > 0)) {

					retryCount2 = Integer.parseInt(demoTrials);

				}
	
			}

			SMSUtils.log(" Demo Time = "+buyStartTime+" Trails= "+retryCount2);

			// The range check uses the raw demo time before encoding: 60000 passes, while 5000 or
			// 600000 calls exitApp.
			if(buyStartTime > 500000 || buyStartTime < 10000){
				Start.instance.exitApp();
			}

			// From here on buyStartTime and retryCount2 hold encoded values, so readers must
			// decode them.
			buyStartTime = SMSUtils.encodeLong(buyStartTime);

			// A trial count of -1 is allowed only when is_unlimit_trial_time is set; otherwise
			// exitApp is called, and this check has to run before encodeInt changes the value.
			if(retryCount2 == -1 && !is_unlimit_trial_time ){
				Start.instance.exitApp();
			}
			retryCount2 = SMSUtils.encodeInt(retryCount2);
		}

		if(debugMode && !hasValidSim()){
			SMSWrapperConfig.latamFlowWithoutSim = true;
		}

		if(CheckMCCLatam()){
			SMSWrapperConfig.isLatamMcc = true;
		}

		if(useTnbPromo){

			isPromoState = SMSUtils.getPreferenceBoolean("PREFERENCES_PROMO_STATE",false);

			SMSUtils.log(" isPromoState = "+isPromoState);

			SMSUtils.setPreference("PREFERENCES_MIDLET_NAME", Start.instance.getResources().getString(R.string.app_name));
		}
		else{

			// Without TnB promo, SMSProfile.deferredLoadingType is set to 17.
			SMSProfile.PROFILE_MAX = 17;
		}

		// The locale manager is created once per process; only in that first pass, and only
		// outside the digp and full-game flows, does a blank game language fall back to the
		// device's original language.
		if (localeManager == null) {
			
			localeManager = SMSLocaleManager.getInstance(Start.instance);		

			if(digpFlow==false && ageGateRequired == false ){
				if (currentGameLanguage == null || currentGameLanguage!=null && currentGameLanguage.equalsIgnoreCase("")) {
					DemoUnlock.setLanguageForSMSModule(localeManager.getOriginalLocale().getLanguage(), false);
				}
			}

		}

		if(digpFlow){
			String wrapperLang = null;

				// Offline with balanceLow set, the wrapper is forced to "EN"; otherwise a
				// non-empty game language is applied and an empty one changes nothing.
				if(!UtilsWrapper.hasConnectivity() && SMSModel.balanceLow){
					wrapperLang = "EN";
					SMSModel.currentGameLanguage = "EN";
					SMSLocaleManager.setWrapperLanguage(wrapperLang);
				}
			
				else{
			
					if (currentGameLanguage != null && !currentGameLanguage.equalsIgnoreCase("")) {
				
						wrapperLang = currentGameLanguage;
						SMSLocaleManager.setWrapperLanguage(wrapperLang);
					}
				}

		}

		if(!SMSWrapperConfig.skipProfileInit){//dynamic profiles check

			if(profileManager == null)
				profileManager = new SMSProfileManager();

			// Profiles are loaded once per process; restoreWrapperLocalization runs after loading
			// so the wrapper text matches the restored locale.
			if (!isProfileInitialized) {


				initProfile();
				isProfileInitialized = true;
			} 

			SMSLocaleManager.restoreWrapperLocalization();
			
		}else {
			// When profile init is skipped, localization is restored only if profiles were already
			// loaded earlier in this process.
			if(SMSModel.isProfileInitialized){
			   if (localeManager == null) {
				   localeManager = SMSLocaleManager.getInstance(Start.instance);	
				}
				SMSLocaleManager.restoreWrapperLocalization();
						}
		}
		

		// A new token is made on every call but stored only when no unique code is saved yet, so
		// the first stored code persists.
		String unique_number = SMSUtils.TokenGenerator();
		SMSUtils.log("SMSModel: ***** unique_number: " + unique_number);
		String od = null;
		od = SMSUtils.getPreferenceString("PREFERENCES_UNIQUE_CODE");
		if (od == null || od.equalsIgnoreCase("")) { 
			SMSUtils.setPreference("PREFERENCES_UNIQUE_CODE", unique_number);
		}
		SMSUtils.getPreferenceLong("PREFERENCES_BUY_TIME", 0L);
		// Marks the application as ended and the demo as not started; the demo-ended branch below
		// clears the end flag again.
		SMSUtils.setPreference("PREFERENCES_DEMO_APPLICATION_END", Boolean.TRUE);
		SMSUtils.setPreference("PREFERENCES_DEMO_STARTED", Boolean.FALSE);

		// An unlocked game turns off the demo timer.
		if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {

			isTimerEnabled = false;

		}

		if(SMSWrapperConfig.skipProfileInit == false){//dynamic profiles check

			// Price text is cached only when SMS.priceText is empty: actions 4 and 2 fill the
			// cache, except that an SFR profile blanks it, and other actions clear both fields.
			if(SMS.priceText == null || SMS.priceText.equalsIgnoreCase("")){

				if(getAction() == 4 || getAction() == 2){

					if (SMS.sfrProfile) {

						SMS.priceText="";
						SMS.priceTextCache = "";
					

					}
					else
					{
						SMS.priceTextCache = getPriceText();
					}			

					SMSUnlockGLAds.gdid = getPriceTextWithoutTaxes();
				}
				else
				{
					SMS.priceText = "";
					SMS.priceTextCache = "";					
				}	
			}

			checkingSpecialFlow();
		}

		// Show the demo ended layout
		if (backPressedFlag && !demoEndedFlag) {


			// This branch returns before the disclaimer and chooseStartLayout, so a back press
			// with no custom end-demo handling lands on the demo-ended layout.
			SMSUtils.setPreference("PREFERENCES_DEMO_APPLICATION_END", Boolean.FALSE);

			Start.instance.getWindow().setBackgroundDrawable(SMSModel.backgroundDrawable);
			setLayout(R.layout.layout_demo_ended);
			return;
		}				
		// Ask for the disclaimer agreement before choosing the start layout
        if(hideStatus && autoRefresh){

			// The dialog is built on the UI thread and onCreate2 returns without choosing a
			// layout; the agree handler calls chooseStartLayout.
			Start.instance.runOnUiThread(new Runnable() {
		
				public void run() {
				SMSUtils.log(" Utils.getDeviceLanguage() "+localeManager.getOriginalLocale().getLanguage());	
				String deviceLanguage = UtilsWrapper.getDeviceLanguage();
				String deviceLocaleLanguage = UtilsWrapper.getDeviceLocale();
				int currentLang = 0 ;

				// currentLang starts at 0, so an unknown device language uses the first entry, and
				// when several entries match the last one wins.
				for(int j = 0; j<PopupDisclaimerAgreementConfig.LANGUAGES.length; j++){
					if(deviceLanguage.equals(PopupDisclaimerAgreementConfig.LANGUAGES[j])){
						currentLang = j;
					}
				}
				// Chinese is split by locale: a TW or HK locale selects the "zt" entry, any other
				// Chinese locale selects "zh".
				if(deviceLanguage.contains("ZH") || deviceLanguage.contains("zh")){
					if(deviceLocaleLanguage.contains("TW") || deviceLocaleLanguage.contains("tw") || deviceLocaleLanguage.contains("HK") || deviceLocaleLanguage.contains("hk")){
						currentLang = Arrays.asList(PopupDisclaimerAgreementConfig.LANGUAGES).indexOf("zt");
					}else{
						currentLang = Arrays.asList(PopupDisclaimerAgreementConfig.LANGUAGES).indexOf("zh");
					}
				}
				
				SMSUtils.log(" currentLang "+currentLang);
				
			 	SMSUtils.log(" Start.s_instStart.getResources().getString(R.string.app_name) "+Start.instance.getResources().getString(R.string.app_name));
				SMSUtils.log(" Popup_dusclaimer_agreement_Config.MAIN_CONTENT[currentLang]) "+PopupDisclaimerAgreementConfig.MAIN_CONTENT[currentLang]);
				SMSUtils.log(" Popup_dusclaimer_agreement_Config.AGREE[currentLang] "+PopupDisclaimerAgreementConfig.AGREE[currentLang]);
				SMSUtils.log(" Popup_dusclaimer_agreement_Config.DISAGREE[currentLang] "+PopupDisclaimerAgreementConfig.DISAGREE[currentLang]);
				
		       
		        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(Start.instance);
		        builder.setTitle(Start.instance.getResources().getString(R.string.app_name));		        
		        builder.setMessage(Start.instance.getResources().getString(PopupDisclaimerAgreementConfig.MAIN_CONTENT[currentLang]));
		        builder.setPositiveButton(Start.instance.getResources().getString(PopupDisclaimerAgreementConfig.AGREE[currentLang])
		                        , new DialogInterface.OnClickListener() {
		
		                public void onClick(DialogInterface dialog, int id) {
		                	
		                	// The preference is saved as false after chooseStartLayout, so later
		                	// launches skip the dialog.
		                	autoRefresh = false;
		                	// Action for "Ok".
		                	Start.model.chooseStartLayout();
		                	dialog.cancel();
		                	UtilsWrapper.setPreference("KEY_ENTER_CONFIRMED", autoRefresh,
		                					Start.instance.getPackageName());
		                	// The Thread object serves only as a Runnable handed to runOnUiThread,
		                	// so its run executes on the UI thread; flashOn is true only for the
		                	// duration of onResume.
		                	Start.instance.runOnUiThread(
		        					new Thread(){
		        						public void run() { 
		        							if (digpFlow==false && ageGateRequired ==false) {
		        								Start.model.initUserAgent();
		        								flashOn = true;
		        						   	    Start.model.onResume();
		        								flashOn = false;
		        							}
		        						}
		        					});
		                }
		        });
		
		        builder.setNegativeButton(Start.instance.getResources().getString(PopupDisclaimerAgreementConfig.DISAGREE[currentLang])
		                        , new DialogInterface.OnClickListener() {
		
		                public void onClick(DialogInterface dialog, int id) {
		                	// Action for "Cancel".
		                	Start.instance.exitApp();
		                }
		        });
		        
		        builder.setOnKeyListener2(new DialogInterface.OnKeyListener() {				
					// Every key is consumed, so the dialog cannot be dismissed; releasing back
					// exits the app just as Disagree does.
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_UP){
							Start.instance.exitApp();
						  }
						return true;
					}
				});
		
		        builder.create().show();

		}

    });					

			 return;	 		
		}
			
		chooseStartLayout();
		
	}

	/**
	 * Stops the demo timer only while a logo, operator, SIM-choice or loading layout is the stored
	 * current layout, which is read from preferences rather than from currentLayout.
	 */
	public void cancelScreenTimer()
	{
		int mCurrentLayoutResourceId = SMSUtils.getPreferenceInt("PREFERENCES_CURRENT_LAYOUT", 0);
		
		SMSUtils.log("cancelScreenTimer cur_layout= " +  mCurrentLayoutResourceId);
		
		if( mCurrentLayoutResourceId == R.layout.layout_gameloftlogo
				|| mCurrentLayoutResourceId == R.layout.layout_operator 
				|| mCurrentLayoutResourceId == R.layout.layout_sms_start_choose_sim
				|| mCurrentLayoutResourceId == R.layout.layout_loading )
		{		
			SMSUtils.log("cancelScreenTimer ");
		
			// exitPending is set only when a running timer was actually cancelled; a null timer
			// leaves the flag unchanged.
			if(demoTimer!=null){
				exitPending = true;
				demoTimer.cancel();
				demoTimer = null;
			}
		}
		else
		{			
			exitPending = false;
		}
	}

	/**
	 * Resets the started flag and cancels the active SmsDemoTask so it cannot fire after
	 * teardown.
	 */
	public void onDestroy() {
		SMSUtils.log("******************** SMSModel ondestroy ********************");
		exitRequested = false;
		SMSUtils.setPreference("PREFERENCES_DEMO_STARTED", Boolean.FALSE);
		 
		if (activeProfile != null) {
			activeProfile.cancel();
			activeProfile = null;
		}
		
		// Ads are turned off only when countryFiltered is set and TnB ads are unavailable.
		if (countryFiltered == true && tnbAdsAvailable!=true) {
			adsEnabled2 = false;
		}
		  
	}


/*
 * Static state and Android lifecycle handlers for a demo-unlock flow shown inside the Start
 * activity. onPause saves typed input and checkbox states. onResume, onNewIntent and
 * onWindowFocusChanged restore the language, window background and current layout, or restart the
 * screen timer. Because almost every field is static, these callbacks, AdsEndRunnable and other
 * classes all share one flag set. endDemoWithCode ends the demo: it resets billing and locale
 * state, brings the wrapper activity forward, shows the demo-ended layout, and sets
 * backPressedFlag so later onNewIntent calls stop early.
 */
/**
 * Each instance owns only autoRefresh and buttons; all other state is static, so it is shared by
 * every instance and by AdsEndRunnable.
 */

	public void onNewIntent() {

		SMSUtils.log(" ************************** SMSModel onNewIntent  ************************** ");
						
		if (currentGameLanguage != null && !currentGameLanguage.equalsIgnoreCase("")) {
            SMSLocaleManager.setWrapperLanguage(currentGameLanguage);
        }

		boolean isUnlocked = false;		
		Start.instance.getIntent().getBooleanExtra("UNLOCK_GAME", false);
		isUnlocked = SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED", false);
		
		// The background is rebuilt only when autoRefresh is false.
		if (!autoRefresh) {
            Drawable background = SMSUtils.getContext().getResources().getDrawable(R.drawable.background_sms);
            // Zero insets are used whenever left and top are both zero, even if other spacings are
            // set; left=0, top=0, bottom=20 still gives no inset.
            if (cameraSpacingLeft == 0 && cameraSpacingTop == 0) {
                backgroundDrawable = new InsetDrawable(background, 0, 0, 0, 0);
            } else {
                backgroundDrawable = new InsetDrawable(background, cameraSpacingLeft, cameraSpacingTop, adsLayoutState, cameraSpacingBottom);
            }
            
            Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
		}
		
		// A requested layout restore wins. Otherwise the unlocked screen is shown only if the
		// unlocked preference is set and DIGP, the acceptance link and the age flow are all off.
		if (DemoUnlock.simPermissionChecking) {
		    setLayout(currentLayout);
		} else {		
			if (isUnlocked && !SMS.wrapperPending && !acceptanceLinkRequired & !ageFlowEnabled) {
				// Example: with isTimerEnabled true, the silent unlocked layout is used.
				int timer = (isTimerEnabled ? R.layout.layout_unlocked_silent : R.layout.layout_unlocked);
				setLayout(timer);
			}
		}
		readIntentExtras(false);
		
		// Set by endDemoWithCode, so after the demo ends the full-game check and the timer resync
		// below are skipped.
		if (backPressedFlag) {
		    return;
		}

		if (!SMS.wrapperPending && !DemoUnlock.simPermissionChecking) {
			if (SMS.gameUnlockedOverride && !SMS.wrapperStarted) {
				comeBackFullGame();
			}
			
			isTimerEnabled = SMSWrapperConfig.silentBillingEnabled;
		}
	}

	public void onPause() {

		SMSUtils.log(" ************************** SMSModel onPause  ************************** ");
		s_bPaused = true;

		// The findViewById results are used unchecked, so these views must exist whenever their
		// layout is current.
		if (currentLayout == R.layout.layout_input_code) {
			EditText ed_code = (EditText) Start.instance.findViewById(R.id.editText_input_code);
			enteredCode = ed_code.getText().toString();
		}

		if (currentLayout == R.layout.layout_age_gate) {
			EditText ed_code = (EditText) Start.instance.findViewById(R.id.editText_Age);
			CheckBox chk_Male = (CheckBox) Start.instance.findViewById(R.id.chk_Male);
			if (chk_Male.isChecked()) {
				ageGateSent = true;
			} else {
				ageGateSent = false;
			}
			CheckBox chk_Female = (CheckBox) Start.instance.findViewById(R.id.chk_Female);
			if (chk_Female.isChecked()) {
				profileSelected = true;
			} else {
				profileSelected = false;
			}

			age = ed_code.getText().toString();
		}

		// Cancelling stops the timer from firing while paused; resumeScreenTimer restarts it
		// later.
		cancelScreenTimer();

	}

	/**
	 * A negative id or a view that cannot be found is ignored.
	 */
	public void hideView(int id) {
		if (id < 0) {
			return;
		}
		View v = Start.instance.findViewById(id);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public void onResume() {
		// When the piracy check fails, this returns before s_bPaused is cleared, so
		// onWindowFocusChanged will not redraw either.
		if (Start.piracyCheckEnabled && !SMSAntiPiracy.CheckPiracy()) {
			return;
		}
		SMSUtils.log(" ************************** SMSModel onReume  ************************** s_currentGameLanguage " + currentGameLanguage);
		s_bPaused = false;
		// If the window still had focus, the focus handler will not redraw, so the layout is
		// redrawn here instead.
		hasFocusOnResume = flashOn;

		if (currentGameLanguage != null && !currentGameLanguage.equalsIgnoreCase("")) {
			SMSLocaleManager.setWrapperLanguage(currentGameLanguage);
		}

		// Redraw the current layout when focus was kept or on these screens
		if (hasFocusOnResume || currentLayout == R.layout.layout_sms_sent_failed || currentLayout == R.layout.layout_operator
				|| currentLayout == R.layout.layout_gameloftlogo || currentLayout == R.layout.layout_sms_choose_wallet) {
			setLayout(currentLayout);
		}

		// Any non-zero left spacing forces landscape orientation.
		if (cameraSpacingLeft != 0) {
			Start.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public void hideButton(Button button) {
		button.setVisibility(View.GONE);
	}

	// Falls back to a default user agent when none is set
	public void initUserAgent() {
		// Runs only when no user agent is set yet; if getUserAgent throws, PromoList's default is
		// used.
		if (PromoHolder.userAgent == null || PromoHolder.userAgent.length() == 0) {
			try {
				PromoHolder.userAgent = SMSUtils.getUserAgent();
			} catch (Exception err) {
				PromoHolder.userAgent = PromoList.defaultUserAgent;
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		flashOn = hasFocus;
		SMSUtils.log("SMSModel: ***** onWindowFocusChanged ***** s_iCurrentLayoutId " + currentLayout + " hasFocus " + hasFocus + " hasFocusOnResume "
				+ hasFocusOnResume + " s_bPaused " + s_bPaused);
		// Acts only on gaining focus while not paused, and only if onResume has not already
		// redrawn. Setting hasFocusOnResume below blocks repeat runs until the next onResume.
		if (hasFocus && !hasFocusOnResume && !s_bPaused) {

			if (currentLayout == R.layout.layout_sms_sent_failed) {
			    Drawable background = SMSUtils.getContext().getResources().getDrawable(R.drawable.background_sms);
	            if (cameraSpacingLeft == 0 && cameraSpacingTop == 0) {
	                backgroundDrawable = new InsetDrawable(background, 0, 0, 0, 0);
	            } else {
	                backgroundDrawable = new InsetDrawable(background, cameraSpacingLeft, cameraSpacingTop, adsLayoutState, cameraSpacingBottom);
	            }
	            
	            Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
			}
			
			SMSUtils.log("useSilentSmsBilling = " + isTimerEnabled);
			
			hasFocusOnResume = hasFocus;

			if (currentGameLanguage != null && !currentGameLanguage.equalsIgnoreCase("")) {
				SMSLocaleManager.setWrapperLanguage(currentGameLanguage);
			}

			// Timed screens resume their timer; the others are redrawn
			if (currentLayout == R.layout.layout_sms_sending || currentLayout == R.layout.layout_gameloftlogo
					|| currentLayout == R.layout.layout_operator || currentLayout == R.layout.layout_loading) {
				resumeScreenTimer();
			} else {
				setLayout(currentLayout);
			}
		}
	}

	/**
	 * profileLoaded is always cleared. Loading happens only when dialogVisible or not
	 * profileReady, and both flags are reset first so a second call does nothing.
	 */
	public void reinitProfile() {
		SMSUtils.log(" Reinit Profile " + profileReady + " SMS.DIGP " + SMS.wrapperPending + " is_force_reInitProfile " + dialogVisible);

		SMSUtils.profileLoaded = false;

		if (dialogVisible || !profileReady){
			profileReady = true;
			dialogVisible = false;
				if (profileManager == null) {
					profileManager = new SMSProfileManager();
				}
				
				// The DIGP profile is loaded before the TnB profile, and only when the promo build
				// and ageGateShown2 are both set.
				if (useTnbPromo && ageGateShown2) {
					loadDIGPProfileInPromoBuild();
				}
				
				loadTnBProfile();

			isProfileInitialized = true;
			SMSUtils.log("11********** is_inited_profile " + isProfileInitialized);
		}
	}

	/**
	 * Runs only while exitPending. getIdentifier returns 0 for a missing drawable. currentLayout
	 * is reloaded from preferences with a default of 0, then the timer restarts with nextLayoutId
	 * and lastTickMillis.
	 */
	public void resumeScreenTimer() {
		if (SMSModel.exitPending) {
			Resources res = Start.instance.getResources();
			cachedSlotIndex = res.getIdentifier("operator_logo", "drawable", SMSModel.currentCarrierId);
			retryCount = res.getIdentifier("solsatra_logo", "drawable", SMSModel.currentCarrierId);

			SMSUtils.log("resumeScreenTimer : curLayotutScreenTimer " + SMSModel.lastTickMillis + " s_iCurrentLayoutId: " + SMSModel.currentLayout
					+ " nextLayotutScreenTimer: " + SMSModel.nextLayoutId);

			// read previous layout from pref
			// and restart the timer of the current view
			SMSModel.currentLayout = SMSUtils.getPreferenceInt("PREFERENCES_CURRENT_LAYOUT", 0);
			startScreenTimer(SMSModel.nextLayoutId, SMSModel.lastTickMillis);
		}
	}

	public void setButtons(ArrayList<Button> buttons) {
		this.buttons = buttons;
	}

	public void endDemo() {

		// The return code depends only on whether GLAds reports availability.
		final int endRetVal = SMSUnlockGLAds.GLAds_isAvailable() ? 193705 : 159741;
		
		endDemoWithCode(endRetVal);

	}

	/**
	 * Billing, reward and locale state are reset and the code is stored before the launch step.
	 * The launch and the demo-ended layout are skipped while demoEndedFlag is set.
	 */
	public void endDemoWithCode(int returnCode) {
		
		isTimerEnabled = SMSWrapperConfig.silentBillingEnabled;
		
		SMS.wrapperPending = false;
		SMSUnlockGLAds.rewardGranted = false;

		if (localeManager == null) {
			localeManager = SMSLocaleManager.getInstance(Start.instance);
		}
		localeManager.reset();
		SMSUtils.log("SMSModel: ***** setDemoEnded() *****");
		SMSGLOT3.unlockTypeId = returnCode;
		SMSUtils.setPreference("PREFERENCES_DEMO_APPLICATION_END", Boolean.FALSE);

		if (!demoEndedFlag) {
			ComponentName componentName = new ComponentName(componentPackage, Start.instance.getResources().getString(R.string.config_wrapper_activity));
			Intent intent = new Intent();
			intent.setComponent(componentName);
	        // SINGLE_TOP with REORDER_TO_FRONT brings an existing wrapper instance forward instead
	        // of stacking a new one.
	        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        SMSUtils.getGameInstance().startActivity(intent);

			SMSUtils.log(" DEMO_ENDED_ID setDemoEnded ");

			 Start.instance.setResult(274);
			
			// When ads are on and available, the layout change is posted to the main looper and
			// runs after the current message finishes.
			if (adsEnabled && tnbAdsAvailable){
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {

						setLayout(R.layout.layout_demo_ended);
					}
				});
			} else {
				setLayout(R.layout.layout_demo_ended);
			}
		}

		// Set on every path, including when demoEndedFlag skipped the launch.
		backPressedFlag = true;  
		checkDone = false;
	}


/*
 * Keeps the static state of a demo unlock flow (current and previous screen, profile and locale
 * managers, timers and many flags) and switches its screens through setLayout. setLayout first
 * tries a chain of redirects that leave for the full game. It may then swap the requested layout
 * for another one, records and saves the new current layout, and asks the UI thread to show it.
 * After that it collects the screen's buttons into a fresh list and hooks the shared click
 * listener onto each one. runOnUiThread runs the view change at once only when the caller is
 * already on the UI thread. Otherwise the change is posted, so the view lookups that follow depend
 * on which thread calls setLayout.
 */

    // Shows the given layout and wires up the buttons on it.
    public void setLayout(int id)
    {
    	SMSUtils.log("setLayout : "+id);
 
    	// -1 means no layout, so the call does nothing and currentLayout keeps its old value.
    	if (id == -1) {return;}
    	// The redirect branches are tried in order. The first match calls comeBackFullGame and
    	// returns before currentLayout, the saved preference or the view change are touched.
    	if (SMS.wrapperPending && id == R.layout.layout_main_menu)
		{
    		SMSModel.comeBackFullGame();
			return;
		}
		else if (adsEnabled && tnbAdsAvailable && SMSUnlockGLAds.rewardGranted && id == R.layout.layout_main_menu
				&& SMSModel.previousLayoutId == R.layout.layout_legal)
		{
			SMSModel.comeBackFullGame();
			return;
		}
		else if (SMS.gameUnlockedOverride &&  SMS.igpAction==0 && !SMS.wrapperStarted && !SMSModel.ageFlowEnabled)
    	{
			SMSModel.comeBackFullGame();
			return;
    	}
		else if (digpFlow && ((DemoUnlock.stateBuyStarted && id == R.layout.layout_main_menu) || 
				(adsEnabled && tnbAdsAvailable && SMSUnlockGLAds.rewardGranted && id == R.layout.layout_main_menu) ||
				(SMSModel.fallbackEnabled && Wallet.layoutId != -1 && id == R.layout.layout_main_menu)))
		{
			SMSModel.comeBackFullGame();
			return;
		}
		
		
		// The locale manager is reset unless the wrapper is enabled and either the id is the logo,
		// operator or loading screen or the profile is not yet initialized. For example, with the
		// wrapper on, layout_loading keeps the locale, and with the wrapper off every screen
		// resets it.
		if (!SMSWrapperConfig.enabled ||
		(id != R.layout.layout_gameloftlogo &&
		id != R.layout.layout_operator &&
		id != R.layout.layout_loading &&
		isProfileInitialized)){
			if (SMSModel.localeManager!= null)
			{
				SMSModel.localeManager.reset();
			}
		}
		if (ageConfirmed && id == R.layout.layout_sms_buy_menu)
		{
			// ask for confirmation before coming back to the buy menu
			if (SMSModel.currentLayout != R.layout.layout_sms_buy_menu
					&& !SMSModel.buyConfirmed 
					&& SMSModel.currentLayout != R.layout.layout_legal 
					&& !SMS.wrapperPending)
				id = R.layout.layout_confirm_popup;
		}
		
		// buyConfirmed lets one trip back to the buy menu skip the popup. It is cleared only after
		// the check above has read it, so it works once.
		if (SMSModel.buyConfirmed)
			SMSModel.buyConfirmed = false;
		
		if (GameConfig.trackingEnabled || SMS.igp25Enabled || !SMS.wrapperPending )
		{
			SMSGLOT3.isCheckingVistedScreen(id);
		}

		// Must run before currentLayout is overwritten, because previousLayoutId takes the old
		// value.
		if (isLayoutNeedBackButton(id) && id!=currentLayout){
			previousLayoutId = currentLayout;
		}
		
		// The failure screen becomes the India variant only with GPRS active, the phone state
		// permission granted and not in the digp flow, and then only when no wrapper is pending or
		// the device has several SIMs.
		if (id == R.layout.layout_sms_sent_failed && SMSModel.gprsActive && 
              (DemoUnlock.hasPermissionReadPhoneState()) &&
				(!SMSModel.digpFlow && (!SMS.wrapperPending || isMultiSim())))
		{
			id = R.layout.layout_sms_sent_failed_india;
		}
		
		// Set before the switch and the posted runnable, which both read currentLayout rather than
		// id.
		currentLayout = id;
    	
		// The sending and wait to copy screens are never saved, so a restored session resumes at
		// the last screen saved before them.
		if (id!=R.layout.layout_wait_to_copy && id!=R.layout.layout_sms_sending)
			SMSUtils.setPreference("PREFERENCES_CURRENT_LAYOUT", id);
    	
    	// An already unlocked game that reaches the SIM choice screen goes straight to the full
    	// game, unless the banner was shown, provided the default SMS SIM can be detected or there
    	// is no SIM card. It returns before any view is set.
    	if (currentLayout == R.layout.layout_sms_start_choose_sim
		&& SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")
		&& !bannerShown 
		&& (isDetectableDefaultSMSSim()
		|| !SimUtil.isSimCardAvailable()))
		{
			startFullGame2();
			return;
		}

    	if (currentLayout!=R.layout.layout_sms_start_choose_sim){
    		
	    	Start.instance.runOnUiThread(new Thread() {
	    		public void run() {
	    			
					// The runnable reads currentLayout when it runs. If another setLayout call
					// changes it first, the newer screen is the one shown.
					if (SMSModel.currentLayout == R.layout.layout_loading && (
							digpFlow || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")))
					{
						Start.instance.setContentView(R.layout.layout_first_loading);
					}
					else
						Start.instance.setContentView(currentLayout);
					SMSUtils.log("setContentView : "+currentLayout);
	    		}
	    	}); 
    	}
    	
    	// Fresh list, so buttons from the previous screen never keep the listener assignment
    	// below.
    	setButtons(new ArrayList<Button>());
    	switch (currentLayout) {
	    	case -1:	    		
				getButtons().add((Button)Start.instance.findViewById(-2));
				getButtons().add((Button)Start.instance.findViewById(-3));
				getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
				break;
				
			case R.layout.layout_carrier_selection:
				applyProfileHolder();
				break;
				
			case R.layout.layout_loading:
					// The window background is applied except in the digp flow while the game is
					// still locked.
					if (!digpFlow || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))
					{
						Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
					}
					// Three cases for the profile. If it is not loaded and not being parsed, it is
					// loaded here. If it is being parsed, the screen only polls. If it is loaded
					// and not being parsed, the SIM choice screen is shown at once. When the
					// profile is loaded and also being parsed, nothing happens.
					if((!isProfileInitialized) && (!DemoUnlock.isParsingProfile()))
					{
						// keep polling for the sim choice screen while the profile is loaded in the background
						startScreenTimerWithPeriod(R.layout.layout_sms_start_choose_sim, 1000, 1000);
						// The worker waits 100 ms, loads the profile, marks it initialized
						// whatever initProfile produced, and then runs checkingSpecialFlow.
						new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(100);
										} catch (InterruptedException e) {
										}		
									SMSUtils.log(" initprofile in layout_loading ");
									SMSModel.initProfile();									
									SMSUtils.log("333333********** is_inited_profile "+SMSModel.isProfileInitialized);
									
									SMSModel.isProfileInitialized = true;
									checkingSpecialFlow();
								}
							}).start();
						}
					else if (!isProfileInitialized && DemoUnlock.isParsingProfile())
						{
						startScreenTimerWithPeriod(R.layout.layout_sms_start_choose_sim, 1000, 1000);
						}
					else if (isProfileInitialized && !DemoUnlock.isParsingProfile())
						{
						// Recursive call that replaces this loading screen with the SIM choice
						// screen.
						setLayout(R.layout.layout_sms_start_choose_sim);
						}
				break;
				
	    	case R.layout.layout_operator:
		    		// Returns instead of breaking, so the header, back button and listener steps
		    		// below are skipped for this screen.
		    		showStartLayout();		    
			return;
			
	    	case R.layout.layout_gameloftlogo:
				showLoadingLayout();
				return;			

			case R.layout.layout_legal:
				fixLegalText();
				break;
				
			case R.layout.layout_main_menu:
				refreshMainMenu();
			break;
			
			case R.layout.layout_confirm_popup:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_popup_confirm_later));
				getButtons().add((Button)Start.instance.findViewById(R.id.button_popup_confirm_buy));
			break;
			
			case R.layout.layout_confirm_resetage:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_reset_age));
			break;
			
			case R.layout.layout_note_recovery:
				recoveryNoteShown = true;
				// A buy time of 0 means no purchase was recorded. Ten minutes is 600000 ms. A
				// purchase 300000 ms ago hides the button, and a buy time in the future gives a
				// negative difference and shows it.
				long buyTime = SMSUtils.getPreferenceLong("PREFERENCES_BUY_TIME", 0L);
				String recoveryText;
				// within ten minutes of the purchase the recovery button stays hidden
				if (buyTime > 0L
						&& System.currentTimeMillis() - buyTime <= 600000L
						&& System.currentTimeMillis() - buyTime > 0L) {
					hideView(R.id.button_note_recovery);
					recoveryText = Start.instance.getResources().getString(R.string.MAINTEXT_RECOVERY);
				} else {
					getButtons().add((Button)Start.instance.findViewById(R.id.button_note_recovery));
					recoveryText = Start.instance.getResources().getString(R.string.MAINTEXT_RECOVERY_OVER_TEN_MINUTE);
				}
				((TextView)Start.instance.findViewById(R.id.textView_note_recovery)).setText(recoveryText);
			break;
			
			case R.layout.layout_recover_igp:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_recover_IGP));
			break;
			
			case R.layout.layout_recover_igp_mo:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_recover_IGP_MO));
			break;
			
			case R.layout.layout_sms_buy_menu:
				setupButtons();
    			updateCostWarning();
			break;
			
			case R.layout.layout_input_code:
				setupInputCodeLayout();
			break;
			
			case R.layout.layout_input_wrong_code:
				showWrongCodeError();	
			break;
			
			case R.layout.layout_glclub_tyc:
						setGLClubText(R.id.textView_tyc_glclub_text, 5);
						
						getButtons().add((Button)Start.instance.findViewById(R.id.button_full_tyc));						
						getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
						
						// The club text comes from a file named after profile value 0. Any read
						// failure leaves the empty string, and an empty or "null" text hides the
						// full terms button.
						String toClubInfo = "";
							try {
								toClubInfo = SMSUtils.readTextFile(
			    				getSMSProfileManagerFormCurrentSlot().getCurrentProfile()
			    				.getProperty(0)+"_GLClubText", "iso-8859-1", "<glclub_more_legal>")[1];
							} catch (Exception e) {
							}
								
			    			if (toClubInfo == null || toClubInfo.equals("") || toClubInfo.equals("null"))
							hideView(R.id.button_full_tyc);
			break;
			
			case R.layout.layout_acceptance_link:
				setupLegalLinks();
			break;
			
			case R.layout.layout_legal_glclub:				
				getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_glclub_direct_buy));
				getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_glclub_free_game));
			break;
			
			case R.layout.layout_join_glclub:
				setGLClubText(R.id.textView_join_glclub_text, 4);				
					
				getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
				getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_join_glclub));
				
				if(useBlueDesign){
					hideView(R.id.button_legal_join_glclub);
				}			
			break;
			
			case R.layout.layout_glclub_more_tyc:
				setMoreGLClubText();
			break;
			
			case R.layout.layout_age_gate:				
				setupAgeScreen();
			break;			
			
			case R.layout.layout_wrong_age:						
				showWrongAge();				
			break;
			
			case R.layout.layout_country_selection:
				buildCountryButtons();
			break;
			
			case R.layout.layout_language_selection:
				addCountryButtons();
			break;
			
			case R.layout.layout_sms_start_choose_sim:
				buildStartChooseSimLayout();
			break;
			
			case R.layout.layout_sms_choose_wallet:
				buildWalletSelectLayout();
			break;
			
			case R.layout.layout_sms_change_sim:
				buildChangeSimLayout();
			break;
			
			case R.layout.layout_sms_sent_sucess_igp:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_main_menu_IGP));
			break;
			
			case R.layout.layout_help:
				updateHelpText();
				fixLegalText();
			break;
		
			case R.layout.layout_sms_confirm:

					// Profile properties 10 and 4 are put into the confirmation text as the number
					// and the cost.
					String serviceNumber = getCurrentProfileProperty(10);
					String costText = getCurrentProfileProperty(4);
					
					String data = (String) replaceText(Start.instance.getResources().getString(R.string.MAINTEXT_SPECIAL_SMS_CONFIRM),
							serviceNumber, costText);
					
					TextView cost_warning = (TextView)Start.instance.findViewById(R.id.textView_cost_warning);
					cost_warning.setText(Html.fromHtml(data));
					
					Button buy_btn = (Button)Start.instance.findViewById(R.id.button_buy_now_confirm);
					
					// In promo mode, profile value 18 names a text section. When it is set, the
					// warning and button texts come from that section for the current game
					// language; otherwise they come from sub-values 2 and 8 of profile value 14.
					if(useTnbPromo){
						String buyScreenSection;
						if (getSMSProfileManagerFormCurrentSlot().getStandardProfile() 
								== null){
							SMSUtils.log("s_SMSProfileManager.getStandardProfile() == null");
						}
						buyScreenSection = getSMSProfileManagerFormCurrentSlot().getCurrentProfile()
								.getProperty(18);
						String warning_text = "";
						String btn_text = "";

						if (buyScreenSection != null && !buyScreenSection.equalsIgnoreCase("null") && !buyScreenSection.equalsIgnoreCase("")) {
								warning_text = getSMSProfileManagerFormCurrentSlot().getProfileText(buyScreenSection, "unlock_buy_screen","any", currentGameLanguage);
								cost_warning.setText(Html.fromHtml(warning_text));
								SMSUtils.log(" unlock_buy_screen = "+warning_text);
								
								btn_text = getSMSProfileManagerFormCurrentSlot().getProfileText(buyScreenSection, "ok","any", currentGameLanguage);
								SMSUtils.log(" ok = "+btn_text);
							}
						else {
							warning_text = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, 2);
							cost_warning.setText(Html.fromHtml(warning_text));
							btn_text = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(14, 8);
						}
							
						buy_btn.setText(btn_text);
											
					}
					if (getCurrentProfileProperty(2).equalsIgnoreCase("Germany") ||
						getCurrentProfileProperty(2).equalsIgnoreCase("Austria"))
					{
						// German-speaking countries get their own button background
						buy_btn.setBackgroundResource(R.drawable.button_normal_german);							
					}
					getButtons().add(buy_btn);
					
			break;
			
			case R.layout.layout_sms_sending:
				startSmsTimer();				
			break;
			
			case R.layout.layout_unlocked:
			case R.layout.layout_unlocked_silent:
				// Both timers are cancelled only when isTimerEnabled is set. demoTimer is also set
				// to null, so later checks see that it is gone.
				if (isTimerEnabled)
				{
					if (countDownTimer!=null)
						countDownTimer.cancel();
				}
				
				if (isTimerEnabled)
				{
					if (demoTimer!=null)
					{
						demoTimer.cancel();
						demoTimer = null;
					}								
				}
				getButtons().add((Button)Start.instance.findViewById(R.id.button_play_full_game));
				getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
			break;
			
			case R.layout.layout_sms_sent_sucess:
			case R.layout.layout_sms_wait_unlock:
			showSmsSuccess();			
			break;
				
			case R.layout.layout_will_play_demo:
				setupPlayDemoLayout();			
			break;
				

			case R.layout.layout_demo_ended:
				setupMainMenuLayout();			
			break;
				
			case R.layout.layout_sms_game_not_available:				
				getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
		    break;
		    
			case R.layout.layout_sms_sent_failed:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_sms_try_again));
			
				getButtons().add((Button)Start.instance.findViewById(R.id.button_sms_change_sim));
			
				getButtons().add((Button)Start.instance.findViewById(R.id.button_exit));
				
				final TextView smsFailMessage = (TextView)Start.instance.findViewById(R.id.txt_send_fail_message);
				
				final String smsDenyMessage = Start.instance.getString(R.string.MAINTEXT_SMS_IS_DENY);
				final String smsFailedMessage = Start.instance.getString(R.string.MAINTEXT_SMS_FAILED);
			
				// Shows the generic failure text when SMS permission is missing or there are fewer
				// than two SIMs. The deny text appears only with permission and at least two SIMs.
				smsFailMessage.setText(!DemoUnlock.hasPermissionSMS() || SimUtil.getSimCount() < 2 ? smsFailedMessage : smsDenyMessage);				
				
				// With the blue design, the button with id -1 is added and either it or the exit
				// button is hidden, depending on the back press flag and the wrapper.
				if (useBlueDesign){
					getButtons().add((Button)Start.instance.findViewById(-1));
					if (backPressedFlag || SMS.wrapperPending){
						hideView(-1);
					}else{
						hideView(R.id.button_exit);
					}
				}
			
				// Changing the SIM makes sense only with several SIMs or a wallet, so otherwise
				// that button is hidden.
				if(!SMSModel.isMultiSim() && !isWalletAvailable())
				hideView(R.id.button_sms_change_sim);
			break;
			
			case R.layout.layout_sms_sent_failed_india:						
					showSmsSuccess();					
			break;										
	    }    

		if (disableSolsatraLogoHeader)
		{
			DemoUnlock.disableSolsatraLogoHeader();
		}    	
    	
    	// The back button is looked up on every screen that needs one and may be absent, hence the
    	// null check.
    	if (isLayoutNeedBackButton(id)){
    		Button back_btn = (Button)Start.instance.findViewById(R.id.sk_back_button);
    		if (back_btn!=null)
    			back_btn.setOnClickListener(clickListener);
    	}
   	
   	
    	// findViewById yields null for views that are not on the current screen, so null entries
    	// are skipped. An exception is logged and stops the loop, leaving later buttons without a
    	// listener.
    	try {
			for (Button button:getButtons()) {
				if (button!=null){
					button.setOnClickListener(clickListener);
					
					if (digpFlow && button.getId() == R.id.button_exit)
					{
						// && binds tighter than ||, so this reads: launched from the game, or
						// fallback with a wallet layout set, and not both demo ended and auto
						// close, and a brand other than the listed one. Only then does the exit
						// button read as back to game.
						if ((DemoUnlock.stateBuyStarted || SMSModel.fallbackEnabled && Wallet.layoutId != -1) && !(demoEndedFlag && autoClose) && !brandName.equalsIgnoreCase("GloftDBMP")) {
							button.setText(R.string.MENU_ITEM_BACK_TO_GAME);
						} else {
							button.setText(R.string.MENUITEM_EXIT);
						}
					}
				}
			}
		} catch (Exception e) {
			SMSUtils.log(e);
		}
    	
}


/*
 * Runs the screens of an in-game purchase flow that unlocks a full game. It picks the first layout
 * from the age-gate, promo, unlock and SIM state, builds radio groups of billing SIM slots plus a
 * wallet option, formats promo prices on buttons, and hands off to the game activity with push and
 * language extras. Almost all state is held in static fields that Start, SMS, DemoUnlock and the
 * SMSUtils preferences also read and change, so every instance sees the same flags. The layout
 * builders need simProfilesMap filled and their layout already set as content, so that
 * findViewById finds the radio group. One shared Timer runs the screen timer task that moves the
 * flow to its next layout.
 */

	/**
	 * Shows the promo price on the button, highlighting the prices in red.
	 */
	void setPromoPriceForTextView(Button button, String text, String standardPrice, String promoPrice) {
		SMSUtils.log("setPromoPriceForTextView - text: " + text + "; standardPrice: " + standardPrice
				+ "; promoPrice: " + promoPrice);

		// In the India region an asterisk is appended, but only on the confirmed get-the-game
		// button and not when profile property 2 is the excluded country.
		if (CheckIndiaRegion() && !getCurrentProfileProperty(2).equalsIgnoreCase("Sri Lanka")
				&& button.getId() == R.id.button_get_the_game_confirmed) {
			text = text + " *";
		}

		// With equal prices no span is needed; in the blue design the button keeps its current
		// text untouched.
		if (standardPrice.equals(promoPrice)) {
			if (!useBlueDesign) {
				button.setText(text, TextView.BufferType.SPANNABLE);
			}
		} else {
			String fallbackText;
			// In the blue design the button's current text becomes the working text, and the
			// passed text becomes the fallback for when neither price can be found.
			if (useBlueDesign) {
				String buttonText = button.getText().toString();
				SMSUtils.log("button.getText().toString() - text: " + buttonText);
				fallbackText = text;
				text = buttonText;
			} else {
				fallbackText = "";
			}

			int priceStart = text.indexOf(standardPrice);
			// The span positions are measured from the standard price. If it is missing, the promo
			// price is swapped back to the standard one; if it is still missing, the fallback text
			// is used.
			if (priceStart < 0) {
				text = text.replace(promoPrice, standardPrice);
				if (text.indexOf(standardPrice) == -1) {
					text = fallbackText;
				}
				priceStart = text.indexOf(standardPrice);
			}

			String priceText;
			if (DemoUnlockReceiver.CheckRuleforPromo(SMSUtils.getContext())) {
				// both prices are shown: the standard one followed by the promo one
				priceText = text.replace(standardPrice, standardPrice + " " + promoPrice);
			} else {
				priceText = text.replace(standardPrice, promoPrice);
			}

			// With both prices shown: for text "Buy 10 USD", standard "10 USD" and promo "5 USD",
			// the result is "Buy 10 USD 5 USD", with priceStart 4, standardEnd 10, promoStart 11
			// and promoEnd 16.
			int standardEnd = standardPrice.length() + priceStart;
			int promoStart = standardEnd + 1;
			int promoEnd = promoPrice.length() + promoStart;
			priceText.length();
			SpannableString spannable = new SpannableString(priceText);
			ForegroundColorSpan span;
			if (DemoUnlockReceiver.CheckRuleforPromo(SMSUtils.getContext())) {
				spannable.setSpan(new ColoredSpan(Color.RED), priceStart, standardEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span = new ForegroundColorSpan(Color.RED);
			} else {
				span = new ForegroundColorSpan(Color.RED);
				// Only the promo price is shown, so its span is found by searching; "Buy 5 USD"
				// gives a span from 4 to 9.
				promoStart = priceText.indexOf(promoPrice);
				promoEnd = priceText.indexOf(promoPrice) + promoPrice.length();
			}
			spannable.setSpan(span, promoStart, promoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			button.setText(spannable, TextView.BufferType.SPANNABLE);

			if (useBlueDesign) {
				// The cast works because BufferType.SPANNABLE was just used. The label before the
				// price, which ends one character before priceStart, is doubled in size, and the
				// price part is shrunk to three quarters.
				Spannable buttonSpannable = (Spannable) button.getText();
				buttonSpannable.setSpan(new RelativeSizeSpan(2.0F), 0, priceStart - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				buttonSpannable.setSpan(new RelativeSizeSpan(0.75F), priceStart, priceText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Routes the unlock based on billing type
	 * Property 19 picks the route: a value that is non-null, non-empty and not the literal "null"
	 * triggers verification, anything else sends the unlock request; property 7 is only logged.
	 */
	public void routeBillingType() {
		String billingType = getCurrentProfileProperty(7);		
		String unlock_url = getCurrentProfileProperty(19);
		SMSUtils.log(" Is it special Billing type = " + billingType + " ? profile id = " + getCurrentProfileProperty(0));
		// The direct unlock records the buy time, the sent flag, the bill type (profile property
		// 7) and the unlocked flag, then shows the unlocked layout without sending any request.
		if (SMSWrapperConfig.unlockDirectly) {
			SMSUtils.setPreference("PREFERENCES_BUY_TIME", Long.valueOf(System.currentTimeMillis()));
			SMSUtils.setPreference("PREFERENCES_SMS_WAS_SENT", Boolean.valueOf(true));
			SMSUtils.setPreference("PREFERENCES_BILL_TYPE", getCurrentProfileProperty(7));
			SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.valueOf(true));

			setLayout(R.layout.layout_unlocked);

			return;
		}


		// A confirm layout appears only with the promo on, outside DIGP, with canComeBack set, and
		// when profile property 15 does not remove the double confirm; otherwise the request is
		// sent at once. Start.busy is cleared before the request or the dialog.
		if (!isTurkey) {
			if (useTnbPromo && !SMS.wrapperPending && !isFlowRemoveDoubleConfirm(getCurrentProfileProperty(15))
					&& canComeBack) {
				showConfirmLayout();
			} else {
				Start.busy = false;
				if (unlock_url != null && !unlock_url.equalsIgnoreCase("null") && !unlock_url.equalsIgnoreCase("")) {
					Start.instance.requestUnlockVerification();
				} else {
					Start.instance.sendUnlockRequest();
				}
			}
		} else {
			Start.busy = false;
			Start.instance.showDialog(7);
		}

	}

	/**
	 * Shows the buy confirmation dialog, whose OK button sends or verifies the unlock request;
	 * createBuyConfirmationDialog returns null when the dialog must not appear.
	 */
	void showConfirmLayout() {
		Dialog dialog = createBuyConfirmationDialog();
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Builds the radio group used to change the billing SIM.
	 */
	public void buildChangeSimLayout() {
		// Looked up in the current content view, so the change-SIM layout must already be set.
		RadioGroup radioGroup = (RadioGroup) Start.instance.findViewById(R.id.group_radio);

		// An empty or null map returns before any button is added or the OK button is registered.
		if (simProfilesMap == null || simProfilesMap.size() == 0) {
			SMSUtils.log("loadDIGPProfileInPromoBuild(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
			return;
		}

		Iterator<String> iterator = simProfilesMap.keySet().iterator();

		// Moves off a non-billable current slot before the loop, so the check mark lands on a slot
		// that can bill.
		if (getSMSProfileListFormCurrentSlot().getErrorGeneric()) {
			currentSimSlot = getOtherAvailableSlotIndex2(currentSimSlot);
		}

		while (iterator.hasNext()) {
			int slotIndex = Integer.parseInt(iterator.next());

			SMSUtils.log("fixLayoutChangeSim slotID= " + slotIndex);

			RadioButton button = new RadioButton(Start.instance);
			button.setId(slotIndex);

			// A slot is listed only when its profile list is available and its operator code is
			// not "000". It must also be billable and not blocked, unless DIGP is on.
			if (getSMSProfileListFormSlot(slotIndex).isNetworkUsable()
					&& !getSimDeviceInfoFormSlot(slotIndex).getMcc().equalsIgnoreCase("000")) {
				SMSUtils.log("fixLayoutChangeSim slotID= " + slotIndex + " isAvailable ");

				if (SMS.wrapperPending || !getSMSProfileListFormSlot(slotIndex).getErrorGeneric()
						&& getSMSProfileListFormSlot(slotIndex).getBalanceOk()) {
					SMSDevice slotDevice = getSimDeviceInfoFormSlot(slotIndex);

					String message = (slotDevice != null) ? getSimDeviceInfoFormSlot(slotIndex).getOperatorName()
							: "Sim is not available!";

					button.setText("Sim " + (slotIndex + 1) + " (" + message + ")");

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					params.setMargins(15, 5, 15, 5);
					button.setLayoutParams(params);

					// When the matched slot is checked, currentSimSlot is reassigned, so later
					// iterations compare against the new value.
					if (slotIndex == currentSimSlot) {
						currentSimSlot = getFirstAvailableSlotIndex();
						button.setChecked(true);
					} else if (slotIndex == SimUtil.getSimCount() - 1 && radioGroup.getCheckedRadioButtonId() == -1) {
						// nothing checked yet, so the last SIM is checked
						button.setChecked(true);
					}

					radioGroup.addView(button);
				} else {
					SMSUtils.log("fixLayoutChangeSim slotID= " + slotIndex + " not enough balane");
				}
			} else {
				SMSUtils.log("fixLayoutChangeSim slotID= " + slotIndex + "(not available)");
			}
		}

		// Add Wallets to radio group
		if (isWalletAvailable() && !SMS.wrapperPending) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

			RadioButton button = new RadioButton(Start.instance);
			button.setId(654321);
			button.setText("PayTM");
			button.setLayoutParams(params);

			// The wallet option is checked only when no SIM button was added.
			if (radioGroup.getChildCount() < 1) {
				button.setChecked(true);
			}

			// the Freecharge button is prepared but not added to the group
			RadioButton button2 = new RadioButton(Start.instance);
			button2.setId(123456);
			button2.setText("Freecharge");

			params.setMargins(15, 5, 15, 5);
			button2.setLayoutParams(params);

			radioGroup.addView(button);
		}

		getButtons().add((Button) Start.instance.findViewById(R.id.button_ok_change_sim));
	}

	/**
	 * Routes to the right start layout.
	 */
	public void chooseStartLayout() {
		// The current and previous layouts are set before any early return, so every path leaves
		// the operator layout as the default.
		readIntentExtras(true);

		currentLayout = R.layout.layout_operator;
		previousLayoutId = R.layout.layout_operator;

		// ******************** Age flow validation to reset *******************************/
		if (DemoUnlock.resetAgePending) {
			// Requests to reset the age or show the age gate take priority over every other route.
			startResetAgeLayout();
			return;
		}

		if (DemoUnlock.ageGateShown) {
			startAgeGateLayout();
			return;
		}

		// A value of zero or less is treated as no age accepted yet.
		int ageAccepted = DemoUnlock.getUserAge();
		//  Check if Age gate is allowed
		//  Flow: START GAME - AGE PAGE

		if (ageFlowEnabled && (ageGateRequired || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))
				&& ageAccepted <= 0 && !SMS.wrapperPending
				&& !SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE")) {
			// A skipped gate is shown again only after more than two attempts; with two or fewer
			// it falls through to the rest of the routing.
			if (!ageGateSkipped || ageGateAttempts > 2) {
				setLayout(R.layout.layout_age_gate);
				return;
			}
			//  Flow: START GAME - FULL GAME - AGE PAGE - UNLOCKED GAME
		} else if (ageFlowEnabled && ageGateRequired && ageAccepted > 0 && !SMS.wrapperPending
				&& !SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE")) {
			if (ageAccepted > -1) {
				// The preference is set before the event is sent, so the age event is reported
				// only once.
				SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.valueOf(true));
				SMSGLOT3.sendAgeEvent(ageAccepted, UtilsWrapper.getGenderGate());
			}
		}


		// When fallback is enabled and the wallet layout id is set, it is used instead of all the
		// routing below.
		if (fallbackEnabled && Wallet.layoutId != -1) {
			setLayout(Wallet.layoutId);

			//  DEMO/FULL GAME + RETRY option, DIGP Flow
		} else {
			SMSUtils.log(" DemoUnlock.isGetUnlockGame =  " + DemoUnlock.stateBuyStarted);
			SMSUtils.log(" SMSUnlockGLAds.Ads =  " + SMSUnlockGLAds.rewardGranted);
			SMSUtils.log(" SMS.DIGP =  " + SMS.wrapperPending);
			SMSUtils.log(" SMSUtils.getPreferenceBoolean(SMSUtils.PREFERENCES_GAME_UNLOCKED) =  "
					+ SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"));

			//  DEMO LAYOUT, DIGP FLOW
			if (!DemoUnlock.stateBuyStarted && !SMSUnlockGLAds.rewardGranted && !SMS.wrapperPending
					&& !SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
				if (useTnbPromo) {
					String cheatPromoTime = SMSUtils.getSMSConfigField("PromoTime");
					SMSUtils.log(" Cheat Promo Time =  " + cheatPromoTime);

					// The PromoTime config value overrides the full-price period and sets the
					// cheat flag; a non-numeric value makes Integer.parseInt throw.
					if (cheatPromoTime != null && !cheatPromoTime.equalsIgnoreCase("")) {
						lastTimestamp = Integer.parseInt(cheatPromoTime);
						SMSUtils.setPreference("PREFERENCES_FULL_PRICE_PERIOD_IN_DAY",
								Long.valueOf(lastTimestamp * 60L));
						SMSUtils.setPreference("PREFERENCES_CHEAT_PROMO_TIME", Boolean.valueOf(true));
					}

					// Promo time is calculated only when not already in the promo state.
					if (!isPromoState) {
						DemoUnlock.CalculatePromoTime();
					}
				}

				if (digpFlow) {
					if (SMSWrapperConfig.useLoadingLayout) {
						setLayout(R.layout.layout_loading);
					} else {
						setLayout(R.layout.layout_sms_start_choose_sim);
					}
					return;
				}
			}// End DEMO + DIGP

			// FULL GAME LAYOUT
			if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED") && !SMS.wrapperPending) {
				if (SMSWrapperConfig.useLoadingLayout) {
					setLayout(R.layout.layout_loading);
				} else {
					setLayout(R.layout.layout_sms_start_choose_sim);
				}
				return;
			}


			// A required age gate forces the choose-SIM screen in the fallback branch below.
			if (ageGateRequired) {
				SMS.showChooseSim = true;
			}


			//**************************** DIGP / TELCO ****************/
			if ((SMS.wrapperPending || SMSUnlockGLAds.rewardGranted || DemoUnlock.stateBuyStarted)) {
				// The order of precedence is DIGP first, then the ads reward, then the unlock
				// request.
				if (SMS.wrapperPending) {
					startDIGPLayout();
				} else if (SMSUnlockGLAds.rewardGranted) {
					startAdsLayout();
				} else if (DemoUnlock.stateBuyStarted) {
					startUnlockLayout();
				}
			} else {
				currentLayout = R.layout.layout_operator;
				previousLayoutId = R.layout.layout_operator;

				// The main menu wins over choose-SIM; when neither flag is set, this branch sets
				// no layout and only copies the timer setting.
				if (SMS.showMainMenu) {
					setLayout(R.layout.layout_main_menu);
				}

				if (SMS.showChooseSim && !SMS.showMainMenu) {
					setLayout(R.layout.layout_sms_start_choose_sim);
				}

				isTimerEnabled = SMSWrapperConfig.timerEnabled;

			}
		}

	}

	public void buildStartChooseSimLayout() {
		if (simProfilesMap == null || simProfilesMap.size() == 0) {
			SMSUtils.log("loadDIGPProfileInPromoBuild(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
			return;
		}

		// When the default SMS SIM can be detected, or there is no SIM, the chooser is skipped;
		// bannerShown blocks a repeat hand-off and the current layout is shown again instead.
		if (isDetectableDefaultSMSSim() || !SimUtil.isSimCardAvailable()) {

			if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED") && !bannerShown) {
				startFullGame2();
			} else if (digpFlow && !bannerShown) {
				startGame2();
			} else {
				setLayout(getCurrentLayoutId());
			}
		}

		else {

			// The Thread serves only as a Runnable. Called on the UI thread, runOnUiThread runs it
			// at once, so the lookup below finds the new radio group.
			Start.instance.runOnUiThread(new Thread() {
				public void run() {
					Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
					Start.instance.setContentView(R.layout.layout_sms_start_choose_sim);
					SMSUtils.log("fixLayoutStartChooseSim setContentView : 2131230777");

				}
			});

			RadioGroup radioGroup = (RadioGroup) Start.instance.findViewById(R.id.group_radio);
							
			if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
				Start.instance.getWindow().setBackgroundDrawable(backgroundDrawable);
			}

			Iterator<String> iterator = simProfilesMap.keySet().iterator();

			int MARGIN = 15;


			// slot checked by default
			int slotId = 1;
			RadioButton button;

			// Slot 1 is checked by default; when its profile list is unavailable, the first
			// available slot is checked instead.
			if (!getSMSProfileListFormSlot(1).isNetworkUsable()) {
				slotId = getFirstAvailableSlotIndex();
			}

			// adding available billing sim slots
			while (iterator.hasNext()) {
				int slotIndex = Integer.parseInt(iterator.next());

				SMSUtils.log("fixLayoutStartChooseSim slotID= " + slotIndex);

				button = new RadioButton(Start.instance);
				button.setId(slotIndex);

				// if Sms List is not available
				if (!getSMSProfileListFormSlot(slotIndex).isNetworkUsable()) {
					SMSUtils.log("fixLayoutStartChooseSim slotID= " + slotIndex + " not isAvailable ");
					// unavailable slots are skipped when GPRS is active, shown disabled otherwise
					if (gprsActive) {
						continue;
					}
					// The slot is still shown but cannot be selected.
					button.setEnabled(false);

				} else {
					SMSUtils.log("fixLayoutStartChooseSim slotID= " + slotIndex + " isAvailable ");

				}

				// check empty slot device info
				SMSDevice slotDevice = getSimDeviceInfoFormSlot(slotIndex);

				// A missing device gets placeholder text; labels count from one, so slot 0 shows
				// as "Sim 1".
				String message = (slotDevice != null) ? getSimDeviceInfoFormSlot(slotIndex).getOperatorName()
						: "Sim is not available!";

				button.setText("Sim " + (slotIndex + 1) + " (" + message + ")");

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				params.setMargins(MARGIN, 5, MARGIN, 5);
				button.setLayoutParams(params);

				if (slotIndex == slotId) {
					button.setChecked(true);
				}

				radioGroup.addView(button);
			}// End Two Sims

			// Add Wallets to radio group

			if (isWalletAvailable() && !SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED") && !SMS.walletsHidden) {

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				button = new RadioButton(Start.instance);
				button.setId(654321);
				button.setText("PayTM");
				button.setLayoutParams(params);

				// The wallet option is preselected only when no SIM card is present.
				if (!SimUtil.isSimCardAvailable()) {
					button.setChecked(true);
				}

				// the Freecharge button is prepared but not added to the group
				RadioButton button2 = new RadioButton(Start.instance);
				button2.setId(123456);
				button2.setText("Freecharge");

				params.setMargins(MARGIN, 5, MARGIN, 5);
				button2.setLayoutParams(params);

				radioGroup.addView(button);

			}

			// The back soft key is hidden on this screen, and the select button is registered.
			hideView(R.id.sk_back_button);
			getButtons().add((Button) Start.instance.findViewById(R.id.button_select_sim));
		}
	}

	public void startFullGame2() {
		SMSUtils.log("SMSModel: ***** startFullGame() ***** ");
		SMSUtils.log("SMSModel: TnB+Ads is avalable = " + tnbAdsAvailable);

		// Tells GLOT the game is unlocked before the hand-off.
		SMSGLOT3.SetUnlockedTnBForGLOT(true);

		countryFiltered = false;
		backPressedFlag = false;

		// The locale manager is created on first use; the default locale is restored before the
		// game starts.
		if (localeManager == null) {
			localeManager = SMSLocaleManager.getInstance(Start.instance);
		}

		localeManager.restoreDefaultLocale();


		ComponentName myComponent = new ComponentName(SMSModel.componentPackage,
				SMSModel.componentClass);
		SMSUtils.setPreference("PREFERENCES_DIGP_STARTED", Boolean.valueOf(true));

		final Intent intent = new Intent();
		intent.setComponent(myComponent);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.putExtra("IS_FULL", "full");


		Start.instance.getIntent();
		Bundle receivedBundle = SMSModel.intentExtras;

		// Push extras are copied only when the received bundle has a pn_data_bundle; pn_title is
		// copied only when it is non-null.
		if (receivedBundle != null) {
			Bundle pushBundle = receivedBundle.getBundle("pn_data_bundle");

			if (pushBundle != null) {
				SMSUtils.log(" infopush: " + pushBundle.getString("infopush"));

				intent.putExtra("pn_data_bundle", pushBundle);
				intent.putExtra("START_FROM_PUSH", true);
				intent.putExtra("discount_price", SMSModel.intentExtras.getBoolean("discount_price"));

				if (SMSModel.intentExtras.getString("pn_title") != null) {
					intent.putExtra("pn_title", SMSModel.intentExtras.getString("pn_title"));
				}

				intent.putExtra("pn_online", SMSModel.intentExtras.getString("pn_online"));
			}
		}

		if (SMSWrapperConfig.languageSelectionEnabled) {
			if (SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") != "") {
				intent.putExtra("LANGUAGE", SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
			}
		}

		// Start is closed first; bannerShown and fullGameLaunchedFlag then stop
		// buildStartChooseSimLayout from launching again.
		Start.instance.startActivity(intent);
		Start.instance.finish();
		bannerShown = true;

		fullGameLaunchedFlag = true;
	}

	public void buildWalletSelectLayout() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		RadioGroup radioGroup = (RadioGroup) Start.instance.findViewById(R.id.group_radio);

		RadioButton button = new RadioButton(Start.instance);
		button.setId(654321);
		button.setText("PayTM");
		button.setLayoutParams(params);

		// The wallet is the only option added, so it is checked by default; the wallet layout must
		// already be set for the lookup to work.
		button.setChecked(true);

		RadioButton button2 = new RadioButton(Start.instance);
		button2.setId(123456);
		button2.setText("Freecharge");

		params.setMargins(15, 15, 15, 15);
		button2.setLayoutParams(params);

		// the Freecharge button is prepared but not added to the group
		radioGroup.addView(button);

		getButtons().add((Button) Start.instance.findViewById(R.id.button_select_wallet));
	}

	public void startGame2() {
		SMSUtils.log("SMSModel: ***** startGame() ***** ");

		countryFiltered = false;

		if (localeManager == null) {
			localeManager = SMSLocaleManager.getInstance(Start.instance);
		}

		localeManager.restoreDefaultLocale();

		ComponentName myComponent = new ComponentName(SMSModel.componentPackage,
				SMSModel.componentClass);
		SMSUtils.setPreference("PREFERENCES_DIGP_STARTED", Boolean.valueOf(true));

		Intent intent = new Intent();
		intent.setComponent(myComponent);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		Bundle receivedBundle = SMSModel.intentExtras;

		if (receivedBundle != null) {
			Bundle pushBundle = receivedBundle.getBundle("pn_data_bundle");

			if (pushBundle != null) {
				intent.putExtra("pn_data_bundle", pushBundle);
				intent.putExtra("START_FROM_PUSH", true);
				intent.putExtra("discount_price", SMSModel.intentExtras.getBoolean("discount_price"));

				if (SMSModel.intentExtras.getString("pn_title") != null) {
					intent.putExtra("pn_title", SMSModel.intentExtras.getString("pn_title"));
				}

				intent.putExtra("pn_online", SMSModel.intentExtras.getString("pn_online"));
			}
		}

		if (SMSWrapperConfig.languageSelectionEnabled) {
			SMSUtils.log(" SMSUtils.getPreferenceString(SMSUtils.PREFERENCES_SELECTED_LANGUAGE) "
					+ SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
			if (SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE") != "") {
				intent.putExtra("LANGUAGE", SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
			}
		}

		// Without the ads option, IS_DEMO is added only while the game is still locked, and
		// comeBackFullGame runs before Start is closed.
		if (!SMSModel.tnbAdsAvailable) {
            if (!SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED", false)) {
                intent.putExtra("IS_DEMO", "demo");
            }
			comeBackFullGame();
		}

		bannerShown = true;
	
	
		Start.instance.startActivity(intent);
		Start.instance.finish();

	}

	public void startScreenTimer(final int nextLayoutId, long m_time) {

		// A period of 0 makes the timer fire once.
		startScreenTimerWithPeriod(nextLayoutId, m_time, 0L);
	}

	/**
	 * Scheduling the next thread
	 * 
	 * @param nextLayoutId
	 * @param initialDelay - the initial delay
	 * @param period       - if 0 the task runs only once
	 */
	public void startScreenTimerWithPeriod(final int nextLayoutId, long initialDelay, long period) {
		lastTickMillis = initialDelay;
		SMSModel.nextLayoutId = nextLayoutId;
		exitPending = false;


		// The previous task is cancelled so that at most one screen timer is pending.
		if (SMSModel.screenTimerTask != null) {
			SMSUtils.log("startScreenTimer  cancel timerTask");
			// Canceling the previous timer
			SMSModel.screenTimerTask.cancel();
			SMSModel.screenTimerTask = null;
		}

		// Each call makes a new task bound to this model and the target layout, because a
		// cancelled TimerTask cannot be scheduled again.
		SMSModel.screenTimerTask = new SMSScreenTimerTask(this, nextLayoutId);
		cancelScreenTimer();

		if (SMSModel.demoTimer == null) {
			SMSModel.demoTimer = new Timer();
		}

		SMSUtils.log("startScreenTimer nextLayoutId: " + nextLayoutId + " delay: " + initialDelay
				+ " m_time: " + period);
		// With (layout, 3000, 1000) the task first runs after 3 s and then every second; with a
		// period of 0 it runs once after 3 s.
		if (period == 0L) {
			SMSModel.demoTimer.schedule(SMSModel.screenTimerTask, initialDelay);
		} else {
			SMSModel.demoTimer.schedule(SMSModel.screenTimerTask, initialDelay, period);
		}

	}
}
