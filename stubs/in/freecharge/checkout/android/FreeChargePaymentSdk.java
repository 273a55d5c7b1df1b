/*
 * Stand-in for the Freecharge checkout SDK's entry, a billing service's client: it keeps what the
 * checkout screen (PayInitActivity) reads - the app's context, the environment, the payment mode,
 * the end URLs and the merchant's callback - and opens that screen with the payment request. The
 * checkout page itself is the billing service; nothing here answers for it.
 */
package in.freecharge.checkout.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.config.PaymentMode;
import in.freecharge.checkout.android.exception.FreechargeSdkException;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.utils.SdkAnalytics.AnalyticsCollateralData;

import java.util.HashMap;

public class FreeChargePaymentSdk {
    /** The merchant's answer: the checkout's response fields, or why it could not run. */
    public interface Callback {
        void onTransactionSucceeded(HashMap<String, String> response);

        void onTransactionFailed(HashMap<String, String> response);

        void onTransactionCancelled();

        void onErrorOccurred(FreechargeSdkException error);
    }

    private static Context context;
    private static FreechargeSdkEnvironment sdkEnvironment;
    private static PaymentMode paymentMode;
    private static String[] endUrls;
    private static Callback paymentCallback;
    private static Callback addMoneyCallback;

    public static void init(Context appContext, FreechargeSdkEnvironment environment) {
        context = appContext.getApplicationContext();
        sdkEnvironment = environment;
        AnalyticsCollateralData.init();
    }

    /**
     * Opens the checkout on the request; it ends on the request's success or failure URL (surl,
     * furl), or on the checkout's own result pages when the merchant names none.
     */
    public static void startPayment(Activity activity, HashMap<String, String> request, Callback callback) {
        if (request.get("surl") == null)
            request.put("surl", "/api/v1/co/pay/success");
        if (request.get("furl") == null)
            request.put("furl", "/api/v1/co/pay/failure");
        paymentMode = PaymentMode.CHECKOUT;
        paymentCallback = callback;
        endUrls = new String[]{request.get("surl"), request.get("furl")};
        activity.startActivity(new Intent(activity, PayInitActivity.class).putExtra("FC_PAYMENT_REQUEST", request));
    }

    public static Context getContext() {
        return context;
    }

    public static FreechargeSdkEnvironment getSdkEnvironment() {
        return sdkEnvironment;
    }

    public static PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public static String[] getEndUrls() {
        return endUrls;
    }

    public static void setEndUrls(String[] urls) {
        endUrls = urls;
    }

    public static Callback getFreeChargePaymentCallback() {
        return paymentCallback;
    }

    public static void setFreeChargePaymentCallback(Callback callback) {
        paymentCallback = callback;
    }

    public static Callback getFreeChargeAddMoneyCallback() {
        return addMoneyCallback;
    }

    public static void setFreeChargeAddMoneyCallback(Callback callback) {
        addMoneyCallback = callback;
    }
}
