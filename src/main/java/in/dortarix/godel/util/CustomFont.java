/*
 * Loads the Roboto typeface from app assets once and caches it, through a singleton that keeps the
 * context it was first given.
 */
package in.dortarix.godel.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class CustomFont {
    private static final String TAG = CustomFont.class.getName();
    private static CustomFont instance = null;
    private Context context;
    /**
     * Keyed by asset path; Hashtable synchronizes each get and put, though two threads may both
     * load the font before either caches it.
     */
    private Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public CustomFont(Context context) {
        this.context = context;
    }

    public static CustomFont getInstance(Context context) {
        CustomFont customFont;
        synchronized (CustomFont.class) {
            if (instance == null) {
                instance = new CustomFont(context);
            }
            customFont = instance;
        }
        return customFont;
    }

    public void release() {
        instance = null;
    }

    public Typeface getRobotoFont() {
        Typeface tf = this.fontCache.get("dortarix/Roboto.ttf");
        if (tf != null) {
            return tf;
        }
        try {
            tf = Typeface.createFromAsset(this.context.getAssets(), "dortarix/Roboto.ttf");
        } catch (Exception e) {
            // On failure the default typeface is cached in place of Roboto, so later calls return
            // it without retrying.
            DortarixLogger.logException(TAG, "Error Loading Custom Font Roboto: " + e.getMessage(), e);
            tf = Typeface.defaultFromStyle(0);
        }
        this.fontCache.put("dortarix/Roboto.ttf", tf);
        return tf;
    }
}
