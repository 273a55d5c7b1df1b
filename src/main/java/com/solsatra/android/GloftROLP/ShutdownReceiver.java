/*
 * Tracks how much of a timed period is left for a locked game across reboots by catching the
 * shutdown broadcast. It charges the elapsed-realtime time since the last save against a stored
 * remaining-time counter. It then saves the new counter and the current elapsed realtime as the
 * next reference point. All state is kept in preferences through SMSUtils, and the work runs only
 * while the game is locked and no promo notification has been recorded as sent.
 */
package com.solsatra.android.GloftROLP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solsatra.android2d.demounlocker.SMSUtils;

public class ShutdownReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Preference reads below go through SMSUtils, so it needs a context first when none has
		// been set yet.
		if (SMSUtils.getContext() == null)
			SMSUtils.setContext(context);
		if ((!SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) && 
				(!SMSUtils.getPreferenceBoolean("PREFERENCES_WAS_SEND_PROMO_NOTIFICATION", false)) && 
				(intent.getAction() != null) && 
				(intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")))
		{
			SMSUtils.log("***************** ShutdownReceiver  Intent.ACTION_SHUTDOWN ");
			long lastSaved = SMSUtils.getPreferenceLong("PREFERENCES_LAST_SAVE_CLOCK_TIME", -1);
			// The stored period is scaled by 1000, which puts it in milliseconds like
			// SystemClock.elapsedRealtime; with no stored value this gives 2592000000.
			long fullPricePeriod = 1000 * SMSUtils.getPreferenceLong("PREFERENCES_FULL_PRICE_PERIOD_IN_DAY", 2592000);
			// A negative value means no reference point was ever saved, so nothing is charged and
			// nothing is written.
			if (lastSaved < 0)
			{
				SMSUtils.log("***************** ShutdownReceiver  PREFERENCES_LAST_SAVE_CLOCK_TIME is -1. ERROR !!!!!!!!!!!!!!!");
				return;
			}
			long currentElapsedRealtime = SystemClock.elapsedRealtime();
			long remainTime = SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", fullPricePeriod);
			SMSUtils.log("***************** ShutdownReceiver  lastSaved = " + lastSaved + " currentElapsedRealtime =  " + currentElapsedRealtime + " remainTime " + remainTime);
			long newRemainTime;
			// Example: lastSaved 5000, now 8000, remainTime 60000 gives 60000 - 3000 = 57000. When
			// lastSaved is not below now, the else branch subtracts lastSaved itself instead.
			if (lastSaved < currentElapsedRealtime)
				newRemainTime = remainTime - (currentElapsedRealtime - lastSaved);
			else	
				newRemainTime = remainTime - lastSaved;
			SMSUtils.log("***************** ShutdownReceiver  remainTime = " + newRemainTime);
			SMSUtils.setPreference("PREFERENCES_CURRENT_CLOCK_TIME", Long.valueOf(newRemainTime));
			SMSUtils.setPreference("PREFERENCES_LAST_SAVE_CLOCK_TIME", Long.valueOf(currentElapsedRealtime));
		}		
	}
}
