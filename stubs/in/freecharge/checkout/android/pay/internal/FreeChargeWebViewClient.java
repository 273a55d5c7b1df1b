/*
 * Stand-in for the Freecharge SDK's web-view client of the checkout page: a loader while a page
 * loads, and the end of the checkout when the page reaches the request's success or failure URL.
 */
package in.freecharge.checkout.android.pay.internal;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.freecharge.checkout.android.handler.WebProgressLoaderHandler;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.util.HashMap;

/**
 * Shows the loader while a page loads; a URL containing the request's surl or furl instead stops
 * loading and is passed to DortarixSafeBrowser.d, if set.
 */
public class FreeChargeWebViewClient extends WebViewClient {
    private final DortarixWebView webView;
    private final WebProgressLoaderHandler loader;
    private HashMap<String, String> requestParams;

    public FreeChargeWebViewClient(DortarixWebView webView, DortarixBrowserFragment fragment, WebProgressLoaderHandler loader) {
        this.webView = webView;
        this.loader = loader;
    }

    public void setRequestParam(HashMap<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    private boolean isEndUrl(String url) {
        for (String key : new String[]{"surl", "furl"}) {
            String endUrl = requestParams == null ? null : requestParams.get(key);
            if (endUrl != null && url.contains(endUrl))
                return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (isEndUrl(url)) {
            webView.stopLoading();
            loader.hideProgress();
            if (DortarixSafeBrowser.d != null)
                DortarixSafeBrowser.d.endUrlReached(url);
            return;
        }
        loader.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loader.hideProgress();
    }
}
