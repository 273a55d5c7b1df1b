/*
 * Static entry points a game calls to drive a demo-and-unlock wrapper. They launch the wrapper
 * activity Start or a component named by SMSModel fields, then post layout changes (unlock, age
 * gate, reset age) to the main looper. Shared state lives in static fields of SMSModel, Start,
 * UtilsWrapper and SMSGLOT3 and in the preference store reached through SMSUtils. Demo time is an
 * encoded remaining-millisecond value plus a cacheTimestamp on the elapsed-realtime clock.
 * Permission checks run on new worker threads before moving on to wallet payment, a profile reinit
 * or requestUnlock. Language setting relies on a one-shot reinit flag that setRequestReInitProfile
 * sets and setLanguageForWrapper reads and clears.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.widget.Toast;

import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.igp.IGP;
import com.solsatra.android2d.igp.IGPPocketHD;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class DemoUnlock {

    /**
     * Set to true by showAgeGate; no method in this class sets it back to false.
     */
    public static boolean ageGateShown = false;
    /**
     * Set to true by resetAgeGate; no method in this class clears it.
     */
    public static boolean resetAgePending = false;
    /**
     * Set to true by getTheGame, showSupportScreen and showTnCScreen just before the wrapper
     * screen is brought up. In getTheGame it stays false when the offline toast path returns
     * early.
     */
    public static boolean stateBuyStarted;
    public static int unusedSlotIdA = -1;
    public static int unusedSlotIdB = -1;
    public static int unusedSlotIdC = -1;

    public static int slotIndex;

    public static int defaultSlot = 1;

    /**
     * Records which wrapper screen was asked for: 4 from getTheGame, 5 from showSupportScreen, 3
     * from showTnCScreen. It starts at -1, meaning none has been requested yet.
     */
    public static int pendingScreenType = -1;

    /**
     * Delay before the promo alarm fires, in seconds: 12 * 60 * 60 = 43,200 by default.
     * CalculatePromoTime may overwrite it with cheatPromoTime or 1,800. Because the field is
     * static, an override stays for the rest of the process.
     */
    public static int promoTimeSeconds = 12 * 60 * 60;

    /**
     * Promo delay in seconds used when the cheat preference is on, so the alarm fires 30 s after
     * CalculatePromoTime runs.
     */
    public static int cheatPromoTime = 30;

    public static boolean simPermissionChecking = false;

    /**
     * Holds the extras of the intent that started the activity last passed to
     * LaunchDemoUnlock(Activity). It is kept even when those extras carry no push bundle, and it
     * may be null.
     */
    public static Bundle launchExtras = null;

    /**
     * One-shot request written by setRequestReInitProfile. setLanguageForWrapper reads it and
     * clears it at once, so each request drives at most one reinit.
     */
    public static boolean reInitProfileRequested = false;

    public static boolean m_bHasWallets = false;

    /**
     * Device info for the current SIM slot, cached by getTheGame. When the model has none,
     * getTheGame creates a fresh SMSDevice and registers it on the current slot's profile list.
     */
    private static SMSDevice simDevice;

    // calculate the time that promo tag be shown
    public static void CalculatePromoTime() {
        String packageName = SMSUtils.getContext().getPackageName();
        Intent alarmIntent = new Intent(SMSUtils.getContext(), DemoUnlockReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call.
        // Setting the alarm with it again replaces the earlier alarm rather than adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SMSUtils.getContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) SMSUtils.getContext().getSystemService(Context.ALARM_SERVICE);
        // The cheat preference wins over the specific-time preference. When neither is set,
        // promoTimeSeconds keeps whatever value it already has (43,200 unless changed earlier in
        // the process).
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_CHEAT_PROMO_TIME", false)) { //cheat to calculate time exactly, just use value cheatPromoTime     
            promoTimeSeconds = cheatPromoTime;
        } else if (SMSUtils.getPreferenceBoolean("PREFERENCES_CHECKING_SPECIFIC_TIME", false)) {

            promoTimeSeconds = 30 * 60; // 30 minutes
        }
        // Only the first call ever made stores the launch marker and the current elapsed-realtime
        // reading. Later calls leave PREFERENCES_LAST_SAVE_CLOCK_TIME untouched. That reading uses
        // the since-boot clock, so it is only meaningful within the same boot.
        if (!SMSUtils.getPreferenceBoolean("PREFERENCES_FIRST_LAUNCH_TIME", false)) {
            SMSUtils.setPreference("PREFERENCES_FIRST_LAUNCH_TIME", true);
            SMSUtils.setPreference("PREFERENCES_LAST_SAVE_CLOCK_TIME", SystemClock.elapsedRealtime());

        }

        // ELAPSED_REALTIME counts from boot and does not wake the device, so the broadcast reaches
        // DemoUnlockReceiver at now plus the delay, or when the device next wakes. With the
        // default 43,200 s, the trigger is now + 43,200,000 ms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, (SystemClock.elapsedRealtime() + promoTimeSeconds * 1000), pendingIntent);
    }

    public static boolean CheckMCCLatam() {
        return SMSModel.CheckMCCLatam();
    }

    public static void ExitApplication() {
        if (Start.instance != null) {
            Start.instance.finish();
        }
    }

    public static int GetRemainTimeDemo() {
        long tmpRemainTime;
        // While the demo is paused (demoActive false), the stored remaining time is returned as
        // is, because no time is being consumed.
        if (!SMSModel.demoActive) {
            tmpRemainTime = SMSUtils.decodeLong(Start.model.buyStartTime);
        } else {
            // This path reads Start.model's buyStartTime and cacheTimestamp, while
            // getRemainDemoTimeInMillisecond reads the SMSModel fields of the same names. The cast
            // in the return applies before the division, so the long is narrowed to int first.
            tmpRemainTime = SMSUtils.decodeLong(Start.model.buyStartTime)
                    - (SystemClock.elapsedRealtime() - Start.model.cacheTimestamp);
        }
        // The stored remaining time is in milliseconds. While the overlay runs, the time elapsed
        // since cacheTimestamp is subtracted. For example, 90,500 ms gives 90.
        return (int) tmpRemainTime / 1000;
    }

    /**
     * init wrapper
     *
     */
    public static void Init() {
        // Start.instance must already exist, because its resources are read to fill pendingSender.
        Resources r = Start.instance.getResources();
        UtilsWrapper.wrapperMode = 1;

        UtilsWrapper.wrapperType = 1;
        UtilsWrapper.wrapperVersion = 2;
        // The credential passed is SMSModel.emptyString. setAnonymousCredentialForDIGP applies it
        // only when IGP holds no credential yet.
        setAnonymousCredentialForDIGP(SMSModel.emptyString);

        // GLOT starts in two cases: when neither the age gate nor the digp flow is required, or
        // when the age gate is required and the age flow is enabled. In both cases the game must
        // still be locked.
        if ((SMSModel.ageGateRequired == false && SMSModel.digpFlow == false)
                || (SMSModel.ageGateRequired == true && SMSModel.ageFlowEnabled)) {
            if (!SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
                SMSGLOT3.initGLOT();
            }
        }

        // The adsLoaded guard keeps ads from initialising twice. pendingSender is still set in the
        // digp flow, but initGLAds is skipped there.
        if (SMSModel.adsEnabled2 && !SMSModel.adsLoaded) {
            Start.pendingSender = r.getString(R.string.gl_ads_mainactivity);
            if (!SMSModel.digpFlow) {
                SMSUtils.log("GLAds", "SMSModel - initGLAds ");
                SMSUnlockGLAds.initGLAds();
            }
        }

    }

    /**
     * Launches the wrapper only while Start.model is null. Once Start has built its model, later
     * calls do nothing.
     */
    public static void InitDemoUnlock() {
        if (Start.model == null) {
            LaunchDemoUnlock(SMSUtils.getGameInstance());
        }

    }

    public static void InitJWFederation() {

    }

    public static boolean IsGameUITnB() {
        return SMSModel.digpFlow;
    }

    /**
     * Delegates to the receiver's promo rule, evaluated with the application context rather than
     * an activity.
     */
    public static boolean IsPromoTagAvaiable() {

        return DemoUnlockReceiver.CheckRuleforPromo(SUtils.getApplicationContext());
    }

    /**
     * With the SIM ready, the wrapper also counts as initialised on the first launch while
     * adsPending is set, even before any model exists. Otherwise it needs a model whose profile is
     * initialised.
     */
    public static boolean IsTnBActivityInited() {
        boolean tnBActivityInited = false;
        if (SMSModel.isSimReady) {
            // && binds tighter than ||, so this reads (model present and isProfileInitialized) or
            // (first launch and adsPending).
            if (Start.model != null && SMSModel.isProfileInitialized || (Start.isFirstLaunch && SMSModel.adsPending)) {
                tnBActivityInited = true;
            }
        } else {
            if (Start.model != null && SMSModel.isProfileInitialized) {
                tnBActivityInited = true;
            }
        }

        return tnBActivityInited;
    }

    /**
     * launch demo Unlock
     */
    public static void LaunchDemoUnlock() {
        String language = Locale.getDefault().getLanguage();
        // The locale manager is created lazily on the first call, and only then can the language
        // switch to the original locale. Once the manager exists, every later call passes the
        // device default language.
        if (SMSModel.localeManager == null) {
            SMSModel.localeManager = SMSLocaleManager.getInstance(SUtils.getActivity());
            // The device default is kept when the digp flow or age gate is active, or when a
            // non-empty game language is already set. Otherwise the original locale's language is
            // used.
            if (SMSModel.digpFlow || SMSModel.ageGateRequired ||
                    (SMSModel.currentGameLanguage != null && !SMSModel.currentGameLanguage.equalsIgnoreCase(""))) {
                language = Locale.getDefault().getLanguage();
            } else {
                language = SMSModel.localeManager.getOriginalLocale().getLanguage();
            }
        }
        LaunchDemoUnlock(language);
    }

    /**
     * launch demo Unlock
     */
    public static void LaunchDemoUnlock(Activity activity) {
        // The intent targets Start and is fired from the caller's activity. Extras of the caller's
        // own intent decide whether push data is forwarded.
        Intent i = new Intent(activity.getApplicationContext(), Start.class);
        // add data to check push
        launchExtras = activity.getIntent().getExtras();
        // Push data is forwarded only when the launching extras contain pn_data_bundle. In that
        // case START_FROM_PUSH is set to true, and pn_title is copied only when present.
        if (launchExtras != null) {
            Bundle bundle = launchExtras.getBundle("pn_data_bundle");
            if (bundle != null) {
                i.putExtra("pn_data_bundle", bundle);
                i.putExtra("START_FROM_PUSH", true);
                if (launchExtras.getString("pn_title") != null) {
                    i.putExtra("pn_title", launchExtras.getString("pn_title"));
                }
            }
        }

        activity.startActivity(i);
    }


    public static void LaunchDemoUnlock(String language) {

        // The intent is built with the application context but started from the activity that
        // SUtils holds, so it needs no new-task flag.
        Intent i = new Intent(SUtils.getApplicationContext(), Start.class);

        SUtils.getActivity().startActivity(i);
    }

    static String LoadUserBirthday() {

        // Reads the day/month/year string written by saveUserBirthday.
        return SMSUtils.getPreferenceString("PREFERENCES_USER_BIRTHDAY");
    }

    /**
     * pause demo time
     */
    public static void PauseDemoTimer() {

        SMSUtils.log("Game call pause demo time");
        // Start.model must already exist; there is no null check here, unlike InitDemoUnlock.
        Start.model.PauseDemo();

    }

    /**
     * Resume demo time
     */
    public static void ResumeDemoTimer() {
        SMSUtils.log("Game call resume demo time");
        Start.model.ResumeDemo();
    }

    public static void StartCheckingPermissionForFreeCharge() {
        // The host activity is recorded before the worker starts, so the worker can start payment
        // with it after the permission check.
        Wallet.hostActivity = SMSUtils.getGameInstance();
        // Permissions already granted raise the UtilsWrapper flags up front. These methods only
        // ever set the flags to true and never clear them.
        if (hasPermissionSMS()) {
            UtilsWrapper.smsPermissionGranted = true;
        }
        if (hasPermissionReadPhoneState()) {
            UtilsWrapper.phoneStatePermissionGranted = true;
        }
        // The worker waits 2 s, asks UtilsWrapper to check or request both permissions, and starts
        // wallet payment only when both flags are true. Payment is therefore started from this
        // worker thread, not the UI thread.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored and the check goes ahead at once.
                    Thread.sleep(2000);
                } catch (Exception e) {

                }
                final String[] per = {"android.permission.SEND_SMS", "android.permission.READ_PHONE_STATE"};
                UtilsWrapper.checkAndRequestPermission(per, Start.instance);
                if (UtilsWrapper.smsPermissionGranted && UtilsWrapper.phoneStatePermissionGranted) {
                    SMSUtils.log("Have permission SMS");
                    SMSUtils.log("Have permission Phone");
                    Wallet.startWalletPayment(Wallet.hostActivity);
                } else {
                    SMSUtils.log(" Dont have enough permission to send sms");
                }
            }
        });
        t.start();

    }


    /**
     * Start checking permissions for the MicroMax flow
     */
    public static void StartCheckingPermissionForMicroMax() {
        SMSUtils.log(" StartCheckingPermissionForMicroMax ");
        SMSUtils.log(" DemoUnlock.hasPermissionSMS() " + DemoUnlock.hasPermissionSMS());
        SMSUtils.log(" DemoUnlock.hasPermissionReadPhoneState() " + DemoUnlock.hasPermissionReadPhoneState());
        if (hasPermissionSMS()) {
            UtilsWrapper.smsPermissionGranted = true;
        }
        if (hasPermissionReadPhoneState()) {
            UtilsWrapper.phoneStatePermissionGranted = true;
        }

        // Unlike the wallet path there is no initial delay. The worker first marks
        // Start.permissionRequested, then requests both permissions together.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Start.permissionRequested = true;
                final String[] per = {"android.permission.SEND_SMS", "android.permission.READ_PHONE_STATE"};
                UtilsWrapper.checkAndRequestPermission(per, Start.instance);
                if (UtilsWrapper.smsPermissionGranted && UtilsWrapper.phoneStatePermissionGranted) {
                    SMSUtils.log("Have permission SMS");
                    SMSUtils.log("Have permission Phone");
                    // reInitSimcardProfile blocks this worker until the profile flag is set again.
                    // The unlock request below therefore runs only after SIM values and profiles
                    // have been rebuilt.
                    reInitSimcardProfile();
                    // The Thread object serves only as a Runnable for runOnUiThread and is never
                    // started, so requestUnlock runs on the UI thread.
                    Start.instance.runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            Start.instance.requestUnlock();
                        }
                    });
                } else {
                    SMSUtils.log(" Dont have enough permission to send sms");
                }
            }
        });
        t.start();
    }

    /**
     * Check permission READ_PHONE_STATE
     */
    public static void StartCheckingPermissionReadPhoneState() {
        SMSUtils.log(" StartCheckingPermissionReadPhoneState ");
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // This overload gets no activity argument, and the result is only logged; nothing
                // else happens on either outcome.
                UtilsWrapper.checkAndRequestPermission("android.permission.READ_PHONE_STATE");
                if (UtilsWrapper.phoneStatePermissionGranted) {
                    SMSUtils.log("Have permission Phone");
                } else {
                    SMSUtils.log(" Dont Have permission Phone");
                }
            }
        });
        t.start();

    }

    /**
     * Check permission SEND_SMS
     */
    public static void StartCheckingPermissionSMS() {
        SMSUtils.log(" StartCheckingPermissionSMS ");
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Start.permissionRequested = true;
                // When SEND_SMS is granted, requestUnlock is called directly on this worker
                // thread, whereas the MicroMax path posts it to the UI thread.
                UtilsWrapper.checkAndRequestPermission("android.permission.SEND_SMS", Start.instance);
                if (UtilsWrapper.smsPermissionGranted) {
                    SMSUtils.log("Have permission SMS");
                    Start.instance.requestUnlock();
                } else {
                    SMSUtils.log(" Dont Have permission SMS");
                }
            }
        });
        t.start();

    }

    /**
     * Start wallet payment directly for the given shotcode.
     *
     * @param shotcode the shotcode indicator
     */
    public static void StartWalletPayment(int shotcode)
    {
        // BUY_EVENT_ID
        if (shotcode == 1) {
            // Each shotcode records its visited-screen id. Shotcodes 1 and 3 also set fixed buy
            // event ids, 2 keeps the current buyEventId, and any other value changes neither.
            SMSGLOT3.isCheckingVistedScreen(111111);
            SMSGLOT3.buyEventId = 193703;
        } else if (shotcode == 2) {
            SMSGLOT3.isCheckingVistedScreen(222222);
        } else if (shotcode == 3) {
            SMSGLOT3.isCheckingVistedScreen(2131361870);
            SMSGLOT3.buyEventId = 159741;
        }

        // Wallet payment starts from the game instance whatever shotcode was passed.
        Wallet.startWalletPayment(SMSUtils.getGameInstance());
    }


    public static int checkSpecialFlow() {
        // Returns 1 when airtelSupport is set, 0 otherwise.
        if (SMSModel.airtelSupport) {
            return 1;
        } else {
            return 0;
        }
    }


    public static void disableSolsatraLogoHeader() {
        ;
    }

    public static String getAnonymousCredential() {
        // Returns the value that setAnonymousCredential last stored in SMSModel.emptyString.
        return SMSModel.emptyString;
    }

    public static int getDemoState() {
        // Maps to 0 when unlocked, 2 when locked and an SMS was already sent, and 1 when locked
        // with no SMS sent. For example, locked with PREFERENCES_SMS_WAS_SENT true gives 2.
        boolean isUnlocked = SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED");
        int demoState = 0;
        if (!isUnlocked && SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
            demoState = 2;
        } else if (!isUnlocked) {
            demoState = 1;
        } else {
            demoState = 0;
        }
        SMSUtils.log(" getDemoState = " + demoState);
        return demoState;
    }

    public static String getDemoText() {
        return getDemoText(SMSModel.currentGameLanguage);
    }

    public static String getDemoText(String languageOverride) {
        // The resources come localised for the given language, so every string below is in that
        // language.
        Resources res = SMSModel.getResourceLocalize(languageOverride);
        String demoText;
        String trialText;

        // decodeInt is applied to whatever getPreferenceInt returns, including the retryCount2
        // default used when nothing is stored.
        int numTrials = SMSUtils.decodeInt(SMSUtils.getPreferenceInt("PREFERENCES_DEMO_ATTEMPTS", SMSModel.retryCount2));

        // With zero trials left, the short no-trials text is returned when ads are not loaded or
        // trials are unlimited. With zero trials, ads loaded and limited trials, the full text is
        // still built.
        if (numTrials == 0 && (!SMSModel.adsLoaded || SMSModel.unlimitedTrials)) {
            trialText = res.getString(R.string.gl_demo_trial_no_left);
        } else {
            demoText = res.getString(R.string.gl_demo_text_2);


            String demoTime;
            // With ads loaded, the finished text is used unless the current carrier id matches an
            // entry in carrierNames. carrierDemoTextIds is read at the same index, and since the
            // loop does not stop early the last match wins.
            if (SMSModel.adsEnabled2 && SMSModel.adsLoaded) {
                demoTime = res.getString(R.string.gl_demo_text_finished);
                for (int i = 0; i < SMSUtils.carrierNames.length; i++) {
                    if (SMSModel.currentCarrierId.equalsIgnoreCase(SMSUtils.carrierNames[i])) {
                        demoTime = res.getString(SMSUtils.carrierDemoTextIds[i]);
                    }
                }
            } else {
                String textSecond = res.getString(R.string.gl_demo_second);
                String textMinute = res.getString(R.string.gl_demo_minute);
                // The encoded remaining time is turned into whole seconds. For example, 90,500 ms
                // gives 90, "(SECOND)" becomes "90", and that phrase replaces "(TIME)" in
                // gl_demo_text_2.
                long second = SMSUtils.decodeLong(SMSModel.buyStartTime) / 1000;
                long minute = second / 60;
                long remainSecond = second % 60;

                // the full remaining time is shown in seconds
                textSecond = SMSModel.replace(textSecond, "(SECOND)", String.valueOf(second), true);

                demoTime = SMSModel.replace(demoText, "(TIME)", (String.valueOf(textSecond)));

            }
            // Appends the trial suffix. When trials remain and ads drive limited trials, a
            // count-free suffix is used; otherwise "(TRIALS)" is filled in. For example, 3 trials
            // without ads gives demoTime, a space, then the trial text with 3.
            if (numTrials > 0) {
                if (SMSModel.adsEnabled2 && SMSModel.adsLoaded && SMSModel.unlimitedTrials == false) {
                    trialText = demoTime + " " + res.getString(R.string.gl_demo_trial_no_count);
                } else {
                    trialText = res.getString(R.string.gl_demo_trial);
                    trialText = SMSModel.replace(trialText, "(TRIALS)", String.valueOf(numTrials), true);
                    trialText = demoTime + " " + trialText;
                }
            } else {
                if (SMSModel.adsEnabled2 && SMSModel.adsLoaded) {
                    trialText = demoTime + " " + res.getString(R.string.gl_demo_trial_no_count);
                } else {
                    trialText = demoTime;
                }
            }

            // Any remaining "$" marker is also replaced with the trial count, so a count can
            // appear in strings that use that marker instead of "(TRIALS)".
            trialText = SMSModel.replace(trialText, "$", String.valueOf(numTrials));
        }
        return trialText;
    }

    public static int getDemoTrials() {
        return SMSModel.getDemoTrials();
    }

    public static String getPlusSMSCostText(String lang) {
        return SMSModel.getPlusSMSCostText(lang);
    }

    public static String getPriceTextFreechargeWallet() {
        // Uses the model's current SIM slot, so Start.model must exist.
        return getPriceTextFreechargeWallet(Start.model.currentSimSlot);
    }

    public static String getPriceTextFreechargeWallet(int slotId) {

        // A wallet profile's property 4 is returned first. Otherwise a current profile whose
        // property 2 is "India" yields Wallet.displayPrice, and in every other case the empty
        // string is returned.
        if (SMSModel.getSMSProfileManagerFormSlot(slotId).getWalletProfile() != null) { // for Freecharge
            return SMSModel.getSMSProfileManagerFormSlot(slotId).getWalletProfile().getProperty(4);
        } else if (SMSModel.getSMSProfileManagerFormSlot(slotId).getCurrentProfile() != null
                && SMSModel.getSMSProfileManagerFormSlot(slotId).getCurrentProfile().getProperty(0x02).equalsIgnoreCase("India")) {
            return Wallet.displayPrice;
        }
        return "";
    }

    public static String getPriceTextWithoutTaxes() {
        return SMSModel.getPriceTextWithoutTaxes();
    }

    public static String getPromoPriceTextForPromo() {
        return SMSModel.getPromoPriceTextForPromo();
    }

    public static long getRemainDemoTimeInMillisecond() {
        // Unlike GetRemainTimeDemo, this always subtracts elapsed time, paused or not. For
        // example, 60,000 ms stored with cacheTimestamp 10,000 ms ago gives 50,000. The value goes
        // negative once the demo time is used up.
        return SMSUtils.decodeLong(SMSModel.buyStartTime) - (SystemClock.elapsedRealtime() - SMSModel.cacheTimestamp);
    }

    public static long getRemainDemoTimeInMinute() {
        // Integer division truncates toward zero, so 50,000 ms gives 50 s and then 0 minutes, and
        // -1,500 ms gives -1 s.
        return getRemainDemoTimeInSecond() / 60;
    }

    public static long getRemainDemoTimeInSecond() {
        return getRemainDemoTimeInMillisecond() / 1000;
    }

    public static boolean getRequestReInitProfile() {
        return reInitProfileRequested;
    }

    public static String getStandardPriceTextForPromo() {
        return SMSModel.getStandardPriceTextForPromo();
    }


    public static String getSupportText() {
        return getSupportText(SMSModel.currentGameLanguage);

    }

    public static String getSupportText(String lang) {
        Resources r = SMSModel.getResourceLocalize(lang);

        return r.getString(R.string.gl_support_description);
    }

    public static String getTextBuyTheGame(String lang) {
        return SMSModel.getTextBuyTheGame(lang);
    }

    /**
     * Get the game
     */
    public static void getTheGame() {
        // Defaults to shotcode 1. The next overload then keeps the current buyEventId.
        getTheGame(1);
    }

    public static void getTheGame(int shotcode) {
        getTheGame(shotcode, SMSGLOT3.buyEventId);
    }

    public static void getTheGame(int shotcode, int eventID) {
        getTheGame(shotcode, eventID, null);
    }

    public static void getTheGame(int shotcode, int eventID, String promoSuffix) {
        SMSUtils.log("********** DemoUnlock: stateBuy() **********");
        // Shotcodes 3, 4 and 5 replace the given event id with fixed ids. Shotcodes 1 and 2 keep
        // the caller's value, and the result always becomes SMSGLOT3.buyEventId.
        if (shotcode == 3) {
            eventID = 159741;
        } else if (shotcode == 4) {
            eventID = 354382;
        } else if (shotcode == 5) {
            eventID = 362543;
        }
        SMSGLOT3.buyEventId = eventID;

        // The target component is named by SMSModel.componentPackage and SMSModel.countryCode2.
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance forward instead of stacking
        // a new one.
        ComponentName activity = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(activity);
        if (SMSUtils.getGameInstance() != null) {
            // Reuses the current slot's device info, or creates and registers an empty one, so the
            // SIM state check below always has an object.
            simDevice = SMSModel.getSimDeviceInfoFormCurrentSlot();
            if (simDevice == null) {
                simDevice = new SMSDevice();
                SMSModel.getSMSProfileListFormCurrentSlot().setCurrentDevice(simDevice);
            }
            // In SIM states 0 or 1, or in test mode with a WAP profile, the
            // skipDialog-plus-offline case shows the offline toast on the main thread and returns.
            // That return happens before the launch, the screen type, the layout and the
            // visited-screen record, although buyEventId is already set.
            if (simDevice.getSimState() == 1
                    || simDevice.getSimState() == 0
                    || (SMSWrapperConfig.testMode && SMSModel.checkWapProfile(SMSModel.getSMSProfileManagerFormCurrentSlot().getCurrentProfile()))) {
                if (Start.skipDialog && SMSWrapperConfig.offlineMode) {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            Resources r = SMSModel.getResourceLocalize(SMSModel.currentGameLanguage);
                            String text = r.getString(R.string.gl_offline_mess);
                            Toast.makeText(SMSUtils.getContext().getApplicationContext(), text + "", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    return;
                }
            }
            SMSUtils.log(" Start activity from Game. ");
            // The game activity is preferred as the launcher. Start.instance is used only when no
            // game instance is registered.
            SMSUtils.getGameInstance().startActivity(intent);
        } else {
            SMSUtils.log(" Start activity from Wrapper. ");
            Start.instance.startActivity(intent);
        }
        stateBuyStarted = true;
        DemoUnlock.pendingScreenType = 4;
        // The unlock layout is not started when the game intent carries IS_FULL, a restart is
        // requested, or airtelSupport is set.
        if ((SMSUtils.getGameInstance() != null && SMSUtils.getGameInstance().getIntent().hasExtra("IS_FULL")) || SMSModel.restartPending || SMSModel.airtelSupport == true) {
        } else {
            // The unlock layout is posted to the main looper, so startUnlockLayout runs on the UI
            // thread whichever thread called getTheGame.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {

                    Start.model.startUnlockLayout();
                }
            });

        }
        // Clearing clickLocked here lets the wrapper accept the next click once the buy flow has
        // been set up.
        Start.instance.model.clickLocked = false;
        // The suffix can be null when one of the shorter overloads was used.
        SMSGLOT3.packageSuffix = promoSuffix;

        // Visited-screen ids follow the same mapping as StartWalletPayment for shotcodes 1 to 3,
        // plus ids for 4 and 5. Other shotcodes record nothing.
        if (shotcode == 1) {
            SMSGLOT3.isCheckingVistedScreen(111111);
        } else if (shotcode == 2) {
            SMSGLOT3.isCheckingVistedScreen(222222);
        } else if (shotcode == 3) {
            SMSGLOT3.isCheckingVistedScreen(2131361870);
        } else if (shotcode == 4) {
            SMSGLOT3.isCheckingVistedScreen(121212);
        } else if (shotcode == 5) {
            SMSGLOT3.isCheckingVistedScreen(131313);
        }

    }


    public static void getTheGame(int shotcode, String promoSuffix) {
        getTheGame(shotcode, SMSGLOT3.buyEventId, promoSuffix);
    }

    /**
     * Get user age
     */
    public static int getUserAge() {
        // The region string is cached in SMSModel.gateRegion, which setUserAge reads later. Null,
        // empty or the literal text "null" all select the local-only age gate.
        SMSModel.gateRegion = SMSUtils.getPreferenceString("PREFERENCES_LIST_GAME_SHARE_AGE");
        if (SMSModel.gateRegion == null || SMSModel.gateRegion.equalsIgnoreCase("") || SMSModel.gateRegion.equalsIgnoreCase("null")) {
            return UtilsWrapper.getAgeGate(false);
        } else {
            return UtilsWrapper.getAgeGate();
        }
    }

    public static boolean hasInManifest(String permission) {
        try {
            // Only the app's own requested permissions are scanned, using an exact case-sensitive
            // match. Any exception during the lookup, such as a missing package, ends in false.
            PackageInfo info = SMSUtils.getContext().getPackageManager().getPackageInfo(SMSUtils.getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;

    }

    public static boolean hasPermissionReadPhoneState() {
        // Runtime permissions exist only above API 22. On older versions the permission is granted
        // at install, so true is returned.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (SMSUtils.getContext().checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * Check permission has SMS .....
     *
     * @return true if permission is enabled
     */
    public static boolean hasPermissionSMS() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Unlike the phone-state check, this one asks Start.instance, so the wrapper activity
            // must exist.
            if (Start.instance.checkSelfPermission("android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    public static boolean isAirtelFlow() {
        return SMSModel.airtelSupport;
    }

    public static boolean isBlueUIRuning() {
        return Start.isCreated;
    }

    public static boolean isFirstDemoLaunch() {
        return (SMSModel.isSimReady && Start.isFirstLaunch);

    }

    public static boolean isParsingProfile() {
        // With no slot map yet, the answer is false rather than an exception.
        if (Start.model.simProfilesMap == null) {
            SMSUtils.log("isParsingProfile(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
            return false;
        }

        // Map keys are slot ids stored as decimal strings. Any slot with either init flag set
        // makes the result true, and the loop still logs every slot.
        Set<String> set = Start.model.simProfilesMap.keySet();
        Iterator<String> it = set.iterator();
        boolean parsingProfile = false;
        while (it.hasNext()) {
            int slotId = Integer.parseInt(it.next());
            SMSUtils.log("isParsingProfile slotID= " + slotId);
            SMSUtils.log(" DemoUnlock call isParsingProfile SMSModel.isinitProfileListForDIGP = " + SMSModel.getSMSProfileListFormSlot(slotId).isinitProfileListForDIGP + " SMSModel.isinitProfileListForTnB = " + SMSModel.getSMSProfileListFormSlot(slotId).isinitProfileListForTnB);
            if (parsingProfile == true || SMSModel.getSMSProfileListFormSlot(slotId).isinitProfileListForDIGP == true || SMSModel.getSMSProfileListFormSlot(slotId).isinitProfileListForTnB == true) {
                parsingProfile = true;
            }
        }
        return parsingProfile;

    }

    public static boolean isPromoState() {
        // True only when the model uses the promo and is currently in the promo state.
        if (Start.model.useTnbPromo && Start.model.isPromoState) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isShowAskAge() {
        return SMSModel.isShowAskAge();
    }

    public static boolean isUsingCustomSamsungFlow() {
        return SMSModel.isSimReady;
    }

    /**
     * re-get the sim information and profile information
     */
    public static void reInitSimcardProfile() {
        SMSUtils.log(" reInitSimcardProfile ");

        // The flag is cleared on the calling thread before the worker starts, so the wait loop
        // below cannot see a stale true.
        Start.instance.model.isProfileInitialized = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // After 200 ms the worker clears the slot map, rebuilds SIM values and then
                    // profiles, and sets the flag. checkingSpecialFlow runs after the flag is set,
                    // so it may still be running when the caller resumes.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                Start.instance.model.simRequired = true;
                Start.instance.model.simProfilesMap = null;
                Start.instance.model.initSimCardValues();
                SMSUtils.log(" initprofile when send sms ");
                Start.instance.model.initProfile();
                Start.instance.model.isProfileInitialized = true;
                Start.instance.model.checkingSpecialFlow();

            }
        }).start();
        // This blocks the calling thread for at least 500 ms, then polls every 100 ms until the
        // worker sets isProfileInitialized back to true. There is no timeout: only that flag or an
        // interrupt ends the wait, so callers run this off the main thread.
        try {
            Thread.sleep(500);
            while (Start.instance.model.isProfileInitialized == false) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e1) {
        }
    }


    public static void resetAgeGate() {
        // -1 clears the stored age. It goes local-only or shared depending on the current
        // gateRegion.
        setUserAge(-1);
        // The age-event flag is reset together with the age, so the stored state matches a user
        // who has given no age.
        SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", false);
        resetAgePending = true;
        // The launch pattern matches getTheGame, without the SIM and offline checks and without
        // setting a screen type.
        ComponentName activity = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(activity);
        if (SMSUtils.getGameInstance() != null) {
            SMSUtils.log(" Start activity from Game. ");
            SMSUtils.getGameInstance().startActivity(intent);
        } else {
            SMSUtils.log(" Start activity from Wrapper. ");
            Start.instance.startActivity(intent);

        }

        // The reset layout is not posted when the game intent carries IS_FULL or a restart is
        // pending.
        if ((SMSUtils.getGameInstance() != null && SMSUtils.getGameInstance().getIntent().hasExtra("IS_FULL")) || SMSModel.restartPending) {
        } else {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    SMSModel.startResetAgeLayout();
                }
            });
        }

        Start.instance.model.clickLocked = false;
    }

    public static void resetParsingProfile() {
        SMSUtils.log(" resetParsingProfile ");
        // Same null guard as isParsingProfile. Clearing both flags on every slot makes
        // isParsingProfile return false until a parse sets them again.
        if (Start.model.simProfilesMap == null) {
            SMSUtils.log("resetParsingProfile(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
            return;
        }

        Set<String> set = Start.model.simProfilesMap.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            int slotId = Integer.parseInt(it.next());
            SMSModel.getSMSProfileListFormSlot(slotId).isinitProfileListForDIGP = false;
            SMSModel.getSMSProfileListFormSlot(slotId).isinitProfileListForTnB = false;
        }
    }

    static void saveUserBirthday(int age) {
        // android.text.format.Time is used with the device's current zone. Its month field is
        // zero-based, so the stored month runs from 0 to 11.
        Time today = new Time(Time.getCurrentTimezone());

        today.setToNow();

        // The pattern contains no % directives, so format returns it unchanged. For example,
        // monthDay 15, month 5 and age 20 give "15/5/" followed by the current year minus 20.
        String date = today.format(Integer.toString(today.monthDay) + "/" + Integer.toString(today.month) + "/" + Integer.toString(today.year - age));
        SMSUtils.log("save userBirthday " + date);
        SMSUtils.setPreference("PREFERENCES_USER_BIRTHDAY", date);
    }

    public static void setAnonymousCredential(String anonymousCredential) {
        SMSModel.emptyString = anonymousCredential;
    }

    public static void setAnonymousCredentialForDIGP(String anonymousCredential) {
        // do not override the current credential if DIGP was using it
        if (IGP.getAnonymousCredential() == null) {
            IGPPocketHD.setAnonymousCredential(anonymousCredential);
        }
    }

    public static void setGenderAds(int gender) {
        SMSUtils.setPreference("PREFERENCES_GLADS_USER_GENDER", gender);
    }

    public static void setLanguageForSMSModule(String language) {
        // Defaults to asking for a profile reinit, which the next method may still suppress.
        setLanguageForSMSModule(language, true);
    }

    public static void setLanguageForSMSModule(String language, boolean reInitProfile) {
        SMSUtils.log(" setLanguageForSMSModule = " + language);
        // On the first launch with isSimReady set, the profile reinit is always suppressed,
        // whatever the caller passed.
        if (Start.isFirstLaunch && SMSModel.isSimReady == true) {
            reInitProfile = false;
        }
        // The flag must be set before setLanguageForWrapper runs, because that method reads and
        // clears it at its start.
        setRequestReInitProfile(reInitProfile);
        setLanguageForWrapper(language);

    }

    public static void setLanguageForWrapper(String lang) {

        // Reading and clearing together means a reinit request is honoured by this one call only,
        // even if the method returns early below.
        boolean reInitProfile = getRequestReInitProfile();
        setRequestReInitProfile(false);

        SMSUtils.log(" setLanguageForWrapper = " + lang + " SMSWrapperConfig.useNewLanguageDetectionRule true reInitProfile " + reInitProfile);
        // Game codes map to wrapper codes: SP to es, LATAM and ES_LATAM to ec, SC to zt, PT to br
        // when the original locale's country is BR, and ES to ec unless the original country is
        // ES. For example, "PT" on a non-BR device stays and becomes "pt".
        if (lang.equalsIgnoreCase("SP")) {
            lang = "es";
        } else if (lang.equalsIgnoreCase("LATAM")
                || lang.equalsIgnoreCase("ES_LATAM")) {
            lang = "ec";
        } else if (lang.equalsIgnoreCase("SC")) {
            lang = "zt";
        } else if (lang.equalsIgnoreCase("PT")
                && SMSModel.localeManager != null &&
                SMSModel.localeManager.getOriginalLocale().getCountry().equalsIgnoreCase("BR")) {
            lang = "br";
        } else if (lang.equalsIgnoreCase("ES")
                && SMSModel.localeManager != null &&
                !SMSModel.localeManager.getOriginalLocale().getCountry().equalsIgnoreCase("ES")) {
            lang = "ec";
        }

        // The lowercased code is stored on the model, passed to the locale manager and persisted,
        // so all three agree.
        SMSModel.currentGameLanguage = lang.toLowerCase();

        SMSLocaleManager.setWrapperLanguage(SMSModel.currentGameLanguage);
        SMSUtils.log(" current wrapper language = " + SMSModel.currentGameLanguage);
        SMSUtils.setPreference("PREFERENCES_GAME_LANGUAGE", SMSModel.currentGameLanguage);

        // reinit profiles if necessary
        if (reInitProfile) {
            // No reinit starts while any slot is still parsing its profile list.
            if (isParsingProfile()) {
                return;
            }
            // Profiles that were never initialised are built on a new thread. Otherwise
            // dialogVisible is raised and reinitProfile runs on the calling thread.
            if (SMSModel.isProfileInitialized == false) {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SMSUtils.log(" initprofile in setLanguageForWrapper ");
                        Start.instance.model.initProfile();
                        Start.instance.model.checkingSpecialFlow();
                    }
                });
                t.start();
            } else {
                SMSModel.dialogVisible = true;
                SMSUtils.log(" Reinitprofile in setLanguageForWrapper 1");
                Start.instance.model.reinitProfile();
            }


        }
    }

    /**
     * Set flag : reInitProfile should be requested, this method used to re-init profile when an event that caused invalid-language-profile happened
     *
     * @param reInitProfile
     */
    public static void setRequestReInitProfile(boolean reInitProfile) {
        reInitProfileRequested = reInitProfile;
    }

    /**
     * Set user age
     *
     * @param age age to be saved
     */
    public static void setUserAge(int age) {
        // This relies on gateRegion as last loaded by getUserAge. Before any such call it may
        // be null, which selects the local-only path.
        if (SMSModel.gateRegion == null || SMSModel.gateRegion.equalsIgnoreCase("") || SMSModel.gateRegion.equalsIgnoreCase("null")) {
            UtilsWrapper.setAgeGate(age, false); // app local only
        } else {
            UtilsWrapper.setAgeGate(age);
        }
    }

    /**
     * Deprecated
     */
    public static void setWrapperLanguage(String language) {
        // The exception is thrown and caught at once only to log a stack trace. The language
        // argument is ignored, and nothing reaches the caller.
        try {
            throw new Exception(
                    "Fatal Error: DemoUnlocker.setWrapperLanguage is deprecated, please use Utils.setGameLanguage instead");
        } catch (Exception e) {
            SMSUtils.log(e);
        }
    }

    public static void showAgeGate() {
        // The flag is raised before launching so it already holds when the wrapper activity comes
        // forward.
        ageGateShown = true;
        ComponentName activity = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(activity);
        if (SMSUtils.getGameInstance() != null) {
            SMSUtils.log(" Start activity from Game. ");
            SMSUtils.getGameInstance().startActivity(intent);
        } else {
            SMSUtils.log(" Start activity from Wrapper. ");
            Start.instance.startActivity(intent);

        }

        // The age gate layout is posted only when the game intent lacks IS_FULL and no restart is
        // pending.
        if ((SMSUtils.getGameInstance() != null && SMSUtils.getGameInstance().getIntent().hasExtra("IS_FULL")) || SMSModel.restartPending) {
        } else {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    SMSModel.startAgeGateLayout();
                }
            });
        }

        Start.instance.model.clickLocked = false;
    }

    public static void showSupportScreen() {

        SMSUtils.log("********** SMSUtils: showSupportScreen() **********");

        stateBuyStarted = true;
        // The support screen reuses startUnlockLayout, and pendingScreenType 5 is what
        // distinguishes it from the buy screen.
        DemoUnlock.pendingScreenType = 5;
        ComponentName activity = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(activity);
        if (SMSUtils.getGameInstance() != null) {
            SMSUtils.getGameInstance().startActivity(intent);
        } else {
            Start.instance.startActivity(intent);
        }

        if ((SMSUtils.getGameInstance() != null && SMSUtils.getGameInstance().getIntent().hasExtra("IS_FULL")) || SMSModel.restartPending) {
        } else {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    SMSModel.startUnlockLayout();
                }
            });
        }
        Start.instance.model.clickLocked = false;
    }

    /**
     * Show TnC Screen
     */
    public static void showTnCScreen() {

        SMSUtils.log("********** SMSUtils: showTnCScreen() **********");

        stateBuyStarted = true;
        DemoUnlock.pendingScreenType = 3;
        ComponentName activity = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(activity);
        // Unlike the other launchers, this one has no Start.instance fallback, so a game instance
        // must be registered.
        SMSUtils.getGameInstance().startActivity(intent);
        if (SMSUtils.getGameInstance().getIntent().hasExtra("IS_FULL") || SMSModel.restartPending) {
        } else {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    SMSModel.startUnlockLayout();
                }
            });
        }
        Start.instance.model.clickLocked = false;
    }

    /**
     * Start Demo Timer
     */
    public static void startDemoTimer() {
        // Once the game is unlocked, the demo timer never starts again.
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
            return;
        }
        SMSModel.demoActive = true;
        SMSModel.startDemo();
    }

    /**
     * Stop demo timer
     */
    public static void stopDemoTimer() {
        SMSUtils.log("Call Stop Demo Timer");
        // With demoActive false, GetRemainTimeDemo returns the stored time unchanged, and removing
        // demoEndTask stops the pending end-of-demo callback from firing.
        SMSModel.demoActive = false;
        Start.model.uiHandler.removeCallbacks(Start.model.demoEndTask);
    }
}
