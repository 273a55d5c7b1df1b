/*
 * Holds the unlock flow's shared static state and one click listener that turns every button press
 * in that flow into a screen change or an action. The static flags are read and written across the
 * handler. They block repeated or locked clicks, remember the chosen SIM slot, country and
 * operator profile, and pick between the demo, digp and full-game branches. The listener first
 * handles fixed ids in a switch. It then matches ids offset from 5445 and 2245 as generated
 * country and operator buttons, and finally offers the id to the locale manager as a language
 * choice. Most paths end in setLayout, which shows the next screen.
 */
package com.solsatra.android2d.demounlocker;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.solsatra.android.GloftROLP.R;

import java.util.ArrayList;
import java.util.List;

public class SMSModel {

	public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");

	private static int cachedSlotIndex = 0;

	/**
	 * Last country picked from a generated country button, taken from that button's tag just
	 * before selectOperator runs.
	 */
	private static SMSCountry cachedState = null;
	/**
	 * Set when the fixed id 222 opens country selection.
	 */
	private static boolean countrySelectionRequested;
	public static String age = "";
	public static String enteredCode = "";
	public static String currentLanguageCode = "";
	public static String carrierName = "";
	public static String messageText;
	public static String trackingId;
	public static boolean isTimerEnabled = true;

	/**
	 * Holds the id of the last clicked view, not a slot. It stays -1 until the first click, and
	 * later branches compare it with button_select_sim and the generated-button offsets.
	 */
	private static int cachedAltSlot = -1;
	/**
	 * Taken from the checked radio id of the SIM picker and persisted under
	 * PREFERENCES_CURRENT_SIM_SLOT.
	 */
	public static int currentSimSlot = 0;
	/**
	 * Reset to -1 whenever a SIM is picked.
	 */
	private static int lastAction = -1;

	public static int attemptCount = 0;

	public static int currentLayout = -1;

	static boolean demoStarted;
	public static int previousLayoutId = -1;

	public static boolean buyConfirmed = false;
	public static boolean digpFlow = false;

	public static boolean useTnbPromo = false;
	public static boolean exitRequested = false;
	public static boolean fullGameRequested = false;
	public static boolean ageGateRequired = false;
	public static boolean acceptanceLinkRequired = false;

	public static SMSProfileManager profileManager;
	public static SMSLocaleManager localeManager;
	public static EventCallback activeProfile;

	public static boolean isAgeFlagSet;
	public static boolean demoEndedFlag = false;
	public static boolean comeBackRequested = false;

	private static int retryCount = 0;
	public static boolean isLanguageSelectionPending;
	private ArrayList<Button> buttons;
	public static boolean confirmationShown = false;
	public static String digpSuffix = "";

	public static int backLayoutId = -1;
	public static boolean isSimReady = false;
	public static boolean isGPRSConnected = false;

	/**
	 * Paired by index with activeListeners: the operator profile at position i in this list
	 * selects the standard profile at position i there.
	 */
	private static ArrayList<SMSProfile> carrierProfiles;

	public static boolean checkDone = false;
	public static boolean clickLocked = false;
	public static boolean gprsActive = false;
	public static int adsLayoutState = 0;
	public static boolean dynamicDownloadEnabled;
	public static boolean tnbAdsAvailable = false;

	private static boolean fallbackEnabled = false;
	public static String defaultPinCode = "11111";
	public static boolean fullGameRequested2 = false;
	public static String componentPackage = "";
	public static long lastCheckTime = 0;
	public static boolean landscape = false;
	public static boolean lastDDStatus = false;
	public static boolean canComeBack = false;

	static boolean adsEnabled;

	private static ArrayList<SMSProfile> activeListeners;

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
					if (getSimDeviceInfoFormCurrentSlot().getNetworkState() == 1) {
						SMSUtils.ShowToast(Start.instance.getString(R.string.NETWORK_NOT_AVAILABLE));
						return;
					}
					if (getSimDeviceInfoFormCurrentSlot().getNetworkState() == 0) {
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
				// before handleUnlockState.
				if((!useTnbPromo)&&((getCurrentProfileProperty(2).equalsIgnoreCase("United Kingdom"))
						||(getCurrentProfileProperty(2).equalsIgnoreCase("Germany"))
						||(getCurrentProfileProperty(2).equalsIgnoreCase("Austria"))))
					
					
				{

					setLayout(R.layout.layout_sms_confirm);
				}else {
					handleUnlockState();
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
				handleUnlockState();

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
								handleUnlockState();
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
				joinGLClub();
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

				remindLater();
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
						handleUnlockState();
					}
				}
				return;


			}			
			// Generated buttons: countries from id 5445, operators from id 2245
			int length = getSMSProfileManagerFormCurrentSlot().getProfileValues(2, 2).length;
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
					// Each generated country button carries its SMSCountry as the view tag.
					cachedState = (SMSCountry) v.getTag();
					selectOperator ((SMSCountry) v.getTag());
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
					getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(profile);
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
}
