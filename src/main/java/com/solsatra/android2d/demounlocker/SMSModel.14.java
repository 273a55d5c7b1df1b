/*
 * Holds the shared state of the demo unlock purchase flow in static fields and turns it into
 * decisions for the screens: which layout to show, what buy text to draw, which SIM slot and SMS
 * profile to use, and when a back button or key applies. Most methods fetch a profile manager or
 * device info for a SIM slot through Start.model, read numbered properties from an SMSProfile,
 * then pass a layout id to setLayout. Other classes set the flags, so each result depends on what
 * ran before. getOtherAvailableSlotIndex2 expects simProfilesMap to be filled first, and
 * getBuyText2 expects a current profile to be loaded for the current slot.
 */
package com.solsatra.android2d.demounlocker;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SMSModel {
	public static final Uri MAGIC_BOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
    public static boolean confirmationShown = false;
	static boolean adsEnabled;
	public static boolean adsLoaded = false;
	public static boolean dynamicDownloadEnabled;
	public static boolean billingReady = false;
	public static String currentGameLanguage = "";
	public static long buyStartTime;
	public static String carrierName = "";
	public static boolean useTnbPromo = false;
	public static boolean cancelled = false;
	public static boolean deferLoadEnabled = false;
	// Falls back to English texts when there is no connectivity
	public static boolean forceEnglishWhenOffline = false;
	public static boolean balanceLow = false;
	public static boolean ageFlowEnabled = false;
	public static boolean ageGateSkipped = false;
	public static boolean ageVerified;
	public static boolean isTwoClickAccepted = false;
    public static boolean demoEndedFlag = false;
	public static boolean fallbackEnabled = false;
	public static int ageGateAttempts = 0;
	static boolean adPaused;

	private static boolean demoStarted;

	public static boolean gprsActive = false;

	public static int retryCount = 0;
	public static String enteredCode = "";
	public static int currentSimSlot = 0;
	public static boolean isLanguageSelectionPending;
    public static Bundle intentExtras;
	/**
	 * Keys are slot numbers stored as strings; getOtherAvailableSlotIndex2 turns them back into
	 * ints with Integer.parseInt.
	 */
	public static HashMap<String, SMSProfileList> simProfilesMap;

	public static SMSLocaleManager localeManager;
	public static boolean profileSelected = true;
	public static String countryCode = "";
	public static String digpSuffix = "";

	public static String chileClaroCode = "73003";

	public static String[] latinAmericaMccList = {"750", "702", "704", "706", "708", "710", "712", "714", "372", "716",
			"334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330"};

	public static String packageName;
	public static String componentName;
	public static String m_sBrandName;

	public static int attemptCount;
	public static int selectedCountryIndex;
	public static int selectedOperatorIndex = -1;

	public static boolean isProfileInitialized = false;

	public static EventCallback activeProfile;

	public static SMSProfileManager profileManager;

	public static String[] operatorCodes = null;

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
			profile = Start.model.getSMSProfileManagerFormCurrentSlot().getDigpProfile();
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
			formattedPrice = profile.getSubProperty(14, 3);
		}
		if (Start.model.getSMSProfileManagerFormCurrentSlot().isInfoInvalid(formattedPrice)) {
			formattedPrice = profile.getSubProperty(14, 2);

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
					cachedLanguage = cacheProfile.getSubProperty(14, 0);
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
	
	public static int profileSlotIndex = -1;

    public static boolean digpFlow = false;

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
			SMSProfileList avProfiles = getSMSProfileListFormSlot(index);

			SMSUtils.log("getOtherAvailableSlotIndex(): index: " + index + " available: " + avProfiles.getAvailable());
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

	public static int currentLayout = -1;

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
 				SMSUtils.log("isLayoutNeedBackButton SMSGLOT3.m_iPurchase_Location= " + SMSGLOT3.m_iPurchase_Location);
 				if(demoEndedFlag || SMSGLOT3.m_iPurchase_Location == 159741)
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
		String imsi = device.getImsi();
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
		return loadCacheProfile(getSimDeviceInfoFormSlot(currentSimSlot).getImsi());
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
			profileDIGP = Start.model.getSMSProfileManagerFormSlot(slotIndex).getDigpProfile();
		}

		// The single-profile rule runs before any MCC/MNC matching, so a lone profile is chosen
		// even when it does not match the SIM.
		if(Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList2() != null && Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList2().size() == 1)
		{
			SMSProfile theOne = (SMSProfile)Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList2().get(0);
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
			Start.model.getSMSProfileManagerFormSlot(slotIndex).setCurrentProfile2(theOne);
			return;
		}

		ArrayList<SMSProfile> pro = Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfilesList2();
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
						Start.model.getSMSProfileManagerFormSlot(slotIndex).setCurrentProfile2(p);
						return;
					}
				}
			}
		}
		else
		{
			if( Start.model.getSMSProfileManagerFormSlot(slotIndex).getMappedProfileId(getSimDeviceInfoFormSlot(slotIndex).getMcc(), getSimDeviceInfoFormSlot(slotIndex).getMnc(), SMSProfileManager.getProfileType()) != null)
			{
				SMSProfile tempProfile = Start.model.getSMSProfileManagerFormSlot(slotIndex).getProfileById(Start.model.getSMSProfileManagerFormSlot(slotIndex).getMappedProfileId(getSimDeviceInfoFormSlot(slotIndex).getMcc(),getSimDeviceInfoFormSlot(slotIndex).getMnc(), SMSProfileManager.getProfileType()));
				SMSUtils.log("loadProfileForSlot setCurrentProfile getAction() 4 ");
				// A WAP profile is rejected here unless a wrapper purchase is pending.
				if(SMSModel.checkWapProfile(tempProfile) && !SMS.wrapperPending)
				{
					SMSUtils.log("loadProfileForSlot checkWapProfile(tempProfile) ");
					return;
				}
				Start.model.getSMSProfileManagerFormSlot(slotIndex).setCurrentProfile2(tempProfile);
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
				Start.model.getSMSProfileManagerFormCurrentSlot().loadDigpFromEmbedded();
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
}
