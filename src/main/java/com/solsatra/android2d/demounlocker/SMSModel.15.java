/*
 * Holds the demo-unlock module's state, mostly in static fields, and runs its start-up sequence.
 * onCreate2 reads feature flags from app resources and bumps a persisted launch counter. It runs
 * the optional piracy check, reads SIM data through TelephonyManager and loads demo time and trial
 * limits from SMS config fields. It then prepares locale and dynamic profiles, caches price text,
 * and shows the demo-ended layout, a disclaimer dialog or the layout picked by chooseStartLayout.
 * Because the state is static, a later onCreate2 in the same process keeps launchCounter,
 * backgroundDrawable, localeManager and isProfileInitialized. cancelScreenTimer and onDestroy stop
 * demoTimer and the active DemoTimerTask.
 */
package com.solsatra.android2d.demounlocker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Button;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

public class SMSModel {

	public static long cacheTimestamp;
	public static long lastCheckTime;
	public static final Uri magicBoxUri = Uri.parse("content://com.solsatra.android.magicbox");
	static boolean demoStarted = false;
	static boolean adsEnabled;
	public static int currentLayout = -1;
	public static int previousLayoutId = -1;
	public static boolean adsLoaded = false;

	public static SMSProfileManager profileManager;
	public static SMSLocaleManager localeManager;

	public static boolean adsDisabled;
	/**
	 * Despite its name this holds a DemoTimerTask; onDestroy cancels it and clears the reference.
	 */
	public static DemoTimerTask activeProfile;
	public static String componentPackage;
	public static String componentClass;
	public static String countryCode2;
	public static String currentCarrierId;
	public static String brandName;
	/**
	 * Holds the drawable id of "operator_logo" found by getIdentifier, or 0 when no such drawable
	 * exists.
	 */
	private static int cachedSlotIndex;
	/**
	 * Holds the drawable id of the "solsatra_logo" resource, with 0 meaning it was not found.
	 */
	private static int retryCount;
	/**
	 * Demo time read from the SMS config; after onCreate2 it holds the value passed through
	 * SMSUtils.encodeLong, not the raw number.
	 */
	public static long buyStartTime;
	/**
	 * Demo trial count from the SMS config, stored in SMSUtils.encodeInt form once onCreate2 has
	 * run; a raw -1 means unlimited trials.
	 */
	public static int retryCount2;

	public static String countryCode = "";
	public static String digpSuffix = "";
	
	private static ArrayList<SMSProfile> carrierProfiles;
	private static ArrayList<SMSProfile> activeListeners;
	
	public static String[] carrierMccMncList = {"750","702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368", "722", "724", "730", "732", 
		"734", "736", "738", "740", "340", "744", "746", "748", "362", "330"} ;

	public static String overlayColor = "255,0";
	public static boolean digpCached = false;

	public static String currentGameLanguage = "";

	public static String carrierName = "";
	
	public static String gateRegion = "";

	public static boolean checkDone = false;

	private static boolean countryFiltered = false;
	
	public static boolean adsEnabled2 = false;
	public static boolean useIgpPhd = false;

	public static int currentPage = 0;
	public static boolean isTimerEnabled = true; 

	public static boolean tnbAdsAvailable = false;
	
	public static InsetDrawable backgroundDrawable = null;


	public static boolean ageConfirmed = false;
	public static boolean digpFlow = false;
	public static boolean debugMode = false;
	public static boolean unlimitedTrials = false;
	public static boolean useTnbPromo = false;
	public static boolean isPromoState = false;
	public static boolean deferLoadEnabled = false;

	public static boolean exitRequested = false;
	public static boolean ageGateRequired = false;
	public static boolean hideStatus = false;
	public static boolean stopRequested = false;
	public static boolean disableDemoTimeAndTrials = false;
	public static boolean balanceLow = false;

	public static boolean useBlueDesign = false;
	public static boolean ageGateSkipped = false;
	public static boolean isTwoClickAccepted = false;

	public static boolean removeDoubleConfirm = false;
	public static boolean isDemoTimerStarted = false;
	public static boolean isSubscribed = false;

	public static boolean demoEndedFlag = false; 
	public static boolean disableSolsatraLogoHeader = false; 
	public static boolean scoreSaved = false;
	public static boolean isSimReady = false; 


	/**
	 * Zero means the persisted counter has not been read in this process yet, so the increment in
	 * onCreate2 happens once per process.
	 */
	public static int launchCounter = 0;
	public static int cameraSpacingLeft = 0;
	public static int adsLayoutState = 0;
	public static int cameraSpacingTop = 0;
	public static int cameraSpacingBottom = 0;

	/**
	 * Entries of the "CountryCode" SMS config field split on commas, or null when that field is
	 * missing or empty.
	 */
	public static String cheatMccMncCodes[] = null;
	public static boolean isProfileInitialized = false;

	public static  boolean flashOn = false ;

	public static boolean backPressedFlag = false ;

	public static Timer demoTimer = null;

	/**
	 * Set when cancelScreenTimer stops demoTimer while a logo, operator, SIM-choice or loading
	 * screen is current, and cleared on any other screen.
	 */
	private static boolean exitPending = false;

	private ArrayList<Button> buttons;

	/**
	 * True while the disclaimer agreement still has to be shown; loaded from the
	 * "KEY_ENTER_CONFIRMED" preference, default true, and set to false once the user agrees.
	 */
	private boolean autoRefresh = true;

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
		Start.flagT = appres.getBoolean(R.integer.is_use_piracy);
		Start.lastUser = appres.getString(R.string.config_hep_supported_model);
		Start.lastVersion = appres.getString(R.string.config_hep_supported_manufacture);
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
		appres.getString(R.string.list_country_ask_age);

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
		if(Start.flagT && !SMSAntiPiracy.CheckPiracy()){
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
			SMSProfile.deferredLoadingType = 17;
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
		        
		        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {				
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
	 * Resets the started flag and cancels the active DemoTimerTask so it cannot fire after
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
}
