/*
 * Stand-in for the safe browser's start parameters: the URL to open, the form body to post to it
 * and extra request headers, handed to DortarixBrowserFragment.b as a Bundle (q).
 */
package in.dortarix.juspaysafe;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class b {
    private String url;
    private String postData;
    private Map<String, String> headers = new HashMap<>();

    public void a(String url) {
        this.url = url;
    }

    public void b(String postData) {
        this.postData = postData;
    }

    public void a(Map<String, String> headers) {
        this.headers = headers;
    }

    public Bundle q() {
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putString("postData", postData);
        params.putSerializable("headers", new HashMap<>(headers));
        return params;
    }
}
