package com.solsatra.android.wrapper;

import android.text.style.ForegroundColorSpan;

// Shows a stretch of text in the given colour
public class ColoredSpan extends ForegroundColorSpan
{
    public ColoredSpan(int color)
    {
        super(color);
    }
}
