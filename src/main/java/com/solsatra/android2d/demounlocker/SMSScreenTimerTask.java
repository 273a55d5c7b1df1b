/*
 * A one-shot timer task that switches the SMS model to a given layout on the UI thread, but only
 * when the layout may be shown. While the wrapper is enabled, layouts other than loading, logo,
 * operator and age gate are held back until the profile is initialized. The SIM chooser is held
 * back while a profile is still being parsed. A held-back run just returns and leaves the shared
 * task running. A run that passes may force English, then cancels and clears
 * SMSModel.screenTimerTask before calling setLayout.
 */
package com.solsatra.android2d.demounlocker;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.TimerTask;

public class SMSScreenTimerTask
  extends TimerTask
{
  private int layoutId;
  private SMSModel model;
  
  public SMSScreenTimerTask(SMSModel model, int layoutId)
  {
    this.layoutId = layoutId;
    this.model = model;
  }
  
  @Override
  public void run()
  {
    SMSUtils.log("SMSScreenTimerTask: ***** run() begin" + this.layoutId);
    // The Thread instance serves only as a Runnable posted to the UI thread, because setLayout
    // changes views.
    Start.instance.runOnUiThread(new Thread()
    {
      @Override
      public void run()
      {
        if ((SMSScreenTimerTask.this.layoutId == R.layout.layout_sms_sent_sucess) && (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"))) {
          SMSUtils.log("runOnUiThread(): Game was unlocked!");
        }
        if (SMSWrapperConfig.enabled) {
          if ((SMSScreenTimerTask.this.layoutId != R.layout.layout_loading) && (SMSScreenTimerTask.this.layoutId != R.layout.layout_gameloftlogo) && (SMSScreenTimerTask.this.layoutId != R.layout.layout_operator) && (SMSScreenTimerTask.this.layoutId != R.layout.layout_age_gate)) {
            if (!SMSModel.isProfileInitialized)
            {
              SMSUtils.log("runOnUiThread(): 1  m_iNextLayoutId = " + SMSScreenTimerTask.this.layoutId);
              return;
            }
          }
        }
        if ((SMSScreenTimerTask.this.layoutId == R.layout.layout_sms_start_choose_sim) && (!SMSModel.isProfileInitialized) && (DemoUnlock.isParsingProfile()))
        {
          SMSUtils.log("runOnUiThread(): 2  m_iNextLayoutId = " + SMSScreenTimerTask.this.layoutId);
          
          return;
        }
        SMSUtils.log("runOnUiThread(): 3  m_iNextLayoutId = " + SMSScreenTimerTask.this.layoutId);
        
        SMSUtils.log("runOnUiThread(): ***** run()");
        // With no connectivity and a low balance, the age gate and main menu are forced to English
        // in both the model and the locale.
        if (!UtilsWrapper.hasConnectivity()) {
          if (SMSModel.balanceLow) {
            if ((SMSScreenTimerTask.this.layoutId == R.layout.layout_age_gate) || (SMSScreenTimerTask.this.layoutId == R.layout.layout_main_menu))
            {
              SMSModel.currentGameLanguage = "EN";
              SMSLocaleManager.setWrapperLanguage("EN");
            }
          }
        }
        // The shared task is cancelled and cleared before the layout change, so a passing run
        // switches the layout only once.
        SMSModel.screenTimerTask.cancel();
        SMSModel.screenTimerTask = null;
        SMSScreenTimerTask.this.model.setLayout(SMSScreenTimerTask.this.layoutId);
      }
    });
    
    SMSUtils.log("SMSScreenTimerTask: ***** run() end");
  }
}
