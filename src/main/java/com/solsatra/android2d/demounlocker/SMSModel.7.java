/*
 * Decides how the demo-unlock SMS purchase should proceed for a SIM slot and serves the selected
 * carrier profile's data to the purchase screens. getAction matches the SIM's MCC/MNC and country
 * ISO against the countries and profiles held by the slot's profile manager, selects a current
 * profile, sets the language, and returns a step code that it caches in lastAction. The property
 * accessors then read the selected profile, or the DIGP profile when promo mode is on and
 * SMS.wrapperPending is set. Text, price, layout, client-ID and demo-counter helpers build their
 * results from that profile, app properties, resources and stored preferences.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Button;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SMSModel
{
  /**
   * Result of the last full getAction run, and -1 until one happens; while it is set, getAction
   * returns it for any slot equal to currentSimSlot without re-evaluating.
   */
  private static int lastAction = -1;
  /**
   * Read by getAction when exactly one carrier profile remains: a value of zero or less lets that
   * profile be selected automatically, and a higher value makes getAction return 3 instead.
   */
  public static int attemptCount = 0;
  public static boolean profileSelected = false;
  static boolean demoStarted = false;
  public static SMSProfileManager profileManager = null;
  public static SMSLocaleManager localeManager = null;
  public static EventCallback activeProfile = null;
  public static int currentLayout = -1;
  public static int previousLayoutId = -1;
  public static boolean dynamicDownloadEnabled = false;
  public static String componentPackage;
  public static String componentClass;
  public static String brandName;
  private static int cachedSlotIndex;
  private static int retryCount = 0;
  /**
   * Held in encoded form; getDemoTime decodes it as milliseconds and returns whole seconds.
   */
  public static long buyStartTime;
  /**
   * Default passed to the demo-attempts preference lookup; getDemoTrials decodes whatever comes
   * back, so this default is also treated as an encoded value.
   */
  public static int retryCount2;
  /**
   * Keyed by slot index as text; getFirstAvailableSlotIndex parses each key with Integer.parseInt,
   * so every key must be numeric.
   */
  public static HashMap<String, SMSProfileList> simProfilesMap = null;
  /**
   * Rebuilt on each uncached getAction run, either from the profiles of the detected country or
   * from the promo list for the SIM's MCC.
   */
  private static ArrayList<SMSProfile> carrierProfiles;
  private static ArrayList<SMSProfile> activeListeners;
  /**
   * Refreshed at the start of every uncached getAction run.
   */
  private static ArrayList<SMSCountry> availableCountries = null;
  public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
  /**
   * An empty value makes getAction return 0 once the all-zero MCC/MNC check has passed.
   */
  public static String countryCode = "";
  public static String currentLanguageCode = "";
  /**
   * Promo mode: property accessors switch to the DIGP profile while SMS.wrapperPending is set,
   * getAvaiableCountries adds an "International" entry, and getAction takes the promo lists
   * instead of filtering by country.
   */
  public static boolean useTnbPromo = false;
  public static boolean isAgeFlagSet = false;
  public static boolean demoEndedFlag = false;
  public static boolean fallbackEnabled = false;
  public static boolean disableSolsatraLogoHeader = false;
  public static boolean isSimReady = false;
  public static int currentSimSlot = 0;
  public static String[] operatorCodes = null;
  private ArrayList<Button> buttons;

  // Splits the given text on '~' separators.
  private static String[] getArraysFromString(String paramString)
  {
    String[] arrayOfString = null;
    if (paramString != null)
    {
      // Each pass removes the segment before the first '~', and the remainder is added once no '~'
      // is left; "a~~b" gives ["a","","b"], "a~" gives ["a",""] and text without '~' gives one
      // element, while null input returns null.
      paramString = new String(paramString);

      Vector localVector = new Vector();
      while (true)
      {
        int i= paramString.indexOf('~');
        if(i==-1)
        {
          localVector.addElement(paramString);
        } else{
          localVector.addElement(paramString.substring(0, i));
          paramString = paramString.substring(i + 1, paramString.length());
        }
        if(i==-1)
          break;

      }
      arrayOfString = new String[localVector.size()];

      localVector.copyInto(arrayOfString);
    }

    return arrayOfString;
  }

  /**
   * Builds the country list for the current slot with no duplicates, relying on SMSCountry
   * equality in contains, and skips countries whose name is empty; with no profile manager or no
   * profiles, it returns an empty list or only the promo entry.
   */
  private static ArrayList<SMSCountry> getAvaiableCountries()
  {
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();

    // getProfilesList2 may return null, so the loop below is guarded separately.
    if (getSMSProfileManagerFormCurrentSlot() != null) {
      localArrayList2 = getSMSProfileManagerFormCurrentSlot().getProfilesList2();
    }

    String str;
    SMSCountry localSMSCountry1;
    if (useTnbPromo)
    {
      str="International";
      localSMSCountry1 = new SMSCountry();
      localSMSCountry1.setCountryName(str);
      localArrayList1.add(localSMSCountry1);
    }

    if (localArrayList2 != null)
      str = "getAvaiableCountries profiles.size = " + localArrayList2.size();
    else {
      str = "getAvaiableCountries profiles.size is null ";
    }
    SMSUtils.log(str);

    if ((localArrayList2 != null) && (localArrayList2.size() > 0))
    {
      Iterator localIterator = localArrayList2.iterator();
      while (localIterator.hasNext())
      {
        SMSProfile localSMSProfile = (SMSProfile)localIterator.next();

        if ((!localArrayList1.contains(localSMSProfile.getCurrentCountry())) && 
          (!localSMSProfile.getCurrentCountry().getCountryName().equalsIgnoreCase(""))) {
          localArrayList1.add(localSMSProfile.getCurrentCountry());
        }
      }
    }

    return localArrayList1;
  }

  /**
   * Codes returned: 1 for an all-zero MCC+MNC, 0 when no usable profile or country applies, 2 for
   * the country picker, 3 for the carrier picker, and 4 when a profile has been selected. Every
   * return path also stores the code in lastAction.
   */
  public static int getAction(int paramSlot)
  {
    int ret = -1;
    if ((lastAction != -1) && (paramSlot == currentSimSlot))
    {
      ret=lastAction;
      return  ret;
    }

    availableCountries = getAvaiableCountries();

    if (availableCountries != null)
    {
      SMSUtils.log(" countriesAvailables " + availableCountries.size());
    }

    // MCC and MNC are joined as text, so the check below compares the six-character concatenation.
    String str = getSimDeviceInfoFormSlot(paramSlot).getMCC() + getSimDeviceInfoFormSlot(paramSlot).getMNC();
    if (str.equals("000000"))
    {
      ret = 1;
      lastAction = ret;
      return ret;
    }

    if (!countryCode.equals(""))
    {
      SMSCountry localSMSCountry = null;
      int k = 0;
      // The MCC match runs only when the is_use_MCC_MNC_detection integer resource is 1; a
      // country's MCC field may list several codes split by '|', and for example "208|209" matches
      // a SIM MCC of "209".
      if (Start.instance.getResources().getInteger(com.solsatra.android.GloftROLP.R.integer.is_use_MCC_MNC_detection) == 1)
      {
        Iterator localIterator = availableCountries.iterator();
        while (localIterator.hasNext())
        {
          SMSCountry localSMSCountry2 = (SMSCountry)localIterator.next();
          SMSUtils.log(" country.getCountryCodeMCC() " + localSMSCountry2.getCountryCodeMCC());
          if (localSMSCountry2.getCountryCodeMCC() != null)
          {
            String[] arrayOfString = localSMSCountry2.getCountryCodeMCC().split("\\|");
            for (int m = 0; m < arrayOfString.length; m++)
            {
              SMSUtils.log(" MCCcodes = " + arrayOfString[m] + " getSimDeviceInfoFormSlot(" + m + ").getMCC()= " + getSimDeviceInfoFormSlot(paramSlot).getMCC());
              if (arrayOfString[m].equalsIgnoreCase(getSimDeviceInfoFormSlot(paramSlot).getMCC()))
              {
                SMSUtils.log(" country.getCountryName() " + localSMSCountry2.getCountryName());
                k = 1;
                localSMSCountry = localSMSCountry2;
                break;
              }
            }
            if (k != 0)
              break;
          }
        }
      }
      // Fallback when no MCC match: the first country whose ISO2 code equals the SIM's country
      // ISO, ignoring case.
      if (k == 0)
      {
        Iterator localIterator = availableCountries.iterator();
        while (localIterator.hasNext())
        {
          SMSCountry localSMSCountry2 = (SMSCountry)localIterator.next();
          SMSUtils.log(" country.getCountryCodeISO2() " + localSMSCountry2.getCountryCodeISO2());
          if ((localSMSCountry2.getCountryCodeISO2() == null) || (!localSMSCountry2.getCountryCodeISO2().equalsIgnoreCase(getSimDeviceInfoFormSlot(paramSlot).getCountryIso()))) {
            continue;
          }

          localSMSCountry = localSMSCountry2;
          k = 1;
          break;
        }
      }

      SMSProfile localSMSProfile = null;
      // The DIGP profile is looked up only in promo mode with the wrapper pending; a non-null
      // value changes the WAP checks in the single-profile branch.
      if ((useTnbPromo) && (SMS.wrapperPending))
      {
        localSMSProfile = getSMSProfileManagerFormSlot(paramSlot).getDigpProfile();
      }

      // With no country matched, a manager that is not ready and a SIM country that is not cached,
      // nothing can be offered, so the result is 0.
      if ((k == 0) && (getSMSProfileManagerFormCurrentSlot().isReady==false) && (isProfileCached(getSimDeviceInfoFormSlot(paramSlot).getSimCountry())==false))
      {
        SMSUtils.log(" false == simCountryIsInProfiles ");
        ret = 0;
        lastAction = ret;
        return ret;
      }

      // A slot with exactly one profile takes a shortcut: a WAP profile gives 0, and otherwise
      // that profile is selected regardless of the detected country.
      if ((getSMSProfileManagerFormSlot(paramSlot).getProfilesList2() != null) && (getSMSProfileManagerFormSlot(paramSlot).getProfilesList2().size() == 1))
      {
        SMSProfile localSMSProfile2 = (SMSProfile)getSMSProfileManagerFormSlot(paramSlot).getProfilesList2().get(0);

        if ((checkWapProfile(localSMSProfile2)) && (localSMSProfile == null))
        {
          SMSUtils.log(" checkWapProfile(theOne) ");

          ret = 0;
          lastAction = ret;
          return ret;
        }if ((localSMSProfile != null) && (checkWapProfile(localSMSProfile)))
        {
          SMSUtils.log(" checkWapProfile(profileDIGP) ");

          ret = 0;
          lastAction = ret;
          return ret;
        }

        SMSUtils.log(" setCurrentProfile getAction() 1 ");
        getSMSProfileManagerFormSlot(paramSlot).setCurrentProfile2(localSMSProfile2);
        // This branch takes the language from the saved preference, while the other branches use
        // item 0 of profile property 14.
        currentLanguageCode = SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE");

        // Property 3 starting with "SFR", ignoring case, flags an SFR profile; it yields 0 while
        // the wrapper is pending and 4 otherwise.
        String str1 = getCurrentProfileProperty(3).substring(0, 3);
        if ((str1 != null) && (str1.equalsIgnoreCase("SFR")))
        {
          SMS.sfrProfile = true;
          if (SMS.wrapperPending)
          {
            SMSUtils.log(" SFR sim ");
            ret = 0;
          }
          else
          {
            ret = 4;
          }
        }
        else {
          ret = 4;
        }
        lastAction = ret;
        if (lastAction == 4)
        {
          SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
        }
        return lastAction;
      }

      SMSUtils.log("GetAction s_currentSimSlot " + currentSimSlot);
      SMSUtils.log("GetAction defaultCountry " + localSMSCountry);
      ArrayList localArrayList = getSMSProfileManagerFormCurrentSlot().getProfilesList2();

      carrierProfiles = new ArrayList();

      if (useTnbPromo == false)
      {
        if (localArrayList != null)
        {
          Iterator localIterator7 = localArrayList.iterator();
          while (localIterator7.hasNext())
          {
            SMSProfile localSMSProfile3 = (SMSProfile)localIterator7.next();
            SMSUtils.log("GetAction p.getCurrentCountry() " + localSMSProfile3.getCurrentCountry());
            // Keeps only profiles whose country equals the detected country; when no country was
            // detected, no profile matches and the list stays empty.
            if (!localSMSProfile3.getCurrentCountry().equals(localSMSCountry))
              continue;

            carrierProfiles.add(localSMSProfile3);
          }
        }
      }
      else
      {
        // In promo mode the list comes from the current slot's SIM MCC and profile type instead of
        // from the detected country.
        carrierProfiles = getSMSProfileManagerFormCurrentSlot().getPromoProfilesListFromCountry(getSimDeviceInfoFormCurrentSlot().getMCC(), getSMSProfileManagerFormCurrentSlot().getProfileType());

        SMSUtils.log("Get Action CurrentProfile In List");

        for (SMSProfile profile : carrierProfiles) {
          SMSUtils.log("p ID =" + profile.getProperty(0));
        }
      }

      // When the showMoreCountriesWhenAutoDetected resource is true, the country picker (2) is
      // offered if there are at least two countries and one carrier profile, unless SMS.igpAction
      // is 4; the first carrier profile is preselected so that the picker has a language and a
      // default.
      if ((Start.instance.getResources().getBoolean(com.solsatra.android.GloftROLP.R.integer.showMoreCountriesWhenAutoDetected)) && (SMS.igpAction != 4) && (availableCountries != null) && (availableCountries.size() > 1) && (carrierProfiles != null) && (carrierProfiles.size() >= 1))
      {
        ret = 2;
        lastAction = ret;
        SMSUtils.log(" setCurrentProfile getAction() 2 ");
        getSMSProfileManagerFormSlot(paramSlot).setCurrentProfile2(carrierProfiles.get(0));

        currentLanguageCode = getCurrentProfileProperty(14, 0);

        if (SMSWrapperConfig.localizationEnabled)
          SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
        return lastAction;
      }

      Iterator localIterator1;
      if (useTnbPromo == false)
      {
        localIterator1 = carrierProfiles.iterator();
        while (localIterator1.hasNext())
        {
          SMSProfile localSMSProfile4 = (SMSProfile)localIterator1.next();

          // Selects the first profile whose property 3 matches the SIM's MCC and MNC according to
          // checkMCCMNC; the SFR rule from the single-profile branch then decides between 0 and 4.
          if (checkMCCMNC(localSMSProfile4.getProperty(3), getSimDeviceInfoFormSlot(paramSlot).getMCC(), getSimDeviceInfoFormSlot(paramSlot).getMNC()))
          {
            SMSUtils.log("getAction setCurrentProfile getAction() 3 ");
            getSMSProfileManagerFormSlot(paramSlot).setCurrentProfile2(localSMSProfile4);

            currentLanguageCode = getCurrentProfileProperty(14, 0);

            if (SMSWrapperConfig.localizationEnabled)
              SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
            String str1Tmp = getCurrentProfileProperty(3).substring(0, 3);

            if ((str1Tmp != null) && (str1Tmp.equalsIgnoreCase("SFR")))
            {
              SMS.sfrProfile = true;
              if (SMS.wrapperPending)
              {
                SMSUtils.log(" SFR sim ");
                ret = 0;
              }
              else
              {
                ret = 4;
              }
            }
            else {
              ret = 4;
            }
            lastAction = ret;
            return lastAction;
          }
        }
      }
      else {
        // In promo mode the profile is found through the manager's MCC/MNC-to-ID mapping; a WAP
        // profile gives 0 unless the wrapper is pending.
        if (getSMSProfileManagerFormSlot(paramSlot).getMappedProfileId(getSimDeviceInfoFormSlot(paramSlot).getMCC(), getSimDeviceInfoFormSlot(paramSlot).getMNC(), getSMSProfileManagerFormSlot(paramSlot).getProfileType()) != null)
        {
          SMSProfile localSMSProfile3Tmp = getSMSProfileManagerFormSlot(paramSlot).getProfileById(getSMSProfileManagerFormSlot(paramSlot).getMappedProfileId(getSimDeviceInfoFormCurrentSlot().getMCC(), getSimDeviceInfoFormSlot(paramSlot).getMNC(), getSMSProfileManagerFormSlot(paramSlot).getProfileType()));

          SMSUtils.log(" setCurrentProfile getAction() 4 ");
          if ((checkWapProfile(localSMSProfile3Tmp)) && (SMS.wrapperPending == false))
          {
            SMSUtils.log(" checkWapProfile(tempProfile) ");

            ret = 0;
            lastAction = ret;
            return ret;
          }

          getSMSProfileManagerFormSlot(paramSlot).setCurrentProfile2(localSMSProfile3Tmp);

          currentLanguageCode = getCurrentProfileProperty(14, 0);

          if (SMSWrapperConfig.localizationEnabled)
            SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
          // An empty property 3 is left as it is here, so the SFR comparison below simply fails.
          String str1 = getCurrentProfileProperty(3);
          if ((str1 != null) && (!str1.equalsIgnoreCase("")))
            str1 = str1.substring(0, 3);

          if ((str1 != null) && (str1.equalsIgnoreCase("SFR")))
          {
            SMS.sfrProfile = true;
            if (SMS.wrapperPending)
            {
              SMSUtils.log(" SFR sim ");
              ret = 0;
            }
            else
            {
              ret = 4;
            }
          }
          else {
            ret = 4;
          }
          lastAction = ret;
          return lastAction;
        }
      }

      boolean bool2 = getSMSProfileManagerFormCurrentSlot().isReady;

      if (carrierProfiles != null)
      {
        SMSUtils.log(" getAction profilesOfTheCountry.size " + carrierProfiles.size());
        // Several candidate profiles mean the user must choose a carrier (3); in promo mode
        // activeListeners is filled with the promo profiles for the detected country's MCC codes,
        // with type 0.
        if (carrierProfiles.size() > 1)
        {
          if (useTnbPromo)
          {
            activeListeners = getSMSProfileManagerFormSlot(paramSlot).getPromoProfilesListFromCountry(localSMSCountry.getCountryCodeMCC(), 0);
          }

          ret = 3;
          lastAction = ret;
          return lastAction;
        }
        int profileCarrier = carrierProfiles.size();

        if (profileCarrier == 1)
        {
          String str1 = ((SMSProfile)carrierProfiles.get(0)).getProperty(3);
          SMSUtils.log(" getAction profileCarrier " + str1);

          // A single candidate is selected automatically when there have been no attempts yet,
          // when property 3 is missing, or when property 3 starts with '*'; otherwise the carrier
          // picker (3) is shown.
          if ((attemptCount <= 0) || (str1 == null) || (str1.startsWith("*")))
          {
            SMSUtils.log(" setCurrentProfile getAction() 5 ");
            getSMSProfileManagerFormSlot(paramSlot).setCurrentProfile2(carrierProfiles.get(0));
          }
          else
          {
            ret = 3;
            lastAction = ret;
            return lastAction;
          }
        }
        else if (carrierProfiles.size() == 0)
        {
          ret = 0;
          lastAction = ret;
          return ret;
        }

      }

      // Only reached after a profile has been selected above, so the language and localization
      // follow that profile before returning 4.
      currentLanguageCode = getCurrentProfileProperty(14, 0);

      if (SMSWrapperConfig.localizationEnabled)
      {
        SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
      }

      ret = 4;
      lastAction = ret;
      return ret;
    }

    SMSUtils.log(" CountryISO is null ");

    ret = 0;
    lastAction = ret;
    return ret;
  }

  public static int getBuyConfirmationLayout()
  {
    int localInt = -1;
    SMSUtils.log(" *********** getBuyConfirmationLayout *********** ");
    // Property 15 must be an integer: flow IDs 2 and 5 map to the German layout and 17 to the sp
    // layout, and anything else maps to the default; a non-numeric or empty value makes
    // Integer.parseInt throw.
    localInt = Integer.parseInt(getCurrentProfileProperty(15));
    SMSUtils.log(" *********** getBuyConfirmationLayout *********** flow id = " + localInt);
    switch (localInt)
    {
    case 2:
    case 5:
      return com.solsatra.android.GloftROLP.R.layout.layout_buy_confirmation_german;
    case 17:
      return com.solsatra.android.GloftROLP.R.layout.layout_buy_confirmation_sp;
    default:
      return com.solsatra.android.GloftROLP.R.layout.layout_buy_confirmation;
    }

  }

  /**
   * Returns "" when there is no activity, manager or current profile; otherwise it builds the buy
   * text together with a touch hint separated by " | ".
   */
  public static String getBuyTextWhenError() {
    String str1 = null;
    SMSUtils.log("******************** getBuyTextWhenError() *******************");

    if (SMSUtils.getActivity() == null) {
      return "";
    }
    if (getSMSProfileManagerFormCurrentSlot() == null)
      return "";
    if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
      return "";
    }
    // Item 3 of property 14 is used only after an SMS has been sent; if that item is missing or
    // invalid, the text falls back to item 2.
    if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
      str1 = getCurrentProfileProperty(14, 3);
    }
    if (getSMSProfileManagerFormCurrentSlot().isInfoInvalid(str1)) {
      str1 = getCurrentProfileProperty(14, 2);
    }
    String str1Tmp = fixTextToDraw(str1);
    str1=str1Tmp;
    // When no usable profile text remains, or when the profile's country (property 2) is Denmark,
    // the text comes from resources, gets the taxes suffix when property 5 is "1", and is filled
    // in by replaceText with properties 10 and 4.
    if ((getSMSProfileManagerFormCurrentSlot().isInfoInvalid(str1)) || (getCurrentProfileProperty(2).equalsIgnoreCase("Denmark")))
    {
      str1 = SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_BUY_FULL_VERSION);

      if (getCurrentProfileProperty(5).equalsIgnoreCase("1"))
      {
        str1 = str1 + " " + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
      }

      str1Tmp = (String) replaceText(str1, getCurrentProfileProperty(10), getCurrentProfileProperty(4));
      str1=str1Tmp;
    }
    String str2Tmp;
    // For Germany, Austria, Denmark and SFR profiles, SMS.legalTouchText is also set as a side
    // effect, so the legal text depends on this method having run.
    if ((getCurrentProfileProperty(2).equalsIgnoreCase("Germany")) || (getCurrentProfileProperty(2).equalsIgnoreCase("Austria")) || (getCurrentProfileProperty(2).equalsIgnoreCase("Denmark")) || (SMS.CheckProfileSFR()))
    {
      if (SMS.CheckProfileSFR() == false)
      {
        str2Tmp = str1 + " | " + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_BUY_TOUCH);
        SMS.legalTouchText=SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
      }
      else
      {
        String str3 = getCurrentProfileProperty(4);
        str2Tmp = SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_BUY_TOUCH);

        // For SFR only the buy-touch text is returned, and the legal text is assembled from the
        // confirm label, property 10, property 4 without its last three characters and the taxes
        // text; for example, a seven-character property 4 keeps its first four characters.
        SMS.legalTouchText=SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MENUITEM_BUY_NOW_CONFIRM) + " " + getCurrentProfileProperty(10) + " " + str3.substring(0, str3.length() - 3) + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_BUY_FULL_VERSION_TAXES);
      }
    }
    else
    {
      str2Tmp = str1 + " | " + SMSUtils.getActivity().getResources().getString(com.solsatra.android.GloftROLP.R.string.MAINTEXT_GO_TO_LEGAL_TOUCH);
    }

    return str2Tmp;
  }

  public static String getClientID() {
    // Five fields joined by ':', with one fixed numeric field second; a missing app property is
    // appended as the text "null" by string concatenation.
    String str1 = UtilsWrapper.getAppProperty(Start.instance, "GAME-PRODUCT-ID") + ":";
    String str = str1 + "83631:";
    str = str + UtilsWrapper.getAppProperty(Start.instance, "MIDlet-Version") + ":";
    str = str + UtilsWrapper.getAppProperty(Start.instance, "GAME-PLATFORM") + ":";
    str = str + UtilsWrapper.getAppProperty(Start.instance, "GAME-SHOP");
    return str;
  }

  public static String getCurrencyCode()
  {
    // Checks the current profile, but getCurrentProfileProperty may read the DIGP profile in promo
    // mode.
    if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null) {
      return "";
    }
    return getCurrentProfileProperty(4);
  }

  public static String getCurrentLanguage()
  {
    return currentLanguageCode;
  }

  /**
   * Uses the same profile choice as the two-argument version below; it returns "" when the chosen
   * profile is absent, otherwise whatever getProperty returns.
   */
  public static String getCurrentProfileProperty(int paramInt)
  {
    SMSProfile localSMSProfile;

    if ((useTnbPromo) && (SMS.wrapperPending))
    {
      if (getSMSProfileManagerFormCurrentSlot().getDigpProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getDigpProfile();
    }
    else
    {
      if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
    }
    return localSMSProfile.getProperty(paramInt);
  }

  public static String getCurrentProfileProperty(int paramInt1, int paramInt2)
  {
    SMSProfile localSMSProfile;

    if ((useTnbPromo) && (SMS.wrapperPending))
    {
      if (getSMSProfileManagerFormCurrentSlot().getDigpProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getDigpProfile();
    }
    else
    {
      if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
        return "";
      localSMSProfile = getSMSProfileManagerFormCurrentSlot().getCurrentProfile();
    }
    return localSMSProfile.getPropertyItem(paramInt1, paramInt2);
  }

  public static int getDemoTime()
  {
    long l = buyStartTime;
    // Decodes buyStartTime as milliseconds and truncates to seconds; a value above
    // Integer.MAX_VALUE seconds wraps on the int cast.
    return (int)(SMSUtils.decodeLong(l) / 1000L);
  }

  public static int getDemoTrials()
  {
    String str = "PREFERENCES_DEMO_ATTEMPTS";
    int i = retryCount2;
    int j = SMSUtils.getPreferenceInt(str, i);
    SMSUtils.log("SMSModel: ***** attemptRemaning: " + j);
    // The stored count is encoded, so the raw preference value is logged but the decoded value is
    // returned.
    return SMSUtils.decodeInt(j);
  }

  /**
   * Returns -1 when the map is absent or empty, and 0 when no later key in HashMap iteration order
   * is found available.
   */
  public static int getFirstAvailableSlotIndex()
  {
    boolean bool = false;

    if ((simProfilesMap != null) && (simProfilesMap.size() != 0))
    {
      int first;
      Iterator<String> localIterator = simProfilesMap.keySet().iterator();

      int j = Integer.parseInt(localIterator.next());
      SMSProfileList localSMSProfileList = getSMSProfileListFormSlot(j);

      boolean isReady=localSMSProfileList.isAvailable();

      SMSUtils.log("getFirstAvailableSlotIndex(): index: " + j + " available: " + isReady);

      // The loop stops at the first available slot list; bool is set only for keys after the first
      // one, so an available first key leads to a return of 0.
      while ((localIterator.hasNext()) && (getSMSProfileListFormSlot(j).isAvailable()==false))
      {

        j = Integer.parseInt(localIterator.next());
        SMSProfileList localSMSProfileList1 = getSMSProfileListFormSlot(j);
        if ( localSMSProfileList1.isAvailable())
        {
          bool = true;
        }
      }
      if (bool) {
        first = j;
        return first;
      }
      return 0;
    }

    SMSUtils.log("getFirstAvailableSlotIndex(): mapSimProfilesMap is null, are you calling initSimCardValues first?");

    return -1;
  }

  public static String getGGI()
  {
    return UtilsWrapper.getAppProperty(Start.instance, "GAME-GGI");
  }

  public static float getGamePrice() {
    if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null)
      return 0.0F;
    float f=0.0F;
    String str1 = getCurrentProfileProperty(10);
    try
    {
      // Accepts a comma as the decimal separator, so "1,99" becomes 1.99; unparseable text gives
      // 0.
      f = Float.valueOf(str1.replaceAll(",", ".").trim()).floatValue();
      SMSUtils.log("float f = " + f);
      return f;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      SMSUtils.log("NumberFormatException: " + localNumberFormatException.getMessage());
    }
    return 0.0f;
  }

  public static String getIGPCode() {
    String str1 = null;
    // An Activity reads the code from the app properties, while any other context falls back to
    // the code saved earlier, with an empty saved value treated as null.
    if ((Start.instance instanceof Activity))
    {
      str1 = UtilsWrapper.getAppProperty(Start.instance, "GAME-IGP-CODE");
    } else {
      str1 = SMSUtils.getPreferenceString("PREFERENCES_IGP_CODE", null);
      if ((str1 == null) || (str1.equalsIgnoreCase("")))
        str1 = null;
    }
    // Saves any code found, so later runs without an Activity can still read it from preferences.
    if (str1 != null)
      SMSUtils.setPreference("PREFERENCES_IGP_CODE", str1);

    SMSUtils.log(" Get IGP code from GAME-IGP-CODE = " + str1);
    return str1;
  }

  public static String getMCCMNC() {
    String mccMnc;
    // If either part is missing, the operator code reported by TelephonyManager is used; otherwise
    // the parts are joined, so "310" and "260" become "310260".
    if ((getSimDeviceInfoFormCurrentSlot().getMCC() == null) || (getSimDeviceInfoFormCurrentSlot().getMNC() == null)) {
      mccMnc=((TelephonyManager)Start.instance.getApplicationContext().getSystemService("phone")).getSimOperator();
    }
    else {
      mccMnc=getSimDeviceInfoFormCurrentSlot().getMCC() + getSimDeviceInfoFormCurrentSlot().getMNC();
    }
    return mccMnc;
  }

}
