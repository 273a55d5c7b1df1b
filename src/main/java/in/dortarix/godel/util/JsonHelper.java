/*
 * Converts org.json trees into plain Java maps and lists by recursing through parseValue, and
 * tests JSON containers for null.
 */
package in.dortarix.godel.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper extends JsonHelperOsd {
    /**
     * JSONObject.NULL becomes null, nested objects and arrays are converted recursively, and
     * strings, numbers and booleans pass through unchanged.
     */
    private static Object parseValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value;
    }

    /**
     * Keeps element order; for example [1, {"a": null}] becomes a list holding 1 and a map from a
     * to null.
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseValue(array.get(i)));
        }
        return list;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // HashMap does not keep the key order of the source object.
        Map<String, Object> map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, parseValue(object.get(key)));
        }
        return map;
    }

    public static boolean isValidArray(JSONArray array) {
        return (array == null || array == JSONObject.NULL) ? false : true;
    }

    public static boolean isValidObject(JSONObject obj) {
        return (obj == null || obj == JSONObject.NULL) ? false : true;
    }
}
