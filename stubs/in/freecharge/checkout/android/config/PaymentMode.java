/* Stand-in for the Freecharge SDK's payment modes: a checkout, or money added to the wallet. */
package in.freecharge.checkout.android.config;

public enum PaymentMode {
    CHECKOUT,
    ADD_MONEY
}
