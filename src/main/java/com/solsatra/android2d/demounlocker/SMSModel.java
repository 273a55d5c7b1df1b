/*
 * Keeps the process-wide state of an SMS-based demo unlock and purchase flow. Almost every field
 * is static, so all screens, timers and callbacks read and write one shared copy rather than the
 * state of an SMSModel instance. The nested AdsEndRunnable is the task that fires when the ads
 * period expires. When it ends the demo, it moves onto the UI thread through Start.instance and
 * chooses an end-demo path from isSimReady. The shared demoEndTask instance must get its owner
 * through attach before it runs, because the no-SIM branch calls endDemo on that owner.
 */
package com.solsatra.android2d.demounlocker;

import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class SMSModel
{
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
  private ArrayList<Button> buttons;
  /**
   * Starts at -1 until a layout is recorded.
   */
  public static int previousLayoutId = -1;
  private boolean autoRefresh = true;
  private static boolean carrierSelectedFlag = false;
  private static boolean adsAvailableFlag = false;
  private static boolean demoAccessPending = false;
  private static boolean adPaused = false;

  public static int currentLayout = -1;

  public static int profileSlotIndex = 0;

  public static String enteredCode = "";

  public static long demoStartMillis = 0L;
  public static long buyStartTime = 0L;
  public static int attemptCount = 0;
  public static String countryCode2 = "";
  public static String currentCarrierId;
  public static String brandName;
  public static String componentPackage;
  public static String componentClass;
  /**
   * Starts null, so any read before assignment gets null rather than an empty map.
   */
  public static HashMap<String, SMSProfileList> simProfilesMap = null;

  public static long lastCheckTime = 0L;
  public static int retryCount = 0;
  public static long cacheTimestamp = 0L;
  /**
   * Both slot caches start at -1, which no array index can equal, so an unset cache is never
   * mistaken for slot 0.
   */
  private static int cachedSlotIndex = -1;
  private static int cachedAltSlot = -1;
  private static SMSCountry cachedState = null;
  private static int lastAction;
  private static int pendingAction;
  public static Bundle intentExtras = null;

  public static CountDownTimer countDownTimer = null;

  public static String serverResponse = "";
  public static String smsNumber = "";
  public static String smsText = "";
  public static String purchaseId = "";

  private static ArrayList<SMSProfile> carrierProfiles = null;
  private static ArrayList<SMSProfile> activeListeners = null;
  private static ArrayList<SMSCountry> availableCountries = null;
  public static EventCallback activeProfile = null;
  public static SMSProfileManager profileManager = null;
  public static SMSLocaleManager localeManager = null;

  /**
   * Parsed once when the class loads, so every reader shares the same Uri object.
   */
  public static final Uri magicboxUri = Uri.parse("content://com.solsatra.android.magicbox");

public static boolean isDemoTimerStarted = false;

public static boolean dynamicDownloadEnabled = false;

public static Handler uiHandler = null;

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

private static boolean purchaseInProgress = false;

public static boolean isRetryAllowed = false;

public static boolean isWapBilling = false;

public static boolean demoStarted = false;

public static boolean adsEnabled = false;

public static boolean isPendingUnlock = false;

public static int priceIndex = 0;

public static boolean isConfirmed = false;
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
 * canComeBack and isDemoMode have no initializer and no public modifier, so they start false and
 * can be changed only from this package.
 */
static boolean canComeBack;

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

public static String age;

public static boolean isUsingSecondSim = false;

public static boolean isDualSim = false;

public static boolean isSimReady = false;


/**
 * No initializer, so both flags start false.
 */
public static boolean ageGateSent;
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
public static SMSModel.AdsEndRunnable demoEndTask = new SMSModel.AdsEndRunnable();

public static boolean isScreenTimerRunning = false;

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

}
