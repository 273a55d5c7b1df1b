/*
 * Wraps one named SharedPreferences file with typed getters and setters, where each write opens an
 * editor and commits it synchronously. A boolean can also be stored with its write time and read
 * back only while it is younger than a given age.
 */
package in.dortarix.godel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        // Every instance uses the same preferences file name whatever context it gets, so all
        // instances share their data.
        this.prefs = context.getSharedPreferences("DortarixPreferences", 0);
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk before returning, so the caller blocks until the value is saved;
        // its success result is discarded.
        editor.commit();
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    /**
     * The default is returned when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    // Stores the value together with the time it was written
    public void putBooleanWithTime(String key, Boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        // The time goes under the key prefixed with key_entry_time_, which getBooleanIfFresh
        // reads.
        editor.putLong("key_entry_time_" + key, System.currentTimeMillis());
        editor.commit();
    }

    // Returns the value only if it was written less than ttl milliseconds ago, else null
    public Boolean getBooleanIfFresh(String key, long ttl) {
        String timeKey = "key_entry_time_" + key;
        // Freshness is strict: a value stored at 1000 with ttl 500 is returned at 1499 but gives
        // null at 1500. A missing time or a missing value also gives null.
        if (this.prefs.contains(timeKey) && this.prefs.getLong(timeKey, 0) + ttl > System.currentTimeMillis() && this.prefs.contains(key)) {
            return getBoolean(key, false);
        }
        return null;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
