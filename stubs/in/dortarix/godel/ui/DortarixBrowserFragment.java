/*
 * Stand-in for the safe browser's fragment: a plain fragment holding a DortarixWebView. a(d) asks
 * to be told once the web view is ready (ay); b(params) opens the start parameters' URL, posting
 * their form body to it through a form that submits itself (a posted page gets no extra headers);
 * h(true), the back key, goes a page back or, on the first page, ends the checkout as aborted.
 */
package in.dortarix.godel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class DortarixBrowserFragment extends Fragment {
    public interface d {
        void webviewReady();
    }

    /** The handler that was in place before the browser's crash handler. */
    public static Thread.UncaughtExceptionHandler previousExceptionHandler;
    private DortarixWebView webView;
    private d readyCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new DortarixWebView(getActivity());
        if (readyCallback != null)
            readyCallback.webviewReady();
        return webView;
    }

    public DortarixWebView ay() {
        return webView;
    }

    public void a(d callback) {
        readyCallback = callback;
        if (webView != null)
            callback.webviewReady();
    }

    public void b(Bundle params) {
        if (params.getBoolean("clearCookies", true))
            CookieManager.getInstance().removeAllCookies(null);
        String url = params.getString("url");
        String postData = params.getString("postData");
        if (postData == null) {
            webView.loadUrl(url, (Map<String, String>) params.getSerializable("headers"));
            return;
        }
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + TextUtils.htmlEncode(url) + "\">");
        try {
            for (String field : postData.split("&")) {
                String[] pair = field.split("=", 2);
                form.append("<input type=\"hidden\" name=\"").append(TextUtils.htmlEncode(URLDecoder.decode(pair[0], "UTF-8")))
                        .append("\" value=\"").append(TextUtils.htmlEncode(URLDecoder.decode(pair.length > 1 ? pair[1] : "", "UTF-8"))).append("\">");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        form.append("</form><script>document.forms[0].submit()</script>");
        webView.loadDataWithBaseURL(url, form.toString(), "text/html", "UTF-8", null);
    }

    public void h(boolean backPressed) {
        if (backPressed && webView.canGoBack())
            webView.goBack();
        else if (DortarixSafeBrowser.d != null)
            DortarixSafeBrowser.d.ontransactionAborted();
    }

    public Context getHostContext() {
        return getActivity();
    }

    public Fragment getVisibleFragment() {
        return isVisible() ? this : null;
    }
}
