/* Stand-in for the Freecharge SDK's error codes that the checkout screen reports. */
package in.freecharge.checkout.android.commons;

public enum SdkErrorCodes {
    FC_ERR_SDK003("No payment callback is set"),
    FC_ERR_SDK004("The checkout was opened without a payment request"),
    FC_ERR_SDK021("No add-money callback is set");

    private final String errorMessage;

    SdkErrorCodes(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
