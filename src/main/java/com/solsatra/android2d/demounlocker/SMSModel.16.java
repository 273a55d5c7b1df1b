/*
 * Static state and Android lifecycle handlers for a demo-unlock flow shown inside the Start
 * activity. onPause saves typed input and checkbox states. onResume, onNewIntent and
 * onWindowFocusChanged restore the language, window background and current layout, or restart the
 * screen timer. Because almost every field is static, these callbacks, AdsEndRunnable and other
 * classes all share one flag set. endDemoWithCode ends the demo: it resets billing and locale
 * state, brings the wrapper activity forward, shows the demo-ended layout, and sets
 * backPressedFlag so later onNewIntent calls stop early.
 */
package com.solsatra.android2d.demounlocker;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solsatra.android.GloftROLP.R;

import java.util.ArrayList;

/**
 * Each instance owns only autoRefresh and buttons; all other state is static, so it is shared by
 * every instance and by AdsEndRunnable.
 */
public class SMSModel {

	/**
	 * Filled by onPause, and only while the code-input or age-gate layout is current.
	 */
	public static String enteredCode = "";
	public static String age = "";
	/**
	 * In onPause, ageGateSent copies the chk_Male checkbox and profileSelected copies chk_Female.
	 */
	public static boolean ageGateSent = false;
	public static boolean profileSelected = false;

	// Keep the current layout
	public static int currentLayout = -1;
	
	/**
	 * Used as the package of the wrapper ComponentName in endDemoWithCode, so it must be set
	 * before the demo ends.
	 */
	public static String componentPackage;
	/**
	 * Used as the package name in the getIdentifier lookups in resumeScreenTimer.
	 */
	public static String currentCarrierId;

	static boolean demoStarted;
	static boolean adsEnabled = false;

	public static SMSProfileManager profileManager;

	public static SMSLocaleManager localeManager;

	public static boolean isDemoTimerStarted;

	public static EventCallback activeProfile;

	public static Handler uiHandler;

	public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");

	public static boolean s_bPaused = false;

	private boolean autoRefresh = true;

	public static String currentLanguageCode = "";
	
    public static String currentGameLanguage = "";

	public static String gateRegion = "";
	
	public static boolean checkDone = false;

	public static boolean adsEnabled2 = false;

	public static boolean ageGateShown2 = false;
	
	private ArrayList<Button> buttons;

	public static int currentPage = 0;

	public static boolean isTimerEnabled = true;
	
	public static boolean tnbAdsAvailable = false;

	public static InsetDrawable backgroundDrawable = null;
	
	public static String orderPrefix = "order #";
	 
	public static boolean useTnbPromo = false;

	public static boolean demoEndedFlag = false;

	public static boolean optionFlag = false;

	// Insets of the background drawable: left, right, top, bottom
	public static int cameraSpacingLeft = 0;
	/**
	 * Passed as the third InsetDrawable argument, which the constructor treats as the right inset.
	 */
	public static int adsLayoutState = 0;
	public static int cameraSpacingTop = 0;
	public static int cameraSpacingBottom = 0;

	public static boolean isProfileInitialized = false;

	public static boolean backPressedFlag = false;
	
	/**
	 * Call attach first: run dereferences owner on the non-SIM path and reads adEnded, which
	 * attach resets to false.
	 */
	public static final class AdsEndRunnable implements Runnable {
		SMSModel owner;
		boolean adEnded = false;

		public void attach(SMSModel model) {
			owner = model;
			adEnded = false;
		}

		@Override
		public void run() {
			SMSUtils.log(" End ads time ");
			if (adEnded) {
				SMSUtils.log(" Start Show add ");
			} else {
				SMSUtils.log(" Set Demo End");
				// The Thread is used only as a Runnable; runOnUiThread calls its run on the UI
				// thread and never starts it.
				Start.instance.runOnUiThread(new Thread() {
					@Override
					public void run() {
						SMSUtils.log("runOnUiThread(): run()");
						if (!isSimReady) {
							owner.endDemo();
						} else {
							setSamsungEndDemo();
						}
					}
				});
			}
		}
	}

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
		if (DemoUnlock.restoreCurrentLayout) {
		    setLayout(currentLayout);
		} else {		
			if (isUnlocked && !SMS.DIGP && !acceptanceLinkRequired & !ageFlowEnabled) {
				// Example: with isTimerEnabled true, the silent unlocked layout is used.
				int timer = (isTimerEnabled ? R.layout.layout_unlocked_silent : R.layout.layout_unlocked);
				setLayout(timer);
			}
		}
		refreshState(false);
		
		// Set by endDemoWithCode, so after the demo ends the full-game check and the timer resync
		// below are skipped.
		if (backPressedFlag) {
		    return;
		}

		if (!SMS.DIGP && !DemoUnlock.skipFullGameCheck) {
			if (SMS.unlockConfirmed && !SMS.fullGameStarted) {
				comeBackFullGame();
			}
			
			isTimerEnabled = BillingConfig.useSilentSms;
		}
	}

	/**
	 * Property 19 picks the route: a value that is non-null, non-empty and not the literal "null"
	 * triggers verification, anything else sends the unlock request; property 7 is only logged.
	 */
	public void routeBillingType() {
		String billingType = getCurrentProfileProperty(7);		
		String unlock_url = getCurrentProfileProperty(19);
		SMSUtils.log(" Is it special Billing type = " + billingType + " ? profile id = " + getCurrentProfileProperty(0));
		if (unlock_url != null && !unlock_url.equalsIgnoreCase("null") && !unlock_url.equalsIgnoreCase("")) {
			Start.instance.requestUnlockVerification();
		} else {
			Start.instance.sendUnlockRequest();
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

	/**
	 * Holds the latest window focus state; onResume copies it into hasFocusOnResume.
	 */
	public static boolean flashOn = false;
	private static boolean hasFocusOnResume = false;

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
		SMSUtils.log(" Reinit Profile " + profileReady + " SMS.DIGP " + SMS.DIGP + " is_force_reInitProfile " + dialogVisible);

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

	private static long lastTickMillis = 0L;
	private static int nextLayoutId = 0;
	public static boolean profileReady = false;

	public static boolean dialogVisible = false;
	public static boolean ageFlowEnabled = false;
	public static boolean acceptanceLinkRequired = false;
	private static int cachedSlotIndex;
	private static int retryCount;
	private static boolean exitPending = false;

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
		
		isTimerEnabled = BillingConfig.useSilentSms;
		
		SMS.DIGP = false;
		SMSUnlockGLAds.rewardGranted = false;

		if (localeManager == null) {
			localeManager = SMSLocaleManager.getInstance(Start.instance);
		}
		localeManager.reset();
		SMSUtils.log("SMSModel: ***** setDemoEnded() *****");
		SMSGLOT3.PROMO_SOURCE_KEY = returnCode;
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
	
}
