/*
 * Drives the SMS purchase screens from shared static state. showStartLayout chooses between the
 * loading layout and the SIM chooser. setupButtons collects the visible buttons into the instance
 * button list and labels them from the current slot's profile, and the success, wrong-age and SIM
 * choice builders add their own buttons to the same list. startSmsTimer counts backLayoutId down
 * while an SMS is being sent, and may send a profile request first. Most branches read the current
 * profile through getCurrentProfileProperty and the per-slot managers, so these must be ready
 * before a layout is built.
 */
package com.solsatra.android2d.demounlocker;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.DemoUnlockReceiver;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.HashMap;

// Builds the SMS purchase screens: the start layout, the buy buttons and their texts,
// the success, wrong-age and SIM selection views, and the countdown after an SMS is sent.
public class SMSModel {
  
	public static int			currentLayout						= -1;
	public static int			previousLayoutId				= -1;
	public static boolean				dynamicDownloadEnabled;
	public static String				componentPackage;
	public static String				componentClass;
	public static String				brandName;
	/**
	 * showStartLayout treats a value above zero as a completed check; only then does it look at
	 * isProfileInitialized.
	 */
	public static long					lastCheckTime;
	/**
	 * Keyed by SIM slot number as a decimal string; setupSimChoiceLayout parses every key with
	 * Integer.parseInt, so a non-numeric key throws NumberFormatException.
	 */
	public static HashMap<String, SMSProfileList>	simProfilesMap;
	public static boolean 				billingReady;
    /**
     * startSmsTimer sends a profile request only when this is non-null and non-empty, so with the
     * empty default no request is made.
     */
    public static String                digpSuffix = "";
    private static boolean              carrierSelectedFlag;
	public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
	/**
	 * CheckMCCLatam compares each entry with the device MCC alone, ignoring case, not with an
	 * MCC+MNC pair.
	 */
	public static String[] carrierMccMncList = new String[] { "750", "702", "704", "706", "708", "710", "712", "714", "372", "716", "334", "368", "722", "724", "730", "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330" };
	public static String chileClaroCode = "73003";
    /**
     * Doubles as the countdown in milliseconds: startSmsTimer runs only while it equals
     * Start.defaultTimeout, each tick subtracts 1000, and onFinish resets it to -1.
     */
    public static int		backLayoutId					= -1;
	public static String				currentGameLanguage			= "";
	/**
	 * showSmsSuccess cancels the running countdown only while this is true.
	 */
	public static boolean				isTimerEnabled				= true;
	private static boolean             demoAccessPending;
    
	public static EventCallback		activeProfile;
	private static boolean			adPaused;
	public static InsetDrawable	backgroundDrawable			= null;
	public static boolean				digpFlow					= false;
	public static boolean				useTnbPromo					= false;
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
	public static boolean				useBlueDesign			= false;
	public static boolean				ageFlowEnabled				= false;
	public static boolean				acceptanceLinkRequired		= false;
	public static boolean				isAgeFlagSet = false;
	public static boolean				fallbackEnabled = false;
	public static boolean				canComeBack = false;
	
	private static boolean				adsAvailableFlag;
	public static boolean 				isSimReady = false;
	/**
	 * showWrongAge checks ageInvalid before genderSelected, so an invalid age hides the gender
	 * prompt.
	 */
	public static boolean 				ageInvalid = false;
	public static boolean 				genderSelected = false;
	public static int                   adsLayoutState = 0;
	/**
	 * Switches setupButtons to the second confirm button and a reduced button set.
	 */
	public static boolean               isTurkey;
	public static boolean				isProfileInitialized = false;
	/**
	 * Shared by all screens; startSmsTimer cancels any previous instance before creating a new
	 * one, so only one countdown ticks.
	 */
	public static CountDownTimer        countDownTimer;
	private static int        cachedAction = -1;
	static boolean                demoStarted;
	private static SMSCountry              cachedState;
	private ArrayList<Button>	buttons;
	
	private static int cachedAltSlots = -1;

	
	public static SMSProfileManager profileManager;
	/**
	 * Supplies the fallback language from its original locale whenever currentGameLanguage is null
	 * or empty.
	 */
	public static SMSLocaleManager localeManager;
	
    
	/**
	 * All model state is static, so the constructor only logs and creating several instances
	 * shares the same flags.
	 */
	public SMSModel()
    {
		SMSUtils.log("********** SMSModel: Contructor() **********");
    }

    /**
     * Decision table: with no check time, waitForProfile alone chooses loading over the SIM
     * chooser; with a check time, an uninitialized profile always shows loading, and an
     * initialized one shows loading only while waitForProfile is set and DemoUnlock is still
     * parsing.
     */
    private void showStartLayout() {
   	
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
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed));
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_glclub_buy));
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_glclub_buy_new_blue_design));
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_legal));
		    hideView(R.id.button_get_the_game_confirmed_2);
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_exit));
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
    			
    			String szPromoKey = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getField(18);
    			
			     // A key of null, the literal "null" or empty skips all promo labels, leaving the
			     // texts set above.
			     if(szPromoKey != null && !szPromoKey.equalsIgnoreCase("null") && !szPromoKey.equalsIgnoreCase("")){
			       
			    	 text_tnc_title =  getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubField(14, 10);
			    	 
			    	 // without a connection the title always comes from the profile texts
			    	 if(text_tnc_title == null || text_tnc_title.equalsIgnoreCase("null") || text_tnc_title.equalsIgnoreCase("")
			    			 || UtilsWrapper.hasConnectivity() == false){
			    		 text_tnc_title =   getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "tnc_title", "any", language);
			    	 }
			    	 
	                 if(text_tnc_title != null){
	             	    buttonExit.setText(Html.fromHtml(text_tnc_title.replace("<br>","")));
	                 }
	                 
	                 text_ok =   getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubField(14, 8);
	                 
				       // The sub-field value survives only when it is non-empty and the manager is
				       // not loaded; an empty value or a loaded manager both take the profile text
				       // for "ok".
				       if(text_ok == null || text_ok.equalsIgnoreCase("")){
				    	   text_ok =  getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "ok", "any", language).replace("<br>","");
				       } else if(getSMSProfileManagerFormCurrentSlot().isLoaded){
				    	   text_ok =  getSMSProfileManagerFormCurrentSlot().getProfileText(szPromoKey, "ok", "any", language).replace("<br>","");
				       }
		     		     
	                 buttonBuyNow.setText(Html.fromHtml(text_ok));
	                 
	                 text_later =   getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getSubField(14, 9);
	                 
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
    	    if(digpFlow &&   SMSGLOT3.PROMO_SOURCE_KEY == 159741){
    	    	hideView(R.id.button_exit);
    	    }
    	 
    } else{
		
		    // Turkey uses the legal button and the second confirm button, with the first confirm
		    // and exit buttons hidden.
		    hideView(R.id.button_get_the_game_confirmed);
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_legal));
		    getButtonList().add((Button)Start.instance.findViewById(R.id.button_get_the_game_confirmed_2));
		   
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
                p = getSMSProfileManagerFormCurrentSlot().getDigpProfile();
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
			String priceText = p.getField(4);
			String buyText = (String)replaceText("(PRICE)", p.getField(10), priceText);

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
				taxText = getTaxText();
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
                String  norm_price =     getSMSProfileManagerFormCurrentSlot().getStandardProfile().getField(4);
                promoAvailable = !getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getField(4).equalsIgnoreCase(norm_price);
                
            }

			// When every promo condition holds, only the region's promo id is hidden; otherwise
			// the Turkey promo id is hidden here and the standard promo id on the last line, so
			// both go.
			if(useTnbPromo && isPromoState == true && button.isEnabled() == true   && DemoUnlockReceiver.CheckRuleforPromo(SMSUtils.getContext()) 
							&& promoAvailable == true) {	
				if(isTurkey)
				     temp = DemoUnlock.promoButtonIdTurkey;
				else
					 temp = DemoUnlock.promoButtonId;
			} else {
				hideView(DemoUnlock.promoButtonIdTurkey);
				temp = DemoUnlock.promoButtonId;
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
        getButtonList().add((Button)Start.instance.findViewById(R.id.button_main_menu));
        getButtonList().add((Button)Start.instance.findViewById(R.id.button_exit));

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
		  getButtonList().add(buttonWrongAge);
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
			if(getSMSProfileListFormSlot(slotID).isAvailable() && !getSimDeviceInfoFormSlot(slotID).getMcc().equalsIgnoreCase("000"))
			{
				SMSUtils.log("fixlayoutSentfailIndia slotID= " + slotID + " isAvailable ");
				// A pending wrapper skips the billing and balance checks; otherwise the slot must
				// be billable and not low on balance.
				if( SMS.wrapperPending || ( getSMSProfileListFormSlot(slotID).isBillable() && !getSMSProfileListFormSlot(slotID).isBalanceLow())) {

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

		getButtonList().add((Button)Start.instance.findViewById(R.id.button_ok_change_sim));
		getButtonList().add((Button)Start.instance.findViewById(R.id.button_exit));
	}

}
