/*
 * Handles incoming SMS broadcasts for the unlock flow. If the game is already unlocked and no IGP
 * request is pending, it unregisters the shared receiver held by Start and stops. Otherwise it
 * joins the message bodies and tests the text in order as an unlock code, a server error code, and
 * an IGP download link. An unlock marks the game unlocked, shows the unlocked layout and reports a
 * buy event. An error code shows the failure layout and cancels the running timers. An IGP link
 * stores the link and purchase data.
 */
package com.solsatra.android.GloftROLP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.solsatra.android2d.demounlocker.SMS;
import com.solsatra.android2d.demounlocker.SMSGLOT3;
import com.solsatra.android2d.demounlocker.SMSModel;
import com.solsatra.android2d.demounlocker.SMSUtils;
import com.solsatra.android2d.demounlocker.Start;
import com.solsatra.android2d.igp.IGPConfig;

public class UnlockSmsReceiver extends BroadcastReceiver
{
    boolean pending = false;
    /**
     * Holds the result of the last unlock-code check.
     */
    public boolean unlockCodeValid = false;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SMSUtils.log("********* SMSReceiver: onReceive() *********");
        
        // While Start.digpRequest is set, SMS is still processed after unlocking so IGP purchase
        // replies can arrive.
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED") && !Start.digpRequest) {
        	SMSUtils.log("********* SMSReceiver: Game was unlocked *********");
			try {
				if (Start.instance != null) {
					Start.instance.unregisterReceiver(Start.smsReceiver);
					Start.receiverRegistered = false;
				}
			} catch (Exception e) {
				SMSUtils.log("********* SMSReceiver: Cannot unregisterReceiver: Exception: " + e);
			}
			return;
		}
		
        // Any failure, such as a broadcast without extras or PDUs, is only logged.
        try {
			Bundle bundle = intent.getExtras();
			// Each PDU is one part of a possibly multi-part SMS, and the bodies are concatenated
			// in order before validation.
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] messages = new SmsMessage[pdus.length];
			String unlockMsg = "";
			for (int i = 0; i < messages.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				unlockMsg += messages[i].getMessageBody().toString();
			}

			SMSUtils.log("********* SMSReceiver: Unlock_Msg" + unlockMsg);
			unlockCodeValid = SMSUtils.validateUnlockCode(unlockMsg);

			if (unlockCodeValid) {
				SMSUtils.log(" ************************** SMSReceiver: Game now is unlocked ! ");
				SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.valueOf(true));
				Start.model.setLayout(R.layout.layout_unlocked);
				SMSGLOT3.sendBuyEvent();
			} else if (SMSUtils.validateErrorCode(unlockMsg)) {
				SMSUtils.log(" ************************** SMSReceiver: has error code in SMS from server ! ");
                Start.model.setLayout(R.layout.layout_sms_sent_failed);
                // Both timers are stopped so the failure layout is not replaced later;
                // backLayoutId is reset only when a countdown timer existed.
                if(SMSModel.isTimerEnabled)
                {
                	if(SMSModel.countDownTimer != null)
                	{
                		SMSModel.countDownTimer.cancel();
                		SMSModel.backLayoutId = -1;
                	}	
                }
                if(SMSModel.isTimerEnabled)
                {
                	if(SMSModel.demoTimer != null)
                	{
                		SMSModel.demoTimer.cancel();
                		SMSModel.demoTimer = null;
                	}	
                }
			} else if (SMSUtils.validateIGPDownloadLink(unlockMsg)) {
				// The game bought from the IGP: its link, its bought record and its bill type (profile
				// property 7), under the keys that SMS reads
				SMSUtils.setPreference("PREFERENCES_DOWNLOAD_LINK_IGP" + SMS.gameCode, unlockMsg.replaceAll("(?s).*?(https?://\\S+).*", "$1"));
				SMSUtils.setPreference(SMSUtils.currentGameRecordKey, Boolean.valueOf(true));
				SMSUtils.setPreference(SMSUtils.currentBillTypeKey, SMSModel.getCurrentProfileProperty(7));
				// The receiver unregisters itself only when receipts are enabled; otherwise it
				// stays registered.
				if (IGPConfig.enableReceipts) {
					SMSGLOT3.sendBuyDigpEvent();
					Start.instance.unregisterReceiver(this);
					Start.receiverRegistered = false;
				}
			}
        } catch (Exception e) {
        	SMSUtils.log("********* SMSReceiver: Exception: " + e);
        }
    }
}
