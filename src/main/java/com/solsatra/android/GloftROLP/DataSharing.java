package com.solsatra.android.GloftROLP;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that the publisher's games keep for the player rather than for one game: the age and
 * gender gate, the HDIDFV and the anonymous name. They are kept in this app's "DataSharing"
 * preferences.
 */
public class DataSharing
{
    private static SharedPreferences store()
    {
        return UtilsWrapper.getContext().getSharedPreferences("DataSharing", Context.MODE_PRIVATE);
    }

    // null when the key was never set
    public static String getSharedValue(String key)
    {
        return store().getString(key, null);
    }

    public static void setSharedValue(String key, String value)
    {
        store().edit().putString(key, value).apply();
    }
}
