/*
 * Runs the wallet payment from the demo game in its own sandbox per test, keyed by
 * instrumentedPackages. game() launches Start with SIM 20801, taps Play demo and returns the
 * started game; page() finds the checkout WebView as the view of its browser fragment. The tests
 * cover the form posted to the checkout, the one-time password passed into the page, the unpaid
 * result leaving the game locked, the permission-first calls, the offline dialog, and the
 * analytics event the SDK records.
 */
package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import com.solsatra.android.GloftROLP.R;
import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.utils.SdkAnalytics.Analytics;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import run.Host;

/**
 * The game's wallet payment: the Freecharge checkout. The checkout page is the billing service;
 * the WebView loads nothing here, so the page is played through the script interface and the
 * web-view client (run.Host's unpaid answer). One process (sandbox) per test.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest
{
    /**
     * Host.follow builds the activity the given one started, here the game.
     */
    private static Activity game() throws Exception
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        return Host.follow(start);
    }

    /**
     * The checkout shows its page in a fragment whose view is the WebView itself.
     */
    private static WebView page(Activity checkout)
    {
        return (WebView) ((PayInitActivity) checkout).getSupportFragmentManager().findFragmentById(R.id.dortarix_browser_fragment).getView();
    }

    @Test
    @Config(instrumentedPackages = "process.wallet")
    public void walletOpensTheCheckoutForTheWalletPriceAndTheUnpaidAnswerLeavesTheGameLocked() throws Exception
    {
        Activity game = game();
        // A connection is required: without wifi the wallet shows the error dialog tested below
        // instead of opening the checkout.
        Host.wifi();
        Host.tap(game, "Wallet");
        Activity checkout = Host.follow(game);
        WebView page = page(checkout);
        // The checkout posts its form as HTML loaded under the pay-init base URL; the amount is 50
        // INR and the merchant transaction id is the order id Wallet generated.
        ShadowWebView.LoadDataWithBaseURL post = shadowOf(page).getLastLoadDataWithBaseURL();
        assertEquals("https://checkout.payments.example/api/v1/co/pay/init", post.baseUrl);
        assertTrue(post.data, post.data.contains("name=\"amount\" value=\"50\"") && post.data.contains("name=\"currency\" value=\"INR\"")
                && post.data.contains("name=\"merchantTxnId\" value=\"" + Wallet.orderId + "\""));

        // The password arrives as a local broadcast; the checkout hands it to the page by loading
        // a javascript URL that calls setOtp.
        LocalBroadcastManager.getInstance(checkout).sendBroadcast(new Intent("FCHRGE_OTP_ACTION").putExtra("FCHRGE_OTP", "482913"));
        Host.idle();
        assertEquals("javascript:window.setOtp(\"482913\")", shadowOf(page).getLastLoadedUrl());

        // The unpaid answer finishes the checkout, puts Wallet's failed layout and FAILED status
        // in place, and returns the player to the wrapper's Start screen with the game still
        // locked.
        Host.checkoutAnswersUnpaid(page);
        assertTrue(checkout.isFinishing());
        assertEquals(R.layout.layout_sms_sent_failed, Wallet.layoutId);
        assertEquals("FAILED", Wallet.statusText);
        Activity wrapper = Host.follow(game);
        assertTrue(wrapper instanceof Start);
        assertFalse(SMS.IsGameUnlocked());
        assertTrue(Host.texts(Host.root(wrapper)).contains("[Buy the full game]"));
    }

    @Test
    @Config(instrumentedPackages = "process.permissionfirst")
    public void onceThePermissionsAreAllowedTheGamesPermissionFirstCallsSendTheBillingSmsAndOpenTheCheckout() throws Exception
    {
        // With both permissions already granted, the calls do not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        Activity game = game();
        Host.wifi();
        Host.tap(game, "Buy after permission");
        // The billing SMS is sent from the activity Start opens, and goes to the profile's short
        // code.
        Host.follow(Start.instance);
        assertEquals("81010", Host.sent(Activity.RESULT_OK).getDestinationAddress());

        Host.tap(game, "Wallet after permissions");
        // Up to 20 looper rounds are allowed for the delayed call before the checkout must have
        // started.
        for (int i = 0; i < 20 && shadowOf(game).peekNextStartedActivity() == null; i++)
            Host.idle(); // the call waits 2 s before it asks
        assertTrue(Host.follow(game) instanceof PayInitActivity);
    }

    @Test
    @Config(instrumentedPackages = "process.walletoffline")
    public void walletWithNoConnectionShowsTheErrorDialog() throws Exception
    {
        Activity game = game();
        Host.tap(game, "Wallet");
        assertEquals("No network available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Offline, no checkout activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    @Config(instrumentedPackages = "process.walletevent")
    public void transactionInitiatedEventCarriesTheDeviceData() throws Exception
    {
        // This test calls the payment SDK directly on a plain activity, with a known ANDROID_ID so
        // the event's device details can be checked.
        Host.wifi();
        Activity host = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e0a9b7d4c31");
        FreeChargePaymentSdk.init(host, FreechargeSdkEnvironment.SANDBOX);
        HashMap<String, String> request = new HashMap<>();
        request.put("amount", "50");
        FreeChargePaymentSdk.startPayment(host, request, null);
        Host.follow(host);
        // The recorded event is JSON; its network state reflects the wifi set above and its OS
        // field joins the release, the codename and the SDK level.
        JSONObject event = new JSONObject(Analytics.getInstance().getEvent());
        assertEquals("TRANSACTION_INITIATED", event.getString("EVENT"));
        assertEquals("50", event.getJSONObject("TRANSACTION_INIT_PARAMS").getString("amount"));
        JSONObject device = event.getJSONObject("DEVICE_DETAILS");
        assertEquals("5f2c1e0a9b7d4c31", device.getString("ANDROID_ID"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, device.getString("DEVICE_NAME"));
        assertEquals("ANDROID : " + Build.VERSION.RELEASE + " : VANILLA_ICE_CREAM : sdk=35", device.getString("OS"));
        assertEquals("WIFI", event.getString("NETWORK_STATE"));
        assertEquals("2.1", event.getJSONObject("APP_DETAILS").getString("SDK_VERSION"));
    }
}
