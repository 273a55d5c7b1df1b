/*
 * Fires a one-shot timeout for an SmsTimeoutHandler. scheduleAfter must run before cancelTimer,
 * which stops the Timer that scheduleAfter creates.
 */
package com.solsatra.android2d.demounlocker;

import java.util.Timer;
import java.util.TimerTask;

public class CallbackTimerTask extends TimerTask
{

    private Timer timer;
    private SmsTimeoutHandler owner;

    public CallbackTimerTask(final SmsTimeoutHandler owner)
    {
        this.owner = owner;
    }

    public void cancelTimer()
    {
        timer.cancel();
    }

    public void scheduleAfter(final long callbackInterval)
    {
        timer = new Timer();
        // The scheduled task is a new instance, so the owner it clears in run is that instance's
        // own reference, not this one's.
        timer.schedule(new CallbackTimerTask(owner), callbackInterval);
    }

    @Override
    public void run()
    {
        // onTimeout runs before timedOut and waiting change, so it still sees the owner in its
        // waiting state.
        owner.onTimeout();
        owner.timedOut = true;
        owner.waiting = false;
        owner = null;
    }
}
