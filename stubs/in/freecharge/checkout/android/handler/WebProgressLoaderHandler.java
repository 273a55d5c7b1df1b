/* Stand-in for the Freecharge SDK's progress handler: the checkout page shows and hides a loader. */
package in.freecharge.checkout.android.handler;

public interface WebProgressLoaderHandler {
    void showProgress();

    void hideProgress();
}
