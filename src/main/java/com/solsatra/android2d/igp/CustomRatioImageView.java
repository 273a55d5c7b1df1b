/*
 * Image view whose measured height is fixed at half of one display side, while its width follows
 * the parent's usual constraints.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomRatioImageView extends ImageView {

    public CustomRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Reads the whole display from system resources, so the height ignores the parent's size
        // and the incoming height spec.
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Tablets use the shorter display side, other devices the longer one
        int deviceResolutionFactor = IGP.tabletLayout ? (displayWidth>displayHeight? displayHeight : displayWidth) : (displayWidth<=displayHeight? displayHeight : displayWidth);

        // Example: a 1080x1920 screen with tabletLayout off picks 1920, giving an exact height of
        // 960; with it on, it picks 1080, giving 540.
        int widthSquare = deviceResolutionFactor / 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widthSquare, MeasureSpec.EXACTLY));
    }
}
