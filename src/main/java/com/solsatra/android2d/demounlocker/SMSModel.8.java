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
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.igp.IGPConfig;
import java.util.HashMap;
import java.util.Locale;

public class SMSModel
{


	// ----- [STATIC] ----------------------------------------------------------

	public static boolean ageGateShown;

	private static int savedIndex = -1;

	public static String age = "";

	public static boolean ageGateSent;

	public static boolean profileSelected;

	/**
	 * Manage the localization of the application.
	 */
	public static SMSLocaleManager localeManager = null;

	public static EventCallback activeProfile = null;

	public static int selectedIndex = -1;

	public static String componentPackage = null;

	public static String brandName = null;

	private static int stateCounter;

	public static long lastTimestamp;

	/**
	 * SIM profile lists, keyed by the SIM slot index as a string.
	 */
	public static HashMap<String, SMSProfileList> simProfilesMap;

	public static final Uri MAGIC_BOX_URI = Uri.parse("content://com.solsatra.android.magicbox");

	public static String currentGameLanguage = "";

	public static String carrierName = "";

	public static boolean isTimerEnabled = true;

	public static String extraText = "";

	public static boolean digpFlow = false;

	public static boolean useTnbPromo = false;

	public static boolean balanceLow = false;

	public static boolean featureEnabled = false;

	public static int stepCount = 0;

	public static boolean gprsActive = false;

	/**
	 * Slot read by every "FormCurrentSlot" helper; it becomes the map key as a decimal string, so
	 * slot 1 looks up "1".
	 */
	public static int currentSimSlot = 0;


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
		SMSProfile profile = Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile();
		if (profile == null)
			return "";

		if (!CheckMCCLatam() && isDetectableDefaultSMSSim())
		{

			if (Start.model.checkWapProfile(Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile()))
				return "";


			String activeProfileID = Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile().getProperty(18);

			// The postfix comes from getCurrentProfileProperty(14, 13) first; if that is missing,
			// it is looked up by the active profile's property 18 and the current game language.
			// The literal text "null" counts as missing in both checks.
			String price_postfix = Start.model.getCurrentProfileProperty(14, 13);
			if((price_postfix == null || price_postfix.equalsIgnoreCase("null") || price_postfix.equalsIgnoreCase("")) && activeProfileID != null && !activeProfileID.equalsIgnoreCase("null") && !activeProfileID.equalsIgnoreCase(""))
				price_postfix = Start.model.getSMSProfileManagerFormCurrentSlot().getProfileValue(activeProfileID, "price_postfix", "any", currentGameLanguage);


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
					if (useTnbPromo && (!Start.model.getSMSProfileManagerFormCurrentSlot().isProfileHaveDeliveryType(Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile())))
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
		SMSProfile activeProfile = useTnbPromo ? Start.model.getSMSProfileManagerFormCurrentSlot().getTnbPromoProfile() : Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile();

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

		SMSProfile activeProfile = useTnbPromo ? Start.model.getSMSProfileManagerFormCurrentSlot().getTnbPromoProfile() : Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile();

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
		} else if (Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile() == null) {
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
		} else if (Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile() == null) {
			return text;
		}

		// Empty unless the SIM is a detectable default SMS SIM and the profile is not a WAP
		// profile. No Bangladesh or tax suffix is ever added here.
		if(!isDetectableDefaultSMSSim()) return "";



		if (Start.model.checkWapProfile(Start.model.getSMSProfileManagerFormCurrentSlot().getActiveProfile()))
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

	public static SMSProfileList getSMSProfileListFormCurrentSlot()
	{
		return getSMSProfileListFormSlot(currentSimSlot);
	}

	public static SMSProfileList getSMSProfileListFormSlot(int slotIndex)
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
		// Unlike the list lookup, this returns the manager held by the slot's SMSProfileList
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
		// Returns the SMSDevice held by the slot's SMSProfileList, after the same null and range
		// checks.
		return simProfilesMap.get("" + slotIndex).getSimDevice();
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
		getButtonList().add(acceptButton);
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


	private static boolean haveMoreThanOneLanguage()
	{
		try
		{
			// Any exception, including a null profile manager for the slot, is reported as false.
			return SMSLocaleManager.getLanguageList(Start.model.getSMSProfileManagerFormCurrentSlot().getLanguages()).size() > 1;
		}
		catch (Exception e)
		{
			return false;
		}
	}


	public static boolean ageGateRequired = false;


	static boolean demoStarted = false;

	public static int currentLayout = -1;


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
			getButtonList().add(acceptButton);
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
			if (IGPConfig.trackingEnabled || SMS.igp25Enabled)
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

}
