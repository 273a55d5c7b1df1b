/* Stand-in for the Freecharge SDK's script interface, what the checkout page calls in the app. */
package in.freecharge.checkout.android.pay.internal;

public interface CheckOutPaymentWebInterFace {
    String demandOtp();

    String doSocialLogin(String provider);

    String getSdkConfig();

    void setTransactionResponse(String responseData);

    void trackEvent(String eventName);
}
