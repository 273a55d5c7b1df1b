/* Stand-in for the safe browser's web view: a plain WebView that runs the page's scripts. */
package in.dortarix.godel.ui;

import android.content.Context;
import android.webkit.WebView;

public class DortarixWebView extends WebView {
    public DortarixWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
