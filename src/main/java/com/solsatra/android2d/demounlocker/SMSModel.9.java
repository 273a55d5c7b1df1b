/*
 * Holds the shared static state of the SMS unlock flow and the steps that fill it.
 * initSimCardValues builds simProfilesMap once, with one SMSProfileList per SIM slot whose
 * SMSDevice comes from subscription or telephony data and the per-slot override arrays. It then
 * chooses currentSimSlot and saves it as the PREFERENCES_CURRENT_SIM_SLOT preference. initProfile
 * loads the profiles, polls until DemoUnlock reports that parsing has ended, and then prepares the
 * locale manager and the price text. The query methods read the profile list, manager or device of
 * currentSimSlot or of a given slot.
 */
package com.solsatra.android2d.demounlocker;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSModel {

  /**
   * Read only by applyProfileHolder, which passes it to fixCarrierButtons.
   */
  private static SMSCountry cachedState;
  static boolean demoStarted;

  public static SMSProfileManager profileManager;
  public static SMSLocaleManager localeManager;
  public static EventCallback activeProfile;

  public static int currentLayout = -1;
  public static int previousLayoutId = -1;

  public static boolean dynamicDownloadEnabled;

  public static String componentPackage;
  public static String componentClass;

  private static int retryCount;

  public static long lastCheckTime;
  public static int retryCount2;
  public static long cacheTimestamp;

  /**
   * Keys are slot indices written as decimal strings, such as "0" and "1". While it is null the
   * SIM data has not been built, and initSimCardValues returns at once when it is non-null, so the
   * map is built at most once.
   */
  public static HashMap<String, SMSProfileList> simProfilesMap;
  private static ArrayList<SMSProfile> profiles;

  public static String[] carrierMccMncList = { "750", "702", "704", "706", "708",
      "710", "712", "714", "372", "716", "334", "368", "722", "724", "730",
      "732", "734", "736", "738", "740", "340", "744", "746", "748", "362", "330" };
  /**
   * Comma-separated keys read by isFlowRemoveDoubleConfirm: the default "255,0" splits into "255"
   * and "0", so either key, in any case, returns true.
   */
  public static String overlayColor = "255,0";

  public static boolean digpCached = false;

  public static String currentGameLanguage = "";

  public static boolean ageGateShown2 = false;
  public static boolean useTnbPromo = false;
  public static boolean isTnBProfileInit = false;
  public static boolean isDigpProfileInit = false;
  public static boolean firstRun = false;
  public static boolean adsDisabled = false;
  public static boolean fallbackEnabled = false;
  public static boolean isSimReady = false;
  public static int ageGateAttempts = 0;

  public static int adsLayoutState = 0;

  // sim slot index
  public static int currentSimSlot = 0;

  /**
   * Per-slot override where entry i serves slot i. An entry longer than three characters is split
   * into its first three characters as mcc and the rest as mnc, so "12345" gives mcc "123" and mnc
   * "45". The override is applied after the values read from the device, so it replaces them.
   */
  public static String[] cheatMccMncCodes = null;
  /**
   * Per-slot override of the SIM country ISO, used only when entry i is longer than one character.
   */
  public static String[] operatorCodes = null;

  public static boolean isProfileInitialized = false;

  /**
   * Clears SMSUtils.profileLoaded and creates the profile manager if it is missing. It loads the
   * DIGP profile only when both useTnbPromo and ageGateShown2 are set, and it always loads the TnB
   * profile. It then blocks until parsing ends before touching the locale or the price.
   */
  public static void initProfile() {

    SMSUtils.log("initProfile SMSModel.isinitProfileListForDIGP = " + isDigpProfileInit
        + " SMSModel.isinitProfileListForTnB = " + isTnBProfileInit);
    SMSUtils.profileLoaded = false;

    if (profileManager == null) {
      profileManager = new SMSProfileManager();
    }
    if (useTnbPromo && ageGateShown2) {
      loadDIGPProfileInPromoBuild();
    }
    loadTnBProfile();

    // wait until the profile parsing is finished
    while (true) {
      // The loop polls every 50 ms. An exception from the sleep or from the parsing query also
      // ends the wait, so the code below can run before parsing has finished.
      boolean isParsingProfile;
      try {
        Thread.sleep(50);
        isParsingProfile = DemoUnlock.isParsingProfile();
      } catch (Exception e) {
        break;
      }
      if (isParsingProfile == false) {
        break;
      }
    }

    // Set once the wait ends, whether the loop ended by completion or by an exception.
    isProfileInitialized = true;
    SMSModel model = Start.model;
    // Both branches create localeManager lazily. A ready manager for the current slot resets the
    // locale; otherwise the wrapper's own localization is restored.
    if (getSMSProfileManagerFormCurrentSlot().isReady) {
      if (localeManager == null) {
        localeManager = SMSLocaleManager.getInstance(Start.instance);
      }
      localeManager.reset();
    } else {
      if (localeManager == null) {
        localeManager = SMSLocaleManager.getInstance(Start.instance);
      }
      SMSLocaleManager.restoreWrapperLocalization();
    }
    // Price text is filled only when it is still null or empty. Actions 4 and 2 cache the price
    // unless sfrProfile is set, and they set gdid to the price without taxes; any other action
    // clears both price fields.
    String priceText = SMS.priceText;
    if (priceText == null || priceText.equalsIgnoreCase("")) {
      if (SMSModel.getAction() == 4
          || SMSModel.getAction() == 2) {
        if (!SMS.sfrProfile) {
          SMS.priceTextCache = SMSModel.getPriceText();
        } else {
          SMS.priceText = "";
          SMS.priceTextCache = "";
        }
        SMSUnlockGLAds.gdid = SMSModel.getPriceTextWithoutTaxes();
      } else {
        SMS.priceText = "";
        SMS.priceTextCache = "";
      }
    }
  }

  /**
   * Sleeps 500 ms first and ignores an interrupt. Three paths follow: multi-SIM with an empty
   * subscription list, multi-SIM with subscriptions, and the single-SIM, pre-5.1 or no-permission
   * case. Each path writes one map entry per slot from SimUtil.getSimCount().
   */
  public static void initSimCardValues() {
    if (simProfilesMap != null) {
      return;
    }
    SMSUtils.log(" Start initSimCardValues 1 ");
    try {
      Thread.sleep(500);
    } catch (Exception e) {
    }
    SMSUtils.log(" Start initSimCardValues 2 ");

    /**
     * SIM card operator name, country code, mcc-mnc etc. info fetched.
     */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
        && DemoUnlock.hasPermissionReadPhoneState() && SimUtil.totalSimAvailable() > 1) {
      if (simProfilesMap == null) {
        List<SubscriptionInfo> subscriptionInfoList = SimUtil.getListSubscriptionInfo();
        // With no subscription data, each slot gets a default SMSDevice that only the override
        // arrays can change, and currentSimSlot is left unchanged in this path.
        if (subscriptionInfoList == null
            || (subscriptionInfoList != null && subscriptionInfoList.size() == 0)) {
          SMSUtils.log(" List of Sim SubscriptionInfo is null try to load default value ");
          if (simProfilesMap == null) {
            simProfilesMap = new HashMap<String, SMSProfileList>();
            for (int i = 0; i < SimUtil.getSimCount(); i++) {
              SMSProfileList profileList = new SMSProfileList();
              SMSDevice device = new SMSDevice();
              if (cheatMccMncCodes != null && cheatMccMncCodes.length >= i + 1
                  && cheatMccMncCodes[i].length() > 3) {
                String mcc = cheatMccMncCodes[i].substring(0, 3);
                String mnc = cheatMccMncCodes[i].substring(3, cheatMccMncCodes[i].length());
                device.setMcc(mcc);
                device.setMnc(mnc);
                device.setMccMnc(mcc + mnc);
              }
              if (operatorCodes != null && operatorCodes.length >= i + 1
                  && operatorCodes[i].length() > 1) {
                String operator = operatorCodes[i];
                device.setSimCountryIso(operator);
              }
              profileList.setDevice(device);
              simProfilesMap.put("" + i, profileList);
            }
          }
        } else {
          SubscriptionManager sub = SubscriptionManager.from(SMSUtils.getContext());

          if (simProfilesMap == null) {
            simProfilesMap = new HashMap<String, SMSProfileList>();
          }
          for (int i = 0; i < SimUtil.getSimCount(); i++) {
            SMSProfileList profileList = new SMSProfileList();
            int simState = SimUtil.getSimStateFromSlotIndex(i);
            SMSUtils.log("Check sim in slot: " + i + " state: " + simState);
            // A slot whose SIM is absent or not ready still gets an entry, but its SMSProfileList
            // has no device set.
            if (simState != TelephonyManager.SIM_STATE_ABSENT
                && simState != TelephonyManager.SIM_STATE_NOT_READY) {
              SMSUtils.log(" getSimOperatorFromSlotIndex " + SimUtil.getSimOperatorFromSlotIndex(i));
              SubscriptionInfo subscriptionInfo = null;
              // Scans the subscriptions for the one whose slot index equals i and stops at the
              // first match.
              for (int j = 0; j < subscriptionInfoList.size(); j++) {
                subscriptionInfo = subscriptionInfoList.get(j);
                if (subscriptionInfo.getSimSlotIndex() == i) {
                  break;
                }
              }

              String operatorName = subscriptionInfo.getCarrierName().toString();
              SMSUtils.log("initSimCardValues networkOperator " + operatorName);

              String alphaId = subscriptionInfo.getDisplayName().toString();
              subscriptionInfo.getDisplayName().toString();
              // Both the network and the SIM country ISO start from the subscription's country
              // ISO; each falls back to its slot-level telephony value only when it is empty.
              String networkCountryIso = subscriptionInfo.getCountryIso().toString();
              if (TextUtils.isEmpty(networkCountryIso)) {
                networkCountryIso = SimUtil.getNetworkCountryIsoFromSlotIndex(i);
                SMSUtils.log("initSimCardValues getNetworkCountryIsoFromSlotIndex "
                    + networkCountryIso);
              }
              SMSUtils.log("initSimCardValues networkCountryIso " + networkCountryIso);
              String simCountryIso = subscriptionInfo.getCountryIso().toString();
              if (TextUtils.isEmpty(simCountryIso)) {
                simCountryIso = SimUtil.getSimCountryIsoFromSlotIndex(i);
                SMSUtils.log("initSimCardValues getSimCountryIsoFromSlotIndex " + simCountryIso);

              }
              SMSUtils.log("1 initSimCardValues simCountryIso " + simCountryIso);
              boolean isNetworkRoaming = sub.isNetworkRoaming(subscriptionInfo.getSubscriptionId());
              int mcc = 0;
              int mnc = 0;
              // The slot's operator string splits into a three-digit mcc and the remaining mnc,
              // both parsed as ints, so "310260" gives 310 and 260, and an mnc of "01" becomes 1.
              // The subscription's own mcc and mnc are used only when the string is null or blank.
              String mccMnc = SimUtil.getSimOperatorFromSlotIndex(i);
              if (mccMnc != null && mccMnc.trim().length() != 0) {
                mcc = Integer.parseInt(mccMnc.substring(0, 3));
                mnc = Integer.parseInt(mccMnc.substring(3));
              } else {
                mcc = subscriptionInfo.getMcc();
                mnc = subscriptionInfo.getMnc();
              }
              if (cheatMccMncCodes != null)
                SMSUtils.log("initSimCardValues countryCodeList.length: " + cheatMccMncCodes.length);
              // The override parse follows the same three-plus-rest split and wins over both
              // device sources.
              if (cheatMccMncCodes != null && cheatMccMncCodes.length >= i + 1
                  && cheatMccMncCodes[i].length() > 3) {
                mcc = Integer.parseInt(cheatMccMncCodes[i].substring(0, 3));
                mnc = Integer.parseInt(cheatMccMncCodes[i].substring(3, cheatMccMncCodes[i].length()));
              }
              if (operatorCodes != null && operatorCodes.length >= i + 1
                  && operatorCodes[i].length() > 1) {
                simCountryIso = operatorCodes[i];
              }
              SMSUtils.log("initSimCardValues mcc: " + mcc + " mnc: " + mnc);
              SMSUtils.log("2 initSimCardValues simCountryIso: " + simCountryIso);

              SMSDevice device = new SMSDevice(mcc, mnc, operatorName, alphaId, "0", networkCountryIso,
                  simCountryIso, isNetworkRoaming);
              profileList.setDevice(device);
              SMSUtils.log(
                  "initSimCardValues sub.getSimSlotIndex() " + subscriptionInfo.getSimSlotIndex());
            }
            simProfilesMap.put("" + i, profileList);
          }

          // The map is empty only when the slot count was zero; a default device under "0" then
          // keeps lookups of slot 0 non-null.
          if (simProfilesMap.size() == 0) {
            SMSProfileList profileList = new SMSProfileList();
            SMSDevice device = new SMSDevice();
            profileList.setDevice(device);
            simProfilesMap.put("0", profileList);
          } else {
            // Prefers the slot of the default SMS subscription. If that slot has no entry, or its
            // device's mccMnc equals "00000", getFirstAvailableSlotIndex picks the slot instead.
            // The choice is saved as a preference before the device info for it is read.
            SubscriptionInfo subscriptionInfo = SimUtil.getSubscriptionInfo(SmsManager.getDefaultSmsSubscriptionId());

            if (subscriptionInfo != null) {
              SMSUtils.log("initSimCardValues: Can get default sim slot =  " + subscriptionInfo.getSimSlotIndex());
              currentSimSlot = subscriptionInfo.getSimSlotIndex();
              if (simProfilesMap.get("" + currentSimSlot) == null
                  || getSMSProfileListFormSlot(currentSimSlot).getDevice().getMccMnc()
                      .equalsIgnoreCase("00000")) {
                SMSUtils.log("Can't get profile from default slot =  " + currentSimSlot);

                currentSimSlot = getFirstAvailableSlotIndex();
                SMSUtils.log("use s_currentSimSlot = " + currentSimSlot);
              }
            } else {
              SMSUtils.log(
                  "Can't get default sim card info of dual sim slot. So we use other slot for default sim info.");

              currentSimSlot = getFirstAvailableSlotIndex();
              SMSUtils.log("use s_currentSimSlot = " + currentSimSlot);
            }
            SMSUtils.setPreference("PREFERENCES_CURRENT_SIM_SLOT", currentSimSlot);
            getSimDeviceInfoFormSlot(currentSimSlot);
          }
        }
      }
    } else {
      // below android 5.1, single sim or no phone state permission
      if (simProfilesMap == null) {
        simProfilesMap = new HashMap<String, SMSProfileList>();
        for (int i = 0; i < SimUtil.getSimCount(); i++) {
          SMSProfileList profileList = new SMSProfileList();
          SMSDevice device = new SMSDevice();
          // When adsDisabled is set on 5.1+ with permission, an absent or not-ready SIM gets mcc
          // "000" and mnc "00". The override arrays below can still replace these.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && adsDisabled
              && DemoUnlock.hasPermissionReadPhoneState()) {
            int simState = SimUtil.getSimStateFromSlotIndex(i);
            SMSUtils.log("Check sim in slot: " + i + " state: " + simState);
            if (simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_NOT_READY) {
              device.setMcc("000");
              device.setMnc("00");
            }
          }

          if (cheatMccMncCodes != null && cheatMccMncCodes.length >= i + 1
              && cheatMccMncCodes[i].length() > 3) {
            String mcc = cheatMccMncCodes[i].substring(0, 3);
            String mnc = cheatMccMncCodes[i].substring(3, cheatMccMncCodes[i].length());
            device.setMcc(mcc);
            device.setMnc(mnc);
            device.setMccMnc(mcc + mnc);
          }
          if (operatorCodes != null && operatorCodes.length >= i + 1
              && operatorCodes[i].length() > 1) {
            String operator = operatorCodes[i];
            device.setSimCountryIso(operator);
          }
          profileList.setDevice(device);
          simProfilesMap.put("" + i, profileList);
        }

        // With several slots the first slot holding a SIM is chosen; otherwise the slot is 0.
        if (SimUtil.getSimCount() > 1) {
          currentSimSlot = SimUtil.getFirstInsertSimSlot();
        } else {
          currentSimSlot = 0;
        }
        SMSUtils.setPreference("PREFERENCES_CURRENT_SIM_SLOT", currentSimSlot);
      }
    }
  }

  /**
   * Reads the Settings.Global airplane key through Settings.System with a default of 0, so any
   * non-zero value means the mode is on.
   */
  public static boolean isAirplaneModeOn(Context context) {
    return Settings.System.getInt(context.getContentResolver(),
        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
  }

  /**
   * Resolves the slot's device and checks the cache under its mccMnc.
   */
  public static boolean isDIGPProfileCachedForPromoBuild(int slot) {
    SMSDevice device = getSimDeviceInfoFormSlot(slot);
    return isDIGPProfileCachedForPromoBuild(device.getMccMnc());
  }

  /**
   * The preference key is the fixed prefix followed by the operator id. A non-empty stored value
   * returns true and also sets digpCached, which this method never clears.
   */
  public static boolean isDIGPProfileCachedForPromoBuild(String simOperatorId) {
    String digpProfileCache = SMSUtils
        .getPreferenceString("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD" + simOperatorId);
    boolean result = false;
    if (digpProfileCache != null && (digpProfileCache == null || digpProfileCache.length() != 0)) {
      result = true;
      digpCached = true;
      SMSUtils.log("isDIGPProfileCachedForPromoBuild true ");
    } else {
      SMSUtils.log(" isDIGPProfileCachedForPromoBuild fasle ");
    }
    return result;
  }

  /**
   * Returns false only on the 5.1+, adsDisabled, permission, multi-SIM path, and returns true
   * everywhere else. It first loads profiles for ready slots that lack a current profile. The
   * current slot must then be READY, have an available profile list, and hold a profile that
   * checkWapProfile rejects. That profile is the DIGP one under useTnbPromo and the current one
   * otherwise.
   */
  public static boolean isDetectableDefaultSMSSim() {
    SMSUtils.log("****** Check sim is serviceable? **********");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && adsDisabled
        && DemoUnlock.hasPermissionReadPhoneState()) {
      SimUtil.getSimCount();
      if (SimUtil.totalSimAvailable() > 1) {

        for (int i = 0; i < SimUtil.getSimCount(); i++) {
          if (SimUtil.getSimStateFromSlotIndex(
              i) == TelephonyManager.SIM_STATE_READY) {
            SMSModel model = Start.model;
            if (getSMSProfileManagerFormSlot(i).getCurrentProfile() == null) {
              Start.model.loadProfileForSlot(i);
            }
          }
        }
        int stateSim = SimUtil.getSimStateFromSlotIndex(currentSimSlot);
        if (stateSim != TelephonyManager.SIM_STATE_READY) {
          SMSUtils.log("******State of primary sim is not ready. state = " + stateSim);
          return false;
        }
        SMSModel model = Start.model;
        if (getSMSProfileListFormSlot(currentSimSlot) == null) {
          SMSUtils.log("****** Profile of primary sim is null");
          return false;
        }
        if (!getSMSProfileListFormSlot(currentSimSlot).isAvailable()) {
          SMSUtils.log("****** Profile of primary sim is not available");
          return false;
        }

        SMSProfile profile;
        if (SMSModel.useTnbPromo) {
          SMSModel model2 = Start.model;
          profile = getSMSProfileManagerFormSlot(currentSimSlot).getDigpProfile();
        } else {
          SMSModel model2 = Start.model;
          profile = getSMSProfileManagerFormSlot(currentSimSlot).getCurrentProfile();
        }
        if (SMSModel.checkWapProfile(profile)) {
          SMSUtils.log("****** Profile of primary sim is wap profile");
          return false;
        }

        SMSUtils.log("****** Profile of primary sim detectable");
      } else {
        SMSUtils.log("******This is one sim device. Skip");
      }
    } else {
      SMSUtils.log(
          "****** Skip check if phone SDK < android.os.Build.VERSION_CODES.LOLLIPOP_MR1 and permissions aren't granted");
    }

    return true;
  }

  /**
   * Splits overlayColor on commas and compares each piece to OpKey without case. A null or empty
   * overlayColor returns false.
   */
  static boolean isFlowRemoveDoubleConfirm(String OpKey) {
    if (overlayColor != null && (overlayColor == null || !overlayColor.isEmpty())) {
      String[] separated = overlayColor.split(",");
      for (int i = 0; i < separated.length; i++) {
        if (OpKey.equalsIgnoreCase(separated[i])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * With a GLClub profile, reads parameter (14, 4). If that is empty or the text "null" and
   * parameter 18 names a text, it appends the profile text for the GLClub buy screen in
   * currentGameLanguage. Without a GLClub profile, it reads (14, 4) from the current profile, if
   * there is one. The result is true only for a value that is non-null, non-empty and not the text
   * "null".
   */
  public static boolean isGLClubAvailable() {
    String focusedBuyButton;
    SMSModel model = Start.model;
    if (getSMSProfileManagerFormCurrentSlot().getGlclubProfile() != null) {

      SMSModel model2 = Start.model;
      focusedBuyButton = getSMSProfileManagerFormCurrentSlot().getGlclubProfile()
          .getParam(14, 4);

      if (focusedBuyButton == null || focusedBuyButton.equals("")
          || focusedBuyButton.equals("null")) {
        SMSModel model3 = Start.model;
        String secondButton = getSMSProfileManagerFormCurrentSlot().getGlclubProfile()
            .getParamString(18);

        if (secondButton != null && !secondButton.equalsIgnoreCase("null")
            && !secondButton.equalsIgnoreCase("")) {
          SMSModel model4 = Start.model;
          focusedBuyButton += getSMSProfileManagerFormCurrentSlot().getProfileText(secondButton,
              "unlock_glclub_buy_screen", "any", currentGameLanguage);
        }
      }
    } else {
      SMSModel model2 = Start.model;
      if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null) {
        SMSModel model3 = Start.model;
        focusedBuyButton = getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getParam(14,
            4);
      } else {
        focusedBuyButton = null;
      }
    }
    return focusedBuyButton != null && !focusedBuyButton.equals("")
        && !focusedBuyButton.equals("null");
  }

  /**
   * Requires multi-SIM support in UtilsWrapper, more than one SIM and at least one purchasable
   * SIM.
   */
  public static boolean isMultiSim() {
    if (UtilsWrapper.isMultiSimSupported && SimUtil.totalSimAvailable() > 1) {
      if (SimUtil.GetPurchasableSims() >= 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks the cache for the operator of the current slot's device.
   */
  public static boolean isProfileCached() {
    SMSDevice device = getSimDeviceInfoFormSlot(currentSimSlot);
    return isProfileCached(device.getMccMnc());
  }

  /**
   * The key is the fixed prefix followed by the operator id. A hit also marks the current slot's
   * manager ready, even when the id given belongs to another slot.
   */
  public static boolean isProfileCached(String simOperatorId) {
    String profileCache = SMSUtils.getPreferenceString("PREFERENCES_CACHED_PROFILE" + simOperatorId);
    boolean result = false;
    if (profileCache != null && (profileCache == null || profileCache.length() != 0)) {
      result = true;
      SMSModel model = Start.model;
      if (getSMSProfileManagerFormCurrentSlot() != null) {
        SMSModel model2 = Start.model;
        getSMSProfileManagerFormCurrentSlot().isReady = true;
      }
      SMSUtils.log("isProfileCached true ");
    } else {
      SMSUtils.log("isProfileCached fasle ");
    }
    return result;
  }

  /**
   * return true if show agegate false if not
   */
  public static boolean isShowAskAge() {
    return firstRun;
  }

  /**
   * Joins the mcc and mnc strings of the current slot's device and compares the result with two
   * fixed five-character codes.
   */
  private static boolean is_MCC_MNC_Chile_Entel() {
    return (getSimDeviceInfoFormCurrentSlot().getMcc() + getSimDeviceInfoFormCurrentSlot().getMnc())
        .equals("73001")
        || (getSimDeviceInfoFormCurrentSlot().getMcc() + getSimDeviceInfoFormCurrentSlot().getMnc())
            .equals("73010");
  }

  /**
   * Passes the shared cachedState to fixCarrierButtons.
   */
  private void applyProfileHolder() {
    fixCarrierButtons(cachedState);
  }
}
