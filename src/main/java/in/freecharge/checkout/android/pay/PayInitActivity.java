/*
 * Runs a payment or wallet add-money flow in an embedded browser fragment and reports the outcome
 * to callbacks held statically by the SDK. onCreate picks the flow from an intent extra and asks
 * for SMS and phone-state permissions. It then waits for the fragment to report readiness,
 * installs a web view client and a JavaScript bridge named fcMerchantSDK, and starts the page
 * load. Page script stores the transaction JSON through setTransactionResponse; when an end URL is
 * reached or the flow is aborted, the stored data is routed by payment mode, the activity finishes
 * and the static callbacks are cleared.
 */
package in.freecharge.checkout.android.pay;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.R;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkErrorCodes;
import in.freecharge.checkout.android.config.PaymentMode;
import in.freecharge.checkout.android.exception.FreechargeSdkException;
import in.freecharge.checkout.android.handler.WebProgressLoaderHandler;
import in.freecharge.checkout.android.pay.internal.CheckOutPaymentWebInterFace;
import in.freecharge.checkout.android.pay.internal.FreeChargeWebViewClient;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;
import in.freecharge.checkout.android.utils.SdkAnalytics.Analytics;
import in.freecharge.checkout.android.utils.Utils;
import in.freecharge.checkout.android.widgets.SdkProgressDialog;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInitActivity extends AppCompatActivity implements WebProgressLoaderHandler, CheckOutPaymentWebInterFace {
    private DortarixBrowserFragment dortarixBrowserFragment;
    /**
     * Raw JSON pushed by the page; it is read only when an end URL is reached, so the callbacks
     * see whatever value was stored last before that.
     */
    private String responseData;
    private SdkProgressDialog sdkProgressDialog;
    private String TAG = getClass().getSimpleName();
    /**
     * Last OTP delivered by local broadcast; null until the first broadcast arrives.
     */
    private String otp;
    /**
     * True from onStart until onStop, so the progress dialog is shown or cancelled only while the
     * activity is visible.
     */
    private Boolean isActive;
    /**
     * Registered on the local broadcast manager for FCHRGE_OTP_ACTION by both start methods, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            otp = intent.getStringExtra("FCHRGE_OTP");
            // JSONObject.quote escapes the value and wraps it in double quotes, so it is a valid
            // JS string literal: OTP 123456 becomes javascript:window.setOtp("123456"). If the
            // extra is missing, String.valueOf turns null into the text "null".
            getDortarixBrowserFragment().ay().loadUrl("javascript:window.setOtp(" + JSONObject.quote(String.valueOf(otp)) + ")");
        }
    };

    @Override
    @JavascriptInterface
    public String demandOtp() {
        // Lets the page pull the stored OTP as well as receiving it pushed from the receiver;
        // returns null before any broadcast.
        return otp;
    }

    @Override
    @JavascriptInterface
    public String doSocialLogin(String provider) {
        return null;
    }

    private Bundle getDortaRixInitParams(HashMap<String, String> requestParams, String endUrl) {
        in.dortarix.juspaysafe.b dortarixInitaliseParams = new in.dortarix.juspaysafe.b();
        // The SDK environment picks the host, and endUrl is appended as the path. For example,
        // SANDBOX with /api/v1/co/pay/init targets the sandbox host plus that path.
        if (FreeChargePaymentSdk.getSdkEnvironment().equals(FreechargeSdkEnvironment.SANDBOX)) {
            dortarixInitaliseParams.a("https://checkout-sandbox.payments.example" + endUrl);
        } else {
            dortarixInitaliseParams.a("https://checkout.payments.example" + endUrl);
        }
        // Request parameters are URL-encoded with the UTF-8 charset before being handed to the
        // builder.
        dortarixInitaliseParams.b(Utils.hashMapToUrlEncode(requestParams, "UTF-8"));
        Map<String, String> headMap = new HashMap<>();
        // A fixed version header, 2.1, goes with the initial load.
        headMap.put("cosdkversion", "2.1");
        dortarixInitaliseParams.a(headMap);
        Bundle viewParam = dortarixInitaliseParams.q();
        viewParam.putBoolean("clearCookies", false);
        return viewParam;
    }

    private DortarixBrowserFragment getDortarixBrowserFragment() {
        return dortarixBrowserFragment;
    }

    /**
     * All web view setup is deferred until the fragment signals readiness; the parameters are
     * final so the anonymous callback can capture them.
     */
    private void initDortaRix(final HashMap<String, String> requestParams, String endpoint) {
        final String endUrl = endpoint;
        DortarixBrowserFragment.d myDortarixWebViewCallback = new DortarixBrowserFragment.d() {

            @Override
            public void webviewReady() {
                DortarixWebView mWebView = getDortarixBrowserFragment().ay();
                FreeChargeWebViewClient mFreeChargeWebViewClient = new FreeChargeWebViewClient(mWebView, getDortarixBrowserFragment(),PayInitActivity.this);
                mFreeChargeWebViewClient.setRequestParam(requestParams);
                mWebView.setWebViewClient(mFreeChargeWebViewClient);
                mWebView.addJavascriptInterface(PayInitActivity.this, "fcMerchantSDK");
                if (Build.VERSION.SDK_INT >= 21) {
                    // Compatibility mode lets a secure page load some insecure subresources; the
                    // setting exists only from API 21.
                    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                getDortarixBrowserFragment().b(getDortaRixInitParams(requestParams, endUrl));
                // The initiation analytics event is sent after the load has been started.
                trackTxnInit(requestParams);
            }
        };
        dortarixBrowserFragment.a(myDortarixWebViewCallback);
    }

    /**
     * Stores the callback in a static field of the safe browser class, so only one activity's
     * callback is held at a time and a later instance replaces an earlier one.
     */
    private void registerCallback() {
        in.dortarix.juspaysafe.a mMyDortarixCallBack = new in.dortarix.juspaysafe.a() {

            @Override
            public void endUrlReached(String endUrl) {
                PayInitActivity.this.endUrlReached(endUrl);
            }

            @Override
            public void ontransactionAborted() {
                PayInitActivity.this.onTransactionAborted();
            }
        };
        DortarixSafeBrowser.d = mMyDortarixCallBack;
    }

    private void requestOtpPermission() {
        // Asks for both permissions together, with request code 1, when either one is missing; the
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(PayInitActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(PayInitActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(PayInitActivity.this, Manifest.permission.READ_SMS) && ActivityCompat.shouldShowRequestPermissionRationale(PayInitActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(PayInitActivity.this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE}, 1);
            } else {
                ActivityCompat.requestPermissions(PayInitActivity.this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    /**
     * Success needs errorCode E000 and status COMPLETED, each compared ignoring case. For example,
     * "e000" with "Completed" succeeds, while "E000" with "PENDING" fails. With no add-money
     * callback set, nothing is reported.
     */
    private void setAddMoneyResponse(String endUrl) throws JSONException {
        HashMap<String, String> responseHashMap = Utils.jsonToHashMap(responseData);
        if (FreeChargePaymentSdk.getFreeChargeAddMoneyCallback() != null) {
            String errorCode = responseHashMap.get("errorCode");
            String status = responseHashMap.get("status");
            if (errorCode.equalsIgnoreCase("E000") && status.equalsIgnoreCase("COMPLETED")) {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().onTransactionSucceeded(responseHashMap);
            } else {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().onTransactionFailed(responseHashMap);
            }
        }
    }

    /**
     * The SDK's end URL array holds the success URL at index 0 and the failure URL at index 1. A
     * match is either equality ignoring case or a case-sensitive substring. For example,
     * ".../success?id=9" matches a success entry ".../success". If neither matches, no callback
     * fires, but the activity still finishes.
     */
    private void setCheckoutResponse(String endUrl) throws JSONException {
        HashMap<String, String> responseHashMap = Utils.jsonToHashMap(responseData);
        if (validateCheckoutCallback()) {
            String[] endUrlsList = FreeChargePaymentSdk.getEndUrls();
            if (endUrl.equalsIgnoreCase(endUrlsList[0]) || endUrl.contains(endUrlsList[0])) {
                FreeChargePaymentSdk.getFreeChargePaymentCallback().onTransactionSucceeded(responseHashMap);
            }
            if (endUrl.equalsIgnoreCase(endUrlsList[1]) || endUrl.contains(endUrlsList[1])) {
                FreeChargePaymentSdk.getFreeChargePaymentCallback().onTransactionFailed(responseHashMap);
            }
        }
    }

    private void setDortarixBrowserFragment() {
        FragmentManager mFragmentManager = PayInitActivity.this.getSupportFragmentManager();
        // The fragment comes from the layout by id, and the end/abort callback is registered each
        // time the fragment is looked up.
        dortarixBrowserFragment = (DortarixBrowserFragment) mFragmentManager.findFragmentById(R.id.dortarix_browser_fragment);
        registerCallback();
    }

    private void startAddMoneyProcess() {
        setDortarixBrowserFragment();
        // The add-money flow reads FC_ADD_MONEY_REQUEST and targets the wallet-add path; the OTP
        // receiver is registered after setup.
        initDortaRix((HashMap<String, String>) getIntent().getSerializableExtra("FC_ADD_MONEY_REQUEST"), "/api/v1/co/oauth/wallet/add");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FCHRGE_OTP_ACTION"));
    }

    private void startPaymentProcess() {
        setDortarixBrowserFragment();
        // The checkout flow reads FC_PAYMENT_REQUEST and targets the pay-init path.
        initDortaRix((HashMap<String, String>) getIntent().getSerializableExtra("FC_PAYMENT_REQUEST"), "/api/v1/co/pay/init");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FCHRGE_OTP_ACTION"));
    }

    private void trackTxnInit(HashMap<String, String> requestParams) {
        // A null parameter map sends no event, and any analytics exception is logged rather than
        // propagated.
        if (requestParams != null) {
            try {
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("EVENT", "TRANSACTION_INITIATED");
                eventMap.put("TRANSACTION_INIT_PARAMS", requestParams);
                eventMap.put("TRANSACTION_TYPE", FreeChargePaymentSdk.getPaymentMode());
                Analytics.getInstance().trackEvent(eventMap);
            } catch (Exception e) {
                FreechargeSdkLogs.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns false and logs FC_ERR_SDK021 when no add-money callback is set;
     * validateCheckoutCallback does the same with FC_ERR_SDK003.
     */
    private Boolean validateAddMoneyCallback() {
        Boolean isValidCallback = true;
        if (FreeChargePaymentSdk.getFreeChargeAddMoneyCallback() == null) {
            isValidCallback = false;
            FreechargeSdkLogs.d(TAG, SdkErrorCodes.FC_ERR_SDK021.name() + " " + SdkErrorCodes.FC_ERR_SDK021.getErrorMessage());
        }
        return isValidCallback;
    }

    private Boolean validateCheckoutCallback() {
        Boolean isValidCallback = true;
        if (FreeChargePaymentSdk.getFreeChargePaymentCallback() == null) {
            isValidCallback = false;
            FreechargeSdkLogs.d(TAG, SdkErrorCodes.FC_ERR_SDK003.name() + " " + SdkErrorCodes.FC_ERR_SDK003.getErrorMessage());
        }
        return isValidCallback;
    }

    /**
     * Nulls the static callbacks and end URLs so that later checks find nothing. It runs right
     * after finish() in onCreate's error branch, in endUrlReached and in onTransactionAborted.
     */
    private void freeCallbacks(){
        FreeChargePaymentSdk.setFreeChargeAddMoneyCallback(null);
        FreeChargePaymentSdk.setFreeChargePaymentCallback(null);
        FreeChargePaymentSdk.setEndUrls(null);
    }

    @Override
    @JavascriptInterface
    public String getSdkConfig() {
        return Utils.getSdkConfig();
    }

    @Override
    @JavascriptInterface
    public void hideProgress() {
        // WebView calls bridge methods off the UI thread, so dialog work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActive && sdkProgressDialog != null && sdkProgressDialog.isShowing()) {
                    sdkProgressDialog.cancel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back press goes to the fragment instead of super.onBackPressed, so the activity is
        // not finished here.
        dortarixBrowserFragment.h(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_init);
        sdkProgressDialog = new SdkProgressDialog(this, R.style.CustomLoaderDialog);
        // The loader cannot be dismissed by the user; only hideProgress closes it, including the
        // call inside the abort path.
        sdkProgressDialog.setCancelable(false);
        // The payment extra is checked first, so if both extras are present the checkout flow
        // runs.
        if (getIntent().hasExtra("FC_PAYMENT_REQUEST")) {
            requestOtpPermission();
            startPaymentProcess();
        } else if (getIntent().hasExtra("FC_ADD_MONEY_REQUEST")) {
            requestOtpPermission();
            startAddMoneyProcess();
        } else {
            // With neither extra, only the checkout callback hears FC_ERR_SDK004; the add-money
            // callback is not told.
            if (validateCheckoutCallback()) {
                FreeChargePaymentSdk.getFreeChargePaymentCallback().onErrorOccurred(new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK004.name(), SdkErrorCodes.FC_ERR_SDK004.getErrorMessage()));
            }
            FreechargeSdkLogs.d(TAG, SdkErrorCodes.FC_ERR_SDK004.name() + " " + SdkErrorCodes.FC_ERR_SDK004.getErrorMessage());
            finish();
            freeCallbacks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        isActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the SMS/phone-state request. Its result is ignored, and the flow continues
        // whether or not permission was granted.
        switch (requestCode) {
            case 1:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    @JavascriptInterface
    public void setTransactionResponse(String responseData) {
        // Each call overwrites the earlier value.
        this.responseData = responseData;
        FreechargeSdkLogs.d(TAG, "data =>" + this.responseData);
    }

    @Override
    @JavascriptInterface
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActive && sdkProgressDialog != null && !sdkProgressDialog.isShowing()) {
                    sdkProgressDialog.show();
                }
            }
        });
    }

    /**
     * The SDK payment mode selects the handler. Any exception, such as a parse failure, leads to
     * onTransactionFailed with an empty map for the active mode. The activity finishes and the
     * callbacks are cleared in every case, including modes other than CHECKOUT and ADD_MONEY, for
     * which nothing is reported.
     */
    public void endUrlReached(String endUrl) {
        try {
            if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.CHECKOUT)) {
                setCheckoutResponse(endUrl);
            } else if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.ADD_MONEY)) {
                setAddMoneyResponse(endUrl);
            }
        } catch (Exception e) {
            FreechargeSdkLogs.e(TAG, e.getMessage());
            // With the constant first, equals returns false for a null mode instead of throwing
            // inside the catch block.
            if (PaymentMode.CHECKOUT.equals(FreeChargePaymentSdk.getPaymentMode()) && validateCheckoutCallback()) {
                FreeChargePaymentSdk.getFreeChargePaymentCallback().onTransactionFailed(new HashMap<String, String>());
            } else if (PaymentMode.ADD_MONEY.equals(FreeChargePaymentSdk.getPaymentMode()) && validateAddMoneyCallback()) {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().onTransactionFailed(new HashMap<String, String>());
            }
        }
        finish();
        freeCallbacks();
    }

    public void onTransactionAborted() {
        if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.CHECKOUT) && validateCheckoutCallback()) {
            FreeChargePaymentSdk.getFreeChargePaymentCallback().onTransactionCancelled();
        } else if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.ADD_MONEY) && validateAddMoneyCallback()) {
            FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().onTransactionCancelled();
        }
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("EVENT", "TRANSACTION_CANCELLED");
        // The analytics event carries the original request map from whichever extra started the
        // flow, checking the payment extra first.
        eventMap.put("TRANSACTION_INIT_PARAMS", getIntent().hasExtra("FC_PAYMENT_REQUEST") ? getIntent().getSerializableExtra("FC_PAYMENT_REQUEST") : getIntent().getSerializableExtra("FC_ADD_MONEY_REQUEST"));
        eventMap.put("TRANSACTION_TYPE", FreeChargePaymentSdk.getPaymentMode());
        Analytics.getInstance().trackEvent(eventMap);
        // Cancels a loader that may still be showing before finishing.
        hideProgress();
        finish();
        freeCallbacks();
    }

    @Override
    @JavascriptInterface
    public void trackEvent(String eventName) {
        // Events named by page script are tracked with the current payment mode; a null name is
        // ignored, and analytics errors are only logged.
        if (eventName != null) {
            try {
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("EVENT", eventName);
                eventMap.put("TRANSACTION_TYPE", FreeChargePaymentSdk.getPaymentMode());
                Analytics.getInstance().trackEvent(eventMap);
            } catch (Exception e) {
                FreechargeSdkLogs.e(TAG, e.getMessage());
            }
        }
    }
}
