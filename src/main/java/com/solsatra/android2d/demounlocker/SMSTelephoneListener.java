/*
 * Pauses and resumes a scheduled demo-end task around incoming calls, with the remaining
 * milliseconds kept in static fields that every instance shares and that each construction reseeds
 * from a decoded value. Ringing, while both demo preferences are set, removes the task and
 * subtracts the time run since the last stretch began. The next idle state posts the task again
 * for what is left and restarts the stretch.
 */
package com.solsatra.android2d.demounlocker;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class SMSTelephoneListener extends PhoneStateListener
{
	private static long remainingDelay;
	/**
	 * Floor for the re-posted delay, e.g. 400 ms left still waits 1000 ms.
	 */
	private static long minDelay = 1000;
	private static boolean pendingResume = false;

	public SMSTelephoneListener()
	{
		try
		{
			remainingDelay = SMSUtils.decodeLong(SMSModel.buyStartTime);
		}
		catch (Exception e)
		{
			SMSUtils.log(e);
		}
	}

	@Override
	public void onCallStateChanged(int state, String arg)
	{
		SMSUtils.log("SMSTelephoneListener: onCallStateChanged()");

		super.onCallStateChanged(state, arg);

		switch (state)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				SMSUtils.log("SMSTelephoneListener: onCallStateChanged(): CALL_STATE_IDLE");
				// Only an earlier ringing pause sets this flag, so idle states otherwise do
				// nothing.
				if (pendingResume)
				{
					try
					{
						SMSModel.cacheTimestamp = android.os.SystemClock.elapsedRealtime();
						if (remainingDelay > minDelay)
							SMSModel.uiHandler.postDelayed(SMSModel.demoEndTask, remainingDelay);
						else
							SMSModel.uiHandler.postDelayed(SMSModel.demoEndTask, minDelay);
						pendingResume = false;
					}
					catch (Exception e)
					{
						SMSUtils.log(e);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				SMSUtils.log("SMSTelephoneListener: onCallStateChanged(): CALL_STATE_OFFHOOK");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				SMSUtils.log("SMSTelephoneListener: onCallStateChanged(): CALL_STATE_RINGING");
				if (SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_STARTED", false))
				{
					if (SMSUtils.getPreferenceBoolean("PREFERENCES_DEMO_APPLICATION_END", false))
					{
						try
						{
							SMSModel.uiHandler.removeCallbacks(SMSModel.demoEndTask);
							pendingResume = true;
							// Subtracts the time since cacheTimestamp, the start of the current
							// running stretch.
							remainingDelay -= (android.os.SystemClock.elapsedRealtime() - SMSModel.cacheTimestamp);
						}
						catch (Exception e)
						{
							SMSUtils.log(e);
						}
					}
				}
				break;
		}
	}
}
