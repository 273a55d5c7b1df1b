/*
 * Static helpers read per-slot SIM and operator details on multi-SIM devices. The slot count comes
 * from getPhoneCount on API 22 and later, with 1 as the floor. Each string getter maps a slot to
 * its active subscription id through SubscriptionManager, then calls a TelephonyManager method
 * taking that id by reflection; on any failure it prints the stack trace and returns the empty
 * string. The counting helpers combine each slot's SIM state with the profile list that
 * Start.model keeps per slot. Every loop re-reads getSimCount on each iteration.
 */
package com.solsatra.android2d.demounlocker;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

public class SimUtil {
  public SimUtil() {}

  // Counts the slots holding a SIM (state neither absent nor not ready) whose profile list allows a purchase.
  public static int GetPurchasableSims()
  {
    int count = 0;
    for (int i = 0; i < getSimCount(); i++)
    {
      int state = getSimStateFromSlotIndex(i);
      SMSUtils.log("totalSimInsert in slot: " + i + " state: " + state);
      // States 6 and 1 are the platform's SIM_STATE_NOT_READY and SIM_STATE_ABSENT; every other
      // state, such as PIN required, goes on to the profile checks.
      if ((state != 6) && (state != 1))
      {
        // All three checks must hold, and the profile list is fetched again for each one.
        if (Start.model.getSMSProfileListFormSlot(i).isNetworkUsable()
            && !Start.model.getSMSProfileListFormSlot(i).getErrorGeneric()
            && Start.model.getSMSProfileListFormSlot(i).getBalanceOk()) {
          count++;
        }
      }
    }
    SMSUtils.log("totalSimAvailable: " + count);
    return count;
  }
  /**
   * Returns the lowest slot whose state is neither absent nor not ready, so states [1, 5] give 1.
   * With no such slot the result is still 0, the same as when slot 0 qualifies.
   */
  public static int getFirstInsertSimSlot()
  {
    int firstSlot = 0;
    for (int i = 0; i < getSimCount(); i++)
    {
      int state = getSimStateFromSlotIndex(i);
      SMSUtils.log("getFirstInsertSimSlot in slot: " + i + " state: " + state);
      if ((state != 1) && (state != 6))
      {
        firstSlot = i;
        break;
      }
    }
    SMSUtils.log("getFirstInsertSimSlot: " + firstSlot);
    return firstSlot;
  }
  public static String getLineNumberFromSlotIndex(int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)SMSUtils.getContext().getSystemService("phone");
    String result = "";
    try
    {
      // The per-subscription getLine1Number is reached through reflection. The id lookup sits
      // inside the try, so an empty slot whose subscription info is null also ends in the empty
      // string.
      Method method = Class.forName(telephonyManager.getClass().getName()).getMethod("getLine1Number", new Class[] { Integer.TYPE });
      Object[] args = new Object[1];
      args[0] = Integer.valueOf(getSubscriptionIdFromSlotIndex(slot));
      Object value = method.invoke(telephonyManager, args);
      if (value != null) {
        result = value.toString();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    SMSUtils.log("getLineNumberFromSlotIndex slot = " + slot + " LineNumber = " + result);
    return result;
  }
  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public static List<SubscriptionInfo> getListSubscriptionInfo()
  {
    // Below API 22 there is no subscription list, so null is returned; the platform list can
    // itself be null when no subscription is active.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      return SubscriptionManager.from(SMSUtils.getContext()).getActiveSubscriptionInfoList();
    }
    return null;
  }
  /**
   * Follows the same reflective pattern as getLineNumberFromSlotIndex, for the per-subscription
   * network country ISO code.
   */
  public static String getNetworkCountryIsoFromSlotIndex(int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)SMSUtils.getContext().getSystemService("phone");
    String result = "";
    try
    {
      Method method = Class.forName(telephonyManager.getClass().getName()).getMethod("getNetworkCountryIso", new Class[] { Integer.TYPE });
      Object[] args = new Object[1];
      args[0] = Integer.valueOf(getSubscriptionIdFromSlotIndex(slot));
      Object value = method.invoke(telephonyManager, args);
      if (value != null) {
        result = value.toString();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    SMSUtils.log("getSimOperatorFromSlotIndex slot = " + slot + " getNetworkCountryIso = " + result);
    return result;
  }
  public static String getNetworkOperatorNameFromSlotIndex(int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)SMSUtils.getContext().getSystemService("phone");
    String result = "";
    try
    {
      Method method = Class.forName(telephonyManager.getClass().getName()).getMethod("getNetworkOperatorName", new Class[] { Integer.TYPE });
      Object[] args = new Object[1];
      args[0] = Integer.valueOf(getSubscriptionIdFromSlotIndex(slot));
      Object value = method.invoke(telephonyManager, args);
      // The raw reflective result is logged before the null check.
      SMSUtils.log("getNetworkOperatorNameFromSlotIndex ob_phone = " + value);
      if (value != null) {
        result = value.toString();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    SMSUtils.log("getNetworkOperatorNameFromSlotIndex slot = " + slot + " SimOperator = " + result);
    return result;
  }
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static int getSimCount()
  {
    SMSUtils.log(" android.os.Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
    // One slot is assumed below API 22 and when getPhoneCount reports 0, so loops over slots
    // always visit slot 0.
    int count = 1;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
    {
      int phoneCount = ((TelephonyManager)SMSUtils.getContext().getSystemService("phone")).getPhoneCount();
      SMSUtils.log(" getSimCount : " + phoneCount);
      if (phoneCount != 0) {
        count = phoneCount;
      }
    }
    return count;
  }
  /**
   * Follows the same reflective pattern, for the SIM's country ISO code.
   */
  public static String getSimCountryIsoFromSlotIndex(int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)SMSUtils.getContext().getSystemService("phone");
    String result = "";
    try
    {
      Method method = Class.forName(telephonyManager.getClass().getName()).getMethod("getSimCountryIso", new Class[] { Integer.TYPE });
      Object[] args = new Object[1];
      args[0] = Integer.valueOf(getSubscriptionIdFromSlotIndex(slot));
      Object value = method.invoke(telephonyManager, args);
      if (value != null) {
        result = value.toString();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    SMSUtils.log("getSimOperatorFromSlotIndex slot = " + slot + " getSimCountryIso = " + result);
    return result;
  }
  /**
   * Follows the same reflective pattern, for the SIM operator code.
   */
  public static String getSimOperatorFromSlotIndex(int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)SMSUtils.getContext().getSystemService("phone");
    String result = "";
    try
    {
      Method method = Class.forName(telephonyManager.getClass().getName()).getMethod("getSimOperator", new Class[] { Integer.TYPE });
      Object[] args = new Object[1];
      args[0] = Integer.valueOf(getSubscriptionIdFromSlotIndex(slot));
      Object value = method.invoke(telephonyManager, args);
      if (value != null) {
        result = value.toString();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    SMSUtils.log("getSimOperatorFromSlotIndex slot = " + slot + " SimOperator = " + result);
    return result;
  }
  public static int getSimStateFromSlotIndex(int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)SMSUtils.getContext().getSystemService("phone");
    int simState;
    // The per-slot getSimState is used only on API 22 and later with several slots; otherwise the
    // device-wide state is returned whatever slot is passed.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) && (getSimCount() > 1)) {
      simState = telephonyManager.getSimState(slot);
    } else {
      simState = telephonyManager.getSimState();
    }
    SMSUtils.log("getSimStateFromSlotIndex slot = " + slot + " SimState = " + simState);
    return simState;
  }
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static int getSubscriptionIdFromSlotIndex(int slot)
  {
    // getActiveSubscriptionInfoForSimSlotIndex returns null for a slot without an active
    // subscription, so this throws NullPointerException there; the reflective getters catch it.
    int subscriptionId = SubscriptionManager.from(SMSUtils.getContext()).getActiveSubscriptionInfoForSimSlotIndex(slot).getSubscriptionId();
    SMSUtils.log("getSubscriptionIdFromSlotIndex slot = " + slot + " subID = " + subscriptionId);
    return subscriptionId;
  }
  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public static SubscriptionInfo getSubscriptionInfo(int subscriptionId)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
    {
      List<SubscriptionInfo> infos = SubscriptionManager.from(SMSUtils.getContext()).getActiveSubscriptionInfoList();
      if (infos == null) {
        return null;
      }
      for (SubscriptionInfo info : infos)
      {
        if (info.getSubscriptionId() == subscriptionId) {
          return info;
        }
      }
    }
    return null;
  }
  // True when a slot is ready (state 5) and has a loaded profile list.
  public static boolean isSimCardAvailable()
  {
    for (int i = 0; i < getSimCount(); i++)
    {
      int state = getSimStateFromSlotIndex(i);
      SMSUtils.log("HasAnySim in slot: " + i + " state: " + state);
      // Only state 5, SIM_STATE_READY, counts here, which is stricter than the counting helpers: a
      // slot that needs a PIN is skipped.
      if (state == 5)
      {
        // The first ready slot with a usable network returns true at once.
        if (Start.model.getSMSProfileListFormSlot(i).isNetworkUsable()) {
          return true;
        }
      }
    }
    return false;
  }
  /**
   * Counts slots that are neither absent (1) nor not ready (6) without consulting the profile
   * lists, so it can exceed GetPurchasableSims; states [5, 1] give 1.
   */
  public static int totalSimAvailable()
  {
    int count = 0;
    int i = 0;
    while (i < getSimCount())
    {
      int state = getSimStateFromSlotIndex(i);
      SMSUtils.log("totalSimInsert in slot: " + i + " state: " + state);
      if ((state != 6) && (state != 1)) {
        count++;
      }
      i += 1;
    }
    SMSUtils.log("totalSimAvailable: " + count);
    return count;
  }
}
