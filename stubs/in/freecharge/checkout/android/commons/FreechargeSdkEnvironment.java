/* Stand-in for the Freecharge SDK's environments: the checkout's sandbox or its live site. */
package in.freecharge.checkout.android.commons;

public enum FreechargeSdkEnvironment {
    SANDBOX,
    PRODUCTION
}
