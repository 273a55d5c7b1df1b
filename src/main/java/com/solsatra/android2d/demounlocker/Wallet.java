package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class Wallet {
    public Wallet() {
    }

    public static Activity hostActivity;
    public static String statusText;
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
        displayPrice = "Rs " + defaultPrice;
        statusText = "";
        layoutId = -1;
        walletPrice = "50";
        walletNote = "";
    }

    public static void StartPayTMPayment(Activity activity){}

    public static void ParseProfilePayTM(String profile){}

    private static void ShowErrorConnectionDialog(Activity activity){}

    private static void startLayoutSMS(int newLayoutId)
    {
        SMSUtils.log("startLayoutSMS, layoutID: " + newLayoutId);
        if ((!SMSModel.backPressedFlag) || (SMSModel.demoEndedFlag))
        {
            layoutId = newLayoutId;
            ComponentName component = new ComponentName(SMSModel.componentPackage, SMSModel.countryCode2);
            Intent intent = new Intent();
            intent.addFlags(537001984);
            intent.setComponent(component);
            SMSUtils.getGameInstance().startActivity(intent);
            return;
        }
        Start.instance.model.setLayout(newLayoutId);
    }

    public static void getMerchantTransactionIDFreecharge(){}

    public static void startWalletPayment(Activity activity){}
}
