/*
 * Stand-in for the Freecharge SDK's store of analytics events waiting to be sent: each event as
 * one JSON text, oldest first, kept while the app runs.
 */
package in.freecharge.checkout.android.utils.SdkAnalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsData {
    private final List<String> events = new ArrayList<>();

    public AnalyticsData(Context context) {
    }

    public void insertData(Map<String, Object> event) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> field : event.entrySet()) {
            Object value = JSONObject.wrap(field.getValue());
            json.put(field.getKey(), value != null || field.getValue() == null ? value : field.getValue().toString());
        }
        events.add(json.toString());
    }

    public String getData() {
        return events.isEmpty() ? null : events.get(0);
    }

    public void deleteData(String event) {
        events.remove(event);
    }
}
