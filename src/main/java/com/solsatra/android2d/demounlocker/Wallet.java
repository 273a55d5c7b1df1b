/*
 * Holds the static state for a wallet checkout run through the Freecharge payment SDK, and the
 * screen change that follows it. startWalletPayment hops to the UI thread and stops with a dialog
 * when there is no connectivity. Otherwise it sets paymentInProgress, makes a fresh order id and
 * sends a request built from the merchant, price and URL fields. Every SDK callback clears
 * paymentInProgress. Success stores the unlocked preference, sends the wallet event and shows the
 * unlocked layout, while failure and error show the failed layout. startLayoutSMS chooses between
 * raising the SMS activity and switching the model's layout.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.exception.FreechargeSdkException;

import java.util.HashMap;

public class Wallet {
    public Wallet() {
    }

    /**
     * Set on each startWalletPayment call to the activity that started the checkout.
     */
    public static Activity hostActivity;
    public static String statusText;
    /**
     * True from just before the SDK starts until any of its four callbacks runs.
     */
    public static boolean paymentInProgress = false;

    public static String walletPrice;
    public static String walletNote;
    public static String currencyCode;
    public static String defaultPrice;
    public static String defaultPackId;
    public static String displayPrice;
    public static int layoutId;

    public static String transactionId;
    public static String orderId;
    public static String customerId;
    public static String checksum;
    public static String merchantId;
    public static String merchantKey;
    public static String paymentToken;

    static {
        defaultPackId = "2";
        defaultPrice = "50";
        currencyCode = "INR";
        // Built once from the initial defaultPrice, giving "Rs 50"; later changes to defaultPrice
        // do not update it.
        displayPrice = "Rs " + defaultPrice;
        statusText = "";
        layoutId = -1;
        walletPrice = "50";
        walletNote = "";
    }

    public static void StartPayTMPayment(Activity activity){}

    public static void ParseProfilePayTM(String profile){}

    private static void ShowErrorConnectionDialog(Activity activity)
    {
        // A null listener on the OK button just dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(R.string.NETWORK_NOT_AVAILABLE).setPositiveButton(R.string.COMMAND_OK, null).show();
    }

    private static void startLayoutSMS(int newLayoutId)
    {
        SMSUtils.log("startLayoutSMS, layoutID: " + newLayoutId);
        // The activity is raised unless the back flag is set while the demo has not ended. In that
        // case only the model's layout changes, and layoutId keeps its old value.
        if ((!SMSModel.backPressedFlag) || (SMSModel.demoEndedFlag))
        {
            layoutId = newLayoutId;
            ComponentName component = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
            Intent intent = new Intent();
            // SINGLE_TOP with REORDER_TO_FRONT brings a running instance forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setComponent(component);
            SMSUtils.getGameInstance().startActivity(intent);
            return;
        }
        Start.instance.model.setLayout(newLayoutId);
    }

    // A new merchant transaction id for each checkout: the pack and the time
    public static void getMerchantTransactionIDFreecharge()
    {
        // Pack 2 at millisecond 123456 gives "2_123456"; two calls in the same millisecond share
        // an id.
        orderId = defaultPackId + "_" + System.currentTimeMillis();
    }

    // The Freecharge checkout for the wallet price; its answer comes back to the wrapper's screens
    public static void startWalletPayment(final Activity activity)
    {
        hostActivity = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Checked on the UI thread so the dialog can be shown directly; without a
                // connection, neither the flag nor the order id changes.
                if (!UtilsWrapper.hasConnectivity()) {
                    ShowErrorConnectionDialog(activity);
                    return;
                }
                paymentInProgress = true;
                getMerchantTransactionIDFreecharge();
                HashMap<String, String> request = new HashMap<String, String>();
                request.put("merchantId", merchantId);
                request.put("merchantTxnId", orderId);
                request.put("amount", walletPrice);
                request.put("currency", currencyCode);
                // the profile's SURL and FURL, where the checkout ends
                request.put("surl", paymentToken);
                request.put("furl", merchantKey);
                // The SDK is initialised against production before every payment.
                FreeChargePaymentSdk.init(activity, FreechargeSdkEnvironment.PRODUCTION);
                FreeChargePaymentSdk.startPayment(activity, request, new FreeChargePaymentSdk.Callback() {
                    public void onTransactionSucceeded(HashMap<String, String> response) {
                        paymentInProgress = false;
                        statusText = String.valueOf(response.get("status"));
                        // The unlock is persisted before the event is sent and the screen changes.
                        SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.valueOf(true));
                        SMSGLOT3.sendBuyWalletEvent();
                        startLayoutSMS(R.layout.layout_unlocked);
                    }

                    public void onTransactionFailed(HashMap<String, String> response) {
                        paymentInProgress = false;
                        statusText = String.valueOf(response.get("status"));
                        startLayoutSMS(R.layout.layout_sms_sent_failed);
                    }

                    // Cancelling leaves the screen and statusText as they were.
                    public void onTransactionCancelled() {
                        paymentInProgress = false;
                    }

                    public void onErrorOccurred(FreechargeSdkException error) {
                        paymentInProgress = false;
                        startLayoutSMS(R.layout.layout_sms_sent_failed);
                    }
                });
            }
        });
    }
}
