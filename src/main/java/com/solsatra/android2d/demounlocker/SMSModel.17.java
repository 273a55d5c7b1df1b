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
package com.solsatra.android2d.demounlocker;

import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android2d.igp.GameConfig;

import java.util.ArrayList;
import java.util.Timer;

public class SMSModel {	
	
	private static DataEntry selectedEntry;
	private static boolean isBusy;
	public static boolean recoveryNoteShown;
	private static boolean isPaused;
	private static boolean hasStarted;
	private static boolean isRetrying;
	public static boolean isUnlockPending;
	private static int savedIndex = -1;
	public static CountDownTimer countDownTimer;
	static boolean isInitializing;
	static boolean adsEnabled;
	public static SMSProfileManager s_SMSProfileManager;
	public static SMSLocaleManager localeManager;
	public static EventCallback activeProfile;	
	/**
	 * Starts at -1, meaning no screen yet. Only setLayout assigns it, and only after the early
	 * redirects have passed.
	 */
	public static int currentLayout = -1;	
	/**
	 * Changes only when a screen that needs a back button is shown and differs from the current
	 * one, so showing the same screen again never makes it point at itself.
	 */
	public static int previousLayoutId = -1;
	public static String operatorName;
	public static String countryName;
	public static String shortCode;
	public static String brandName;
	private static int retryCount;
	private static int selectedIndex;
	public static long startTime;
	public static long endTime;
	public static int attemptCount;
	public static long lastUpdateTime;
	private static ArrayList<ListItem> allItems;
	private static ArrayList<ListItem> shownItems;
	private static ArrayList<DataEntry> entries;
	public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
	public static  boolean confirmationShown = false;
	public static boolean billingReady = false;
	public static String currentGameLanguage = "";	
	public static boolean restartPending = false;
	public static boolean isTimerEnabled = true;
	
	public static boolean tnbAdsAvailable = false;
	public static InsetDrawable backgroundDrawable = null;	
	public static String emptyString = "";			
	public static String errorCodePrefix = "[#E-";
	
	public static boolean ageConfirmed = false;
	public static boolean autoClose = false;
	
	public static boolean buyConfirmed = false;
	public static boolean digpFlow = false;
	
	public static boolean bannerShown = false;
	public static boolean useTnbPromo = false;
	public static boolean useBlueDesign = false;
	
	public static boolean ageFlowEnabled = false;
	public static boolean isAgeFlagSet = false;
	public static boolean promoShown = false;
	public static boolean demoEndedFlag = false;
	public static boolean fallbackEnabled = false;
	public static boolean disableSolsatraLogoHeader = false;
	public static boolean isSimReady = false;
	public static boolean gprsActive = false;
	public static int adsLayoutState = 0;
	public static boolean isProfileInitialized = false;
	public static boolean backPressedFlag = false;
	public static Timer demoTimer = null;
	
	/**
	 * Replaced with a new list on every setLayout call. Each non-null entry gets clickListener at
	 * the end of that call.
	 */
	private ArrayList<Button> buttons;
	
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
		else if (digpFlow && ((DemoUnlock.launchedFromGame && id == R.layout.layout_main_menu) || 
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
				setupCarrierSelection();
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
				showDefaultLayout();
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
						setLegalText(R.id.textView_tyc_glclub_text, 5);
						
						getButtons().add((Button)Start.instance.findViewById(R.id.button_full_tyc));						
						getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
						
						// The club text comes from a file named after profile value 0. Any read
						// failure leaves the empty string, and an empty or "null" text hides the
						// full terms button.
						String toClubInfo = "";
							try {
								toClubInfo = SMSUtils.readTextFile(
			    				getSMSProfileManagerFormCurrentSlot().getCurrentProfile()
			    				.getValue(0)+"_GLClubText", "iso-8859-1", "<glclub_more_legal>")[1];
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
				setLegalText(R.id.textView_join_glclub_text, 4);				
					
				getButtons().add((Button)Start.instance.findViewById(R.id.button_join_glclub));
				getButtons().add((Button)Start.instance.findViewById(R.id.button_legal_join_glclub));
				
				if(useBlueDesign){
					hideView(R.id.button_legal_join_glclub);
				}			
			break;
			
			case R.layout.layout_glclub_more_tyc:
				showMoreGlclubTyc();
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
				showLanguageSelection();
			break;
			
			case R.layout.layout_sms_start_choose_sim:
				buildStartChooseSimLayout();
			break;
			
			case R.layout.layout_sms_choose_wallet:
				buildWalletSelectLayout();
			break;
			
			case R.layout.layout_sms_change_sim:
				rebuildSimRadioGroup();
			break;
			
			case R.layout.layout_sms_sent_sucess_igp:
				getButtons().add((Button)Start.instance.findViewById(R.id.button_main_menu_IGP));
			break;
			
			case R.layout.layout_help:
				updateHelpText();
				showDefaultLayout();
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
								.getValue(18);
						String warning_text = "";
						String btn_text = "";

						if (buyScreenSection != null && !buyScreenSection.equalsIgnoreCase("null") && !buyScreenSection.equalsIgnoreCase("")) {
								warning_text = getSMSProfileManagerFormCurrentSlot().getSectionText(buyScreenSection, "unlock_buy_screen","any", currentGameLanguage);
								cost_warning.setText(Html.fromHtml(warning_text));
								SMSUtils.log(" unlock_buy_screen = "+warning_text);
								
								btn_text = getSMSProfileManagerFormCurrentSlot().getSectionText(buyScreenSection, "ok","any", currentGameLanguage);
								SMSUtils.log(" ok = "+btn_text);
							}
						else {
							warning_text = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubValue(14, 2);
							cost_warning.setText(Html.fromHtml(warning_text));
							btn_text = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubValue(14, 8);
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
			verifyUnlockCode();			
			break;
				
			case R.layout.layout_will_play_demo:
				setupPlayDemo();			
			break;
				

			case R.layout.layout_demo_ended:
				setupButtons2();			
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
				if(!SMSModel.isMultiSim() && !SMSModel.isWalletAvailable())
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
						if ((DemoUnlock.launchedFromGame || SMSModel.fallbackEnabled && Wallet.layoutId != -1) && !(demoEndedFlag && autoClose) && !brandName.equalsIgnoreCase("GloftDBMP")) {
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

}
