package com.solsatra.android2d.demounlocker;

/**
 * The countdown of an SMS being sent: waiting until the CallbackTimerTask scheduled for it fires,
 * which calls onTimeout and then sets timedOut.
 */
public class SmsTimeoutHandler
{
    public boolean waiting;
    public boolean timedOut;

    public void onTimeout()
    {
        SMSUtils.log("SmsTimeoutHandler: no answer before the timeout");
    }
}
