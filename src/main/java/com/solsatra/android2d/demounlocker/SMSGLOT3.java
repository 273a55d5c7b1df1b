/*
 * Builds tracking events for an unlock and purchase flow and passes them to a native tracker.
 * Screen changes go through isCheckingVistedScreen, which maps layout ids to tracking screen ids
 * through SMSGLOT3_Config.screenPairs, remembers the last listed layout in currentScreenId, and reports a
 * visit only for chosen destinations. Each send method fills a TrackingEvent from the static ids,
 * stored preferences and SMSModel or Wallet state, then calls trackEvent, which serializes the
 * event and hands it to nativeTrackEvent. The public static fields are shared mutable state read
 * by several buy events, so callers must set them before the matching send call.
 */
package com.solsatra.android2d.demounlocker;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

public class SMSGLOT3
{
  public static int buyEventId = 51806;
  public static int trialsEventId = 205737;
  public static int visitScreenEventId = 51909;
  public static int ageEventId = 187101;
  public static int SECONDARY_PRICE_ID = 204320;
  public static int digpPriceId = 234667;
  public static int pushNotifyEventId = 51917;
  public static int smsPaymentId = 167564;
  public static int walletPaymentId = 277089;
  public static int payTmPaymentId = 339377;
  /**
   * Starts as "0" and is copied into every buy event, so any other value must be assigned before
   * the send call.
   */
  public static String transactionCode = "0";
  public static int unlockTypeId = 193703;
  /**
   * Written only by sendBuyEvent when SMSModel.useTnbPromo is set, but also read by the PayTM and
   * wallet buy events, which report whatever value was left last (zero by default).
   */
  public static int pricePromoPercentage;
  public static int promoTypeId;
  /**
   * -1 means no listed layout has been saved yet, and GetScreenID then yields -1 unless -1 is a
   * key in the table.
   */
  public static int currentScreenId = -1;
  /**
   * When non-null this suffix takes precedence over the "-1" promo suffix in the buy events.
   */
  public static String packageSuffix;

  // SMSGLOT3_Config.screenPairs holds pairs of (layout id, tracking screen id)
  public static boolean CheckScreenIDInList(int layoutId)
  {
    // The index advances by two, so only even positions (the layout keys) are compared, never the
    // tracking ids stored after them.
    int index = 0;
    
    boolean found = false;
    
    while (true)
    {
      int[] screenPairs = SMSGLOT3_Config.screenPairs;
      if (index >= screenPairs.length)
      {
        // An empty table or an unmatched layout id gives false.
        return false;
      }
      
      if (screenPairs[index] == layoutId)
      {
    	found = true;
        break;
      }
      index += 2;
    }
  
    return found;
  }

  /**
   * Returns the tracking id stored right after the matching key, or -1 when no key matches; for
   * entries {10, 205774, 20, 209745}, GetScreenID(20) fails at index 0, matches at index 2 and
   * returns entries[3] = 209745, while GetScreenID(30) returns -1.
   */
  public static int GetScreenID(int layoutId)
  {
    int index = 0;
    
    int screenId;
    while (true)
    {
      int[] screenPairs = SMSGLOT3_Config.screenPairs;
      if (index >= screenPairs.length)
      {
        screenId = -1;
        break;
      }
      
      if (screenPairs[index] == layoutId)
      {
        screenId = screenPairs[(index + 1)];
        break;
      }
      
      index += 2;
    }
    
    return screenId;
  }

  public static void SaveCurrentScreenID(int layoutId)
  {
    // Unlisted layouts leave currentScreenId unchanged, so the previous listed screen stays the
    // origin of the next visit.
    if (CheckScreenIDInList(layoutId))
    {
      currentScreenId = layoutId;
    }
  }

  /**
   * The body is empty, so the call in initGLOT has no effect.
   */
  public static void SetUnlockedTnBForGLOT(boolean paramBoolean) {}

  /**
   * Maps the profile type string "0", "1" or "2" (case-insensitive) to a tracking id, and any
   * other string to -1; a null from Start.getProfileType() would throw NullPointerException at the
   * first comparison.
   */
  static int getProfileTypeForTracking()
  {
    if (Start.getProfileType().equalsIgnoreCase("0")) {
      return 218642;
    }
    if (Start.getProfileType().equalsIgnoreCase("1")) {
      return 218643;
    }
    if (Start.getProfileType().equalsIgnoreCase("2")) {
      return 218644;
    }
    return -1;
  }

  /**
   * Same mapping as getProfileTypeForTracking, applied to the wallet profile type.
   */
  static int getProfileTypeForTrackingWallet()
  {
    if (Start.getProfileTypeWalllet().equalsIgnoreCase("0")) {
      return 218642;
    }
    if (Start.getProfileTypeWalllet().equalsIgnoreCase("1")) {
      return 218643;
    }
    if (Start.getProfileTypeWalllet().equalsIgnoreCase("2")) {
      return 218644;
    }
    return -1;
  }

  public static void initGLOT()
  {
    // Logs and then passes the stored unlocked flag to SetUnlockedTnBForGLOT.
    SMSUtils.log("SMSGLOT3", " Federation.CreateAnonymousName() SMSGLOT3 = " + SMSModel.emptyString);
    SetUnlockedTnBForGLOT(SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"));
  }

  public static void isCheckingVistedScreen(int layoutId)
  {
    // Both ids are computed before currentScreenId can be overwritten below, so screenFrom
    // describes the screen being left.
    int screenTo = GetScreenID(layoutId);
    int screenFrom = GetScreenID(currentScreenId);
    if ((SMSModel.digpFlow) && (layoutId == R.layout.layout_input_code) && (currentScreenId == R.layout.layout_note_recovery)) {
      currentScreenId = 111111;
    }
    SMSUtils.log("SMSGLOT3", "isCheckingVistedScreen: screen_to = " + screenTo + " screen_form " + screenFrom);
    // A visit is reported only when origin and destination differ and the destination is one of
    // the listed ids; 216528 counts only while SMS.wrapperPending is set.
    if ((screenTo != screenFrom) && ((screenTo == 205774) || (screenTo == 205775) || (screenTo == 205777) || (screenTo == 205776) || (screenTo == 209745) || (screenTo == 241225) || ((SMS.wrapperPending) && (screenTo == 216528))))
    {
      // An unmapped screen, or the initial currentScreenId of -1, yields -1 and suppresses the
      // event.
      if ((screenFrom != -1) && (screenTo != -1)) {
        sendVisitScreenEvent(screenFrom, screenTo);
      }
    }
    // Saved after the check so the next call sees this layout as the origin.
    SaveCurrentScreenID(layoutId);
  }

  public static native void nativeTrackEvent(int eventId, String eventJson);

  public static void sendAgeEvent(int age, int gender)
  {
    SMSUtils.log("Age gate", "sendAgeEvent");
    TrackingEvent event = new TrackingEvent();
    event.eventId = ageEventId;
    // When age tracking is unavailable the reported age is forced to 0.
    if (!SMSUtils.isTrackingAgeAvailable()) {
      age = 0;
    }
    event.age = age;
    // The checks run in sequence, and none of the replacement ids equals 1 or 2, so an answer of 1
    // becomes 212301 and passes the later checks unchanged; answers other than 0, 1 or 2 pass
    // through as given.
    if (gender == 0) {
      gender = 214607;
    }
    if (gender == 1) {
      gender = 212301;
    }
    if (gender == 2) {
      gender = 212302;
    }
    event.gender = gender;
    trackEvent(event);
  }

  public static void sendBuyDigpEvent()
  {
    SMSUtils.log("SMSGLOT3", "sendBuyDigpEvent");
    TrackingEvent event = new TrackingEvent();
    event.eventId = buyEventId;
    event.billingType = smsPaymentId;
    event.countryCode = SMSUtils.getPreferenceString("PREFERENCES_COUNTRY_CODE");
    event.currencyCode = SMSModel.getCurrentProfileProperty(16);
    event.iapAction = digpPriceId;

	    String str;
	    try
	    {
	      // With the promo flag set the price comes from the DIGP profile, otherwise from the
	      // current profile; commas become dots, so "1,99" parses as 1.99.
	      if (SMSModel.useTnbPromo) {
	    	   str = Start.model.getSMSProfileManagerFormCurrentSlot().getDIGPProfile().getProperty(10);
	      } else {
			  str = SMSModel.getCurrentProfileProperty(10);  
	      }
	   
	      event.pricePaid = Float.valueOf(str.replaceAll(",", ".").trim());    
	      
	    }
	    catch (NumberFormatException localNumberFormatException)
	    {
	      // On a parse failure the price keeps the TrackingEvent default and the event is still
	      // sent.
	      SMSUtils.log("NumberFormatException: " + localNumberFormatException.getMessage());
	    }
    event.transactionId = transactionCode;
    event.storeCertificate = SMSModel.defaultPinCode;
    str = SMSModel.getPackageNameForDigp();
    event.packName = str;
    event.contentId = str;
    // The DIGP event uses a fixed unlock type and zero promo values, so it does not depend on
    // pricePromoPercentage or promoTypeId.
    event.purchaseLocation = 216526;
    event.pricePromoPercentage = 0;
    event.quantityPromoPercentage = 0;
    event.promotedGame = SMS.buyGameCode;
    event.profileType = getProfileTypeForTracking();
    trackEvent(event);
  }

  public static void sendBuyEvent()
  {
    SMSUtils.log("SMSGLOT3", "SendBuyEvent");
    TrackingEvent event = new TrackingEvent();
    event.eventId = buyEventId;
    event.billingType = smsPaymentId;
    event.countryCode = SMSUtils.getPreferenceString("PREFERENCES_COUNTRY_CODE");
    
   float f= 0.0F;
    
    // Without a promo profile the currency comes from stored preferences; with one it comes from
    // profile property 16.
    if (Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfile() == null)
    {
      event.currencyCode = SMSUtils.getPreferenceString("PREFERENCES_PROFILE_CURRENCY");
       f = Float.parseFloat(SMSUtils.getPreferenceString("PREFERENCES_PROFILE_PRICE")); 
    }
    else
    {
      event.currencyCode = SMSModel.getCurrentProfileProperty(16);
       f = SMSModel.getGamePrice();
    }

    event.pricePaid = f;
    
    event.iapAction = SECONDARY_PRICE_ID;
    event.pricePaid = SMSModel.getGamePrice();
    event.transactionId = transactionCode;
    event.storeCertificate = SMSModel.defaultPinCode;
    event.packName = SMSModel.getPackageName();
    event.contentId = event.packName;
    // packageSuffix "x" gives an itemId of "pkg-x", promo state gives "pkg-1", and packageName
    // keeps the plain name in both cases.
    if (packageSuffix != null)
    {
    	event.contentId= new StringBuilder().append(event.packName).append("-").append(packageSuffix).toString();
    }
    else if (DemoUnlock.isPromoState())
    {
    	event.contentId= new StringBuilder().append(event.packName).append("-1").toString();
    }
    event.purchaseLocation = unlockTypeId;
    String str,standard_price,promo_price;
    if (SMSModel.useTnbPromo) {
      if (Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfile() == null)
	      {
	        standard_price = SMSUtils.getPreferenceString("PREFERENCES_PROFILE_PRICE_STANDARD");
	        promo_price = SMSUtils.getPreferenceString("PREFERENCES_PROFILE_PRICE"); 
	      }
	      else
	      {
	    	standard_price = Start.model.getSMSProfileManagerFormCurrentSlot().getStandardProfile().getProperty(10);
	    	promo_price = Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfile().getProperty(10);
    }
     // After these two lines str holds the standard price and standard_price holds the promo
     // price, both with dots instead of commas.
     str = standard_price.replace(",", ".");
     standard_price = promo_price.replace(",", ".");
     SMSUtils.log(" formattedPriceStandard = " + str + "  formattedPricePromo " + standard_price);
    
     if (standard_price != null) {
      float price_standard = Float.parseFloat(str);
      float price_promo = Float.parseFloat(standard_price);
      // The integer cast truncates: standard "2,00" and promo "1,50" give 100 - 150 / 2 = 25, and
      // standard 3 with promo 2 gives 33.33, stored as 33.
      pricePromoPercentage = (int)(100.0F - price_promo * 100.0F / price_standard);
     }
     SMSUtils.log(" m_Price_Promo_Percentage = " + pricePromoPercentage);
    }
    // Without the promo flag the value left by an earlier call is reported unchanged.
    event.pricePromoPercentage = pricePromoPercentage;
    event.quantityPromoPercentage = promoTypeId;
    event.profileType = getProfileTypeForTracking();
    trackEvent(event);
  }

  public static void sendBuyPayTMEvent()
  {
    TrackingEvent event = new TrackingEvent();
    event.eventId = buyEventId;
    event.billingType = payTmPaymentId;
    String str2 = SMSUtils.getPreferenceString("PREFERENCES_COUNTRY_CODE");
    String str1 = str2;
    // A null or empty stored country code falls back to UtilsWrapper.getUserCountryInfo().
    if (str2 == null || str2.equalsIgnoreCase("")) {
      str1 = UtilsWrapper.getUserCountryInfo();
    }
    event.countryCode = str1;
    event.currencyCode = Wallet.currencyCode;
    event.iapAction = SECONDARY_PRICE_ID;
    // There is no catch here, so a walletPrice that does not parse throws NumberFormatException to
    // the caller and no event is sent.
    event.pricePaid = Float.valueOf(Wallet.walletPrice.trim());
    event.transactionId = transactionCode;
    event.storeCertificate = Wallet.walletNote;
    String str3=SMSModel.getPackageName();
    event.packName = str3;
    event.contentId = str3;
    // A suffix goes on both packageName and itemId, but in promo state only itemId gets "-1".
    if (packageSuffix != null)
    {  str3 = SMSModel.getPackageName() + "-" +packageSuffix;
      event.packName = str3;    
      event.contentId = str3;
    }
    else if (DemoUnlock.isPromoState())
    {
    	str3=event.packName + "-1";
    	event.contentId = str3 ;
    }
    event.purchaseLocation = unlockTypeId;
    event.pricePromoPercentage = pricePromoPercentage;
    event.quantityPromoPercentage = promoTypeId;
    event.profileType = getProfileTypeForTrackingWallet();
    trackEvent(event);
  }

  public static void sendBuyWalletEvent()
  {
    SMSUtils.log("SMSGLOT3", "sendBuyWalletEvent");
    TrackingEvent event = new TrackingEvent();
    event.eventId = buyEventId;
    event.billingType = walletPaymentId;
    String str2 = SMSUtils.getPreferenceString("PREFERENCES_COUNTRY_CODE");
    String str1 = str2;
    if (str2 == null || str2.equalsIgnoreCase("")) {
      str1 = UtilsWrapper.getUserCountryInfo();
    }
    event.countryCode = str1;
    event.currencyCode = Wallet.currencyCode;
    event.iapAction = SECONDARY_PRICE_ID;
    event.pricePaid = Float.valueOf(Wallet.defaultPrice.trim());
    event.transactionId = transactionCode;
    event.storeCertificate = Wallet.statusText;
    String str3 = SMSModel.getPackageName();
    event.packName = str3;
    event.contentId = str3;
    if (packageSuffix != null)
    {  str3 = SMSModel.getPackageName() + "-" +packageSuffix;
      event.packName = str3;    
      event.contentId = str3;
    }
    else if (DemoUnlock.isPromoState())
    {
    	// Unlike the PayTM event, promo state puts "-1" on both packageName and itemId.
    	str3=event.packName + "-1";
    	event.packName = str3;
    	str3 = SMSModel.getPackageName() + "-1";
    	event.contentId = str3 ;
    }
    event.purchaseLocation = unlockTypeId;
    event.pricePromoPercentage = pricePromoPercentage;
    event.quantityPromoPercentage = promoTypeId;
    event.profileType = getProfileTypeForTrackingWallet();
    trackEvent(event);
  }

  public static void sendPromoPushNotifyEvent(boolean paramBoolean)
  {
    SMSUtils.log("SMSGLOT3", "Send Push Notify Event");
    TrackingEvent event = new TrackingEvent();
    event.eventId = pushNotifyEventId;
    // The push type id is always 216501.
    event.pnType = 216501;
    trackEvent(event);
  }

  public static void sendTrialsEvent(int trialsNumber)
  {
    SMSUtils.log("SMSGLOT3", "Send Trial Event");
    TrackingEvent event = new TrackingEvent();
    event.eventId = trialsEventId;
    event.trialsNumber = trialsNumber;
    trackEvent(event);
  }

  public static void sendVisitScreenEvent(int screenFrom, int screenTo)
  {
    SMSUtils.log("SMSGLOT3", "send Visit Screen Event ");
    TrackingEvent event = new TrackingEvent();
    event.eventId = visitScreenEventId;
    event.screenFrom = screenFrom;
    event.screenTo = screenTo;
    trackEvent(event);
  }

  // Only buy, trials and visit-screen events are forwarded to native code
  public static void trackEvent(TrackingEvent event)
  {
    // Holds the serialized payload chosen by event type below.
    String eventJson = "";
    SMSUtils.log("SMSGLOT3", " Add tracking event " + event.eventId);
    if (event.eventId == buyEventId) {
      eventJson = event.toBuyEventJson();
    } else if(event.eventId == trialsEventId){
      eventJson = event.toTrialsJson();
    }else if(event.eventId == visitScreenEventId){
        eventJson = event.toIgpEventJson();
    }else{
    	// With the default field values, age and push-notify events end here without reaching
    	// native code.
    	return;
    }
    // Default log text, replaced when the native method cannot be linked.
    String message = "SMSGLOT3 trackEvent ---> Exception.";
    try
    {
      nativeTrackEvent(event.eventId, eventJson);
      // A successful native call returns at once, so only failures reach the log below.
      return;
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
    {
      message = "SMSGLOT3 trackEvent ---> UnsatisfiedLinkError.";
    }
    catch (Exception localException)
    {
    }
    // Failures are logged and swallowed; the caller is never told the event was not delivered.
    SMSUtils.log("VAD", message);
  }
}
