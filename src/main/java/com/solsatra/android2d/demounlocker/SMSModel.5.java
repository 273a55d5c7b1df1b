/*
 * Holds the shared static state of the SMS demo-unlock screens and implements carrier code
 * matching, ad availability polling, age-gate submission and back-key navigation. The static flags
 * (digpFlow, canComeBack, backPressedFlag, currentLayout, previousLayoutId and others) are read
 * and written both here and by Start, DemoUnlock and the SMS helpers, so a flag set on one screen
 * changes where later navigation goes. checkMCCMNC and checkMNC match pattern strings against the
 * current SIM slot's MCC and MNC. submitAgeGate validates the age and gender controls and then
 * routes to the game or a menu. handleBackKey maps the current layout to the next one through
 * setLayout.
 */
package com.solsatra.android2d.demounlocker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;

public class SMSModel
{
	/**
	 * Cleared when back is pressed on the code input screen.
	 */
	public static String enteredCode = "";
	public static String age = "";
	public static String countryCode = "";
	/**
	 * A non-empty value sends the submitted age to UtilsWrapper.setAgeGate instead of
	 * DemoUnlock.setUserAge.
	 */
	public static String gateRegion = "";
	public static String emptyString = "";
	public static String cachedText;
	
	public static int attemptCount;
	/**
	 * -1 means no layout has been set yet; handleBackKey handles that value before its switch.
	 */
	public static int currentLayout = -1;
	/**
	 * Used by the help screen and the default back case to return to the earlier screen.
	 */
	public static int previousLayoutId = -1;
	public static int tempSelectedOperatorID = -1;
	/**
	 * 0 means no gender chosen, 1 male and 2 female, as set by submitAgeGate.
	 */
	public static int selectedGender = 0;

	/**
	 * Guards showExitDialog so dialog 0 opens only while this is false; nothing in this class sets
	 * it back to false.
	 */
	public static boolean confirmationShown = false;
	public static boolean adsLoaded = false;
	public static boolean canComeBack;
	public static boolean isPromoActive = false;
	private static boolean adPaused;
	public static boolean isTimerEnabled = true;
	/**
	 * Written by the polling thread in checkingAvailableTnBAds; once true, later calls to that
	 * method start no polling.
	 */
	public static boolean tnbAdsAvailable = false;
	public static boolean landscape = false;
	public static boolean ageGateRequired = false;
	public static boolean ageGateSent;
	public static boolean ageConfirmed = false;
	public static boolean ageInvalid = false;
	public static boolean genderSelected= false;
	public static boolean digpFlow = false;
	public static boolean airtelSupport = false;
	public static boolean useBlueDesign = false;
	public static boolean useTnbPromo = false;
	public static boolean acceptanceLinkRequired = false;
	public static boolean isAgeFlagSet = false;
	public static boolean profileSelected;
	public static boolean fallbackEnabled = false;
	public static boolean confirmBeforeLeavingBuyMenu = false;
	/**
	 * Cleared when back on the legal screen leads to the buy menu.
	 */
	private static boolean demoAccessPending;

	private static boolean carrierSelectedFlag;
	private static boolean adsAvailableFlag;
	public static boolean isTurkey;

	public static final Uri magicBoxUri = Uri.parse("content://com.solsatra.android.magicbox");
	public static String[] operatorCodes = null;
	private ArrayList<Button> buttons;
	private static SMSCountry cachedState;
	public static SMSProfileManager profileManager;
	static boolean demoStarted;
	static boolean adsEnabled;
	public static boolean backPressedFlag = false;
	public static EventCallback activeProfile;

	/**
	 * Delegates with the MCC and MNC of the SIM in the current slot.
	 */
	public static boolean checkMCCMNC(String mccCheck) {
		return checkMCCMNC(mccCheck, getSimDeviceInfoFormCurrentSlot().getMcc(),
				getSimDeviceInfoFormCurrentSlot().getMnc());
	}

	// Entries hold MNC codes as <mnc|mnc> or MCC+MNC codes as [mccmnc|mccmnc]
	public static boolean checkMCCMNC(String mccmncStr, String mcc, String mnc) {
		// Each code between an opening marker and the next '|' or closing marker is compared in
		// turn. For example, entry "<01|02>" with MNC "02" first compares "01" (between index 0
		// and the '|' at 3), then "02" (between 3 and the '>' at 6), and returns true.
		int startPos, endPos;

		SMSUtils.log(" checkMCCMNC mcc= " + mcc + " mnc " + mnc);
		// Only the pattern and the MNC are checked here; the MCC is used only for bracketed
		// entries.
		if ((mccmncStr == null || mccmncStr.length() <= 0) || (mnc == null || mnc.length() <= 0)) {
			return false;
		}
		
		// A leading '*' is stripped before the pattern is turned into entries.
		String[] tmp = getArraysFromString(mccmncStr.charAt(0) != '*' ? mccmncStr : mccmncStr.substring(1, mccmncStr.length()));
		for (int i = 0; i < tmp.length; i++) {
			String tmpString = tmp[i];
			String tmpStringToCompare = null;
			
			if (tmpString != null) {
				int endPosCharToFind = '>';
				startPos = tmpString.indexOf('<');
				int bracketPos = tmpString.indexOf('[');
				// Without '[' the entry lists bare MNCs closed by '>'. With '[' it lists MCC+MNC
				// codes closed by ']', so "[20801]" matches MCC "208" with MNC "01".
				if (bracketPos == -1) {
					tmpStringToCompare = mnc;
				} else {
					if(mnc != null)	
						tmpStringToCompare = mcc+mnc;
					endPosCharToFind = ']';
					startPos = bracketPos;
				}
				
				// An entry with neither '<' nor '[' ends the whole search with false, so later
				// entries are not examined.
				if (startPos == -1) {
					return false;
				}
				
				if (startPos != -1 && mnc != null) {
					do {
						endPos = tmpString.indexOf('|', startPos+1);
						
						// The last code of an entry has no following '|', so the closing marker
						// ends it instead.
						if(endPos == -1) 
							endPos = tmpString.indexOf(endPosCharToFind, startPos+1);
						
						// No delimiter is left, so this entry is finished and the outer loop moves
						// to the next entry.
						if (endPos == -1) {
							break;
						} else if (tmpStringToCompare.equals(tmpString.substring(startPos + 1, endPos))) {
							SMSUtils.log(" check MCCMNC = true");
							return true;
						}
						// The delimiter just found becomes the start of the next code.
						startPos = endPos;
					} while (true);
				}
			}
		}
		
		return false;
	}

	
	/**
	 * Looks up a profile by a fixed carrier name. On success it makes that profile current in the
	 * current slot's profile manager and returns true; otherwise it returns false and nothing
	 * changes.
	 */
	static boolean checkMCCMNCforIndiaAirtelflow()
	{
		SMSProfile Profile = ProfileFollowCarrierName("Bharti Airtel", true);
		if (Profile != null)
		{
			SMSUtils.log("Set current profile in checkMCCMNCforIndiaAirtelflow methode "); 
			Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(Profile);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Only the first "<...>" group is read, and its codes are compared to the SIM MNC ignoring
	 * case. For example, "<01|02>" yields "01" and "02". Unlike checkMCCMNC it has no bracketed
	 * MCC+MNC form, and the string is expected to contain '<' before '>'.
	 */
	private static boolean checkMNC(String mnccheck)
    {
        if(mnccheck == null || mnccheck.length() <= 0)
        {
        	return false;
        }
        
        if(getSimDeviceInfoFormCurrentSlot().getMnc() == null || getSimDeviceInfoFormCurrentSlot().getMnc().length() <= 0)
        {
        	return false;
        }
        
        int startPos, endPos;
        
		startPos = mnccheck.indexOf("<");
		endPos = mnccheck.indexOf(">");
		
		String compareString = mnccheck.substring(startPos+1, endPos);
		
		// The pipe is escaped because split takes a regular expression.
		String[] tmpStringtocompare = compareString.split("\\|");
		
		for(int i=0; i<tmpStringtocompare.length; i++) {
        	
        	String tmpStringNew =  tmpStringtocompare[i];           	
            if(tmpStringNew.equalsIgnoreCase(getSimDeviceInfoFormCurrentSlot().getMnc()))
        	{
            	return true;
        	}
        }

        return false;
    }

	/**
	 * A null region list means no restriction, so any value passes. Otherwise a null or empty
	 * value fails, and a match ignores case.
	 */
	public static boolean checkRegion(String regions[], String str)
	{
		if (regions == null)
			return true;
		
		if (str == null || str.equalsIgnoreCase(""))
		{
			return false;
		}
		for (int i = 0; i < regions.length; i++)
			if (str.equalsIgnoreCase(regions[i]))
				return true;
		return false;
	}
	
	/**
	 * Only ever sets isTurkey to true; a later country change does not clear it.
	 */
	private static void checkTurkey() {
		
		if(countryCode.equals("TR"))
		{
			isTurkey = true;
		}
	}
	
	/**
	 * A null profile counts as WAP. Otherwise profile data slot 6 must equal "WAP" exactly,
	 * including case.
	 */
	public static boolean checkWapProfile(SMSProfile p) 
	{
		if(p == null)
		{
			return true;	
		}
		else
		{
			String method = p.getData(6);
			if(method != null && method.equals("WAP"))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs only when ads are enabled and no ad has been found yet, and checks the comma-separated
	 * locations in Start.instance.cachedValue.
	 */
	public static void checkingAvailableTnBAds() 
	{		
		if (SMSModel.adsEnabled && !SMSModel.tnbAdsAvailable)
		{
			final String[] locations = Start.instance.cachedValue.split(",");
			SMSUtils.log(" Start.s_instStart.AdsLocation = " + Start.instance.cachedValue);

			// A value made only of commas splits into zero elements, and then no thread starts.
			if (locations.length > 0)
			{
				// Polling runs on its own thread so the sleep loop does not block the caller.
				new Thread(new Runnable() 
				{
					public void run() 
					{
						for (int i = 0; i < locations.length; i++) 
						{
							SMSUtils.log("i = " + i + " locations[i] = " + locations[i]);
							SMSUnlockGLAds.checkAdAvailable(locations[i]);
						
							// Waits in 100 ms steps until the status is no longer -1. Interrupts
							// are swallowed, so the wait continues until a result arrives.
							while (SMSUnlockGLAds.isAdsLocationAvailable() == -1)
							{
								try
								{
									Thread.sleep(100);
								}
								catch (InterruptedException e)
								{
								}
							}
												
							// Only the first two locations affect state. The first sets
							// tnbAdsAvailable, falling back to offline full-screen ads. The second
							// sets landscape and ORs it in. For example, first status 0 with no
							// offline ads and second status 2 gives landscape true and
							// tnbAdsAvailable true.
							if (i == 0)
							{
								SMSModel.tnbAdsAvailable = SMSUnlockGLAds.isAdsLocationAvailable() == 2 ? true : false;
								if (!SMSModel.tnbAdsAvailable)
								{
									if (SMSUnlockGLAds.isOfflineFullScreenAdsAvailable())
									{
										SMSModel.tnbAdsAvailable = true;
									}
								}

								SMSUtils.log(" SMSModel: TnB+Ads is avalable =  " + SMSModel.tnbAdsAvailable);
							}							
							else if (i == 1)
							{
								SMSModel.landscape = SMSUnlockGLAds.isAdsLocationAvailable() == 2 ? true : false;
								SMSModel.tnbAdsAvailable = (SMSModel.tnbAdsAvailable || SMSModel.landscape) ? true : false;
							}
							// Reset before the next location so its wait loop sees a fresh -1
							// status and does not reuse this answer.
							SMSUnlockGLAds.reset_AdsLocationAvailable();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Always reports that the back key is not ignored.
	 */
	private boolean shouldIgnoreBack()
	{
		return false;
	}

	/**
	 * Reads the age field and gender boxes from Start.instance's views. If both boxes are checked,
	 * male wins because it is tested first.
	 */
	private void submitAgeGate()
    {
        EditText editTextCtrl = (EditText)Start.instance.findViewById(R.id.editText_Age);
        CheckBox maleCheck = (CheckBox)Start.instance.findViewById(R.id.chk_Male);
        CheckBox femaleCheck = (CheckBox)Start.instance.findViewById(R.id.chk_Female);

        if(maleCheck.isChecked())
        {
        	SMSModel.selectedGender = 1;
        }
        else if(femaleCheck.isChecked())
        {
        	SMSModel.selectedGender = 2;
        }
        else
        {
        	SMSModel.selectedGender = 0;
        }

        // Empty, "0" and "00" are rejected here; other values pass this test.
        if (TextUtils.isEmpty(editTextCtrl.getText()) ||
        		editTextCtrl.getText().toString().equalsIgnoreCase("0") ||
        		editTextCtrl.getText().toString().equalsIgnoreCase("00")) {
        	SMSModel.ageInvalid = true;
        }
        else
        {
        	SMSModel.ageInvalid = false;
        }

        if (SMSModel.selectedGender == 0) {
        	SMSModel.genderSelected = false;
        }
        else
        {
        	SMSModel.genderSelected = true;
        }

        // A missing age or missing gender both lead to the wrong-age screen, whose back key
        // returns to the age gate.
        if (SMSModel.ageInvalid || !SMSModel.genderSelected)
        {
    		setLayout(R.layout.layout_wrong_age);
        }
        else
        {
			// This local int hides the static String field age, which is reset to "" a few lines
			// below.
			int age = Integer.parseInt(editTextCtrl.getText().toString());
        	
			// A blocked age shows dialog 8 and returns before any preference, gate value or event
			// is recorded.
			if (SMSUtils.isBlockAccessGame(age))
			{
				Start.instance.showDialog(8);
				return ;
			}

			SMSModel.age = "";
			SMSModel.ageGateSent = false;
			SMSModel.profileSelected = false;
			// Marks the age event as sent before the gate value and the GLOT event are dispatched.
			SMSUtils.setPreference("PREFERENCES_USER_SENT_EVENT_AGE", Boolean.TRUE);
			
        	if(SMSModel.gateRegion != null && !SMSModel.gateRegion.equalsIgnoreCase(""))
        	{
        		UtilsWrapper.setAgeGate(age);
        	}
        	else
        	{
        		DemoUnlock.setUserAge(age);
        		
        	}
        	
        	UtilsWrapper.setGenderGate(SMSModel.selectedGender);
        	       	
        	SMSGLOT3.sendAgeEvent(age, SMSModel.selectedGender);
        	
        	if(adsEnabled) 
        	{
        		DemoUnlock.setGenderAds(SMSModel.selectedGender);
        	}
        	
        	// The game asked for the gate, so both flags are cleared first and the next submission
        	// takes the normal route. It returns to a running game instance if there is one, and
        	// otherwise starts the full game.
        	if(DemoUnlock.ageGateFromGame || DemoUnlock.ageResetFromGame)
        	{
        		
        		DemoUnlock.ageGateFromGame = false;
        		DemoUnlock.ageResetFromGame = false;
    			
    			if(SMSUtils.getGameInstance() != null)
    			{
    				comeBackFullGame();
    				return ;
    			}
    			
    			startFullGame2();
    			return ;
        	}
        	
        	// The full game starts when the gate was required or the game is already unlocked;
        	// otherwise the main menu is shown.
        	if(SMSModel.ageGateRequired || SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))
        	{
        		
        		startFullGame2();        		
        	}
        	else
        	{
        		setLayout(R.layout.layout_main_menu);
        	}
        }	
    }
	
	private void showExitDialog()
	{
		if(!SMSModel.confirmationShown)
		{
			SMSModel.confirmationShown = true;
			Start.instance.showDialog(0);
		}
	}

	/**
	 * Every path returns false, so the result never marks the key as consumed; navigation happens
	 * through setLayout calls. The cases are checked in order, and several depend on flags such as
	 * digpFlow and canComeBack.
	 */
	private boolean handleBackKey() 
	{
		SMSUtils.log("********** StartSMSDemo: onKeyBack() ********** currentLayoutID = " + currentLayout);
		// With no layout yet, the digp flow returns to the game, a set backPressedFlag shows the
		// demo-ended screen, and anything else shows the main menu.
		if (currentLayout == -1)
		{
			if(digpFlow)
			{
				comeBackFullGame();
			}
			else if(SMSModel.backPressedFlag)
			{
				setLayout(R.layout.layout_demo_ended);
			}
			else
			{
				setLayout(R.layout.layout_main_menu);
			}
			return false;
		}
		
		switch (currentLayout)
		{
			case R.layout.layout_carrier_selection:
			{
				// Unless the action is 3, back goes to country selection and clears the carrier
				// choice when canComeBack is set. Action 3 re-shows the current layout id.
				if(getAction() != 3)
				{
					setLayout(R.layout.layout_country_selection);
					if(canComeBack)
					{
						carrierSelectedFlag = false;
					}
					break;
				}
				setLayout(getCurrentLayoutId());
			}
			break;

			case R.layout.layout_legal:
	        {
	            // Checked in this order: a digp unlock of flow type 3 returns to the game, then a
	            // pending wrapper or reward for index 3 goes to the main menu, and only then is
	            // the buy menu or help chosen.
	            if(((digpFlow) && (DemoUnlock.isGetUnlockGame)) && DemoUnlock.unlockFlowType == 3)
	            {
					comeBackFullGame();
					break;
				}
	            
	        	if((SMS.wrapperPending && SMS.igpAction == 3) || (SMSUnlockGLAds.rewardGranted && SMSUnlockGLAds.adAvailableIndex == 3))
	        	{
	        		setLayout(R.layout.layout_main_menu);
	        		break;
	        	} 
	        	
	            if(((!airtelSupport) && (!useBlueDesign)) || (canComeBack) || (demoAccessPending))
	            {
					demoAccessPending = false;
	                setLayout(R.layout.layout_sms_buy_menu);
	            }
	            else
	            {
	                setLayout(R.layout.layout_help);
	            }
	        }
	        break;
	        
	        case R.layout.layout_demo_ended:
	        {
	        	// Sets adsLoaded before asking to exit, as the other exit paths in this switch do.
	        	adsLoaded = true;
				showExitDialog();
	        }
	        break;
	        
	        case R.layout.layout_main_menu:
	        case R.layout.layout_install:
	        case R.layout.layout_sms_game_not_available:
	        case R.layout.layout_sms_sent_sucess:
	        case R.layout.layout_sms_wait_unlock:
	        {
	            // In the digp flow these screens exit the app directly; otherwise the exit
	            // confirmation is shown.
	            if(digpFlow)
	            {
	                Start.instance.exitApp();
	                break;
	            }
	            adsLoaded = true;
	            showExitDialog();
	        }
	        break;
	        
	        case R.layout.layout_input_code:
	        {
	        	enteredCode = "";
	        	setLayout(getCurrentLayoutId());
	        }
	        break;
	        
	        case R.layout.layout_will_play_demo:
	        {
	        	setLayout(getCurrentLayoutId());
	        }
	        break;
	        
	        case R.layout.layout_input_wrong_code:
	        {
	            setLayout(R.layout.layout_input_code);
	        }
	        break;
	        
	        case R.layout.layout_country_selection:
	        {
	            adsAvailableFlag = false;
	            	             
	            // A paused ad first consumes one back press by re-showing the same screen.
	            if(adPaused)
	            {
	                adPaused = false;
	     			setLayout(R.layout.layout_country_selection);
	                break;
	            }
	            
	            if(canComeBack)
	            {
	            	// Going back restores the backup profile as current and, with the promo on,
	            	// the second backup as standard, then shows the recovery note.
	            	if(SMSModel.getSMSProfileManagerFormCurrentSlot().getBackupProfile() != null)
	            	{
			                if(useTnbPromo)
			                {
			                SMSModel.getSMSProfileManagerFormCurrentSlot().setStandardProfile(SMSModel.getSMSProfileManagerFormCurrentSlot().getSecondBackupProfile());
			                }
			                SMSModel.getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(SMSModel.getSMSProfileManagerFormCurrentSlot().getBackupProfile());
	            		}

	                canComeBack = false;
	                setLayout(R.layout.layout_note_recovery);
	                break;
	            }

	            if(digpFlow)
	            {
	                Start.instance.exitApp();
	                break;
	            }

	            setLayout(getCurrentLayoutId());
	        }
	        break;
	
	        case R.layout.layout_operator:
	        {
	            // Outside the digp flow this case has no break, so it falls through to the home
	            // intent below.
	            if(digpFlow)
	            {
	                Start.instance.exitApp();
	                break;
	            }
	        }
	        case R.layout.layout_gameloftlogo:
	        case R.layout.layout_language_selection:
	        {
	            // Launches the home screen so the app goes to the background instead of changing
	            // layout.
	            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	    		Start.instance.startActivity(intent);
	        }
	        break;
	
	        case R.layout.layout_age_gate:
	        case R.layout.layout_acceptance_link:
	        {
				// These screens cannot be left with back; only a toast is shown.
				SMSUtils.ShowToast(Start.instance.getString(R.string.CANNOT_BACK));
				return false;
	        }
	        
	        case R.layout.layout_help:
	        {
				SMSUtils.log(" DemoUnlock.isGetUnlockGame  " + DemoUnlock.isGetUnlockGame);
				if(digpFlow)
				{
					// In the digp flow an unlock of flow type 5 returns to the game, and a help
					// screen opened from code input returns there.
					if((airtelSupport) && (DemoUnlock.isGetUnlockGame) && (DemoUnlock.unlockFlowType == 5))
					{
						comeBackFullGame();
						break;
					}
					if(previousLayoutId == R.layout.layout_input_code)
					{
						setLayout(R.layout.layout_input_code);
						break;
					}
				}
				setLayout(getCurrentLayoutId());
	        }
	        break;
	        
	        case R.layout.layout_sms_change_sim:
	        {
	            setLayout(R.layout.layout_sms_sent_failed);
	        }
	        break;
	        
	        case R.layout.layout_unlocked:
	        case R.layout.layout_unlocked_silent:
	        {
	            // After routing on, the SMS receiver is unregistered. receiverRegistered is
	            // cleared only when that succeeds; a failure is logged.
	            if(acceptanceLinkRequired) {
	            	setLayout(R.layout.layout_acceptance_link);
	            }
	            else 
	            {
	            	startFullGame2();
	            }
	            
	            try
	            {
	                Start.instance.unregisterReceiver(Start.instance.smsReceiver);
	                Start.instance.receiverRegistered = false; 
	            }
	            catch(Exception exception)
	            {
	                SMSUtils.log("********* button_play_full_game: Cannot unregisterReceiver: Exception: " + exception);
	            } 
	        }
			 break;
	        
	        case R.layout.layout_sms_sending:
	        case R.layout.layout_sms_start_choose_sim:
	        {
				SMSUtils.ShowToast(Start.instance.getString(R.string.CANNOT_BACK));
				return false;
	        }
			
	        case R.layout.layout_note_recovery:
	        {
				if(!digpFlow)
				setLayout(R.layout.layout_main_menu);
				else
				setLayout(R.layout.layout_input_code);
	        }
	        break;        
	        
	        case R.layout.layout_sms_confirm:
	        {
				// A pending wrapper or reward on a profile whose property 2 is "United Kingdom"
				// returns to the game; otherwise it goes back to the buy menu.
				if(((SMS.wrapperPending) || SMSUnlockGLAds.rewardGranted) && getCurrentProfileProperty(2).equalsIgnoreCase("United Kingdom"))
				{
					comeBackFullGame();
				}
				else
				{
					setLayout(R.layout.layout_sms_buy_menu);
				}
	        }
	        break;
	        
	        case R.layout.layout_sms_sent_failed_india:
	        case R.layout.layout_sms_sent_sucess_igp:
	        case R.layout.layout_sms_sent_failed:
	        {	
				// After a send result, a pending wrapper or the digp flow exits the app; otherwise
				// the exit confirmation is shown.
				if(SMS.wrapperPending || digpFlow)
				{
					Start.instance.exitApp();
				}
	        	else
	        	{
	        		adsLoaded = true;
					showExitDialog();
	        	}
	        }
	        break;
	        
	        case R.layout.layout_sms_choose_wallet:
	        {
	            if(digpFlow)
	            {
	                comeBackFullGame();
	                break;
	            }
				if(SMSModel.backPressedFlag)
				{
					setLayout(R.layout.layout_demo_ended);
				}
	            else
	            {
					setLayout(R.layout.layout_main_menu);
	            }
	        }
	        break;
	        
	        case R.layout.layout_confirm_resetage:
	        {
				SMSUtils.ShowToast(Start.instance.getString(R.string.CANNOT_BACK));
				return false;
	        }
	
	        // Dismissing the confirmation leaves the buy menu directly.
	        case R.layout.layout_confirm_popup:
	        {
				leaveBuyMenu();
	        }
	        return false;
	        
	        case R.layout.layout_sms_buy_menu:
	        {
	        	// When confirmation is required, back first opens the confirm popup, and a second
	        	// back there leaves.
	        	if(confirmBeforeLeavingBuyMenu)
	        	{
	        		setLayout(R.layout.layout_confirm_popup);
	        	}
	        	else
	        	{
	        		leaveBuyMenu();
	        	}
	        }
	        break;
	        
	        case R.layout.layout_recover_igp:
	        case R.layout.layout_recover_igp_mo:
	        {
	        	setLayout(R.layout.layout_main_menu);
	        }
	        break;

	        case R.layout.layout_legal_glclub:
	        {
				if(useBlueDesign)
					setLayout(R.layout.layout_help);
				else
					setLayout(R.layout.layout_sms_buy_menu);
	        }
	        break;
	             
	        case R.layout.layout_glclub_more_tyc:
	        {
	            setLayout(R.layout.layout_glclub_tyc);
	        }
	        return false;

	        case R.layout.layout_glclub_tyc:
	        case R.layout.layout_join_glclub:
	        {	        	
	        	setLayout(R.layout.layout_sms_buy_menu);
	        }
	        break;

	        case R.layout.layout_wrong_age:
	            setLayout(R.layout.layout_age_gate);
	        break;
			
	        default:
	        	// Other layouts return to previousLayoutId when one is recorded, except the logo,
	        	// operator and loading screens.
	        	if((previousLayoutId != -1) && (currentLayout != R.layout.layout_gameloftlogo) && (currentLayout != R.layout.layout_operator) && (currentLayout != R.layout.layout_loading))
					setLayout(previousLayoutId);
	        break;
		}
		
		return false;
	}
	
}
