/*
 * Ends the demo when the timer fires. run posts model.endDemo to the Start activity's UI thread,
 * so model must be set before the task is scheduled.
 */
package com.solsatra.android2d.demounlocker;

import java.util.TimerTask;

public class SmsDemoTask extends TimerTask
{
    SMSModel model;

    @Override
    public void run()
    {
        SMSUtils.log("SMSDemoTimerTask: run() begin");

        Start.instance.runOnUiThread(new Thread()

        {
            @Override
            public void run()
            {
                SMSUtils.log("runOnUiThread(): run()");
                model.endDemo();
            }
        });

        SMSUtils.log("SMSDemoTimerTask: run() end");

    }
}
