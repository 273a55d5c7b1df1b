/*
 * Stand-in for the Freecharge SDK's helpers: the request as a form body, the page's JSON answer as
 * a map, the settings the page asks for, and whether the phone is online.
 */
package in.freecharge.checkout.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.freecharge.checkout.android.config.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In this stub, the helpers build a form body that skips null values, flatten a JSON object into
 * string pairs, give the SDK config as JSON with an empty list when the app list is null, and
 * report offline when connectivity is unavailable.
 */
public class Utils {
    /** name=value pairs joined by '&', both encoded; entries without a value are left out. */
    public static String hashMapToUrlEncode(HashMap<String, String> params, String encoding) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null)
                    continue;
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(param.getKey(), encoding)).append('=').append(URLEncoder.encode(param.getValue(), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return body.toString();
    }

    public static HashMap<String, String> jsonToHashMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    public static String getSdkConfig() {
        try {
            List<String> apps = SdkConfig.getCheckListedApplications();
            return new JSONObject().put("analytics", SdkConfig.getAnalyticsSwitch())
                    .put("checkListedApplications", new JSONArray(apps == null ? new ArrayList<String>() : apps)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
