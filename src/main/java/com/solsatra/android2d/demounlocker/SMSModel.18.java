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
package com.solsatra.android2d.demounlocker;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android.wrapper.ColoredSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class SMSModel {

	public static Handler uiHandler;
	public static SMSProfileManager profileManager;
	public static SMSLocaleManager localeManager;

	private static int lastAction = -1;

	/**
	 * Both are written only by startScreenTimerWithPeriod: the initial delay of the last scheduled
	 * timer and the layout that timer moves to.
	 */
	private static long lastTickMillis = 0L;
	private static int nextLayoutId = 0;

	static boolean demoStarted;
	/**
	 * Cleared every time a new screen timer is scheduled.
	 */
	private static boolean exitPending = false;

	/**
	 * The layout builders append the confirm button of the layout they just built, through
	 * getButtons().
	 */
	private ArrayList<Button> buttons;

	public static EventCallback activeProfile;

	public static final Uri MAGIC_BOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
	
	public static boolean billingReady = false;

	private static boolean countryFiltered = false;

	public static boolean ageGateShown2 = false;
	public static boolean isTimerEnabled = true;

	public static boolean demoModeOn = false;
	public static boolean tnbAdsAvailable = false;

	/**
	 * Set as the window background whenever the start choose-SIM layout is shown, and again at
	 * once when the game is already unlocked.
	 */
	public static InsetDrawable backgroundDrawable = null;

	public static String emptyString = "";
	public static String defaultPinCode = "11111";
	public static String orderPrefix = "order #";
	public static String errorTagPrefix = "[#E-";

	/**
	 * Holds the PromoTime config value in chooseStartLayout; for example "5" stores 5 here and a
	 * full-price period of 5 * 60 = 300.
	 */
	public static long lastTimestamp = -1L;
	/**
	 * In the demo state this sends chooseStartLayout to the loading or choose-SIM layout, and
	 * makes buildStartChooseSimLayout hand off through startGame2.
	 */
	public static boolean digpFlow = false;

	/**
	 * Set after a hand-off to the game, so buildStartChooseSimLayout does not launch the game a
	 * second time.
	 */
	public static boolean bannerShown = false;
	public static boolean useTnbPromo = false;
	public static boolean isPromoState = false;

	public static boolean ageGateRequired = false;

	public static boolean fullGameLaunchedFlag = false;

	public static boolean backPressedFlag = false;

	/**
	 * When set, setPromoPriceForTextView keeps the button's own text and resizes the spans around
	 * the price.
	 */
	public static boolean useBlueDesign = false;

	public static boolean ageFlowEnabled = false;

	public static boolean acceptanceLinkRequired = false;

	// Indicates if user skipped age gate layout
	public static boolean ageGateSkipped = false;
	//count attempts to use age gate
	public static int ageGateAttempts = 0;

	// Fallback scenario enabled
	public static boolean fallbackEnabled = false;

	public static boolean disableSolsatraLogoHeader = false;

	/**
	 * When set, the start chooser leaves out unavailable SIM slots instead of showing them
	 * disabled.
	 */
	public static boolean gprsActive = false;
	public static int adsLayoutState = 0;


	public static boolean isSimReady= false; 
	/**
	 * Slot index matched against the radio button ids; buildChangeSimLayout can move it to another
	 * billable slot.
	 */
	public static int currentSimSlot = 0; 

	private static boolean restricted;
	public static boolean canComeBack;
	/**
	 * At most one task exists; it is cancelled and replaced every time a timer is scheduled.
	 */
	public static SMSScreenTimerTask screenTimerTask;
	public static boolean isTurkey;
	public static int retryCount;
	public static String statusText = "";
	public static int currentLayout = -1;
	public static int previousLayoutId = -1;
	public static boolean waiting;
	/**
	 * These two name the activity component that the hand-off intents target.
	 */
	public static String componentPackage;
	public static String componentClass;
	public static long startTimeMillis;
	public static int selectedOption;
	/**
	 * The pn_data_bundle and related push keys in this bundle are copied onto the hand-off
	 * intents.
	 */
	public static Bundle intentExtras;
	public static long endTimeMillis;
	/**
	 * The keys are slot indices written as decimal strings and parsed with Integer.parseInt, so a
	 * non-numeric key throws NumberFormatException; the buttons come out in HashMap iteration
	 * order, not in numeric order.
	 */
	public static HashMap<String, SMSProfileList> simProfilesMap;
	/**
	 * Created on first use and reused for every screen timer.
	 */
	public static Timer demoTimer = null;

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
	 */
	public void routeBillingType() {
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
			if (useTnbPromo && !SMS.DIGP && !isFlowRemoveDoubleConfirm(getCurrentProfileProperty(15))
					&& canComeBack) {
				showConfirmLayout();
			} else {
				Start.busy = false;
				Start.instance.sendUnlockRequest();
			}
		} else {
			Start.busy = false;
			Start.instance.showDialog(7);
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
		if (!getSMSProfileListFormCurrentSlot().isBillable()) {
			currentSimSlot = getOtherAvailableSlotIndex2(currentSimSlot);
		}

		while (iterator.hasNext()) {
			int slotIndex = Integer.parseInt(iterator.next());

			SMSUtils.log("fixLayoutChangeSim slotID= " + slotIndex);

			RadioButton button = new RadioButton(Start.instance);
			button.setId(slotIndex);

			// A slot is listed only when its profile list is available and its operator code is
			// not "000". It must also be billable and not blocked, unless DIGP is on.
			if (getSMSProfileListFormSlot(slotIndex).isAvailable()
					&& !getSimDeviceInfoFormSlot(slotIndex).getOperatorCode().equalsIgnoreCase("000")) {
				SMSUtils.log("fixLayoutChangeSim slotID= " + slotIndex + " isAvailable ");

				if (SMS.DIGP || getSMSProfileListFormSlot(slotIndex).isBillable()
						&& !getSMSProfileListFormSlot(slotIndex).isBlocked()) {
					SMSDevice slotDevice = getSimDeviceInfoFormSlot(slotIndex);

					String message = (slotDevice != null) ? getSimDeviceInfoFormSlot(slotIndex).getDisplayName()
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
		if (isWalletAvailable() && !SMS.DIGP) {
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
		setFlowActive(true);

		currentLayout = R.layout.layout_operator;
		previousLayoutId = R.layout.layout_operator;

		// ******************** Age flow validation to reset *******************************/
		if (DemoUnlock.resetAgeRequested) {
			// Requests to reset the age or show the age gate take priority over every other route.
			startResetAgeLayout();
			return;
		}

		if (DemoUnlock.ageGateRequested) {
			startAgeGateLayout();
			return;
		}

		// A value of zero or less is treated as no age accepted yet.
		int ageAccepted = DemoUnlock.getUserAge();
		//  Check if Age gate is allowed
		//  Flow: START GAME - AGE PAGE

		if (ageFlowEnabled && (ageGateRequired || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))
				&& ageAccepted <= 0 && !SMS.DIGP
				&& !SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE")) {
			// A skipped gate is shown again only after more than two attempts; with two or fewer
			// it falls through to the rest of the routing.
			if (!ageGateSkipped || ageGateAttempts > 2) {
				setLayout(R.layout.layout_age_gate);
				return;
			}
			//  Flow: START GAME - FULL GAME - AGE PAGE - UNLOCKED GAME
		} else if (ageFlowEnabled && ageGateRequired && ageAccepted > 0 && !SMS.DIGP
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
			SMSUtils.log(" DemoUnlock.isGetUnlockGame =  " + DemoUnlock.isGetUnlockGame);
			SMSUtils.log(" SMSUnlockGLAds.Ads =  " + SMSUnlockGLAds.rewardGranted);
			SMSUtils.log(" SMS.DIGP =  " + SMS.DIGP);
			SMSUtils.log(" SMSUtils.getPreferenceBoolean(SMSUtils.PREFERENCES_GAME_UNLOCKED) =  "
					+ SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"));

			//  DEMO LAYOUT, DIGP FLOW
			if (!DemoUnlock.isGetUnlockGame && !SMSUnlockGLAds.rewardGranted && !SMS.DIGP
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
			if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED") && !SMS.DIGP) {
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
			if ((SMS.DIGP || SMSUnlockGLAds.rewardGranted || DemoUnlock.isGetUnlockGame)) {
				// The order of precedence is DIGP first, then the ads reward, then the unlock
				// request.
				if (SMS.DIGP) {
					startDIGPLayout();
				} else if (SMSUnlockGLAds.rewardGranted) {
					startAdsLayout();
				} else if (DemoUnlock.isGetUnlockGame) {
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
			if (!getSMSProfileListFormSlot(1).isAvailable()) {
				slotId = getFirstAvailableSlotIndex();
			}

			// adding available billing sim slots
			while (iterator.hasNext()) {
				int slotIndex = Integer.parseInt(iterator.next());

				SMSUtils.log("fixLayoutStartChooseSim slotID= " + slotIndex);

				button = new RadioButton(Start.instance);
				button.setId(slotIndex);

				// if Sms List is not available
				if (!getSMSProfileListFormSlot(slotIndex).isAvailable()) {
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
				String message = (slotDevice != null) ? getSimDeviceInfoFormSlot(slotIndex).getDisplayName()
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

	/**
	 * Runs when the ad time is up; attach must be called first because run dereferences owner, and
	 * attach also clears adEnded.
	 */
	public static final class AdsEndRunnable implements Runnable {

        SMSModel owner;
		boolean adEnded = false;

        public void attach(SMSModel c){
            owner = c;
			adEnded = false;
		}

		@Override
		public void run() {
			SMSUtils.log(" End ads time ");

			// When the ad has ended this only logs. Otherwise the demo is ended on the UI thread,
			// through the owner, or through the static end-demo call when isSimReady is set.
			if (adEnded) {
				SMSUtils.log(" Start Show add ");

			} else {
				SMSUtils.log(" Set Demo End");
				Start.instance.runOnUiThread(new Thread() {
					public void run() {
						SMSUtils.log("runOnUiThread(): run()");
						if (!SMSModel.isSimReady) {
							AdsEndRunnable.this.owner.endDemo();
						} else {
                            SMSModel.setSamsungEndDemo();
						}
					}
				});

			}
		}

	}

}
