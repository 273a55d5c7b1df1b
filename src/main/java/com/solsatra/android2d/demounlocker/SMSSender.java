/*
 * An Activity that sends one SMS and reports the outcome through its own result. onCreate sets the
 * window background, reads the number and text from the launching Intent, and after a short delay
 * calls sendSMS2 on a worker thread. sendSMS2 registers a receiver for the SMS_SENT broadcast that
 * its PendingIntent triggers; the receiver sets result 1 on success or 2 otherwise, stores
 * purchase preferences, and finishes. A CountDownTimer started on window focus finishes with
 * result 2 if no broadcast arrives in time.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.KeyEvent;

import com.solsatra.android.GloftROLP.GLUtils.LowProfileListener;
import com.solsatra.android.GloftROLP.R;

public class SMSSender
  extends Activity
{
  private Activity callerActivity;
  private String serverNumber;
  private String messageText;
  /**
   * Timeout of 40 s counted in 1 s ticks. Each tick decreases it, so after refocus the timer
   * restarts with only the time that was left.
   */
  private int timeoutMillis = 40000;
  private int tickIntervalMillis = 1000;
  /**
   * Static, so cancelTimeout always reaches the most recently started timer.
   */
  public static CountDownTimer timeoutTimer;
  
  private void cancelTimeout()
  {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
  }
  
  public void sendSMS2()
  {
    SMSUtils.log("SMSSender: ***** sendSMS()***** ");
    
    // The action string must match the IntentFilter of the receiver below, or the outcome is never
    // seen.
    PendingIntent piSend = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
    
    // The receiver is registered before sending so that the sent broadcast cannot arrive first.
    // Once it has handled one broadcast it unregisters itself.
    registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        String toastMessage = null;
        SMSUtils.log("SMSSender TYPE_SENT: onReceive()");
        
        int resultCode = getResultCode();
        if (SMSModel.getSMSProfileListFormCurrentSlot() != null) {
          // j is first called with false for any outcome; generic failure and no service then call
          // it again with true.
          SMSModel.getSMSProfileListFormCurrentSlot().setErrorGeneric(false);
        }
        switch (resultCode)
        {
        // -1 is Activity.RESULT_OK, meaning the message left the device. The text depends on
        // profile property 2 and on digpUnlock.
        case -1: 
          toastMessage = context.getString(SMSModel.getCurrentProfileProperty(2).equalsIgnoreCase("Russian Federation") ? R.string.MAINTEXT_SMS_SUCCESS_RU : Start.digpUnlock ? R.string.MAINTEXT_SMS_SUCCESS_GLCLUB : R.string.MAINTEXT_SMS_SUCCESS);
          break;
        case 1: 
          if (SMSModel.getSMSProfileListFormCurrentSlot() != null) {
            SMSModel.getSMSProfileListFormCurrentSlot().setErrorGeneric(true);
          }
          toastMessage = "Error: Generic Failure!";
          break;
        case 2: 
          toastMessage = "Error: Radio Off!";
          break;
        case 3: 
          toastMessage = "Error: Missing PDU!";
          break;
        case 4: 
          if (SMSModel.getSMSProfileListFormCurrentSlot() != null) {
            SMSModel.getSMSProfileListFormCurrentSlot().setErrorGeneric(true);
          }
          toastMessage = "Error: No Service!";
          break;
        // Code 5 has no break, so after logging the cancellation it takes the default message as
        // well.
        case 5: 
          SMSUtils.log("User cancelled send sms");
        default: 
          toastMessage = "Missing result!";
        }
        SMSUtils.logWindowMessage(SMSSender.this.getBaseContext(), "TYPE_SENT: " + toastMessage);
        
        SMSUtils.log("***** TYPE_SENT: resultCode: " + resultCode);
        SMSUtils.log("***** TYPE_SENT: toastMessage: " + toastMessage);
        try
        {
          int result = 2;
          if (resultCode == -1)
          {
            // Only a successful send records the sent flag and purchase time, and only when the
            // digp request flag is off.
            if (!Start.digpRequest)
            {
              SMSUtils.setPreference("PREFERENCES_SMS_WAS_SENT", Boolean.valueOf(true));
              SMSUtils.setPreference("PREFERENCES_BUY_TIME", Long.valueOf(System.currentTimeMillis()));
            }
            result = 1;
          }
          else
          {
            result = 2;
          }
          // callerActivity refers to this same Activity, so this sets its own result: 1 for
          // success, 2 for any failure.
          SMSSender.this.callerActivity.setResult(result);
          SMSSender.this.unregisterReceiver(this);
          SMSSender.this.cancelTimeout();
          SMSSender.this.finish();
        }
        catch (Throwable t)
        {
          SMSUtils.log(t);
        }
      }
    }, new IntentFilter("SMS_SENT"));
    SmsManager smsManager;
    // On API 22 or later, when ads are disabled and READ_PHONE_STATE is granted, it sends through
    // the chosen SIM slot's subscription. If that slot has no active subscription, it uses the
    // default manager.
    if ((android.os.Build.VERSION.SDK_INT >= 22) && (SMSModel.adsDisabled) && 
      (DemoUnlock.hasPermissionReadPhoneState()))
    {
      SMSUtils.log("*****SMSSender: send SMS on slot " + SMSModel.currentSimSlot);
      SubscriptionManager localSubscriptionMgr = SubscriptionManager.from(Start.instance);
      SubscriptionInfo subInfo = localSubscriptionMgr.getActiveSubscriptionInfoForSimSlotIndex(SMSModel.currentSimSlot);
      if (subInfo != null) {
        smsManager = SmsManager.getSmsManagerForSubscriptionId(subInfo.getSubscriptionId());
      } else {
        smsManager = SmsManager.getDefault();
      }
    }
    else
    {
      smsManager = SmsManager.getDefault();
    }
    // No delivery intent is passed, so only the sent status is reported, never delivery.
    smsManager.sendTextMessage(this.serverNumber, null, this.messageText, piSend, null);
    
    SMSUtils.log("***** Sent! ***** ");
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    

    this.callerActivity = this;
    Drawable backgroundDrawable = null;
    Resources r = getResources();
    if (SMSModel.backgroundDrawable == null)
    {
      Drawable originalDrawable;
      // The background is inset only when a camera spacing value is non-zero; the right inset
      // comes from adsLayoutState.
      if ((SMSModel.cameraSpacingLeft != 0) || (SMSModel.cameraSpacingTop != 0))
      {
        originalDrawable = r.getDrawable(R.drawable.background_sms);
        backgroundDrawable = new InsetDrawable(originalDrawable, SMSModel.cameraSpacingLeft, SMSModel.cameraSpacingTop, SMSModel.adsLayoutState, SMSModel.cameraSpacingBottom);
      }
      else
      {
        backgroundDrawable = r.getDrawable(R.drawable.background_sms);
      }
      getWindow().setBackgroundDrawable(backgroundDrawable);
    }
    else
    {
      getWindow().setBackgroundDrawable(SMSModel.backgroundDrawable);
    }
    setContentView(R.layout.layout_sms_sending);
    
    this.serverNumber = this.callerActivity.getIntent().getStringExtra("SMS_SERVER_NUMBER");
    this.messageText = this.callerActivity.getIntent().getStringExtra("SMS_TEXT");
    
    SMSUtils.log("***** m_strSMSServerNumber: " + this.serverNumber);
    SMSUtils.log("***** m_strSMSContent: " + this.messageText);
    
    // The worker waits 200 ms and then sends off the UI thread; an interrupt just shortens the
    // wait.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          Thread.sleep(200L);
        }
        catch (InterruptedException ex) {}
        boolean wrapperPending = SMS.wrapperPending;
        SMSSender.this.sendSMS2();
      }
    }).start();
  }
  
  @Override
  public void onDestroy()
  {
    SMSUtils.log("SMSSender: ***** onDestroy() ***** ");
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    SMSUtils.log("***** onKeyDown(), keyCode: " + keyCode + ", event: " + event);
    // Reports every key as handled except home (3) and back (4). It also returns false when there
    // is no window.
    return (getWindow() != null) && (keyCode != 3) && (keyCode != 4);
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    SMSUtils.log("SMSSender: ***** onWindowFocusChanged() ***** hasFocus: " + hasFocus);
    LowProfileListener.ActivateImmersiveMode(this);
    if (hasFocus)
    {
      if (this.timeoutMillis > 0) {
        // If less than one tick of time remains, it finishes with result 2 at once instead of
        // starting a timer.
        if (this.timeoutMillis < this.tickIntervalMillis)
        {
          this.callerActivity.setResult(2);
          finish();
        }
        else
        {
          // For example, if focus is lost after 15 ticks, 25000 ms remain and the next focus
          // starts a 25 s timer.
          timeoutTimer = new CountDownTimer(this.timeoutMillis, this.tickIntervalMillis)
          {
            @Override
            public void onTick(long millisUntilFinished)
            {
              SMSUtils.log("SMS - millisUntilFinished: " + millisUntilFinished);
              SMSSender.this.timeoutMillis -= SMSSender.this.tickIntervalMillis;
            }
            
            @Override
            public void onFinish()
            {
              SMSSender.this.callerActivity.setResult(2);
              SMSSender.this.finish();
            }
          };
          timeoutTimer.start();
        }
      }
    }
    else {
      // Losing focus, for example to a system dialog, stops the countdown so that time spent away
      // is not counted.
      cancelTimeout();
    }
  }
}
