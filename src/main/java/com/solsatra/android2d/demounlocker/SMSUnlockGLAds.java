/*
 * Static ad and account hooks that have no effect: every setter and caching toggle does nothing,
 * availability checks return false, and the index and location queries return -1. Callers
 * therefore always see no ads available and no reward granted.
 */
package com.solsatra.android2d.demounlocker;

public class SMSUnlockGLAds
{
  public static String gdid;
  /**
   * Starts false and is never changed by the methods here; getReward returns false regardless.
   */
  public static boolean rewardGranted = false;
  
  public static boolean isOfflineFullScreenAdsAvailable()
  {
    return false;
  }
  
  public static void EnableBannerCaching(boolean autoReload) {}
  
  public static void DisableBannerCachingWithoutCRM(boolean autoReload) {}
  
  public static void EnableFullscreenCaching(boolean autoReload) {}
  
  public static void DisableFullscreenCachingWithoutCRM(boolean autoReload) {}
  
  /**
   * Stays -1 because NotifyAdAvailable and reset_NotifyAdAvailable never assign it.
   */
  public static int adAvailableIndex = -1;
  
  /**
   * Returns -1 for any file name and orientation, so no ad index is ever reported.
   */
  public static int NotifyAdAvailable(String fileName, boolean isLandscape)
  {
    return -1;
  }
  
  public static void checkAdAvailable(String tag) {}
  
  public static void initGLAds() {}
  
  public static boolean GLAds_isAvailable()
  {
    return false;
  }
  
  public static void setGameCenterUID(String userId) {}
  
  public static void setFacebookID(String userId) {}
  
  public static void setFacebookAccessToken(String token) {}
  
  public static void setAnonymousAccount(String userId) {}
  
  public static void setGliveAccount(String userId) {}
  
  public static void SetGDID(String v) {}
  
  public static void setDataCenter(String v) {}
  
  public static void SetGGI(String v) {}
  
  public static void manualDisableTnBAds() {}
  
  public static void manualEnableTnBAds() {}
  
  public static void setAllowAdultContent(boolean value) {}
  
  public static void setAdsPopupLanguage(String value) {}
  
  public static void reset_NotifyAdAvailable() {}
  
  /**
   * Returns -1 on every call, the same no-ad value used by NotifyAdAvailable.
   */
  public static int isAdsLocationAvailable()
  {
    return -1;
  }
  
  public static void reset_AdsLocationAvailable() {}
  
  public static boolean getReward()
  {
    return false;
  }
}
